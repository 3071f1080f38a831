/*
 * Builds a price table in code and fills it from a BillingInfoResponse. initViews creates a fixed
 * stack of title/value rows once, under a container for per-item lines. updateBillingInfo rebuilds
 * those lines on each call and sets each fixed row's text and visibility through setRow.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.checkout.models.Price;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.lib.model.cart.CartItemTypes;
import com.pelvobex.lib.model.cart.md.Item;
import com.pelvobex.lib.model.cart.md.Mydeals;

/**
 * Checkout price breakdown: the product subtotal (a deals order's lines), shipping, the return address when it is
 * printed, promo and credits when they apply, and the total. All amounts are cents.
 */
public class CheckoutBillingView extends AbsCheckoutInfoView {

    private LinearLayout rows, lines;
    /**
     * Each array holds the title view at index 0 and the value view at index 1, as addRow returns
     * them; the order of the addRow calls in initViews is the order on screen.
     */
    private TextView[] subtotalRow, shippingRow, returnAddressRow, promoRow, creditsRow, totalRow;

    public CheckoutBillingView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void initViews() {
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lines = new LinearLayout(getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        // lines is added to rows before any fixed row, so item lines always sit above the
        // subtotal.
        rows.addView(lines, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        subtotalRow = addRow(rows);
        shippingRow = addRow(rows);
        returnAddressRow = addRow(rows);
        promoRow = addRow(rows);
        creditsRow = addRow(rows);
        totalRow = addRow(rows);
        totalRow[0].setTypeface(Typeface.DEFAULT_BOLD);
        totalRow[1].setTypeface(Typeface.DEFAULT_BOLD);
    }

    private TextView[] addRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        TextView title = new TextView(getContext());
        TextView value = new TextView(getContext());
        // A zero width with weight 1 lets the title take all the space left over, which pushes the
        // value to the right edge.
        row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(value, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        parent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return new TextView[]{title, value};
    }

    /**
     * Visibility is set on the row's LinearLayout, so GONE collapses both texts together; the text
     * is still set while the row is hidden.
     */
    private static void setRow(TextView[] row, boolean shown, String title, String value) {
        ((View) row[0].getParent()).setVisibility(shown ? VISIBLE : GONE);
        row[0].setText(title);
        row[1].setText(value);
    }

    public void updateBillingInfo(BillingInfoResponse billingInfo) {
        // The return-address flag comes from the response itself.
        updateBillingInfo(billingInfo, billingInfo.includesReturnAddress());
    }

    /**
     * The return address row is shown only while the return address is included.
     */
    public void updateBillingInfo(BillingInfoResponse billingInfo, boolean includeReturnAddress) {
        Price price = billingInfo.getPrice();
        int storedValue = billingInfo.getCredits().getStoredValue();
        // a deals order: a line a product of its cart, as the deals quote gives them, in place of the subtotal
        Mydeals deals = billingInfo.getMydeals();
        // Removing the old lines first keeps repeated calls from stacking copies of the same
        // items.
        lines.removeAllViews();
        if (deals != null && deals.getItems() != null) {
            for (Item item : deals.getItems()) {
                // Each line's amount goes through multiplyToCents with 100.0 before formatting,
                // whereas the fixed rows format the Price values directly.
                setRow(addRow(lines), true, item.getQty() + " " + item.getCaption(), StringUtil.formatCents(StringUtil.multiplyToCents(item.getAmount(), 100.0)));
            }
        }
        // the card's own price: the gifts that go with it are listed with theirs above
        int cardSubtotal = price.getSubtotal();
        if (billingInfo.hasGift()) {
            for (com.pelvobex.lib.model.cart.Item item : billingInfo.getItems()) {
                // Only items whose type passes isPcGifts are subtracted; for example, a subtotal
                // of 1299 with one such item priced 500 shows 799.
                cardSubtotal -= CartItemTypes.isPcGifts(item.getItemType()) ? item.getPrice() : 0;
            }
        }
        // The subtotal row shows only when no deals lines were added, which includes a null or
        // empty item list.
        setRow(subtotalRow, lines.getChildCount() == 0, billingInfo.getTemplateName(), StringUtil.formatCents(cardSubtotal));
        // The first case that holds wins: a positive paid shipping is formatted; otherwise a
        // positive shipping credit count fills the credits string; otherwise the free label shows.
        // For example, shipping 0 with 2 shipping credits shows the credits text with 2.
        String shipping = price.getShipping() > 0 ? StringUtil.formatCents(price.getShipping())
                : billingInfo.getCredits().getShipping() > 0 ? ResourceHelper.getString(R.string.card_checkout_shipping_credits_value, billingInfo.getCredits().getShipping())
                : ResourceHelper.getString(R.string.card_checkout_shipping_free);
        setRow(shippingRow, true, ResourceHelper.getString(R.string.card_checkout_shipping_title), shipping);
        // The value is the price net of its promo; for example, 150 minus 150 formats as zero.
        setRow(returnAddressRow, includeReturnAddress, ResourceHelper.getString(R.string.card_checkout_return_address_title),
                StringUtil.formatCents(price.getReturnAddressingPrice() - price.getReturnAddressingPromo()));
        // The row shows when either the price promo or the credits promo is non-zero, but its
        // value always comes from the price promo.
        setRow(promoRow, price.getPromo() != 0 || billingInfo.getCredits().getPromo() != 0,
                ResourceHelper.getString(R.string.card_checkout_promo_row_title), "-" + StringUtil.formatCents(price.getPromo()));
        // Visibility and the title count use the credits' stored value, while the amount shown
        // uses the Price's stored value.
        setRow(creditsRow, storedValue != 0, ResourceHelper.getString(R.string.card_checkout_credits_row_title, storedValue),
                "-" + StringUtil.formatCents(price.getStoredValue()));
        // The after-credits title is used only for a positive stored value; a negative one still
        // shows the credits row but keeps the plain title.
        setRow(totalRow, true, ResourceHelper.getString(storedValue > 0 ? R.string.card_checkout_total_after_credits_title : R.string.card_checkout_total_title),
                StringUtil.formatCents(price.getTotal()));
    }
}
