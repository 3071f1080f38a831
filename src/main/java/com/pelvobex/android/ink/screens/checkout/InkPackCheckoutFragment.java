/*
 * Checkout screen for a card pack, built on InkCheckoutFragment. newInstance packs the card model
 * and billing response into the arguments, and setupViews reads them back. observeViewModel then
 * builds the pack quantity picker and the return-address switch row. getBillingInfo picks between
 * two billing responses depending on whether that row is included, and most view refreshes read
 * through it. Quantity, delivery-date and return-address changes are posted to mBus with code 162
 * when the return address is included and 229 otherwise, and the FCUK brand takes its own branch
 * in several places.
 */
package com.pelvobex.android.ink.screens.checkout;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.CardPack;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.ResponseSubscriber;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.checkout.CardPackReturnAddressRowView;
import com.pelvobex.cardslib.screens.checkout.CheckoutDeliveryDateView;
import com.pelvobex.cardslib.screens.checkout.PackCheckoutDeliveryDateView;
import com.pelvobex.cardslib.screens.checkout.ReturnAddressingInfoView;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.CustomizedItem;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.GiftModelMapper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.views.CardPackQuantitySelectorView;
import com.pelvobex.cardslib.views.customviews.RoundedSideRelativelayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.parceler.Parcels;

public class InkPackCheckoutFragment extends InkCheckoutFragment implements CheckoutDeliveryDateView.DateSelectionListener {

  /**
   * Stays null until sizeHeaderView runs, and onToolbarOffset uses the extra photoOffset only once
   * it is non-null.
   */
  private CardPackQuantitySelectorView quantitySelector;
  private RoundedSideRelativelayout quantityPickerContainer;
  private TextView quantityPickerText;

  private CardPackReturnAddressRowView returnAddressRow;

  /**
   * The billing response used while the return address is included; it starts as the response
   * given to newInstance and is replaced by setRecipientList.
   */
  private BillingInfoResponse returnAddressBillingResponse;
  private ReturnAddressingInfoView returnAddressInfoView;

  /**
   * Set by handleIncludeReturnAddress and never cleared; until then, toggling as an unregistered
   * user opens the address picker instead of applying the toggle.
   */
  private boolean returnAddressSet;



  /**
   * The same billingInfoResponse goes both to buildArguments and under the return-address key, so
   * both billing responses begin identical.
   */
  public static InkPackCheckoutFragment newInstance(BillingInfoResponse billingInfoResponse, InkCardModel inkCardModel,
      List<Contact> selectedContactsList, boolean requestRecipientData) {
    InkPackCheckoutFragment inkPackCheckoutFragment = new InkPackCheckoutFragment();
    Bundle arguments = buildArguments(billingInfoResponse, selectedContactsList, requestRecipientData, null);
    arguments.putParcelable("ink_card", Parcels.wrap(inkCardModel));
    arguments.putParcelable("return_address_billing_response", Parcels.wrap(billingInfoResponse));
    inkPackCheckoutFragment.setArguments(arguments);
    return inkPackCheckoutFragment;
  }

