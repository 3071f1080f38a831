/*
 * Runs the ink card checkout screen on top of the shared CardCheckoutFragment flow. It shows a
 * shrunken preview of the card over an envelope or pack image, lets the user toggle a premium
 * upgrade or pick a pack quantity, and submits the order. Setup is a chain of layout callbacks:
 * initCardView adds the premium switch or the pack picker, that control's layout calls initCard,
 * the card's layout calls onCardLaidOut, and the envelope's layout then places the zoom icon and
 * wires the switch. Tapping the card, the zoom icon or the zoom-out menu item runs
 * handleFullScreen, which toggles mIsFullscreen and the back-press mode that onBackPressed reads.
 * A bus event carrying the photo ids stores them and runs processOrder, which sends the order with
 * whichever billing info getSelectedBillingInfo returns.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.interfaces.InkGlobalActivityCallbacks;
import com.pelvobex.android.ink.ui.views.CardPackQuantitySelectorView;
import com.pelvobex.android.ink.ui.views.InkCheckoutCardView;
import com.pelvobex.android.ink.ui.views.PremiumSwitchLayout;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.checkout.Credit;
import com.pelvobex.lib.model.checkout.DeliveryDate;
import com.pelvobex.lib.model.product.CardPack;
import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.network.model.response.CardProcessResponse;
import com.pelvobex.lib.ui.fragments.CardCheckoutFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.view.RoundedSideRelativelayout;
import com.pelvobex.lib.view.ordersummary.CheckoutDeliveryDateView;
import com.pelvobex.lib.view.ordersummary.PackCheckoutDeliveryDateView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The mode is decided by mInkCard.getPackQuantity() == -1, which means single-card mode with a
 * premium switch; any other value means pack mode with a quantity picker. Only one mode's control
 * views are ever created, so null checks on mPremiumSwitchlayout or the picker fields also act as
 * mode checks.
 */
public class InkCheckoutFragment extends CardCheckoutFragment {

    public static final int REQUEST_CODE_INK_CHECKOUT_FRAGMENT = 625;
    private static final String PREMIUM_BILLING_KEY = "premium_billing";
    private static final String INK_CARD_KEY = "ink_card";
    /**
     * Scale of the preview card relative to its full-size layout. The same factor sizes the
     * envelope, so the card and the envelope stay in proportion; for example, a 900-pixel
     * dimension becomes (int)(900 * 0.33333) = 299.
     */
    private static final float SCALE_DOWN_FACTOR = 0.33333f;
    /**
     * Resolved once through ResHelper, when the class is initialized.
     */
    private static final int ZOOM_ICON_DIMEN = ResHelper.getDimenPixelSize(R.dimen.content_padding_4);
    /**
     * When the envelope is shifted out, the card and zoom icon move up and left by this distance
     * and the envelope moves down and right by it. onScrollChanged and handleFullScreen subtract
     * it again so that positions stay consistent with the shift.
     */
    private static final float SHIFT_DISTANCE = ResHelper.getDimenPixelSize(R.dimen.envelope_shifted_distance);

    // Position of the premium billing info in the billing info list.
    private static final int PREMIUM_BILLING_INFO_POSITION = 1;

    /**
     * Billing info used while premium is on. It is read from the arguments and replaced when
     * updateBillingInfo receives a list of two or more entries.
     */
    private BillingInfoResponse mPremiumBillingInfo;
    /**
     * The card being ordered. The picker changes its pack quantity and the switch changes its
     * selected template, and processOrder sends whatever state it holds at that moment.
     */
    private InkCard mInkCard;

    /**
     * Stays null when the activity does not implement the callbacks; in that case the card tier
     * state is never read.
     */
    private InkGlobalActivityCallbacks mListener;

    // The premium switchbutton. If it is toggled on, premium is turned on.
    private PremiumSwitchLayout mPremiumSwitchlayout;

    private InkCheckoutCardView mCardView;
    private ImageView mImageViewEnvelope;
    private MenuItem mMenuItemZoomOut;

    // This button allows us to turn the front/back of InkCard
    private ImageView mImageViewFlipButton;
    private RelativeLayout mRelativeLayoutCardContainer;

    private RoundedSideRelativelayout mRoundedSideQuantityPickerButton;
    private ImageView mZoomIcon;
    private CardPackQuantitySelectorView mQuantitySelectorView;

    // Original positions of the shrunken card and zoom icon;
    // these allow the card to scroll with the view as a user scrolls.
    private int mOriginalShrunkenX;
    /**
     * Set in initCard and not changed afterwards. Current positions are derived from these by
     * subtracting the scroll offset and, when shifted, SHIFT_DISTANCE.
     */
    private int mOriginalShrunkenY;
    private int mOriginalZoomIconX;
    /**
     * A float because initZoomIcon computes the icon's y with a fractional divisor of the envelope
     * height.
     */
    private float mOriginalZoomIconY;

    /**
     * Flipped by handleFullScreen as soon as it starts or schedules its animation, not when the
     * animation ends. A second call during the animation therefore builds the opposite animation.
     */
    private boolean mIsFullscreen = false;

