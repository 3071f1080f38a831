/*
 * Runs the checkout screen for an ink card: it restores the card model from its arguments, adds a
 * premium/classic switch to the billing area, and builds an overlay that shows the card at
 * one-third size and can expand it to fullscreen. Setup runs as a chain of layout callbacks: the
 * switch's global layout builds the overlay and card view, and the card view's layout places the
 * preview and the rotate button. Flipping the switch moves the card by photoOffset and adds or
 * updates cart items through mApiClient, storing the returned ids in the card model and
 * GiftCartManager. While DealsFacade reports an upsell, a static cart image takes the card's
 * place, and Back or Up reload the cart and finish the activity. Scroll offsets and delivery-date
 * changes move the card and close button using productCardX and productCardY.
 */
package com.pelvobex.android.ink.screens.checkout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.dropin.DropInRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalrolix.DealsFacade;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.application.InkApp;
import com.pelvobex.android.ink.network.InkBillingNetworkService;
import com.pelvobex.android.ink.views.PremiumSwitchLayout;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.misc.callbacks.StringTableProvider;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseSubscriber;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.CheckoutFlow;
import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment;
import com.pelvobex.cardslib.screens.checkout.CheckoutDeliveryDateView;
import com.pelvobex.cardslib.screens.checkout.InkCheckoutCardView;
import com.pelvobex.cardslib.screens.checkout.TemplateSelector;
import com.pelvobex.cardslib.screens.checkout.UkCheckoutCardView;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.checkout.models.GiftCardCheckoutItem;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.CustomizedItem;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.gifts.GiftModelMapper;
import com.pelvobex.cardslib.screens.gifts.cart.CartItemRow;
import com.pelvobex.cardslib.screens.gifts.cart.CartRow;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.gc.GiftCardInfo;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.model.PhotoRecord;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.parceler.Parcels;

public class InkCheckoutFragment extends CardCheckoutFragment{

    @Inject InkBillingNetworkService inkApi;
    @Inject DropInRequest dropInRequest;

    /**
     * Only created in upsell mode; it shows the deals cart bitmap, and onToolbarOffset moves it
     * with the scroll.
     */
    protected ImageView cardImageView;
    /**
     * Set in onPause when the premium info dialog was open and dismissed, so that onResume shows
     * the dialog again and then clears the flag.
     */
    private boolean premiumPopUpWasShowing = false;

    // do not serialize
    private transient PremiumSwitchLayout premiumSwitchLayout;
    /**
     * Stays null unless the host activity implements StringTableProvider; onCardLayoutReady reads
     * its version only when it is non-null.
     */
    private transient StringTableProvider activityCallback;
    /**
     * Created by sizeHeaderView once the card view has been laid out; openCardScanner and
     * onFullscreenExit read it only after that.
     */
    private transient ImageView rotateButton;
    /**
     * Holds the listener registered on the premium switch, whose callback builds the card overlay
     * through setupGiftRecycler.
     */
    private transient ViewTreeObserver.OnGlobalLayoutListener cardLayoutListener;

    /**
     * Uses the base class's buildArguments for billing, contacts and gift card data, then adds the
     * card model under "ink_card" as a Parceler wrapper so setupViews can unwrap it with the same
     * key.
     */
    public static InkCheckoutFragment newInstance(BillingInfoResponse billingInfoResponse, InkCardModel model, List<Contact> contacts, boolean outboxWasVisible, GiftCardInfo giftCardInfo) {

        InkCheckoutFragment fragment = new InkCheckoutFragment();
        Bundle args = buildArguments(billingInfoResponse, contacts, outboxWasVisible, giftCardInfo);
        args.putParcelable("ink_card", Parcels.wrap(model));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before anything else in this fragment reads inkApi or dropInRequest.
        InkApp.getAppComponent().inject(this);

        // check to ensure the activity is using the proper interface otherwise skip the implementation
        if(getActivity() instanceof StringTableProvider) {
            activityCallback = (StringTableProvider)getActivity();
        }
    }

    /**
     * Only restores inkCardModel from the "ink_card" argument. With no arguments the field keeps
     * whatever it already holds.
     */
    @Override
    protected void setupViews() {
        Bundle args = getArguments();
        if(args!=null){
            inkCardModel = Parcels.unwrap(args.getParcelable("ink_card"));
        }
    }

