/*
 * Shows the checkout price summary as six title/value rows inflated from a layout. Construction
 * only inflates the layout and looks up the rows. initBillingInfo then fills them from a
 * BillingInfoResponse, and each helper derives its text from the template's card type, the
 * recipient count, credits and prices. The envelope, promo and credits rows are shown or hidden on
 * each call, and the total row is made bold. Calling initBillingInfo again rewrites every row's
 * text and those three visibilities.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.format.TextUtil;
import com.pelvobex.lib.util.sincerely.CardUtil;

public class CheckoutBillingView extends AbsCheckoutInfoView {

  /*=================================
  Members
  =================================*/
  private BillingRowLayout mBillingRowSubtotal;
  private BillingRowLayout mBillingRowEnvelope;
  private BillingRowLayout mBillingRowShipping;
  private BillingRowLayout mBillingRowPromo;
  private BillingRowLayout mBillingRowCredits;
  private BillingRowLayout mBillingRowTotal;

  public CheckoutBillingView(Context context) {
    super(context);
    init();
  }

  public CheckoutBillingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CheckoutBillingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The casts require the inflated layout to hold BillingRowLayout views under these ids.
   */
  protected void init() {
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    inflate(getContext(), R.layout.layout_card_checkout_billing_view, this);
    mBillingRowSubtotal = (BillingRowLayout) findViewById(R.id.BillingRow_card_type);
    mBillingRowEnvelope = (BillingRowLayout) findViewById(R.id.BillingRow_envelope);
    mBillingRowShipping = (BillingRowLayout) findViewById(R.id.BillingRow_shipping);
    mBillingRowPromo = (BillingRowLayout) findViewById(R.id.BillingRow_promo);
    mBillingRowCredits = (BillingRowLayout) findViewById(R.id.BillingRow_card_credits);
    mBillingRowTotal = (BillingRowLayout) findViewById(R.id.BillingRow_card_total);
  }

  private void initSubtotalRow(BillingInfoResponse billingInfoResponse) {
    int cardType = CardUtil.getTypeFromTemplateString(billingInfoResponse.getTemplateName());

    int quantity;

    // 636 is the card pack type
    if (cardType == 636) {
      quantity = billingInfoResponse.getCardPackQuantity();
    } else {
      // For every other type the quantity is the recipient count, so three recipients start the
      // title with "3 ".
      quantity = billingInfoResponse.getRecipients().size();
    }

    StringBuilder titleStringBuilder = new StringBuilder();
    //subtotal row title looks like "[0] [card name]"
    titleStringBuilder.append(quantity + " ");

    String cardText = "";
    // A card type not listed here leaves the name empty, so the title is just the quantity and a
    // space.
    switch (cardType) {
      case 993:
        cardText = ResHelper.getStringByResId(R.string.card_checkout_product_postagram_title);
        break;
      case 229:
        cardText = ResHelper.getStringByResId(R.string.card_checkout_product_postagram_plus_title);
        break;
      case 503:
        cardText = ResHelper.getStringByResId(R.string.card_checkout_product_classic_title);
        break;
      case 174:
        cardText = ResHelper.getStringByResId(R.string.card_checkout_product_premium_title);
        break;
      case 636:
        cardText = ResHelper.getStringByResId(R.string.card_checkout_product_pack_title);
        break;
    }
    titleStringBuilder.append(cardText);

    // Only these three types get a plural: type 503 with 3 recipients gives "3 ", then the classic
    // title, then "s". Types 229 and 636 keep their title unchanged.
    if ((cardType == 503
      || cardType == 174
      || cardType == 993) && quantity > 1) {
      titleStringBuilder.append("s");
    }

    mBillingRowSubtotal.setTitle(titleStringBuilder.toString());
    mBillingRowSubtotal.setValue(TextUtil.formatDollars(billingInfoResponse.getPrice().getSubtotal()));
  }

  private void initEnvelopeRow(BillingInfoResponse billingInfoResponse) {

    int numberOfRecipients = billingInfoResponse.getRecipients().size();
    int cardType = CardUtil.getTypeFromTemplateString(billingInfoResponse.getTemplateName());
    StringBuilder envelopeTitleStringBuilder = new StringBuilder();
    // Both counts can be appended. Two recipients with a pack quantity of 5 give "2 5 Envelopes",
    // while one recipient and no pack quantity give "Envelope".
    if (numberOfRecipients > 1) {
      envelopeTitleStringBuilder.append(numberOfRecipients + " ");
    }
    if (billingInfoResponse.getCardPackQuantity() > 0) {
      envelopeTitleStringBuilder.append(billingInfoResponse.getCardPackQuantity() + " ");
    }
    envelopeTitleStringBuilder.append("Envelope");
    if (numberOfRecipients > 1 || billingInfoResponse.getCardPackQuantity() > 0) {
      envelopeTitleStringBuilder.append("s");
    }
    //If it isn't a Premium Card or Pack, hide the envelope row
    if (cardType != 174 && cardType != 636) {
      mBillingRowEnvelope.setVisibility(View.GONE);
    } else {
      mBillingRowEnvelope.setVisibility(View.VISIBLE);
    }
    mBillingRowEnvelope.setTitle(envelopeTitleStringBuilder.toString());
    // The title and value are set even while the row is hidden.
    mBillingRowEnvelope.setValue("Free");
  }

  private void initShippingRow(BillingInfoResponse billingInfoResponse) {
    int shippingCredits = billingInfoResponse.getCredits().getShipping();
    int shippingPrice = billingInfoResponse.getPrice().getShipping();

    String shippingTitleString;

    // Non-pack cards always get the generic shipping title. Packs get the expedited title when any
    // shipping price or shipping credit is positive, and the standard title otherwise.
    if (CardUtil.getTypeFromTemplateString(billingInfoResponse.getTemplateName()) != 636) {
      shippingTitleString = ResHelper.getStringByResId(R.string.card_checkout_shipping_title);
    } else {
      if (shippingCredits > 0 || shippingPrice > 0) {
        shippingTitleString = ResHelper.getStringByResId(R.string.card_checkout_shipping_pack_expedited);
      } else {
        shippingTitleString = ResHelper.getStringByResId(R.string.card_checkout_shipping_pack_standard);
      }
    }

    String shippingValueString;
    // A price takes precedence over credits. A price of 0 with 2 shipping credits formats the
    // credits string with 2, and both at 0 give the free string.
    if (shippingPrice > 0) {
      shippingValueString = TextUtil.formatDollars(shippingPrice);
    } else if (shippingCredits > 0) {
      shippingValueString = String.format(ResHelper.getStringByResId(R.string.card_checkout_shipping_credits_value), shippingCredits);
    } else {
      shippingValueString = ResHelper.getStringByResId(R.string.card_checkout_shipping_free);
    }

    mBillingRowShipping.setTitle(shippingTitleString);
    mBillingRowShipping.setValue(shippingValueString);
  }

  private void initPromoRow(BillingInfoResponse billingInfoResponse) {
    String promoTitleString = ResHelper.getStringByResId(R.string.card_checkout_promo_row_title);
    int promoCredits = billingInfoResponse.getCredits().getPromo();
    int promoPrice = billingInfoResponse.getPrice().getPromo();
    // The value uses only the promo price, so promo credits with a zero promo price show a minus
    // sign before the formatted zero price.
    String promoValueString = "-" + TextUtil.formatDollars(promoPrice);

    // The row is hidden only when both promo credits and promo price are zero.
    if (promoCredits == 0 && promoPrice == 0) {
      mBillingRowPromo.setVisibility(View.GONE);
    } else {
      mBillingRowPromo.setVisibility(View.VISIBLE);
    }

    mBillingRowPromo.setTitle(promoTitleString);
    mBillingRowPromo.setValue(promoValueString);
  }

  private void initCreditsRow(BillingInfoResponse billingInfoResponse) {
    // The title shows the stored-value credit count and the value shows the stored-value price
    // with a leading minus. Visibility depends only on the credit count.
    String creditsTitleString = String.format(ResHelper.getStringByResId(R.string.card_checkout_credits_row_title), billingInfoResponse.getCredits().getStoredValue());
    String creditsValueString = String.format("-%s", TextUtil.formatDollars(billingInfoResponse.getPrice().getStoredValue()));

    if (billingInfoResponse.getCredits().getStoredValue() == 0) {
      mBillingRowCredits.setVisibility(View.GONE);
    } else {
      mBillingRowCredits.setVisibility(View.VISIBLE);
    }

    mBillingRowCredits.setTitle(creditsTitleString);
    mBillingRowCredits.setValue(creditsValueString);
  }

  private void initTotalRow(BillingInfoResponse billingInfoResponse) {

    String totalTitleString;

    // The after-credits title is used only when stored-value credits are positive.
    if (billingInfoResponse.getCredits().getStoredValue() > 0) {
      totalTitleString = ResHelper.getStringByResId(R.string.card_checkout_total_after_credits_title);
    } else {
      totalTitleString = ResHelper.getStringByResId(R.string.card_checkout_total_title);
    }

    // This runs on every fill, but it only sets the typeface and colour, so repeating it changes
    // nothing further.
    mBillingRowTotal.embolden();
    mBillingRowTotal.setTitle(totalTitleString);
    mBillingRowTotal.setValue(TextUtil.formatDollars(billingInfoResponse.getPrice().getTotal()));
  }

  /**
   * Until this is called the rows show only what the layout defines. The helpers read the
   * response's credits, price, recipients and template name without null checks, so these must be
   * present.
   */
  public void initBillingInfo(BillingInfoResponse billingInfoResponse) {
    initSubtotalRow(billingInfoResponse);
    initEnvelopeRow(billingInfoResponse);
    initShippingRow(billingInfoResponse);
    initPromoRow(billingInfoResponse);
    initCreditsRow(billingInfoResponse);
    initTotalRow(billingInfoResponse);
  }

  /**
   * This view is for 2 TextViews, somewhat in the fashion of a Billing row,ie:
   * Subtotal <------------------------------------------------------- $.99
   */
  private static class BillingRowLayout extends RelativeLayout {

    private TextView mTextViewRowTitle;
    private TextView mTextViewRowValue;

    /**
     * The AttributeSet constructors let the parent layout inflate this row from XML. Each
     * constructor inflates the row's own title and value layout.
     */
    public BillingRowLayout(Context context) {
      super(context);
      init();
    }

    public BillingRowLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
    }

    public BillingRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
    }

    private void init() {
      inflate(getContext(), R.layout.layout_card_checkout_billing_row, this);
      mTextViewRowTitle = (TextView) findViewById(R.id.TextView_card_checkout_billing_row_title);
      mTextViewRowValue = (TextView) findViewById(R.id.TextView_card_checkout_billing_row_value);
    }

    public void embolden() {
      // The bold look comes from the medium sans-serif family with NORMAL style rather than a BOLD
      // style flag. Both texts also switch to the bold text colour.
      Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      mTextViewRowTitle.setTypeface(boldTypeface);
      mTextViewRowValue.setTypeface(boldTypeface);
      mTextViewRowTitle.setTextColor(ResHelper.getColor(R.color.card_checkout_bold_text_color));
      mTextViewRowValue.setTextColor(ResHelper.getColor(R.color.card_checkout_bold_text_color));
    }

    public void setTitle(String title) {
      mTextViewRowTitle.setText(title);
    }

    public void setValue(String value) {
      mTextViewRowValue.setText(value);
    }
  }
}