    /**
     * Returns a new instance of InkCheckoutFragment.
     *
     * @param defaultBillingResponse Default billing info (dependent on shipping address).
     * @param premiumBillingResponse Premium billing info (dependent on shipping address).
     * @param inkCard                InkCard
     * @param contacts               Current contacts.
     * @return The fragment.
     */
    public static InkCheckoutFragment newInstance(BillingInfoResponse defaultBillingResponse, BillingInfoResponse premiumBillingResponse,
                                                  InkCard inkCard, List<Contact> contacts) {
        // Starts from getBaseBundle with the default billing info and contacts. The premium
        // billing info and the card are then Parceler-wrapped under this class's own keys, which
        // initChildArguments reads back.
        InkCheckoutFragment fragment = new InkCheckoutFragment();
        Bundle args = getBaseBundle(defaultBillingResponse, contacts);
        args.putParcelable(PREMIUM_BILLING_KEY, Parcels.wrap(premiumBillingResponse));
        args.putParcelable(INK_CARD_KEY, Parcels.wrap(inkCard));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked with instanceof rather than cast, so the fragment can also sit in an activity
        // that does not implement the ink callbacks.
        if (getActivity() instanceof InkGlobalActivityCallbacks) {
            mListener = (InkGlobalActivityCallbacks) getActivity();
        }
    }

    @Override
    protected void initChildArguments() {
        Bundle fragmentArgs = getArguments();
        // With no arguments both fields stay null. The rest of the class dereferences mInkCard
        // without checks, so the fragment needs to be created through newInstance.
        if (fragmentArgs != null) {
            mPremiumBillingInfo = Parcels.unwrap(fragmentArgs.getParcelable(PREMIUM_BILLING_KEY));
            mInkCard = Parcels.unwrap(fragmentArgs.getParcelable(INK_CARD_KEY));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home resets the back press override and pops the back stack.
        boolean handled;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Posting 0 clears any back-press override; the quantity picker posts the same value
            // when it closes.
            mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
            getFragmentManager().popBackStack();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void initCardView() {
        // The card view is not built here. initControls adds the mode's control first, and the
        // card is created once that control has been laid out.
        initControls();
    }

    @Override
    protected BillingInfoResponse getSelectedBillingInfo() {
        // Pack mode never creates the premium switch, so in that mode the default billing info is
        // always returned.
        return mPremiumSwitchlayout != null && mPremiumSwitchlayout.isPremiumChecked() ?
                mPremiumBillingInfo : mDefaultBillingInfo;
    }

    @Override
    protected void updateBillingInfo(List<BillingInfoResponse> billingInfoResponses) {
        // The first entry is always taken as the default billing info and the second, when
        // present, as premium. A one-entry list keeps the previous premium info.
        mDefaultBillingInfo = billingInfoResponses.get(0);
        if (billingInfoResponses.size() > 1) {
            mPremiumBillingInfo = billingInfoResponses.get(PREMIUM_BILLING_INFO_POSITION);
        }

        BillingInfoResponse updatingBillingInfo;
        // The billing and return address views show the info that matches the switch. The payment
        // row is hidden exactly when that info's total is zero; for example, 0.0 hides it and 0.01
        // shows it.
        if (mPremiumSwitchlayout != null && mPremiumSwitchlayout.isPremiumChecked()) {
            updatingBillingInfo = mPremiumBillingInfo;
            mCheckoutOptionsView.hidePaymentRow(mPremiumBillingInfo.getTotalInDollar() == 0);
        } else {
            updatingBillingInfo = mDefaultBillingInfo;
            mCheckoutOptionsView.hidePaymentRow(mDefaultBillingInfo.getTotalInDollar() == 0);
        }

        initBottomButton();
        mCheckoutBillingView.initBillingInfo(updatingBillingInfo);
        mCheckoutReturnAddressView.setReturnAddress(updatingBillingInfo);
    }

    @Override
    protected void processOrder() {
        // Captured once, so the date, the request and the success handler all use the billing info
        // that was selected when the order started, even if the switch changes during the request.
        final BillingInfoResponse orderBillingInfo = getSelectedBillingInfo();

        // Create the progress dialog.
        showProgressDialog(ResHelper.getStringByResId(R.string.progress_text_card_checkout), false);

        // Send date to the server.
        List<DeliveryDate> deliveryDates = orderBillingInfo.getDeliveryDates();
        // Sends the delivery date at the billing info's default index. A date before the epoch
        // (negative milliseconds) is sent as the fixed string below instead of being formatted.
        Date date = deliveryDates.get(orderBillingInfo.getDefaultDeliveryDateIndex()).getDate();
        String dateStr;
        if (date.getTime() < 0) {
            dateStr = "0000-00-00";
        } else {
            dateStr = DateUtil.formatForDeliveryDate(date);
        }

        // The progress dialog is hidden on completion or on error. A response whose isSuccess is
        // false is handled only in onNext, by showing its message in a dialog.
        Observer<CardProcessResponse> observer = new Observer<CardProcessResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), e, R.string.could_not_process_order);
            }