    /**
     * Up has two outcomes. During an upsell the cart is reloaded and the whole activity finishes.
     * Otherwise only this fragment is popped off the back stack. In both cases the event counts as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            if(DealsFacade.getInstance().isUpsellActive()) {
                CheckoutFlow.getInstance().reloadCart();

                requireActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In upsell mode InkActivity hands Back here: what no overlay takes leaves as up does.
        boolean isHandled = super.onBackPressed();
        // An overlay that already handled Back makes isHandled true, so the upsell exit runs only
        // when the base class left the press unhandled.
        if (!isHandled && DealsFacade.getInstance().isUpsellActive()) {
            CheckoutFlow.getInstance().reloadCart();
            requireActivity().finish();
            isHandled = true;
        }
        return isHandled;
    }

    @Override
    protected void setupAdapters() {
        observeViewModel();
    }

    @Override
    protected BillingInfoResponse getBillingInfo() {
        return billingInfo;
    }

    /**
     * The payment row is hidden when the order total is 0 or the session user is not registered.
     * In either case there is nothing to pay, or no account to pay with. Billing, return address
     * and CTA state are all refreshed from the billingInfo field.
     */
    @Override
    protected void setRecipientList( List<BillingInfoResponse> quaternaryCartRecipientsList) {
        BillingInfoResponse response = billingInfo;
        optionsView.setPaymentHidden(billingInfo.getTotalInDollar() == 0 || !mSession.isUserRegistered());
        billingView.updateBillingInfo(response);
        returnAddressRowView.showAddress(response);
        updateCtaState();
    }

    @Override
    protected String getProductType() {
        // The card's product id stands in as the product type for the base class.
        return inkCardModel.getProductId();
    }

    @Override
    protected String getCouponCode() {
        // The coupon code reported to the base class is the model's die-cut id. isGiftOrder and
        // showShapeUnavailableWarning parse it as an integer.
        return inkCardModel.getDieCutId();
    }

    @Override
    protected boolean isGiftOrder() {
        // Integer.parseInt throws NumberFormatException when the die-cut id is not a decimal
        // integer. An id of "2" gives true, and "1" or "0" give false.
        return Integer.parseInt(getCouponCode()) > 1;
    }

    @Override
    protected boolean hasGiftCard() {
        // Gift cards are offered only when three conditions all hold: the product enables them,
        // the app settings allow them, and there is exactly one contact whose country equals
        // "United States" ignoring case. With no app settings, support defaults to true. With no
        // product detail, enabling defaults to false, so the result is false.
        boolean giftCardSupported = true;
        boolean giftCardEnabled = false;
        boolean recipientIsUSBased = false;

        // See if the gift card was enabled for the product
        if (inkCardModel.getProductDetail() != null) {
            giftCardEnabled = inkCardModel.getProductDetail().isEnableGiftCard();
        }

        // See if gift cards are enabled for the user
        if (mSession.getAppSettings() != null) {
            giftCardSupported = mSession.getAppSettings().isAllowGiftCards();
        }

        // See if there is a single recipient and it is US based.
        if (giftCardSupported && giftCardEnabled && contacts != null && contacts.size() == 1 && contacts.get(0).getCountry().equalsIgnoreCase("United States")) {
            recipientIsUSBased = true;
        }

        return giftCardSupported && giftCardEnabled && recipientIsUSBased;
    }

    @Override
    protected void updateRecipients(BillingInfoResponse billingInfoResponse) {
        // The card-pack flag comes from the billingInfo field, while the gift flag and the
        // recipients come from the response passed in. A null field counts as no card pack.
        boolean hasCardPack = billingInfo != null && billingInfo.getCardPackQuantity() != 0;
        boolean hasGift = billingInfoResponse.hasGift();

        recipientsView.bindRecipients(contacts, billingInfoResponse.getRecipients(), getCustomMessageKeys(), hasCardPack, hasGift);
    }