  /**
   * Reads back the two parcels newInstance wrote and does not call super; with no arguments both
   * fields keep their current values.
   */
  @Override protected void setupViews() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      returnAddressBillingResponse = Parcels.unwrap(arguments.getParcelable("return_address_billing_response"));
      inkCardModel = Parcels.unwrap(arguments.getParcelable("ink_card"));
    }
  }

  @Override protected void setupReturnAddressRow() {
    super.setupReturnAddressRow();

    // The return-address summary row is shown only for the FCUK brand and is hidden for all
    // others.
    boolean fconly = AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK;

    returnAddressRowView.setVisibility(fconly ? View.VISIBLE : View.GONE);
    returnAddressRowView.showAddress(getBillingInfo());
  }

  @Override protected void setCheckoutEnabled(boolean enabled) {
    // noop
  }

  /**
   * Logs the view to both analytics channels, then posts the user's address, this fragment and the
   * current include flag so a contact screen can open.
   */
  @Override protected void openReturnAddress() {
    mMarketingHandler.trackEvent("Viewed: Order Summary - Return Address");
    mMarketingHandler.trackAmplitudeEvent("Viewed: Order Summary - Return Address");
    mBus.post(new Events.ContactSelected(billingInfo.getUserAddress(), this, billingInfo.includesReturnAddress()));
  }

  /**
   * Opens an info overlay: it sets back-press mode 723 so onBackPressed can dismiss it, adds the
   * view to rootLayout and fades it in over 200 ms.
   */
  private void isReturnAddressValid() {
    mBackPressFunction = 723;
    // FCUK shows the return-address response and other brands the base billingInfo; this local
    // shadows the field.
    BillingInfoResponse billingInfo = AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK
            ? returnAddressBillingResponse
            : this.billingInfo;
    returnAddressInfoView = new ReturnAddressingInfoView(getContext(), billingInfo, () ->
            AnimationUtils2.animateOut(returnAddressInfoView, 200, 0, new AnimationUtils2.AnimationEndListener() {
              @Override public void onAnimationEnd() {
                rootLayout.removeView(returnAddressInfoView);
                // Clearing the field makes onBackPressed fall through to super once the overlay
                // has gone.
                returnAddressInfoView = null;
              }
            }));
    rootLayout.addView(returnAddressInfoView);
    AnimationUtils2.animateIn(returnAddressInfoView, 200, 0, 0, null);
  }

  /**
   * Always assigns returnAddressRow, but attaches it only when both the app settings and the
   * billing response support return addresses. Later code can therefore call isIncluded on it once
   * this has run.
   */
  private void openCardScanner() {
    boolean fcuk = AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK;
    optionsView.setChildViewsClickable(fcuk);
    returnAddressRow = new CardPackReturnAddressRowView(getContext(), billingInfo.getReturnAddressing().getAlertText(), new CardPackReturnAddressRowView.ReturnAddressListener() {
      @Override public void onIncludeChanged(boolean visible) {
        onReturnAddressToggled(visible);
      }

      @Override public void onEditClicked() {
        isReturnAddressValid();
      }
    });

    if (mSession.getAppSettings().supportsReturnAddress() && billingInfo.supportsReturnAddress()) {
      returnAddressContainer.addView(returnAddressRow);
    }
  }

  @Override protected boolean hasReturnAddressRow() {
    // Dereferences returnAddressRow without a check, so it needs observeViewModel to have run
    // first.
    return super.hasReturnAddressRow() && returnAddressRow.isIncluded();
  }

  /**
   * The flag arrives inverted: for visible=true the FCUK pref is stored false, the summary view is
   * hidden, the switch is unchecked and billing is recomputed without the return address. An
   * unregistered user with no address set yet is sent to the picker instead.
   */
  private void onReturnAddressToggled(boolean visible) {
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      PrefsHelper.putBooleanSync("INCLUDE_RETURN_ADDRESS", !visible);
    }
    if (!returnAddressSet && !mSession.isUserRegistered()) {
      returnAddressRow.hideAddress();
      openReturnAddress();
    } else {
      if (visible) {
        returnAddressRowView.setVisibility(View.GONE);
      } else {
        returnAddressRowView.setVisibility(View.VISIBLE);
      }
      returnAddressRow.setChecked(!visible);
      billingView.updateBillingInfo(getBillingInfo(), !visible);
    }
    // Payment is hidden for a zero total or a guest, and getBillingInfo is read after the toggle
    // so the total matches the new state.
    optionsView.setPaymentHidden(getBillingInfo().getTotalInDollar() == 0 || !mSession.isUserRegistered());
    if (mSession.isUserRegistered()) {
      updateCtaState();
    }
  }



  private void refreshGiftRecycler() {
    setupGiftRecycler();
  }

  /**
   * Inflates the rounded picker into footerLayout, labels it with the current pack quantity and
   * outlines it with a 2dp stroke in the theme colour. A tap raises the selector and disables the
   * other views; onCancel re-enables them.
   */
  private void sizeHeaderView() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_rounded_quantity_picker, footerLayout, true);
    quantityPickerContainer = (RoundedSideRelativelayout) footerLayout.findViewById(R.id.RoundedSideRelativeLayout_ink_checkout_quantity_picker);
    quantityPickerText = (TextView) quantityPickerContainer.findViewById(R.id.TextView_ink_checkout_quantity_picker);

    quantityPickerText.setText(
        String.format(ResourceHelper.getString(R.string.card_checkout_pack_button_text), inkCardModel.getPackQuantity()));

    quantityPickerContainer.setColor(ResourceHelper.getThemeColor(getContext()));
    quantityPickerContainer.setStyle(Paint.Style.STROKE);
    quantityPickerContainer.setStrokeWidth((int) DeviceUtils.dipToPx(getContext(), 2));

    quantityPickerContainer.setOnClickListener(v -> {
      // the card preview is added to the root after the picker: the picker slides up over it
      InkPackCheckoutFragment.this.quantitySelector.bringToFront();
      InkPackCheckoutFragment.this.quantitySelector.onTap();
      setViewsClickable(false);
    });

    quantitySelector = new CardPackQuantitySelectorView(getContext(), inkCardModel.getProductDetail().getPacks(),
        inkCardModel.getPackQuantity(), new CardPackQuantitySelectorView.QuantitySelectorListener() {

      @Override public void onPackSelected(CardPack pack, Template imageSet) {
        updatePackQuantity(pack);
      }

      @Override public void onCancel() {
        setViewsClickable(true);
      }
    });

    // Each layout pass of the picker rebuilds the gift recycler.
    ViewHelper.addGlobalLayoutListener(quantityPickerContainer, () -> {
      refreshGiftRecycler();
    });

    // Added to rootLayout last, after the card preview, which is why the tap handler also calls
    // bringToFront.
    rootLayout.addView(quantitySelector);
  }

  private void updatePackQuantity(CardPack pack) {
    // The label changes even when the quantity is unchanged.
    quantityPickerText.setText(
        String.format(ResourceHelper.getString(R.string.card_checkout_pack_button_text), pack.getQuantity()));

    int currentCount = inkCardModel.getPackQuantity();
    // For FCUK, picking the current quantity only closes the selector and skips the cart update.
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK && currentCount == pack.getQuantity()) {
      quantitySelector.slideOut();
      return;
    }
    inkCardModel.setPackQuantity(pack.getQuantity());
    quantitySelector.slideOut();
    // Captured before the async call, so the posted code reflects the row state at selection time.
    int mode = returnAddressRow.isIncluded() ? 162 : 229;
    // The new quantity goes into both inkCardModel and the view model's card before mapping to a cart
    // item.
    InkCardModel cardModel = checkoutViewModel.getInkCardModel();
    cardModel.setPackQuantity(pack.getQuantity());
    CustomizedItem customizedItem = GiftModelMapper.toGiftModel(cardModel);
    customizedItem.setItemId(GiftCartManager.getInstance().getStoreId());

    showProgressDialog();
    // Success and failure both post the same IntPair; for example, moving from 10 to 25 with the
    // return address included posts (25, 162) either way.
    inkApi.updateCartItem(customizedItem)
        .subscribe(new ResponseSubscriber<AddCartResponse>() {
          @Override public void onSuccess(AddCartResponse response) {
            mBus.post(new Payloads.IntPair(pack.getQuantity(), mode));
          }

          @Override public void onFailure(Throwable e) {
            mBus.post(new Payloads.IntPair(pack.getQuantity(), mode));
          }
        });

  }

  @Override protected CheckoutDeliveryDateView createDeliveryDateView() {
    // FCUK gets the generic date view and other brands the pack variant, both fed the same
    // delivery details with this fragment as listener.
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      return new CheckoutDeliveryDateView(getContext(), getBillingInfo().getDeliveryDateDetails(), getBillingInfo().getDeliveryDates(), this);
    }
    return new PackCheckoutDeliveryDateView(getContext(), getBillingInfo().getDeliveryDateDetails(), getBillingInfo().getDeliveryDates(), this);
  }

  @Override protected String getViewTrackingTag() {
    return null;
  }

  @Override public void onAsapSelected() {
    // noop
  }

  /**
   * The pack has its quantity picker in place of the premium switch, so there is no switch to set up.
   */
  @Override protected void onCardLayoutReady() {
  }

  @Override protected void observeViewModel() {
    sizeHeaderView();
    openCardScanner();
  }

  /**
   * Shifts the card and close button up by the toolbar offset, and by photoOffset as well once the
   * quantity selector exists. For example, productCardY 400, offset 50 and photoOffset 30 give
   * 320, or 350 without the selector.
   */
  @Override protected void onToolbarOffset(float offset) {
    super.onToolbarOffset(offset);
    if (cardView == null) {
      return;
    }

    if (quantitySelector != null) {
      cardView.setY(productCardY - offset - photoOffset);
      if (closeButton != null) {
        closeButton.setY(closeButtonY - offset - photoOffset);
      }
    } else {
      cardView.setY(productCardY - offset);
      if (closeButton != null) {
        closeButton.setY(closeButtonY - offset);
      }
    }
  }

  /**
   * While the info overlay is up in mode 723, back is consumed and the overlay animates out;
   * otherwise the parent handles it.
   */
  @Override public boolean onBackPressed() {
    if (723 == mBackPressFunction && returnAddressInfoView != null) {
      AnimationUtils2.animateOut(returnAddressInfoView, 200, 0, new AnimationUtils2.AnimationEndListener() {
        @Override public void onAnimationEnd() {
          rootLayout.removeView(returnAddressInfoView);
          returnAddressInfoView = null;
        }
      });
      return true;
    }
    return super.onBackPressed();
  }

  @Override protected void handleIncludeReturnAddress(Intent data) {
    // A missing extra counts as not included; unlike the toggle, the pref here stores the flag
    // uninverted.
    boolean include = data.getBooleanExtra("include_return_address", false);
    if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
      PrefsHelper.putBooleanSync("INCLUDE_RETURN_ADDRESS", include);
    }
    // Reports result code 851 for request 756 to the target fragment with an empty intent before
    // the bus is notified.
    getTargetFragment().onActivityResult(756, 851, new Intent());
    mBus.post(new Payloads.IdNoteEntry(include ? 162 : 229, null, null));

    // Keeps the summary view, the switch and the billing totals in step with the chosen flag
    // before marking the address as set.
    if (!include) {
      returnAddressRowView.setVisibility(View.GONE);
    } else {
      returnAddressRowView.setVisibility(View.VISIBLE);
    }

    returnAddressRow.setChecked(include);
    billingView.updateBillingInfo(getBillingInfo(), include);
    returnAddressRowView.showAddress(getBillingInfo());
    returnAddressSet = true;
  }

  @Override protected boolean observeDeliveryState() {
    // True only after sizeHeaderView has built the picker.
    return quantityPickerContainer != null;
  }

  @Override protected BillingInfoResponse getBillingInfo() {
    // Guards against a null row, so it still returns the base billingInfo before openCardScanner
    // has run.
    return returnAddressRow != null && returnAddressRow.isIncluded() ? returnAddressBillingResponse : billingInfo;
  }

  /**
   * Only the first element is read, so the list must be non-empty. The chosen response is mutated
   * with the pack template's title (the summary line's name) before the views refresh from it.
   */
  @Override protected void setRecipientList(List<BillingInfoResponse> frontPhotos) {
    returnAddressBillingResponse = frontPhotos.get(0);
    returnAddressBillingResponse.setTemplate(inkCardModel.getSelectedTemplate().getTitle());
    returnAddressRowView.showAddress(getBillingInfo());
    // Same payment-hiding rule as on toggle, now applied to the new response.
    optionsView.setPaymentHidden(getBillingInfo().getTotalInDollar() == 0 || !mSession.isUserRegistered());
    billingView.updateBillingInfo(getBillingInfo());
    updateCtaState();
  }

  @Override protected boolean hasGiftCard() {
    return false;
  }

  @Override public void onDateSelected(DeliveryDate deliveryDate) {
    String date;
    // A negative timestamp or a default date means standard shipping and the placeholder date
    // string. Anything else is expedited and sent as an ISO date.
    if (deliveryDate.getDate().getTime() < 0 || deliveryDate.isDefaultVal()) {
      optionsView.setDeliveryDateRightTitleText(ResourceHelper.getString(R.string.card_checkout_shipping_pack_standard));
      date = "0000-00-00";
    } else {
      optionsView.setDeliveryDateRightTitleText(ResourceHelper.getString(R.string.card_checkout_shipping_pack_expedited));
      date = DateUtil.formatIsoDate(deliveryDate.getDate());
    }
    // The include code comes from the base billingInfo, not from getBillingInfo.
    mBus.post(new Payloads.IndexedEntry(date, deliveryDate.getShippingOptionId(), billingInfo.includesReturnAddress()
        ? 162 : 229, null, null));
  }

  /**
   * Otto subscriber: it copies the message and photos into the inherited fields, rebuilds the
   * preview, then refreshes recipients from the current billing response.
   */
  @Override @Subscribe public void receivePhotoIds(CardEditorBase.ImageSnapshot imageSnapshot) {
    message = imageSnapshot.getMessage();
    frontPhotos = imageSnapshot.getFrontPhotos();
    innerPhotos = imageSnapshot.getInnerPhotos();

    setupCheckoutPreview();
    updateRecipients(getBillingInfo());
  }
}