            @Override
            public void onNext(CardProcessResponse response) {
                if (response.isSuccess()) {
                    // A pack quantity other than -1 on the billing info marks a pack order. The
                    // tier value 503 posted here is the one initSwitchLayoutListenerAndGlobalState
                    // reads back to force premium off.
                    if (orderBillingInfo.getCardPackQuantity() != -1) {
                        mBus.post(new InkBusClasses.SetGlobalCardTierEvent(503));
                    }
                    trackRevenue(orderBillingInfo, response);
                    mBus.post(new SynergyBusClasses.CardPurchaseSuccessfulEvent(response.getOrderId()));
                    // Take any used credits out of the user's credits.
                    Credit credit = orderBillingInfo.getCredits();
                    // The stored value of the billing info's credit is subtracted from the session
                    // user's count, and the user is written back to the session; for example, 5
                    // credits with 2 used leaves 3.
                    User user = mSession.getUser();
                    user.setCreditCount(user.getCreditCount() - credit.getStoredValue());
                    mSession.setUser(user);
                } else {
                    DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.error), response.getMessage());
                }
            }
        };

        // Get the list of contact ids
        List<String> contactIds = new ArrayList<>();
        // Contacts are sent as ids only, in mContacts order.
        for (Contact contact : mContacts) {
            contactIds.add(contact.getId());
        }

        List<String> snApiIds = new ArrayList<>();
        // Each id is inserted at its entry's position rather than appended, so the list ends up
        // ordered by position. ArrayList.add requires each position to be at most the number of
        // ids already added; for example, positions 0, 1, 2 in that order are accepted.
        for (int i = 0; i < mPhotosMap.size(); i++) {
            String snApiId = mPhotosMap.get(i).getSnapiId();
            int position = mPhotosMap.get(i).getPosition();
            snApiIds.add(position, snApiId);
        }

        List<String> snApiFontIds = new ArrayList<>();
        // The front text image ids use the same position-ordered insertion.
        for (int i = 0; i < mFrontTextImageMap.size(); i++) {
            String snApiId = mFrontTextImageMap.get(i).getSnapiId();
            int position = mFrontTextImageMap.get(i).getPosition();
            snApiFontIds.add(position, snApiId);
        }

        String packQuantityStr;
        // A quantity of -1 means no pack and is sent as an empty string. Any other quantity is
        // sent as its decimal text; for example, 25 becomes "25".
        if (mInkCard.getPackQuantity() == -1) {
            packQuantityStr = "";
        } else {
            packQuantityStr = Integer.toString(mInkCard.getPackQuantity());
        }

        String cardPromoCode = orderBillingInfo.getPromoCode();
        // The promo code is sent only when the gift code was accepted; otherwise an empty code
        // goes with the order.
        if (!orderBillingInfo.isGiftCodeSuccess()) {
            cardPromoCode = "";
        }

        // mBackTextPhotoId and the two photo maps are filled by receivePhotoIds, so this request
        // depends on that event having run first.
        mApiClient.processInkOrder(orderBillingInfo, mInkCard,
                contactIds, dateStr, snApiIds, snApiFontIds, mBackTextPhotoId, packQuantityStr, cardPromoCode)
                .subscribe(observer);
    }

    @Override
    protected float getPreviewScreenHeightCoefficient() {
        return 2.25f;
    }

    @Override
    protected String getProductId() {
        return mInkCard.getProductId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.order_summary, menu);
        // The zoom-out item stays hidden until handleFullScreen enters fullscreen. Its icon is
        // mutated before tinting, so the color filter applies only to this drawable instance and
        // not to shared drawable state.
        mMenuItemZoomOut = menu.findItem(R.id.action_fullscreen_zoom_out);
        Drawable zoomOut = mMenuItemZoomOut.getIcon();
        zoomOut.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor),
                PorterDuff.Mode.SRC_IN);
        mMenuItemZoomOut.setIcon(zoomOut);
        mMenuItemZoomOut.setVisible(false);
        // Returning false leaves the click unconsumed, so normal menu handling still runs after
        // the toggle.
        mMenuItemZoomOut.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleFullScreen();
                return false;
            }
        });
    }

    @Override
    protected CheckoutDeliveryDateView createDeliveryDateDialog() {
        // Use default checkout delivery date picker iff card-pack was not selected.
        if (mInkCard.getPackQuantity() == -1) {
            return super.createDeliveryDateDialog();
        } else {
            // The pack picker lists the selected billing info's delivery options. A picked date
            // before the epoch labels the row with the standard pack string, and any other date
            // labels it with the expedited one.
            return new PackCheckoutDeliveryDateView(getContext(),
                    getSelectedBillingInfo().getDeliveryDateDetails(),
                    getSelectedBillingInfo().getDeliveryDates(),
                    new CheckoutDeliveryDateView.CheckoutDeliveryDateListener() {
                        @Override
                        public void onDateSet(Date date) {
                            if (date.getTime() < 0) {
                                mCheckoutOptionsView.setDeliveryDateRightTitleText(ResHelper.getStringByResId(R.string.card_checkout_shipping_pack_standard));
                            } else {
                                mCheckoutOptionsView.setDeliveryDateRightTitleText(ResHelper.getStringByResId(R.string.card_checkout_shipping_pack_expedited));
                            }

                            // The chosen date is posted on the bus together with 162 or 229,
                            // depending on whether the default billing info includes a return
                            // address.
                            mBus.post(new SynergyBusClasses.UpdateDeliveryDateBillingInfoEvent(date,
                                    mDefaultBillingInfo.includesReturnAddress() ? 162 : 229));
                        }

                        @Override
                        public void onCancel() {
                            mMarketingHandler.trackEvent("Delivery Date Picker - Canceled");
                        }
                    });
        }
    }

    private void initEnvelope() {
        // Inflated without a parent and inserted at index 0 of the preview, so it draws beneath
        // the preview's other children.
        mImageViewEnvelope = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.imageview_envelope, null);
        mImageViewEnvelope.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViewEnvelope.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        mImageViewEnvelope.getBackground().setAlpha(100);
        mRelativeLayoutPreviewCard.addView(mImageViewEnvelope, 0);

        final int cardWidth;
        final int cardHeight;
        // Landscape cards are shown rotated by -90 degrees, so their unrotated width and height
        // are swapped to get the on-screen size the envelope must match.
        if (mInkCard.getProductDetail().getOrientation() == ProductOrientation.PORTRAIT) {
            cardWidth = mCardView.getWidth();
            cardHeight = mCardView.getHeight();
        } else {
            cardWidth = mCardView.getHeight();
            cardHeight = mCardView.getWidth();
        }

        // The envelope is the shrunken card size plus padding, centered in the preview. For
        // example, a 900x600 portrait card with 10 px padding gives (int)(299.997 + 10) = 309 wide
        // and 199 + 10 = 209 tall.
        mImageViewEnvelope.setLayoutParams(ViewUtil.createRelativeLayoutParams((int) (cardWidth * SCALE_DOWN_FACTOR
                        + mImageViewEnvelope.getPaddingLeft()),
                (int) (cardHeight * SCALE_DOWN_FACTOR)
                        + mImageViewEnvelope.getPaddingBottom(),
                new int[][]{
                        {RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE},
                }));

        final String selectedTemplateName = mInkCard.getSelectedTemplate().getName();
        // Premium templates turn the switch on here, before initSwitchLayoutListenerAndGlobalState
        // installs the switch callback.
        if (selectedTemplateName.equalsIgnoreCase("ink_premium_landscape") ||
                selectedTemplateName.equalsIgnoreCase("ink_premium_portrait")) {
            mPremiumSwitchlayout.setPremiumSwitch(true);
        }

        ProductOrientation orientation = mInkCard.getProductDetail().getOrientation();
        final Drawable appropriateEnveleope;
        // Pack templates hide the frame background and use a pack image. Other templates keep a
        // faint frame (alpha 85 of 255) behind an envelope image. In both cases the image is
        // chosen by orientation.
        if (selectedTemplateName.equalsIgnoreCase("ink_pack")) {
            mImageViewEnvelope.getBackground().setAlpha(0);
            if (orientation == ProductOrientation.LANDSCAPE) {
                appropriateEnveleope = ResHelper.getDrawable(R.drawable.card_pack_landscape);
            } else {
                appropriateEnveleope = ResHelper.getDrawable(R.drawable.card_pack_portrait);
            }
        } else {
            mImageViewEnvelope.getBackground().setAlpha(85);
            if (orientation == ProductOrientation.LANDSCAPE) {
                appropriateEnveleope = ResHelper.getDrawable(R.drawable.envelope_horizontal);
            } else {
                appropriateEnveleope = ResHelper.getDrawable(R.drawable.envelope_vertical);
            }
        }

        mImageViewEnvelope.setImageDrawable(appropriateEnveleope);

        // The zoom icon can only be placed once the envelope has a size, because it is positioned
        // from the envelope's edges. Pack previews are shifted out at once, and only non-pack
        // templates get the switch callback and tier sync.
        ViewUtil.setUpGlobalLayoutListener(mImageViewEnvelope, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                initZoomIcon();
                if (selectedTemplateName.equalsIgnoreCase("ink_pack")) {
                    shiftEnvelope(true);
                }
                if (!mInkCard.getSelectedTemplate().getName().equalsIgnoreCase("ink_pack")) {
                    initSwitchLayoutListenerAndGlobalState();
                }
            }
        });
    }

    private void initControls() {
        // A pack quantity of -1 selects the premium switch, and anything else selects the quantity
        // picker. Either control calls initCard once it has been laid out.
        if (mInkCard.getPackQuantity() == -1) {
            initPremiumSwitch();
        } else {
            initCardPackSwitch();
        }
    }

    /**
     * Suspends/Enables view clicks.
     *
     * @param enable Whether or not to enable clicks.
     */
    private void enableClicks(boolean enable) {
        // Used while the quantity selector is open, so the preview, zoom icon, scrolling and
        // checkout options cannot be used underneath it.
        mCardView.setClickable(enable);
        mZoomIcon.setClickable(enable);
        mScrollView.setEnableScrolling(enable);
        mCheckoutOptionsView.setChildViewsClickable(enable);
    }

    private void initCardPackSwitch() {
        // Inflated straight into the preview controls (attachToRoot true), then looked up there by
        // id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_rounded_quantity_picker,
                mRelativeLayoutPreviewControls, true);

        mRoundedSideQuantityPickerButton = (RoundedSideRelativelayout) mRelativeLayoutPreviewControls.findViewById(
                R.id.RoundedSideRelativeLayout_ink_checkout_quantity_picker);
        mRoundedSideQuantityPickerButton.setColor(ResHelper.getPrimaryTintColor(getContext()));
        mRoundedSideQuantityPickerButton.setStyle(Paint.Style.STROKE);
        mRoundedSideQuantityPickerButton.setStrokeWidth((int) DeviceUtil.dpToPixels(getContext(), 2));
        // Opening the selector blocks other clicks and posts override value 8. Both selector
        // callbacks post 0 to clear it.
        mRoundedSideQuantityPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuantitySelectorView.show();
                enableClicks(false);
                mBus.post(new DeviceUtil.BackPressOverrideEvent(8));
            }
        });

        final TextView textViewPackQuantity = (TextView) mRelativeLayoutPreviewControls.findViewById(R.id.TextView_ink_checkout_quantity_picker);
        textViewPackQuantity.setText(String.format(ResHelper.getStringByResId(R.string.card_checkout_pack_button_text),
                mInkCard.getPackQuantity()));

        // The selector starts at the card's current quantity. Choosing a pack writes the new
        // quantity to mInkCard, so a later processOrder sends it, and posts
        // UpdateCardPackQuantityEvent on the bus.
        mQuantitySelectorView = new CardPackQuantitySelectorView(
                getContext(),
                mInkCard.getProductDetail().getPacks(),
                mInkCard.getPackQuantity(),
                new CardPackQuantitySelectorView.QuantitySelectedListener() {
                    @Override
                    public void onQuantitySelected(CardPack cardPack) {
                        textViewPackQuantity.setText(String.format(
                                ResHelper.getStringByResId(R.string.card_checkout_pack_button_text),
                                cardPack.getQuantity()));
                        mInkCard.setPackQuantity(cardPack.getQuantity());
                        mQuantitySelectorView.hide();
                        mBus.post(new UpdateCardPackQuantityEvent(cardPack.getQuantity()));
                        mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
                    }

                    @Override
                    public void onHideQuantityPicker() {
                        mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
                        enableClicks(true);
                    }
                }

        );

        // The card is built only after the picker button has had a layout pass, so the preview has
        // been measured when initCard reads its width and height.
        ViewUtil.setUpGlobalLayoutListener(mRoundedSideQuantityPickerButton, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                initCard();
            }
        });

        mRelativeLayoutRoot.addView(mQuantitySelectorView);
    }

    private void initPremiumSwitch() {
        // The switch view is constructed and priced inside the subscribe call on the io scheduler,
        // then delivered to onNext on the main thread. There it is stored, wired to initCard, and
        // added to the preview controls.
        Observable.create(new Observable.OnSubscribe<PremiumSwitchLayout>() {
            @Override
            public void call(Subscriber<? super PremiumSwitchLayout> subscriber) {
                PremiumSwitchLayout premiumSwitchLayout = new PremiumSwitchLayout(getActivity());
                premiumSwitchLayout.setLayoutParams(ViewUtil.createRelativeLayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        new int[][]{
                                {RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE},
                        })
                );
                premiumSwitchLayout.setPremiumPrices(
                        mInkCard.getProductDetail().getPrice(),
                        mInkCard.getProductDetail().getPricePremiumSurchargeBase(),
                        mInkCard.getProductDetail().getPricePremiumSurcharge()
                );

                subscriber.onNext(premiumSwitchLayout);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PremiumSwitchLayout>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PremiumSwitchLayout premiumSwitchLayout) {
                mPremiumSwitchlayout = premiumSwitchLayout;
                // Its layout triggers initCard, just as the picker button does in pack mode.
                ViewUtil.setUpGlobalLayoutListener(premiumSwitchLayout, new ViewUtil.ViewTreeObserverCallback() {
                    @Override
                    public void onGlobalLayout() {
                        initCard();
                    }
                });
                // Shown only when both billing infos exist. INVISIBLE, unlike GONE, keeps its
                // space in the layout.
                if (mDefaultBillingInfo != null && mPremiumBillingInfo != null) {
                    mPremiumSwitchlayout.setVisibility(View.VISIBLE);
                } else {
                    mPremiumSwitchlayout.setVisibility(View.INVISIBLE);
                }
                mRelativeLayoutPreviewControls.addView(mPremiumSwitchlayout);
            }
        });
    }

    /**
     * Animates the card and zoom icon away from the envelope, or back onto it.
     */
    private void shiftEnvelope(boolean shiftOut) {
        AnimatorSet set = new AnimatorSet();

        final ObjectAnimator cardXTranslation;
        final ObjectAnimator cardYTranslation;

        final ObjectAnimator cardIconXTranslation;
        final ObjectAnimator cardIconYTranslation;

        final ObjectAnimator envelopeXTranslation;
        final ObjectAnimator envelopeYTranslation;


        // Shifted out, the card and icon move up and left by SHIFT_DISTANCE while the envelope
        // moves down and right. Shifted back, all three return to their unshifted spots. Card and
        // icon y targets subtract the current scroll; for example, original y 251, shift 40 and
        // scroll 100 give 111.
        if (shiftOut) {
            cardXTranslation = ObjectAnimator.ofFloat(mCardView, "x",
                    new float[]{mOriginalShrunkenX - SHIFT_DISTANCE});
            cardYTranslation = ObjectAnimator.ofFloat(mCardView, "y",
                    new float[]{mOriginalShrunkenY - SHIFT_DISTANCE - mScrollView.getScrollY()});
            cardIconXTranslation = ObjectAnimator.ofFloat(mZoomIcon, "translationX",
                    new float[]{mOriginalZoomIconX - SHIFT_DISTANCE});
            cardIconYTranslation = ObjectAnimator.ofFloat(mZoomIcon, "translationY",
                    new float[]{mOriginalZoomIconY - SHIFT_DISTANCE - mScrollView.getScrollY()});
            envelopeXTranslation = ObjectAnimator.ofFloat(mImageViewEnvelope, "translationX", new float[]{SHIFT_DISTANCE});
            envelopeYTranslation = ObjectAnimator.ofFloat(mImageViewEnvelope, "translationY", new float[]{SHIFT_DISTANCE});
        } else {
            cardXTranslation = ObjectAnimator.ofFloat(mCardView, "x", new float[]{mOriginalShrunkenX});
            cardYTranslation = ObjectAnimator.ofFloat(mCardView, "y", new float[]{mOriginalShrunkenY - mScrollView.getScrollY()});
            cardIconXTranslation = ObjectAnimator.ofFloat(mZoomIcon, "translationX", new float[]{mOriginalZoomIconX});
            cardIconYTranslation = ObjectAnimator.ofFloat(mZoomIcon, "translationY", new float[]{mOriginalZoomIconY - mScrollView.getScrollY()});
            envelopeXTranslation = ObjectAnimator.ofFloat(mImageViewEnvelope, "translationX", 0);
            envelopeYTranslation = ObjectAnimator.ofFloat(mImageViewEnvelope, "translationY", 0);
        }

        // All six animations run together with the default duration and interpolator.
        set.playTogether(envelopeXTranslation, envelopeYTranslation, cardXTranslation, cardYTranslation,
                cardIconXTranslation, cardIconYTranslation);

        set.start();
    }

    /**
     * Initializes InkCard's CardView; the flip button follows once the card is laid out.
     */
    private void initCard() {
        // This container allows us to dim the background when the event is fullscreen.
        mRelativeLayoutCardContainer = new RelativeLayout(getContext());
        // The container starts fully transparent. handleFullScreen raises its background alpha to
        // 250 to dim the screen behind the full-size card, and sets it back to 0 when zooming out.
        mRelativeLayoutCardContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRelativeLayoutCardContainer.setBackgroundColor(Color.parseColor("#ccFFFFFF"));
        mRelativeLayoutCardContainer.getBackground().setAlpha(0);
        mRelativeLayoutRoot.addView(mRelativeLayoutCardContainer);

        // Create the card and initialize based off the InkCard.
        mCardView = new InkCheckoutCardView(getContext(), mInkCard);
        // A fixed id is needed so the flip button can be placed BELOW the card.
        mCardView.setId(R.id.generic_id);
        mRelativeLayoutCardContainer.addView(mCardView);
        int calculatedWidth;
        int calculatedHeight;
        // In portrait, the card is scaled about its top-left corner and placed so that its
        // shrunken box is centered in the preview. For example, a 900x600 layout in a 1080x700
        // preview gives a 299x199 box at x = 540 - 149 = 391 and y = 350 - 99 = 251.
        if (mInkCard.getProductDetail().getOrientation() == ProductOrientation.PORTRAIT) {
            calculatedWidth = (int) (mCardView.getLayoutParams().width * SCALE_DOWN_FACTOR);
            calculatedHeight = (int) (mCardView.getLayoutParams().height * SCALE_DOWN_FACTOR);

            mOriginalShrunkenX = (mRelativeLayoutPreviewCard.getWidth() / 2 - calculatedWidth / 2);
            mOriginalShrunkenY = mRelativeLayoutPreviewCard.getHeight() / 2 - calculatedHeight / 2;

            mCardView.setPivotX(0);
            mCardView.setPivotY(0);
            mCardView.setX(mOriginalShrunkenX);
            mCardView.setY(mOriginalShrunkenY);
            mCardView.setScaleX(SCALE_DOWN_FACTOR);
            mCardView.setScaleY(SCALE_DOWN_FACTOR);
        } else {
            // In landscape, the card is rotated -90 degrees about its top-left corner, so it
            // extends upward from its y, and the swapped dimensions give the on-screen box. y is
            // therefore set at the box's bottom edge; for example, a 900x600 layout gives a box
            // 199 wide and 299 tall, with x = 540 - 99 = 441 and y = 350 + 299 - 149 = 500.
            calculatedWidth = (int) (mCardView.getLayoutParams().height * SCALE_DOWN_FACTOR);
            calculatedHeight = (int) (mCardView.getLayoutParams().width * SCALE_DOWN_FACTOR);

            mOriginalShrunkenX = (mRelativeLayoutPreviewCard.getWidth() / 2 - calculatedWidth / 2);
            mOriginalShrunkenY = (mRelativeLayoutPreviewCard.getHeight() / 2 + calculatedHeight - calculatedHeight / 2);

            mCardView.setPivotX(0);
            mCardView.setPivotY(0);
            mCardView.setRotation(-90);
            mCardView.setX(mOriginalShrunkenX);
            mCardView.setY(mOriginalShrunkenY);
            mCardView.setScaleX(SCALE_DOWN_FACTOR);
            mCardView.setScaleY(SCALE_DOWN_FACTOR);
        }

        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });

        // The envelope, flip button and zoom icon depend on the card's measured size, so they wait
        // for its layout.
        ViewUtil.setUpGlobalLayoutListener(mCardView, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                onCardLaidOut();
            }
        });
    }

    private void onCardLaidOut() {
        // A zero width means the card has not been measured yet, so the envelope, which is sized
        // from it, is skipped.
        if (mCardView.getWidth() != 0) {
            initEnvelope();
        }

        initFlipButton();

        // The dim container and the flip button stay unclickable until fullscreen, so they do not
        // take touches meant for the views beneath.
        mRelativeLayoutCardContainer.setClickable(false);
        mImageViewFlipButton.setClickable(false);
    }

    private void initFlipButton() {
        mImageViewFlipButton = new ImageView(getContext());
        int padding = (int) DeviceUtil.dpToPixels(getContext(), 10);
        mImageViewFlipButton.setPadding(padding, padding, padding, padding);
        mImageViewFlipButton.setVisibility(View.GONE);

        // The button is a square whose side equals the space the container leaves under the
        // unscaled card (for example, 1200 - 900 = 300 px), centered below the card. It stays GONE
        // until fullscreen.
        int remainingSpaceUnderCard = mRelativeLayoutCardContainer.getHeight() - mCardView.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                remainingSpaceUnderCard,
                remainingSpaceUnderCard);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.BELOW, mCardView.getId());
        mImageViewFlipButton.setLayoutParams(params);
        mImageViewFlipButton.setImageResource(R.drawable.rotate_icon);
        mImageViewFlipButton.setColorFilter(ResHelper.getColor(R.color.primaryTintColor));

        mImageViewFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCardView.flipCard(582, null);
            }
        });

        mRelativeLayoutCardContainer.addView(mImageViewFlipButton);
    }

    private void initZoomIcon() {
        mZoomIcon = new ImageView(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.ic_zoom_product);
        mZoomIcon.setImageDrawable(drawable);
        mZoomIcon.setLayoutParams(new RelativeLayout.LayoutParams(
                ZOOM_ICON_DIMEN,
                ZOOM_ICON_DIMEN));

        // The icon is centered on the envelope's right edge, inside its padding, at a fixed
        // fraction of the envelope height above the bottom. For example, right 800, size 48 and
        // padding 10 give x = 800 - 24 - 10 = 766; bottom 600 and height 270 give y = 600 - 200 -
        // 24 - 10 = 366.
        mOriginalZoomIconX = mImageViewEnvelope.getRight() - ZOOM_ICON_DIMEN / 2 - mImageViewEnvelope.getPaddingRight();
        mOriginalZoomIconY = mImageViewEnvelope.getBottom() - (mImageViewEnvelope.getHeight() / 1.35f) - (ZOOM_ICON_DIMEN / 2) - mImageViewEnvelope.getPaddingRight();
        mZoomIcon.setX(mOriginalZoomIconX);
        mZoomIcon.setY(mOriginalZoomIconY);
        mZoomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFullScreen();
            }
        });

        mRelativeLayoutRoot.addView(mZoomIcon);
    }

    private void initSwitchLayoutListenerAndGlobalState() {
        // Toggling premium swaps the card's template between the product's premium and classic
        // templates. It also refreshes the billing view and payment row from the matching billing
        // info, and shifts the envelope out when on or back when off. Only turning premium on
        // makes the envelope visible.
        mPremiumSwitchlayout.setPremiumSwitchCallback(new PremiumSwitchLayout.PremiumSwitchCallback() {
            @Override
            public void onPremiumSwitchChanged(boolean isChecked) {
                final Template newTemplate;
                if (isChecked) {
                    newTemplate = mInkCard.getProductDetail().getPremiumTemplate();
                    mImageViewEnvelope.setVisibility(View.VISIBLE);
                    // Update the billing info and preview card depending on
                    // whether the user switched premium on or off.
                    mCheckoutBillingView.initBillingInfo(mPremiumBillingInfo);
                    mCheckoutOptionsView.hidePaymentRow(mPremiumBillingInfo.getTotalInDollar() == 0);
                    shiftEnvelope(isChecked);
                    initBottomButton();
                } else {
                    newTemplate = mInkCard.getProductDetail().getClassicTemplate();
                    mCheckoutBillingView.initBillingInfo(mDefaultBillingInfo);
                    mCheckoutOptionsView.hidePaymentRow(mDefaultBillingInfo.getTotalInDollar() == 0);
                    shiftEnvelope(isChecked);
                    initBottomButton();
                }

                mInkCard.setSelectedTemplate(newTemplate);
            }
        });

        // With a listener present, tier state 174 turns the switch on and 503 turns it off; any
        // other value leaves the switch as it is.
        if (mListener != null) {
            int cardTierState = mListener.getCardTierState();
            if (cardTierState == 174) {
                mPremiumSwitchlayout.setPremiumSwitch(true);
            } else if (cardTierState == 503) {
                mPremiumSwitchlayout.setPremiumSwitch(false);
            }
        }
    }


    private void handleFullScreen() {
        final float newScaleX;
        final float newScaleY;
        final float newX;
        final float newY;
        final float newRotation;

        final float zoomIconStartingAlpha;
        final float zoomIconEndingAlpha;
        final float backgroundStartingAlpha;
        final float backgroundEndingAlpha;

        final AnimatorSet animatorSet = new AnimatorSet();

        AnimationUtil.AnimatorEndListener animEndListener;
        // Zooming out returns the card to the shrunken scale and to its orientation's rotation,
        // which is -90 for landscape, at either the shifted or the unshifted spot.
        if (mIsFullscreen) {
            // Set the new values
            newScaleX = SCALE_DOWN_FACTOR;
            newScaleY = SCALE_DOWN_FACTOR;

            // Restore the card's rotation
            if (mInkCard.getProductDetail().getOrientation() == ProductOrientation.PORTRAIT) {
                newRotation = 0;
            } else {
                newRotation = -90;
            }

            // Only offset the card's position if there were additional views that needed to shift.
            if ((mPremiumSwitchlayout != null && mPremiumSwitchlayout.isPremiumChecked())
                    || mRoundedSideQuantityPickerButton != null) {
                // The shift applies when premium is on or in pack mode, matching onScrollChanged;
                // for example, original y 500, scroll 0 and shift 40 give 460.
                newY = mOriginalShrunkenY - mScrollView.getScrollY() - SHIFT_DISTANCE;
                newX = mOriginalShrunkenX - SHIFT_DISTANCE;
            } else {
                newY = mOriginalShrunkenY - mScrollView.getScrollY();
                newX = mOriginalShrunkenX;
            }

            // this alpha indicates the visibility of the zoom-in icon
            zoomIconStartingAlpha = 0;
            zoomIconEndingAlpha = 1;
            backgroundStartingAlpha = 1;
            backgroundEndingAlpha = 0;

            // After the animation, the card is told it is small again, the container and flip
            // button stop taking taps, and the back-press mode returns to 0, so onBackPressed
            // defers to the superclass.
            animEndListener = new AnimationUtil.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    mCardView.notifyCardViewIsScaledDown();
                    mRelativeLayoutCardContainer.setClickable(false);
                    mImageViewFlipButton.setClickable(false);
                    mBackPressFunction = 0;
                }
            };

            mRelativeLayoutCardContainer.getBackground().setAlpha(0);

            mMenuItemZoomOut.setVisible(false);
            mImageViewFlipButton.setVisibility(View.GONE);
        } else {
            // Zooming in puts the unrotated, unscaled card at the container's top-left.
            newX = 0;
            newY = 0;
            newScaleX = 1;
            newScaleY = 1;
            newRotation = 0;

            // this alpha indicates the visibility of the zoom-in UI
            zoomIconStartingAlpha = 1;
            zoomIconEndingAlpha = 0;
            backgroundStartingAlpha = 0;
            backgroundEndingAlpha = 1;

            // Mode 570 makes onBackPressed zoom back out instead of leaving the screen.
            animEndListener = new AnimationUtil.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    mCardView.notifyCardViewIsFullscreen();
                    mRelativeLayoutCardContainer.setClickable(true);
                    mImageViewFlipButton.setClickable(true);
                    mBackPressFunction = 570;
                }
            };

            // Show the action bar's zoom-out icon and the flip button.
            mMenuItemZoomOut.setVisible(true);
            mImageViewFlipButton.setVisibility(View.VISIBLE);

            mRelativeLayoutCardContainer.getBackground().setAlpha(250);
        }

        // move, scale and rotate the card into its target position
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mCardView, "x", newX);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mCardView, "y", newY);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mCardView, "scaleX", newScaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mCardView, "scaleY", newScaleY);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mCardView, "rotation", newRotation);
        ObjectAnimator zoomIconAlphaAnim = ObjectAnimator.ofFloat(mZoomIcon, "alpha", zoomIconStartingAlpha, zoomIconEndingAlpha);
        // The flip button's alpha follows the background pair, fading in as the card grows and out
        // as it shrinks. The zoom icon does the reverse.
        ObjectAnimator rotateButtonAlphaAnim = ObjectAnimator.ofFloat(mImageViewFlipButton, "alpha", backgroundStartingAlpha, backgroundEndingAlpha);

        animatorSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, rotationAnim, zoomIconAlphaAnim, rotateButtonAlphaAnim);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new OvershootInterpolator(.8f));
        animatorSet.addListener(animEndListener);

        if (mIsFullscreen) {
            // Flip the card back to its front before shrinking it
            if (mCardView.isFrontShown()) {
                animatorSet.start();
            } else {
                // When the back of the card is showing, the shrink waits for the flip to finish
                // and then starts 50 ms later.
                mCardView.flipCard(new SingleActionCallback() {
                    @Override
                    public void onAction() {
                        animatorSet.setStartDelay(50);
                        animatorSet.start();
                    }
                });
            }
            // The flag changes immediately, before the animation finishes.
            mIsFullscreen = false;
        } else {
            animatorSet.start();
            mIsFullscreen = true;
        }
    }

    @Override
    protected void onScrollChanged(float y) {
        super.onScrollChanged(y);
        // Keeps the shrunken card and zoom icon moving with the scrolled content by subtracting
        // the scroll offset, plus SHIFT_DISTANCE when premium is on or in pack mode. For example,
        // original y 251, scroll 60 and a shift give 251 - 60 - 40 = 151.
        if (mCardView != null) {
            if ((mPremiumSwitchlayout != null && mPremiumSwitchlayout.isPremiumChecked()) || mQuantitySelectorView != null) {
                mCardView.setY(mOriginalShrunkenY - y - SHIFT_DISTANCE);
                if (mZoomIcon != null) {
                    mZoomIcon.setY(mOriginalZoomIconY - y - SHIFT_DISTANCE);
                }
            } else {
                mCardView.setY(mOriginalShrunkenY - y);
                if (mZoomIcon != null) {
                    mZoomIcon.setY(mOriginalZoomIconY - y);
                }
            }
        }
    }

    /**
     * Stores the received photo ids and processes the order.
     *
     * @param e The event carrying the photo ids.
     */
    @Subscribe
    @Override
    public void receivePhotoIds(CardApiModule.RetreivePhotosEvent e) {
        // Received from the bus when the photo ids arrive. The order is sent only after this
        // handler runs, using the ids stored here.
        mBackTextPhotoId = e.getBackTextPhotoId();
        mPhotosMap = e.getPhotosMap();
        mFrontTextImageMap = e.getFrontTextImageMap();
        processOrder();
    }

    /**
     * Defines behavior when back is pressed.
     *
     * @return true, if the event is being handled. otherwise, false.
     */
    @Override
    public boolean onBackPressed() {
        // Only mode 570 is handled here, and only while fullscreen. With fullscreen already off it
        // falls through to the superclass, as every other mode does.
        switch (mBackPressFunction) {
            case 570:
                if (mIsFullscreen) {
                    handleFullScreen();
                    return true;
                }
            default:
                return super.onBackPressed();
        }
    }

    @Override
    protected void trackRevenue(BillingInfoResponse billingInfoResponse, CardProcessResponse cardProcessResponse) {
        // Revenue is tracked only for a positive total and when the server's response asks for it.
        // The amount, the recipient count and the selected template's type go to the marketing
        // handler.
        if (billingInfoResponse.getPrice().getTotal() > 0 && cardProcessResponse.getTrack().trackRevenue()) {
            double amount = billingInfoResponse.getPrice().getTotal();
            int totalRecipients = billingInfoResponse.getRecipients().size();
            String cardType = mInkCard.getSelectedTemplate().getType();
            mMarketingHandler.trackInkCardPurchase(getProductId(), amount, totalRecipients, cardType);
        }
    }

    /**
     * Bus event posted when the user picks a pack; it carries the chosen quantity.
     */
    public static final class UpdateCardPackQuantityEvent {
        private int mQuantity;

        public UpdateCardPackQuantityEvent(int quantity) {
            mQuantity = quantity;
        }

        public int getQuantity() {
            return mQuantity;
        }
    }
}