    @Override
    public void onPause() {
        // The instanceof test is false while the field is null, so nothing happens before
        // isReturnAddressValid has built the switch.
        if (premiumSwitchLayout instanceof PremiumSwitchLayout) {
            PremiumInfoDialog premiumDialog = premiumSwitchLayout.getPremiumPopUpDialog();
            if(premiumDialog != null && premiumDialog.isVisible()) {
                premiumPopUpWasShowing = true;

                // The dialog is dismissed here rather than left attached through the pause, and
                // the flag records that it should come back.
                premiumDialog.dismiss();
            } else {
                premiumPopUpWasShowing = false;
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (premiumSwitchLayout instanceof PremiumSwitchLayout) {
            PremiumInfoDialog premiumDialog = premiumSwitchLayout.getPremiumPopUpDialog();
            // The dialog is shown again through the activity's framework FragmentManager only if
            // onPause recorded it as visible and the fragment still has a context. The flag is
            // then cleared so a later resume does not show it again.
            if(premiumPopUpWasShowing
                    && getContext() != null) {
                premiumDialog.show(((Activity)getContext()).getFragmentManager(),null);

                premiumPopUpWasShowing = false;
            }
        }

        super.onResume();
    }

    @Override
    protected void setCheckoutEnabled(boolean enabled) {
        // The base class's checkout enabling is routed to the premium switch's state. This needs
        // isReturnAddressValid to have created the switch.
        premiumSwitchLayout.setPremiumSwitch(enabled);
    }

    protected void observeViewModel() {
        // During an upsell no premium switch is built, and a fixed-height image of the deals cart
        // fills the product container's slot in the blur overlay. Otherwise the switch is built,
        // and its layout goes on to build the card overlay.
        boolean upsellActive = DealsFacade.getInstance().isUpsellActive();
        if(upsellActive) {
            setupBlurOverlay();
            // the deals cart's picture stands where the card would, and follows the scroll (onToolbarOffset)
            cardImageView = new ImageView(getContext());
            cardImageView.setImageBitmap(DealsFacade.getInstance().getCartImage());
            // The image's height matches productContainer's layout height so it fills the same
            // slot as the card preview.
            blurOverlay.addView(cardImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, productContainer.getLayoutParams().height));
        } else {
            isReturnAddressValid();
        }
    }

    /**
     * Turns touch handling on the card, close button, scroll view and option rows on or off
     * together.
     */
    protected void setViewsClickable(boolean clickable) {
        cardView.setClickable(clickable);
        closeButton.setClickable(clickable);
        scrollView.setScrollingEnabled(clickable);
        optionsView.setChildViewsClickable(clickable);
    }

    private void isReturnAddressValid() {
        // Without product detail there are no prices to show, so no switch is built and
        // premiumSwitchLayout stays null.
        if(inkCardModel.getProductDetail() == null) return;
        premiumSwitchLayout = new PremiumSwitchLayout(getActivity());
        premiumSwitchLayout.setLayoutParams(ViewHelper.createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, new int[][]{{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE}}));
        // The surcharge depends on the selected template: a folded template uses the folded
        // premium surcharge, and any other uses the standard one. The base price and surcharge
        // base are passed alongside it.
        int premiumSurcharge = (inkCardModel.getSelectedTemplate().isFolded() ? inkCardModel.getProductDetail().getPricePremiumFoldedSurcharge() : inkCardModel.getProductDetail().getPricePremiumSurcharge());
        premiumSwitchLayout.setOrderDetails(inkCardModel.getProductDetail().getPrice(), inkCardModel.getProductDetail().getPricePremiumSurchargeBase(), premiumSurcharge);
        premiumSwitchLayout.setIsFolded(checkoutViewModel.getInkCardModel().getSelectedTemplate().isFolded());
        // Once the switch reports a global layout, setupGiftRecycler builds the card overlay. The
        // card preview therefore appears only after the billing area has been laid out.
        cardLayoutListener = ViewHelper.addGlobalLayoutListener(premiumSwitchLayout, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                setupGiftRecycler();
            }
        });

        // The switch is INVISIBLE rather than GONE until billing info exists, so it keeps its
        // space in billingFrame.
        if(billingInfo != null) {
            premiumSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            premiumSwitchLayout.setVisibility(View.INVISIBLE);
        }

        billingFrame.addView(premiumSwitchLayout);

        String upgradeText = inkCardModel.getClassicUpgradeBannerText();
        // The upgrade banner text is applied only when the model provides non-empty text, so the
        // switch keeps its own text otherwise.
        if(!TextUtils.isEmpty(upgradeText)) {
            this.premiumSwitchLayout.setUpgradeText(upgradeText);
        }
    }

    @Override
    protected void animateProductCard(boolean folded) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator cardX;
        ObjectAnimator cardY;
        ObjectAnimator buttonX;
        ObjectAnimator buttonY;
        ObjectAnimator borderImageX;
        ObjectAnimator borderImageY;

        if(folded) {
            cardX = ObjectAnimator.ofFloat(cardView, "x", productCardX - photoOffset);
            cardY = ObjectAnimator.ofFloat(cardView, "y", productCardY - photoOffset - scrollView.getScrollY());

            buttonX = ObjectAnimator.ofFloat(closeButton, "translationX", closeButtonX - photoOffset);
            buttonY = ObjectAnimator.ofFloat(closeButton, "translationY", closeButtonY - photoOffset - scrollView.getScrollY());

            borderImageX = ObjectAnimator.ofFloat(borderImage, "translationX", photoOffset);
            borderImageY = ObjectAnimator.ofFloat(borderImage, "translationY", photoOffset);

        } else {
            cardX = ObjectAnimator.ofFloat(cardView, "x", productCardX);
            cardY = ObjectAnimator.ofFloat(cardView, "y", productCardY - scrollView.getScrollY());

            buttonX = ObjectAnimator.ofFloat(closeButton, "translationX", closeButtonX);
            buttonY = ObjectAnimator.ofFloat(closeButton, "translationY", closeButtonY - scrollView.getScrollY());

            borderImageX = ObjectAnimator.ofFloat(borderImage, "translationX", 0);
            borderImageY = ObjectAnimator.ofFloat(borderImage, "translationY", 0);
            borderImageX.addListener(new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onEnd() {
                    borderImage.setVisibility(View.INVISIBLE);
                }
            });

        }

        animatorSet.playTogether(borderImageX, borderImageY, cardX, cardY, buttonX, buttonY);
        animatorSet.start();
    }

    protected void setupGiftRecycler() {

        // The overlay fills rootLayout, and its background alpha is forced to 0, so it starts
        // fully transparent. onFullscreenExit raises the alpha to 250 when the card expands.
        blurOverlay = new RelativeLayout(getActivity());
        blurOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blurOverlay.setBackgroundColor(Color.parseColor("#ccFFFFFF"));
        blurOverlay.getBackground().setAlpha(0);
        rootLayout.addView(blurOverlay);

        // A folded template gets a UkCheckoutCardView and any other template an
        // InkCheckoutCardView. onCardLayoutReady and showDiecutPreview branch on this type.
        if (inkCardModel.getSelectedTemplate().isFolded()) {
            cardView = new UkCheckoutCardView(getContext(),inkCardModel,false);
        } else {
            cardView = new InkCheckoutCardView(getContext(),inkCardModel);
        }

        cardView.setBackTextSnapShot(inkCardModel.getCardBackMessageSnapshot());

        // The fixed id lets sizeHeaderView place the rotate button BELOW the card in the overlay's
        // RelativeLayout.
        cardView.setId(R.id.generic_id);

        blurOverlay.addView(cardView);

        // setupRecipientsView puts the card at its one-third-size resting position before any
        // layout callback runs.
        setupRecipientsView();


        // Tapping the card toggles between the thumbnail and fullscreen through onFullscreenExit.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFullscreenExit();
            }
        });

        ViewHelper.addGlobalLayoutListener(cardView, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                openCardScanner();
            }
        });

    }

    /**
     * Skips the checkout preview while the card has no width yet, but always builds the rotate
     * button. It then makes both the overlay and the rotate button non-clickable, so touches pass
     * through while the card is small. The button must exist before that call, which is why
     * sizeHeaderView comes first.
     */
    private void openCardScanner() {
        if (cardView.getWidth() != 0) {
            setupCheckoutPreview();
        }

        sizeHeaderView();

        blurOverlay.setClickable(false);
        rotateButton.setClickable(false);
    }

    private void sizeHeaderView(){
        rotateButton = new ImageView(getContext());

        int padding = (int) DeviceUtils.dipToPx(getContext(), 10);
        rotateButton.setPadding(padding, padding, padding, padding);
        rotateButton.setVisibility(View.GONE);

        // The button gets the square gap below the card, at most 55dp. For example, with an
        // overlay of 1800px, a card of 1500px and a density of 3, the gap is 300, size = min(165,
        // 300) = 165, and topMargin = (300 - 165) / 2 = 67.
        int height =  (int)(blurOverlay.getHeight() - cardView.getHeight());
        int maxHeight = (int) DeviceUtils.dipToPx(getContext(),55);
        int size = (int) Math.min(maxHeight,height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.BELOW, cardView.getId());
        params.topMargin = (int)(height - size)/2;

        rotateButton.setLayoutParams(params);

        rotateButton.setImageResource(R.drawable.rotate_icon);
        rotateButton.setColorFilter(ResourceHelper.getColor(R.color.primaryTintColor));
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks the card view to load with the constant 582 and a null second
                // argument.
                cardView.loadCard(582,null);
            }
        });

        blurOverlay.addView(rotateButton);
    }

    @Override
    protected void onCardLayoutReady() {
        premiumSwitchLayout.setPremiumSwitchCallback(new PremiumSwitchLayout.SwitchCallback() {
            @Override
            public void onPremiumChanged( boolean isPremium, boolean showDialog) {
                // Switching to premium shows the border, moves the card by photoOffset and
                // refreshes the CTA. Cart requests follow only when the view model is not already
                // folded.
                if (isPremium) {
                    if (showDialog) {
                        mMarketingHandler.trackEvent("Action: Order Summary - Premium Upgrade ON");
                    }
                    borderImage.setVisibility(View.VISIBLE);

                    animateProductCard(true);

                    updateCtaState();

                    if (!checkoutViewModel.isFolded()) {
                        CartRow item = checkoutViewModel.getCheckoutItem(TemplateSelector.isFolded());
                        CustomizedItem giftItem = GiftModelMapper.toGiftModel(checkoutViewModel.getInkCardModel());

                        // Save the messages and images of the current item into giftItem, so when
                        // the item was added to the cart the user still sees the content.
                        saveItemContent(giftItem);
                        // The id is cleared so that addCartItem creates a new entry. The last
                        // branch below overwrites it with the stored id to update an existing item
                        // instead.
                        giftItem.setItemId(null);

                        // if item is gift card item
                        if (item instanceof GiftCardCheckoutItem) {
                            showProgressDialog();
                            final GiftCardCheckoutItem giftCardCheckoutItem = (GiftCardCheckoutItem) item;
                            // For a gift card row, only the card is added. On success, the new id
                            // goes into the card model, the gift card info is rebuilt from the
                            // row, and a gift card event is sent.
                            mApiClient.addCartItem(giftItem).subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                                @Override
                                public void onFailure(Throwable e) {
                                    super.onFailure(e);
                                    hideProgressDialog();
                                }

                                @Override
                                public void onSuccess(AddCartResponse addCartResponse) {
                                    checkoutViewModel.getInkCardModel().setCardCartItemId(addCartResponse.getItemId());
                                    checkoutViewModel.setGiftCardInfo(GiftCardInfo.create(giftCardCheckoutItem));
                                    sendGiftCardEvent(true);
                                }
                            });
                        } else
                            if (item instanceof CartItemRow) {
                            final Item gcItem = ((CartItemRow) item).getItem();
                            showProgressDialog();
                            // The flatMap lambda can only write to an effectively final holder.
                            // The reference keeps the card's item id from the first call until the
                            // second call, which adds the gift item, succeeds.
                            final AtomicReference<String> itemIdRef = new AtomicReference<>();

                                mApiClient.addCartItem(giftItem).flatMap(response -> {
                                    itemIdRef.set(response.getItemId());
                                    return mApiClient.addCartItem(gcItem);
                                }).subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                                    @Override
                                    public void onFailure(Throwable e) {
                                        super.onFailure(e);
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onSuccess(AddCartResponse addCartResponse) {
                                        // In the chained case, the last response carries the gift
                                        // item's id for GiftCartManager, while the card model gets
                                        // the id saved from the first response.
                                        GiftCartManager.getInstance().setItemId(addCartResponse.getItemId());
                                        checkoutViewModel.getInkCardModel().setCardCartItemId(itemIdRef.get());
                                        sendDeliveryEvent();
                                    }
                                });

                            } else {
                                // add card item to the cart.
                                showProgressDialog();
                                // With no gift attached, the card is updated in place using the
                                // store id kept in GiftCartManager, and the id returned becomes
                                // both the new store id and the model's cart item id.
                                giftItem.setItemId(GiftCartManager.getInstance().getStoreId());
                                mApiClient.updateCartItem(giftItem).subscribe(new ResponseSubscriber<AddCartResponse>() {
                                @Override
                                public void onSuccess(AddCartResponse addCartResponse) {
                                    GiftCartManager.getInstance().setStoreId(addCartResponse.getItemId());
                                    checkoutViewModel.getInkCardModel().setCardCartItemId(addCartResponse.getItemId());
                                    sendGiftCardEvent(true);
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                } else {
                    // Switching to classic clears the folded flag, moves the card back, and
                    // switches the view model to flat before mapping the model. The item sent to
                    // the cart is therefore the flat version.
                    TemplateSelector.setFoldedFlag(false);

                    animateProductCard(false);
                    updateCtaState();

                    if (showDialog) {
                        // The shape warning appears only when the change came with showDialog set.
                        // showShapeUnavailableWarning also checks the die-cut id.
                        showShapeUnavailableWarning();
                    }

                    checkoutViewModel.switchToFlat();

                    CustomizedItem unfoldItem = GiftModelMapper.toGiftModel(checkoutViewModel.getInkCardModel());

                    // Save the messages and images of the current item into giftItem, so when
                    // the item was added to the cart the user still sees the content.
                    saveItemContent(unfoldItem);
                    unfoldItem.setItemId(null);

                    showProgressDialog();
                    mApiClient.addCartItem(unfoldItem).subscribe(new ErrorIgnoringSubscriber<AddCartResponse>() {
                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            hideProgressDialog();

                        }

                        @Override
                        public void onSuccess(AddCartResponse addCartResponse) {
                            // After the classic card is added, its id becomes the store id and the
                            // card model's id, the gift item id and gift items are cleared, and a
                            // gift card event with false is sent.
                            GiftCartManager.getInstance().setStoreId(addCartResponse.getItemId());
                            GiftCartManager.getInstance().clearItemId();
                            checkoutViewModel.getInkCardModel().setCardCartItemId(addCartResponse.getItemId());
                            checkoutViewModel.clearGiftItems();
                            sendGiftCardEvent(false);
                        }
                    });
                }
                // The card view is refreshed in whichever way its type supports. An
                // InkCheckoutCardView updates its back layout, and a UkCheckoutCardView takes the
                // current model.
                if(cardView instanceof InkCheckoutCardView) {
                    InkCheckoutCardView inkCheckoutCardView = (InkCheckoutCardView)cardView;
                    inkCheckoutCardView.updateBackLayout(true);
                } else if(cardView instanceof UkCheckoutCardView) {
                    ((UkCheckoutCardView) cardView).setCardModel(checkoutViewModel.getInkCardModel());
                }


            }
        });

        // The activity's version value can set a starting switch state after the callback above is
        // in place: 174 turns it on, 503 turns it off, and any other value leaves it as it is.
        if (activityCallback != null) {
            int typeOfCard =  activityCallback.getVersion();

            switch (typeOfCard) {
                case 174:
                    premiumSwitchLayout.setPremiumSwitch(true);

                    break;
                case 503:
                    premiumSwitchLayout.setPremiumSwitch(false);

                    break;
            }

        }
    }

    private void saveItemContent(CustomizedItem giftItem) {
        // Copies the uploaded photo and message ids from uploadRecords into the cart item. Each
        // map is read with keys 0 to size-1. The front and inner photo lists insert each id at its
        // record's position, which must not exceed the list's current size. For example, records
        // at keys 0, 1 and 2 with positions 0, 1 and 2 give [id0, id1, id2].
        ArrayList<String> messageIds = new ArrayList<>();
        giftItem.setInnerMessages(inkCardModel.getInnerPhotoMessages());
        giftItem.setMessagePhotoId(uploadRecords.getMessage());
        HashMap<Integer, PhotoRecord> frontMessageForUpload = uploadRecords.getMiscPhotos();
        for (int i = 0, size = frontMessageForUpload.size(); i < size; i++) {
            String id = frontMessageForUpload.get(i).getSnapiId();
            int position = frontMessageForUpload.get(i).getPosition();
            messageIds.add(position, id);
        }
        giftItem.setFrontMessagesPhotoIds(messageIds);

        // Save the image Id
        ArrayList<String> imageUploadIdList = new ArrayList<>();
        HashMap<Integer, PhotoRecord> photoUploadRecordHashMap = uploadRecords.getFrontPhotos();
        for (int i = 0, size = photoUploadRecordHashMap.size(); i < size; i++) {
            String id = photoUploadRecordHashMap.get(i).getSnapiId();
            int position = photoUploadRecordHashMap.get(i).getPosition();
            imageUploadIdList.add(position, id);
        }
        giftItem.setFrontImagesPhotoIds(imageUploadIdList);

        // inner photos
        ArrayList<String> innerImageUploadIdList = new ArrayList<>();
        HashMap<Integer, PhotoRecord> innerImagesList = uploadRecords.getInnerPhotos();
        for (int i = 0, size = innerImagesList.size(); i < size; i++) {
            PhotoRecord photoRecord= innerImagesList.get(i);
            // Inner photo slots may be missing, and null records are skipped. The front photo and
            // message loops have no such check.
            if(photoRecord != null) {
                String id = photoRecord.getSnapiId();
                int position = photoRecord.getPosition();
                innerImageUploadIdList.add(position, id);
            }
        }
        giftItem.setInnerImagesPhotoIds(innerImageUploadIdList);

        // inner messages
        ArrayList<String> innerMessageIds = new ArrayList<>();
        HashMap<Integer, String> innerMessageList = uploadRecords.getCaptions();
        // Caption ids are appended in key order, with no position, so a missing key adds a null
        // entry.
        for (int i = 0, size = innerMessageList.size(); i < size; i++) {
            String id = innerMessageList.get(i);
            innerMessageIds.add(id);
        }

        giftItem.setInnerMessagesPhotoIds(innerMessageIds);


    }

    private void showShapeUnavailableWarning(){
        // The warning applies only to cards whose die-cut id parses above 1, the same test as
        // isGiftOrder.
        if(Integer.parseInt(getCouponCode()) > 1) {
            // The activity is read once through the reference and held in a local for the rest of
            // the method; no dialog is made when it is null or finishing.
            WeakReference<FragmentActivity> mWeakActivity = new WeakReference<>(getActivity());
            final FragmentActivity mActivity = mWeakActivity.get();
            if (mActivity != null) {
                try {
                    if (!mActivity.isFinishing()) {
                        Dialogs.createAlertDialog(mActivity, "", "Your selected card shape will not be available on the classic card!", "Ok", null);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("InkCheckoutFragment " + e.toString()));
                    ToastUtils.show(mActivity.getApplicationContext(), "Your selected card shape will not be available on the classic card!");
                }
            }
        }
    }

    @Override
    protected void onFullscreenExit() {
        mMarketingHandler.trackEvent("Viewed: Order Summary - Fullscreen Product");
        final AnimatorSet animatorSet = new AnimatorSet();
        AnimationUtils2.AnimationEndListener listener;

        float x;
        float y;
        float rotation;
        float scale;
        float buttonAlphaFrom;
        float buttonAlphaTo;
        float rotateButtonAlphaFrom;
        float rotateButtonAlphaTo;

        // Toggles the card between fullscreen and thumbnail. Collapsing returns to scale 0.33333,
        // with rotation -90 for non-portrait products, to the resting position shifted by
        // photoOffset when premium is on, and fades the close button in and the rotate button out.
        // Expanding goes to scale 1 at (0, 0) with no rotation and reverses both fades.
        if(fullscreenExpanded) {
            //un expand the card
            scale = .33333f;
            rotation = inkCardModel.getProductDetail().getOrientation() == Orientation.PORTRAIT ? 0 : -90f;

            if(isPremiumActive()) {
                x = productCardX - photoOffset;
                y = productCardY - scrollView.getScrollY() - photoOffset;
            } else {
                x = productCardX;
                y = productCardY - scrollView.getScrollY();
            }

            buttonAlphaFrom = 0f;
            buttonAlphaTo = 1f;
            rotateButtonAlphaFrom = 1;
            rotateButtonAlphaTo = 0;
            // The end listener clears the card's views, makes the overlay and rotate button stop
            // taking touches, and sets mBackPressFunction to 0. All of this happens only once the
            // collapse animation finishes.
            listener = new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onEnd() {
                    cardView.clearViews();
                    blurOverlay.setClickable(false);

                    rotateButton.setClickable(false);
                    mBackPressFunction = 0;
                }
            };

            blurOverlay.getBackground().setAlpha(0);
            rotateButton.setVisibility(View.GONE);
        } else {
            //Expand the card
            scale = 1f;

            x = 0;
            y = 0;
            rotation = 0;
            buttonAlphaFrom = 1f;
            buttonAlphaTo = 0f;
            rotateButtonAlphaFrom = 0;
            rotateButtonAlphaTo = 1;

            // When expansion ends, the card's view is updated, the overlay and rotate button start
            // taking touches, and mBackPressFunction becomes 570.
            listener = new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onEnd() {
                    cardView.updateView();
                    blurOverlay.setClickable(true);

                    rotateButton.setClickable(true);
                    mBackPressFunction = 570;
                }
            };

            rotateButton.setVisibility(View.VISIBLE);
            blurOverlay.getBackground().setAlpha(250);
        }

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(cardView, "x", x),
                ObjectAnimator.ofFloat(cardView, "y", y),
                ObjectAnimator.ofFloat(cardView, "scaleX", scale),
                ObjectAnimator.ofFloat(cardView, "scaleY", scale),
                ObjectAnimator.ofFloat(cardView, "rotation", rotation),
                ObjectAnimator.ofFloat(closeButton, "alpha", buttonAlphaFrom, buttonAlphaTo),
                ObjectAnimator.ofFloat(rotateButton, "alpha", rotateButtonAlphaFrom, rotateButtonAlphaTo));

        // Both directions take 300ms with an OvershootInterpolator of tension 0.8, so the card
        // slightly passes its target before settling.
        animatorSet.setDuration(300);
        Interpolator overshootInterpolator = new OvershootInterpolator(.8f);
        animatorSet.setInterpolator(overshootInterpolator);
        animatorSet.addListener(listener);
        if(fullscreenExpanded) {
            setToolbarExpanded(true);
            // if un expanding wait for card to collapse
            if(cardView.injectDependencies()) {
                animatorSet.start();
            } else {
                cardView.setCardListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        animatorSet.setStartDelay(50);
                        animatorSet.start();
                    }
                });
            }
            fullscreenExpanded = false;
        } else {
            setToolbarExpanded(false);
            animatorSet.start();
            fullscreenExpanded = true;
        }
    }

    @Override
    protected void onToolbarOffset(float offset) {
        super.onToolbarOffset(offset);
        boolean upsellActive = DealsFacade.getInstance().isUpsellActive();
        if(upsellActive && cardImageView != null) {
            cardImageView.setY(productCardY -offset);

            if(closeButton != null) {
                closeButton.setY(closeButtonY -offset);
            }
        } else {
            if(cardView != null) {

                if(isPremiumActive()) {
                    cardView.setY(productCardY -offset  - photoOffset);
                    if(closeButton != null) {
                        closeButton.setY(closeButtonY -offset  - photoOffset);
                    }

                } else {
                    cardView.setY(productCardY -offset);
                    if(closeButton != null) {
                        closeButton.setY(closeButtonY -offset);
                    }
                }
            }
        }
    }

    @Override
    protected void showGiftCardCheckout() {
        // Sets up a gift card checkout by setting the folded flag, switching the view model to
        // folded, and turning the premium switch on.
        TemplateSelector.setFoldedFlag(true);
        checkoutViewModel.switchToFolded();
        premiumSwitchLayout.setPremiumSwitch(true);
    }

    protected boolean isPremiumActive() {
        // Reports false when no switch was built, as in upsell mode or when product detail is
        // missing; otherwise it reports the switch's onTap state.
        return premiumSwitchLayout != null && premiumSwitchLayout.onTap();
    }

    @Override
    public void showDiecutPreview() {
        // Only an InkCheckoutCardView has a default die-cut to select, so other card views are
        // left unchanged.
        if(cardView instanceof InkCheckoutCardView) {
            InkCheckoutCardView inkCheckoutCardView = (InkCheckoutCardView)cardView;
            inkCheckoutCardView.selectDefaultDieCut();
        }
    }

    @Override
    protected CheckoutDeliveryDateView createDeliveryDateView() {
        mMarketingHandler.trackEvent("Viewed: Order Summary - Delivery Date");
        // Builds the picker from the billing info's delivery details and dates. Each selection
        // updates the row title, stores the date in the view model, posts an entry on the bus, and
        // resets mBackPressFunction.
        return new CheckoutDeliveryDateView(getContext(), getBillingInfo().getDeliveryDateDetails(), getBillingInfo().getDeliveryDates(), new CheckoutDeliveryDateView.DateSelectionListener() {
            @Override
            public void onDateSelected(final DeliveryDate deliveryDate) {
                mMarketingHandler.trackEvent("Action: Delivery Date Picker - Selected Set");
                // A date with negative time is treated as ASAP. The row then shows the ASAP
                // string, and the posted date keeps the "0000-00-00" default. For any other date,
                // the row shows the short day and the ISO date is posted.
                String isoDate = "0000-00-00";
                if(deliveryDate.getDate().getTime() < 0) {
                    optionsView.setDeliveryDateRightTitleText(ResourceHelper.getString(R.string.card_checkout_delivery_row_asap_value));
                } else {
                    optionsView.setDeliveryDateRightTitleText(DateUtil.formatShortDay(deliveryDate.getDate()));
                    isoDate = DateUtil.formatIsoDate(deliveryDate.getDate());
                }

                checkoutViewModel.setDeliveryDate(deliveryDate);
                // The date's shipping option goes with it; no gift card is named here.
                mBus.post(new Payloads.IndexedEntry(isoDate, deliveryDate.getShippingOptionId(), billingInfo.includesReturnAddress() ? 162 : 229, "", ""));
                mBackPressFunction = 0;
            }

            @Override
            public void onAsapSelected() {
            }
        });
    }

    @Subscribe
    @Override
    public void receivePhotoIds(CardEditorBase.ImageSnapshot snapshot) {
        uploadRecords = snapshot;
        frontPhotos = snapshot.getFrontPhotos();
        innerPhotos = snapshot.getInnerPhotos();
        message = snapshot.getMessage();
        refreshPhotoIds();
        updateRecipients(getBillingInfo());
    }

    private void setupRecipientsView() {

        // Works out the thumbnail's resting position at one-third scale with the pivot at the
        // top-left. For a portrait card of 900x1200 in a 1080x600 container, the scaled size is
        // 299x399 after truncation, so productCardX = 540 - 149 = 391 and productCardY = 300 - 199
        // = 101.
        if (inkCardModel.getProductDetail().getOrientation() == Orientation.PORTRAIT) {
            int scaleX = (int) (cardView.getLayoutParams().width * .33333f);
            int scaleY = (int) (cardView.getLayoutParams().height * .33333f);

            productCardX = (productContainer.getWidth() / 2) -  (scaleX / 2);
            productCardY = (productContainer.getHeight() / 2) -  (scaleY / 2);

            cardView.setPivotX(0f);
            cardView.setPivotY(0f);

        } else {
            // A landscape card is turned -90 degrees about its top-left corner, so it extends
            // upward from its origin. The Y position is therefore pushed down by half its scaled
            // width (scaleY), and its scaled height becomes its visible width (scaleX).
            int scaleX = (int) (cardView.getLayoutParams().height * .33333f);
            int scaleY = (int) (cardView.getLayoutParams().width * .33333f);

            productCardX = (productContainer.getWidth() / 2) - (scaleX / 2);
            productCardY = productContainer.getHeight() / 2 + scaleY - (scaleY / 2);

            cardView.setPivotX(0f);
            cardView.setPivotY(0f);
            cardView.setRotation(-90);
        }

        float y;
        float x;

        // Any non-classic checkout starts shifted by photoOffset to leave room for the border
        // image, matching animateProductCard(true).
        if (!checkoutViewModel.isClassic()) {
            x = productCardX - photoOffset;
            y = productCardY - scrollView.getScrollY() - photoOffset;
        } else {
            x = productCardX;
            y = productCardY - scrollView.getScrollY();
        }

        cardView.setX(x);
        cardView.setY(y);
        cardView.setScaleX(.33333f);
        cardView.setScaleY(.33333f);
    }

    @Override
    protected void setDeliveryDateEnabled(boolean enabled) {

        // When disabled, the switch is hidden and its height set to 0, so it keeps no space while
        // INVISIBLE. When enabled, it gets back WRAP_CONTENT.
        if(enabled) {
            premiumSwitchLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) premiumSwitchLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            premiumSwitchLayout.setLayoutParams(layoutParams);
        } else {
            premiumSwitchLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) premiumSwitchLayout.getLayoutParams();
            layoutParams.height = 0;
            premiumSwitchLayout.setLayoutParams(layoutParams);
        }

        // Repositioning is posted to each view's queue, so it runs after this call rather than
        // during it. Each post happens only if that view exists and has layout params.
        if ((cardView != null && cardView.getLayoutParams() != null)) {
            cardView.post(this::hasCardPack);
        }

        if(closeButton != null && closeButton.getLayoutParams() != null) {
            closeButton.post(this::setupOptionsView);
        }
    }

    /**
     * Recomputes the thumbnail position and then applies the current scroll offset to it.
     */
    private void hasCardPack() {
        setupRecipientsView();
        onToolbarOffset(scrollView.getScrollY());
    }

    /**
     * Places the close button and then applies the current scroll offset to it and the card.
     */
    private void setupOptionsView() {
        positionCloseButton();
        onToolbarOffset(scrollView.getScrollY());
    }

    @Override
    protected String getScreenTrackingTag() {
        return null;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override protected float getCardWidthRatio() { return 2.75f; }
}
