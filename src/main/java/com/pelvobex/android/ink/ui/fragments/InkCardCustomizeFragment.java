/*
 * Drives a card customization screen in which the user fills photo spots, edits text, picks a
 * style, switches between the tier positions 503, 174 and 636 (restored from the card's template
 * names "classic", "premium" and "pack"), optionally picks a pack quantity, and then continues to
 * recipients or shipping. The screen is a small state machine: setFunctionState moves between the
 * STATE_* modes and forwards each one to the card view, and mBackPressFunction decides what the
 * next back press does. Input reaches it from the Otto bus handler, the InkCardView callbacks, the
 * photo picker listener, the premium switch callback and stored activity results that onResume
 * replays. Final geometry is applied in a global layout listener, which sizes the wrappers,
 * creates the envelope image and text indicators once, and restores the tier chosen elsewhere in
 * the host activity.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.interfaces.InkGlobalActivityCallbacks;
import com.pelvobex.android.ink.ui.views.CardCustomizePremiumPackSwitch;
import com.pelvobex.android.ink.ui.views.CardPackQuantitySelectorView;
import com.pelvobex.android.ink.ui.views.InkCardFrontView;
import com.pelvobex.android.ink.ui.views.InkCardSide;
import com.pelvobex.android.ink.ui.views.InkCardView;
import com.pelvobex.android.ink.ui.views.InkStyleSelectView;
import com.pelvobex.android.ink.ui.views.InkTextIndicatorView;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.model.ImageParcel;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.product.CardPack;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.Ink.Template;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.view.ArbitrarilyLargerThanScreenRelativeLayout;
import com.pelvobex.lib.view.PhotoPickerLayout;
import com.pelvobex.lib.widget.OnBackPressFromTextInputEvent;
import com.squareup.otto.Subscribe;

import io.filepicker.models.FPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;
import rx.Subscription;

/**
 * The fields mBus, mSession, mMarketingHandler and mBackPressFunction used unqualified below are
 * not declared in this class, so they are inherited from BaseFragment or its ancestors.
 */
public class InkCardCustomizeFragment extends BaseFragment {

    /**
     * Argument keys for the two factory methods; initArguments reads both, and
     * getFragmentContentView checks for EXTRA_PRODUCT_DETAIL to decide whether to load the
     * activity's global photos.
     */
    private static final String EXTRA_INK_CARD = "ink_card";
    protected static final String EXTRA_PRODUCT_DETAIL = "product_detail";

    /**
     * Applied when the pack position (636) is chosen or submitted without an explicit quantity,
     * both in the switch callback and in goToSelectRecipient.
     */
    private static final int CARD_PACK_DEFAULT_QUANTITY = 10;

    /**
     * bottomButtonClicked dispatches by comparing the button's current text with these labels,
     * ignoring case, so editing a label here changes both what is shown and which branch a tap
     * takes.
     */
    private static final String BOTTOM_TEXT_SELECT_A_PHOTO = "Select a Photo";
    private static final String BOTTOM_TEXT_ADD_A_MESSAGE = "Add a Message";
    private static final String BOTTOM_TEXT_ADD_RECIPIENTS = "Add Recipients";
    private static final String BOTTOM_TEXT_ADD_SHIPPING_ADDRESS = "Add Shipping Address";

    /**
     * Mode values for mFunctionState; only their distinctness matters here, and setFunctionState
     * also hands each one to InkCardView.setFunctionState.
     */
    public static final int STATE_DEFAULT = 329;
    public static final int STATE_PICK_QUANTITY = 42;
    public static final int STATE_CARD_FULLSCREEN = 638;
    public static final int STATE_EDIT_PHOTO = 682;
    public static final int STATE_EDIT_TEXT = 891;

    // Marks that no card pack quantity has been selected
    public static final int CARD_PACK_VOID_QUANTITY = -1;

    /**
     * Card raise and lower animations use the first duration; the envelope slide in shiftEnvelope
     * uses the shorter one.
     */
    private static final int SLIDE_CARDVIEW_ANIMATION_DURATION = 450;
    private static final int ENVELOPE_SLIDE_ANIMATION_DURATION = 200;
    /**
     * Request codes matched in handleActivityResult; the camera code is also passed to
     * IntentHelper.openCamera and the gallery code to openGalleryForImage.
     */
    private static final int REQUEST_CODE_GALLERY = 76;
    private static final int REQUEST_CODE_CAMERA = 868;

    /**
     * Resolved once when the class loads, from the application singleton, so InkApp must exist by
     * then. The value is negative: the card is moved by +SHIFT and the envelope by -SHIFT, so with
     * 2 pixels per dp (-16 px) a card at y 200 goes to 184 and the envelope to 216, separating
     * them by 32 px.
     */
    public static final float ENVELOPE_SHIFT_DISTANCE = DeviceUtil.dpToPixels(InkApp.getInstance().getApplicationContext(), -8);

    /**
     * Values stored in the inherited mBackPressFunction and matched in onBackPressed;
     * setBackPressToDefault stores 0, which matches none of them and lets the superclass handle
     * back.
     */
    private static final int BACK_PRESS_FUNCTION_HIDE_PHOTO_PICKER = 275;
    private static final int BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN = 801;
    private static final int BACK_PRESS_FUNCTION_HIDE_QUANTITY_PICKER = 70;
    private static final int BACK_PRESS_FUNCTION_ROTATE_CARD = 850;

    private static final int FADE_ANIMATION_DURATION = 200;
    private static final int FAST_FADE_ANIMATION_DURATION = 100;

    /**
     * Shared by the cross-fade between the premium switch and the style selector, and by the
     * bottom button fade during text zoom.
     */
    protected static final int STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION = 250;

    /**
     * Built in getFragmentContentView from either the saved card or the product detail; almost
     * every method below reads it, so they all assume the view has been created.
     */
    protected InkCardView mCardView;
    protected InkCard mInkCard;
    /**
     * Inflated only once; the null check in getFragmentContentView makes later calls reuse the
     * same hierarchy, with all views and listeners already attached.
     */
    private ArbitrarilyLargerThanScreenRelativeLayout mViewRoot;
    private PhotoPickerLayout mPhotoPicker;
    private PhotoPickerLayout.PhotoPickerListener mPhotoPickerListener;
    private CardPackQuantitySelectorView mCardPackQuantitySelectorView;

    protected ImageView mImageViewCTAarrow;
    protected CardCustomizePremiumPackSwitch mPremiumSwitch;
    protected InkStyleSelectView mStyleSelector;
    protected TextView mTextViewBottomText;

    private Toolbar mToolbarInkCustomize;
    private FrameLayout mFrameLayoutTextIndicatorContainer;
    private ImageView mImageViewEnvelope;
    private FrameLayout mFrameLayoutBottomButton;
    private RelativeLayout mRelativeLayoutScreenDimensWrapper;
    private RelativeLayout mRelativeLayoutFullScreenCover;
    private ImageView mImageViewLeaveTextIcon;

    private InkGlobalActivityCallbacks mGlobalCardStatesListener;
    /**
     * Holds one indicator per front text appearance plus one final indicator for the back, so an
     * index below the front count equals a front text position. The last entry is also kept in
     * mBackTextIndicator.
     */
    private List<InkTextIndicatorView> mTextIndicators = new ArrayList<>();
    private InkTextIndicatorView mBackTextIndicator;
    private MenuItem mMenuItemZoomInFullScreen;
    /**
     * Gates the first fade-in of the card until both the enter animation and the first template
     * load have reported.
     */
    private InitialCardViewFadeInHandler mInitialCardViewFadeInHandler =
            new InitialCardViewFadeInHandler();
    private InkCardView.CardViewCallbacks mCardViewCallbacks;
    /**
     * Resting position of the card, read by lowerCardView and by the non-protective shiftEnvelope
     * path. It is captured when the envelope is created, on each protective shift, after every
     * flip, and after leaving full-screen zoom.
     */
    private float mOriginalCardViewY;
    private float mOriginalCardViewX;

    /**
     * Set by onRootDimensionsCalculated and applied to the root's layout params in the global
     * layout pass.
     */
    private int mScaledWidth;
    private int mScaledHeight;

    /**
     * Index of the photo spot the user last touched; gallery, camera, picker and filter results
     * are all applied to this spot.
     */
    private int mSelectedPhotoSpotPosition;
    private int mFunctionState = STATE_DEFAULT;
    /**
     * Set when "Select a Photo" is tapped on a side other than 380; onFinishedFlipping clears it
     * and opens the photo picker once the flip ends.
     */
    private boolean mPendingPhotoPickerRaise = false;
    /**
     * False until the layout pass has applied the activity's tier state; onResume resets it when
     * the activity's tier differs from the switch, so the next layout pass reapplies it.
     */
    private boolean mHasGlobalCardTierBeenInitialized = false;

    /**
     * Stays at -1 until a quantity is chosen, the pack position is picked (10), or submission
     * falls back to the default.
     */
    private int mCardPackQuantitySelected = CARD_PACK_VOID_QUANTITY;
    protected ProductDetail mProductDetail;
    /**
     * Starts at the classic position 503 and is only replaced by the activity's tier state when a
     * global listener exists.
     */
    private int mPendingSavedCardTierState = 503;
    /**
     * File path returned by IntentHelper.openCamera when the camera is launched; the camera result
     * is read from this path because handleActivityResult does not use the result intent for that
     * request.
     */
    private String mCameraResultPath = "";

    /**
     * onActivityResult only stores the result here; handleActivityResult in onResume replays it
     * and then resets these fields to null and -1.
     */
    private Intent mLastIntent;
    private int mLastRequestCode = -1;
    private int mLastResultCode = -1;

    /**
     * With a saved card, initArguments later replaces the product detail with the card's own, and
     * getFragmentContentView restores the switch position and style from it.
     */
    public static InkCardCustomizeFragment newInstance(InkCard inkCard) {
        InkCardCustomizeFragment fragment = new InkCardCustomizeFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_INK_CARD, Parcels.wrap(inkCard));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With only a product detail, initArguments creates a fresh InkCard stamped with the current
     * date, and the card view is built from the product detail.
     */
    public static InkCardCustomizeFragment newInstance(ProductDetail info) {
        InkCardCustomizeFragment fragment = new InkCardCustomizeFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PRODUCT_DETAIL, Parcels.wrap(info));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only hosts that implement InkGlobalActivityCallbacks provide global photos and tier
        // state; initListeners repeats this assignment on every onStart.
        if (getActivity() instanceof InkGlobalActivityCallbacks) {
            mGlobalCardStatesListener = (InkGlobalActivityCallbacks) getActivity();
        }

        // Must run before onCreateView, because getFragmentContentView reads mProductDetail and
        // mInkCard.
        initArguments();
    }

    @Override
    public void onDestroy() {
        // Detaches listeners before the superclass teardown; it dereferences the picker, switch,
        // selector and bottom button, so it relies on the content view having been built.
        releaseImagesAndCallbacks();
        super.onDestroy();
    }

    private void releaseImagesAndCallbacks() {
        mGlobalCardStatesListener = null;
        mPhotoPicker.setPhotoPickerListener(null);
        mPremiumSwitch.setCallback(null);
        mStyleSelector.setOnStyleSelectedListener(null);
        mFrameLayoutBottomButton.setOnClickListener(null);

        // The back indicator only exists after the first layout pass has run initTextIndicators,
        // hence the check.
        if (mBackTextIndicator != null) {
            mBackTextIndicator.setOnClickListener(null);
        }
    }

    /**
     * Called from both onFragmentAnimationEnd and onInitialStyleTemplateLoaded; whichever arrives
     * second passes the shouldCardViewFadeIn check, so the order of the two does not matter. If
     * the card view is not assigned yet, the fade is posted to the current thread's message queue
     * and runs after the pending work there.
     */
    private void initialFadeInCardView() {
        if (mInitialCardViewFadeInHandler.shouldCardViewFadeIn()) {
            if (mCardView != null) {
                hideProgressDialog();
                AnimationUtil.fadeIn(mCardView, FADE_ANIMATION_DURATION, 200, 0f, new AnimationUtil.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {

                        // Front text indicators are revealed only after the card has faded in,
                        // using the animate-in type 2.
                        if (mProductDetail.hasFrontText()) {
                            showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                        }
                    }

                    @Override
                    public void onAnimationStart() {
                        // The card was made INVISIBLE when it was created, so it has to become
                        // visible when the fade starts or the fade would not be seen.
                        mCardView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationUtil.fadeIn(mCardView, FADE_ANIMATION_DURATION, 2000, 0f, new AnimationUtil.AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                hideProgressDialog();
                                if (mProductDetail.hasFrontText()) {
                                    showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                                }
                            }

                            @Override
                            public void onAnimationStart() {
                                mCardView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Both argument keys are read, but only one is set by each factory method. A supplied card
     * wins: its own product detail overwrites whatever came from EXTRA_PRODUCT_DETAIL. Without a
     * card, a new one stamped with the current date is created and filled in later by
     * populateInkCardFields.
     */
    protected void initArguments() {
        Bundle args = getArguments();

        mProductDetail = ((ProductDetail) Parcels.unwrap(args.getParcelable(EXTRA_PRODUCT_DETAIL)));
        mInkCard = ((InkCard) Parcels.unwrap(args.getParcelable(EXTRA_INK_CARD)));
        if (mInkCard == null) {
            mInkCard = new InkCard(new Date());
        } else {
            mProductDetail = mInkCard.getProductDetail();
        }
    }

    /**
     * Chooses the zoom-in or zoom-out drawable. mutate() gives this icon its own drawable state,
     * so the colour filter does not tint other users of the same resource.
     */
    private void setFullScreenIconToZoomIn(boolean iconShouldZoomIn) {
        Drawable toolbarIcon;
        if (iconShouldZoomIn) {
            toolbarIcon = ResHelper.getDrawable(R.drawable.ic_zoom_in_white_48dp);
        } else {
            toolbarIcon = ResHelper.getDrawable(R.drawable.ic_zoom_out_white_48dp);
        }
        toolbarIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        mMenuItemZoomInFullScreen.setIcon(toolbarIcon);
    }

    /**
     * Keeps a reference to the zoom item so setFunctionState can hide it while the photo picker is
     * open and swap its icon in full screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customize_card, menu);
        mMenuItemZoomInFullScreen = menu.findItem(R.id.action_fullscreen_zoom_in);
        mMenuItemZoomInFullScreen.setVisible(true);

        Drawable fullScreenIcon = mMenuItemZoomInFullScreen.getIcon();
        fullScreenIcon.mutate().setColorFilter(ResHelper.getColor(R.color.toolbarItemColor), PorterDuff.Mode.SRC_IN);
        mMenuItemZoomInFullScreen.setIcon(fullScreenIcon);
    }

    /**
     * The flag is set on both enter and exit, but the card fade is attempted only when entering.
     */
    @Override
    protected void onFragmentAnimationEnd(boolean isEnter) {
        mInitialCardViewFadeInHandler.fragmentAnimationFinished = true;

        if (isEnter) {
            initialFadeInCardView();
        }
    }

    /**
     * Home first leaves full screen; in default mode on a side other than 380 it flips the card;
     * otherwise it pops the back stack. The zoom item toggles between default and full screen and
     * does nothing in the other modes. handledItem is only changed by the superclass branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledItem = false;
        if (item.getItemId() == android.R.id.home) {
            if (mFunctionState == STATE_CARD_FULLSCREEN) {
                setFunctionState(STATE_DEFAULT);

            } else if (mFunctionState == STATE_DEFAULT &&
                    mCardView.getCurrentSideId() != 380) {
                mCardView.flipCard(582);
            } else {
                getFragmentManager().popBackStack();
            }

        } else if (item.getItemId() == R.id.action_fullscreen_zoom_in) {

            if (mFunctionState == STATE_DEFAULT) {
                setFunctionState(STATE_CARD_FULLSCREEN);
            } else if (mFunctionState == STATE_CARD_FULLSCREEN) {
                setFullScreenIconToZoomIn(true);
                setFunctionState(STATE_DEFAULT);
            }

        } else {
            handledItem = super.onOptionsItemSelected(item);
        }
        return handledItem;
    }

    /**
     * The bus handler is registered only between onStart and onStop, so card text, image and login
     * events are received only while the fragment is started. initListeners runs again here and
     * replaces the earlier listeners.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBus.register(ottoBusHandler);
        initListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(ottoBusHandler);
    }

    /**
     * Built once and reused. initCardViewCallbacks and initPremiumSwitch run before the card view
     * is created, because the InkCardView constructor takes mCardViewCallbacks and the saved tier
     * is applied to the switch. initPremiumSwitch also needs the dimens wrapper to be found
     * already.
     */
    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {

        if (mViewRoot == null) {
            mViewRoot = ((ArbitrarilyLargerThanScreenRelativeLayout)
                    inflater.inflate(R.layout.layout_card_customize, null));
            mPhotoPicker = (PhotoPickerLayout)
                    mViewRoot.findViewById(R.id.PhotoPickerLayout_card_customize);
            mFrameLayoutBottomButton = (FrameLayout)
                    mViewRoot.findViewById(R.id.FrameLayout_ink_card_customize_bottom_button);
            mRelativeLayoutScreenDimensWrapper =
                    (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_ink_card_customize_screen_dimens_wrapper);
            mTextViewBottomText = (TextView) mViewRoot.findViewById(R.id.TextView_ink_bottom_button_message);
            mRelativeLayoutFullScreenCover = (RelativeLayout) mViewRoot.findViewById(R.id.RelativeLayout_ink_card_customize_fullscreen_cover);
            mFrameLayoutTextIndicatorContainer = (FrameLayout) mViewRoot.findViewById(R.id.FrameLayout_ink_card_customize_text_indicator_container);
            mImageViewLeaveTextIcon = (ImageView) mViewRoot.findViewById(R.id.ImageView_card_customize_leave_text_icon);
            mImageViewCTAarrow = (ImageView) mViewRoot.findViewById(R.id.ImageView_ink_card_customize_cta_arrow);
            initCardViewCallbacks();
            initPremiumSwitch();

            // The style selector begins invisible; the layout pass shows it only when there is
            // more than one classic style.
            mStyleSelector = new InkStyleSelectView(
                    InkApp.getInstance().getApplicationContext(), mProductDetail.getClassicStyles(),
                    new InkStyleSelectView.StyleSelectedCallback() {
                        @Override
                        public void onStyleSelected(Style style, int position) {
                            mMarketingHandler.trackEvent("Chose Product Style");
                            mCardView.setStyle(style, position);
                        }
                    }
            );

            mStyleSelector.setVisibility(View.INVISIBLE);

            // For a saved card, its template name selects the switch position, ignoring case; an
            // empty or unrecognized name leaves the switch at its default. For example, "Premium"
            // selects 174.
            if (mInkCard.isPopulated()) {

                String cardTier = mInkCard.getTemplateTypeName();
                if (!TextUtils.isEmpty(cardTier)) {
                    if (cardTier.equalsIgnoreCase("classic")) {
                        mPremiumSwitch.setPosition(503);
                    } else if (cardTier.equalsIgnoreCase("premium")) {
                        mPremiumSwitch.setPosition(174);
                    } else if (cardTier.equalsIgnoreCase("pack")) {
                        mPremiumSwitch.setPosition(636);
                    }
                }

                mCardView = new InkCardView(getContext(), mInkCard, mCardViewCallbacks);
                mStyleSelector.setDefaultPosition(mInkCard.getStylePosition());
                // mFunctionState is already STATE_DEFAULT here, so none of the transition branches
                // match and the call only forwards the state to the card view.
                setFunctionState(STATE_DEFAULT);

            } else {
                mCardView = new InkCardView(getContext(), mProductDetail, mCardViewCallbacks);
            }
            mCardView.setVisibility(View.INVISIBLE);
            // Flipping stays disabled until handleBottomText or an envelope shift enables it.
            mCardView.setFlippable(false);

            // Only for a screen opened from a product detail with photo locations; this
            // dereferences mGlobalCardStatesListener, so the host must implement
            // InkGlobalActivityCallbacks on this path.
            if (getArguments().containsKey(EXTRA_PRODUCT_DETAIL) && mProductDetail.hasPhotoLocations()) {
                mCardView.setFrontPhotos(mGlobalCardStatesListener.getGlobalPhotoPaths());
            }

            // Inserting at the container's index places the card just below the text indicator
            // container in drawing order, so the indicators are drawn over the card.
            mViewRoot.addView(mCardView, mViewRoot.indexOfChild(mFrameLayoutTextIndicatorContainer));
            // Index 0 in the wrapper puts the selector behind the wrapper's other children, such
            // as the premium switch and quantity selector.
            mRelativeLayoutScreenDimensWrapper.addView(mStyleSelector, 0);

            initQuantityPicker();
            initListeners();
            initGlobalLayoutListener();
        }
        // Unlike the block above, these two run every time the view is returned, so the bottom
        // label and toolbar are refreshed on reuse.
        handleBottomText();
        initCardCustomizeToolbar();
        return mViewRoot;
    }

    /**
     * Uses the fragment's own toolbar as the support action bar, with a menu or back icon
     * depending on shouldEnableDrawer; the cast requires the host to be an AppCompatActivity.
     */
    private void initCardCustomizeToolbar() {
        mToolbarInkCustomize = (Toolbar) mViewRoot.findViewById(R.id.Toolbar_ink_card_customize);
        if (shouldEnableDrawer()) {
            mToolbarInkCustomize.setNavigationIcon(R.drawable.ic_menu_black_36dp);
        } else {
            mToolbarInkCustomize.setNavigationIcon(R.drawable.ic_chevron_left_black_48dp);
        }
        mToolbarInkCustomize.setTitle("");
        mToolbarInkCustomize.getNavigationIcon().setColorFilter(ResHelper.getColor(R.color.primaryTintColor), PorterDuff.Mode.SRC_ATOP);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbarInkCustomize);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * The base toolbar is turned off because initCardCustomizeToolbar installs this layout's own
     * toolbar.
     */
    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    /**
     * Replays any stored activity result, re-syncs the tier when the activity's tier state differs
     * from the switch position, and reopens the keyboard if text editing was active. The reopen is
     * posted with a delay of Math.round(66.6F), which is 67 ms.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mViewRoot != null) {
            mViewRoot.requestFocus();
        }
        handleActivityResult();

        if (mGlobalCardStatesListener != null) {
            int globalState = mGlobalCardStatesListener.getCardTierState();
            // Clearing the flag and re-arming the layout listener makes the next layout pass apply
            // the activity's tier, as in the first pass.
            if (globalState != mPremiumSwitch.getPosition()) {
                mHasGlobalCardTierBeenInitialized = false;
                initGlobalLayoutListener();
            }
        }

        if (mFunctionState == STATE_EDIT_TEXT) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.toggleVirtualKeyboard(getContext());
                }
            }, Math.round(66.6F));
        }
    }

    /**
     * The switch starts invisible with alpha 0 and appears only through fadePremiumSwitchIn or
     * crossFadeBottomControls.
     */
    private void initPremiumSwitch() {

        mPremiumSwitch = new CardCustomizePremiumPackSwitch(getContext());
        mPremiumSwitch.setVisibility(View.INVISIBLE);
        mPremiumSwitch.setAlpha(0f);

        mPremiumSwitch.setProductDetail(mProductDetail);

        mRelativeLayoutScreenDimensWrapper.addView(mPremiumSwitch);

        // Every tap is tracked. On a side other than 380: classic (503) clears the quantity and
        // slides the envelope back, whose end action then changes the tier to the switch's
        // position. Premium (174) and pack (636) change the tier directly, animated, when the
        // current side id is 503, and otherwise slide the envelope back first. Pack also sets the
        // quantity to 10. On side 380 the tier changes without animation. The bottom label is
        // refreshed in every case.
        mPremiumSwitch.setCallback(new CardCustomizePremiumPackSwitch.PremiumPackCallback() {
            @Override
            public void onIconSelected(int position) {
                mMarketingHandler.trackEvent("Template Selector");
                mMarketingHandler.trackCardTemplateSelection(position);
                if (mCardView.getCurrentSideId() != 380) {

                    switch (position) {
                        case 503:
                            mCardPackQuantitySelected = CARD_PACK_VOID_QUANTITY;
                            shiftEnvelope(false, true);
                            break;
                        case 174:
                            mCardPackQuantitySelected = CARD_PACK_VOID_QUANTITY;
                            if (mCardView.getCurrentSideId() == 503) {
                                mCardView.changeCardTier(174, true);
                            } else {
                                shiftEnvelope(false, true);
                            }
                            break;
                        case 636:
                            mCardPackQuantitySelected = CARD_PACK_DEFAULT_QUANTITY;
                            if (mCardView.getCurrentSideId() == 503) {
                                mCardView.changeCardTier(636, true);
                            } else {
                                shiftEnvelope(false, true);
                            }
                            break;
                    }

                } else {

                    switch (position) {
                        case 503:
                            mCardView.changeCardTier(503, false);
                            break;
                        case 174:
                            mCardView.changeCardTier(174, false);
                            break;
                        case 636:
                            mCardView.changeCardTier(636, false);
                            break;
                    }
                }
                handleBottomText();
            }

            @Override
            public void onQuantitySelectorClicked() {
                // Opening the quantity selector raises the card and hides the text indicators
                // through setFunctionState.
                setFunctionState(STATE_PICK_QUANTITY);
            }
        });
    }

    /**
     * A chosen pack updates both the switch's label and mCardPackQuantitySelected, then returns to
     * default mode, which lowers the card and hides the selector. Hiding the picker arms back
     * press to flip the card.
     */
    private void initQuantityPicker() {
        CardPackQuantitySelectorView.QuantitySelectedListener mQuantitySelectedListener = new CardPackQuantitySelectorView.QuantitySelectedListener() {
            @Override
            public void onQuantitySelected(CardPack cardPack) {
                mPremiumSwitch.setQuantity(cardPack.getQuantity());
                mCardPackQuantitySelected = cardPack.getQuantity();
                setFunctionState(STATE_DEFAULT);
            }

            @Override
            public void onHideQuantityPicker() {
                mBackPressFunction = BACK_PRESS_FUNCTION_ROTATE_CARD;
            }
        };

        mCardPackQuantitySelectorView = new CardPackQuantitySelectorView(
                getContext(), mProductDetail.getPacks(), 0, mQuantitySelectedListener);
        mRelativeLayoutScreenDimensWrapper.addView(mCardPackQuantitySelectorView);
    }

    /**
     * -1 is Activity.RESULT_OK. Request 1001 reads the user extra from the intent and continues to
     * recipients; the gallery code uses the data URI string as the photo path; the camera code
     * uses the path stored at launch. For 601, the first file from the "fpfile" extra list is
     * downloaded as a bitmap, saved to internal storage and applied. Other codes go to the
     * superclass handler. A non-OK result only hides the progress dialog. In every case the stored
     * result is cleared at the end, so it is handled once.
     */
    private void handleActivityResult() {

        if (mLastResultCode == -1) {

            if (mLastRequestCode == 1001) {
                User user = (User) Parcels.unwrap(mLastIntent.getParcelableExtra("extra_user"));
                mSession.setUser(user);
                goToSelectRecipient();

            } else if (mLastRequestCode == REQUEST_CODE_GALLERY) {
                if (mLastIntent != null) {

                    mMarketingHandler.trackEvent("Selected photo");

                    setPhotoFromActivityResult(mLastIntent.getData().toString());
                }
            } else if (mLastRequestCode == REQUEST_CODE_CAMERA) {

                mMarketingHandler.trackEvent("Selected photo");

                setPhotoFromActivityResult(mCameraResultPath);
            } else if (mLastRequestCode == 601) {

                if (mLastIntent != null) {

                    mMarketingHandler.trackEvent("Selected photo");

                    List<FPFile> files = mLastIntent.getParcelableArrayListExtra("fpfile");
                    FPFile file = files.get(0);
                    // The subscription is handed to addSubscription so its lifetime is tied to the
                    // fragment; a failed download shows a dialog with the error's message.
                    Subscription subscription = ImageUtils.getBitmapFromURL(file.getUrl())
                            .subscribe(new Subscriber<Bitmap>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DialogFactory.showDialog(getActivity(), ResHelper.getStringByResId(R.string.shrug_emoji), e.getMessage());
                                }

                                @Override
                                public void onNext(Bitmap bmp) {
                                    String path = ImageUtils.saveBitmapToInternalStorage(InkApp.getInstance(), bmp, null);
                                    setPhotoFromActivityResult(path);
                                }
                            });
                    addSubscription(subscription);
                }
            } else {
                super.onActivityResult(mLastRequestCode, mLastResultCode, mLastIntent);
            }

        } else {

            hideProgressDialog();
        }
        mLastIntent = null;
        mLastResultCode = -1;
        mLastRequestCode = -1;
    }

    /**
     * Puts the image into the photo spot the user last selected, then keeps the picker in step: it
     * enables filters, clears the gallery strip selection and marks this path as selected.
     */
    private void setPhotoFromActivityResult(String path) {
        mCardView.setFrontPhoto(mSelectedPhotoSpotPosition, path);
        if (mPhotoPicker != null) {
            mPhotoPicker.activateFilterability();
            mPhotoPicker.clearHorizontalGallerySelection();
            mPhotoPicker.setSelectedImage(path, null);
        }
    }

    final Object ottoBusHandler = new Object() {

        @Subscribe
        public void onBackPressFromTextInputEvent(OnBackPressFromTextInputEvent event) {
            // A back press while the keyboard is open ends text editing only if the screen is in
            // text-edit mode.
            if (mFunctionState == STATE_EDIT_TEXT) {
                setFunctionState(STATE_DEFAULT);
            }
        }

        @Subscribe
        public void onCardTextClicked(InkCardSide.OnCardTextClickedEvent event) {
            setFunctionState(STATE_EDIT_TEXT);
        }

        @Subscribe
        public void onCardFrontTouchableImageSelectedEvent(InkCardFrontView.OnTouchableImageSelectedEvent event) {
            // The tapped spot becomes the target for later picks. Filters are enabled only when
            // the spot already has a photo; for an empty spot the picker switches to its photo
            // view when it reports mode 1. The mode change is skipped when already editing photos,
            // so tapping another spot does not raise the card again.
            mSelectedPhotoSpotPosition = event.getPhotoPosition();
            mPhotoPicker.clearSelection();

            if (event.isPhotoSlotFilled()) {
                mPhotoPicker.activateFilterability();
            } else {
                mPhotoPicker.disableFilterbility();
                if (mPhotoPicker.getCurrentMode() == 1) {
                    mPhotoPicker.switchToPhotoView();
                }
            }
            if (mFunctionState != STATE_EDIT_PHOTO) {
                setFunctionState(STATE_EDIT_PHOTO);
            }
        }

        @Subscribe
        public void OnImageSetIntoTouchableImageViewEvent(InkCardFrontView.OnImageSetIntoTouchableImageViewEvent event) {
            // Successfully placing an image re-enables picker clicks, marks the image as selected,
            // and refreshes the bottom label, which can change from "Select a Photo" to "Add a
            // Message".
            mPhotoPicker.enableItemClick();
            mPhotoPicker.activateFilterability();
            mPhotoPicker.setSelectedImage(event.getPhotoPath(), null);

            handleBottomText();
        }

        // Overload of the handler above for the failure event; Otto routes by parameter type, so
        // only item clicks are re-enabled here.
        @Subscribe
        public void OnImageSetIntoTouchableImageViewEvent(InkCardFrontView.OnImageSetIntoTouchableImageViewFailEvent event) {
            mPhotoPicker.enableItemClick();
        }

        @Subscribe
        public void onLoggedInContinueFlowEvent(SynergyBusClasses.LoggedInContinueFlowEvent event) {
            // Resumes the flow that goToSelectRecipient paused for login.
            mSession.setUser(event.getUser());
            goToSelectRecipient();
        }
    };

    /**
     * Runs from both getFragmentContentView and onStart, each time building and installing a new
     * picker listener and bottom button listener in place of the previous ones.
     */
    private void initListeners() {

        if (getActivity() instanceof InkGlobalActivityCallbacks) {
            mGlobalCardStatesListener = (InkGlobalActivityCallbacks) getActivity();
        }
        mFrameLayoutBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomButtonClicked();
            }
        });

        mPhotoPickerListener = new PhotoPickerLayout.PhotoPickerListener() {
            @Override
            public void onImageClicked(ImageParcel image) {
                mCardView.setFrontPhoto(mSelectedPhotoSpotPosition, image.getPath());
            }

            @Override
            public void onCameraClicked() {
                // openCamera returns the file path for the capture; it is stored for the camera
                // result and the file is passed to scanMedia.
                mCameraResultPath = IntentHelper.openCamera(InkCardCustomizeFragment.this,
                        ResHelper.getStringByResId(R.string.app_product_name), REQUEST_CODE_CAMERA);
                DeviceUtil.scanMedia(getActivity(), new File(mCameraResultPath));
            }

            @Override
            public void onAlbumsClicked() {
                IntentHelper.openGalleryForImage(InkCardCustomizeFragment.this, REQUEST_CODE_GALLERY, true);
            }

            @Override
            public void onMoreClicked() {
                ImageUtils.startFilePicker(InkCardCustomizeFragment.this);
            }

            @Override
            public void onDoneClicked() {
                setFunctionState(STATE_DEFAULT);
            }

            // Closing the picker resets back handling and, for products with front text, animates
            // the back indicator and the current side's indicators in at the envelope offset; it
            // relies on initTextIndicators having already run.
            @Override
            public void onHidePhotoPicker() {
                setBackPressToDefault();
                if (mProductDetail.hasFrontText()) {
                    mBackTextIndicator.animateIn(true, getEnvelopeShiftTextIndicatorOffset());
                    showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                }
            }

            @Override
            public void onFilterClicked(AbsPhotoFilterTransformation transformation) {
                mCardView.setPhotoFilter(mSelectedPhotoSpotPosition, transformation);
            }

            @Override
            public void onAnimationFinish() {

            }
        };
        mPhotoPicker.setPhotoPickerListener(mPhotoPickerListener);
    }

    /**
     * Text indicators shift with the card: when isEnvelopeShifted reports true they are offset by
     * the negative shift distance, otherwise by 0.
     */
    private int getEnvelopeShiftTextIndicatorOffset() {
        return isEnvelopeShifted() ? (int) ENVELOPE_SHIFT_DISTANCE : 0;
    }

    /**
     * A logged-out user is sent to login and the flow resumes through the login event or result
     * 1001. When logged in, the card view's content is copied into mInkCard and the template is
     * chosen from the switch position; an unknown position leaves it null. Two events follow: one
     * with the card, and DoneCustomizingCardEvent with the quantity. For pack (636) with no
     * selection, the card and the field both fall back to 10, so the event carries 10; for every
     * other position it carries -1.
     */
    private void goToSelectRecipient() {

        if (mSession.isLoggedIn()) {
            showProgressDialog();
            mCardView.populateInkCardFields(mInkCard);
            mInkCard.setPackQuantity(mCardPackQuantitySelected);
            Template selectedTemplate = null;
            switch (mPremiumSwitch.getPosition()) {
                case 174:
                    selectedTemplate = mProductDetail.getPremiumTemplate();
                    break;
                case 503:
                    selectedTemplate = mProductDetail.getClassicTemplate();
                    break;
                case 636:
                    selectedTemplate = mProductDetail.getPackTemplate();
                    if (mCardPackQuantitySelected == CARD_PACK_VOID_QUANTITY) {
                        mInkCard.setPackQuantity(CARD_PACK_DEFAULT_QUANTITY);
                    }
                    break;
            }
            mInkCard.setSelectedTemplate(selectedTemplate);
            mBus.post(new InkBusClasses.SetInkCardInModuleEvent(mInkCard));
            int quantity = CARD_PACK_VOID_QUANTITY;
            if (mPremiumSwitch.getPosition() == 636) {
                if (mCardPackQuantitySelected == CARD_PACK_VOID_QUANTITY) {
                    mCardPackQuantitySelected = CARD_PACK_DEFAULT_QUANTITY;
                }
                quantity = mCardPackQuantitySelected;
            }
            mBus.post(new InkBusClasses.DoneCustomizingCardEvent(quantity));

        } else {
            mBus.post(new SynergyBusClasses.LaunchLoginViewWithinFlowEvent());
        }
    }

    /**
     * Has no end listener, unlike the other fades here.
     */
    protected void fadePremiumSwitchIn() {
        AnimationUtil.fadeIn(mPremiumSwitch, FAST_FADE_ANIMATION_DURATION, 0, null);
    }

    /**
     * 0 matches none of the BACK_PRESS_FUNCTION_* cases, so onBackPressed falls through to the
     * superclass.
     */
    protected void setBackPressToDefault() {
        mBackPressFunction = 0;
    }

    /**
     * The card view receives the new state first. The switch reads mFunctionState as the previous
     * state, because it is overwritten only at the end; the STATE_DEFAULT branch relies on this to
     * undo whatever mode is being left. Coming from default into default does nothing beyond the
     * card view call.
     */
    protected void setFunctionState(int state) {
        mCardView.setFunctionState(state);
        switch (state) {
            case STATE_DEFAULT:
                if (mFunctionState == STATE_EDIT_PHOTO) {
                    // Leaving photo picker
                    mMenuItemZoomInFullScreen.setVisible(true);
                    mPhotoPicker.hidePhotoPicker();
                    lowerCardView();

                } else if (mFunctionState == STATE_CARD_FULLSCREEN) {
                    // Leaving full screen
                    if (mCardView.getCurrentSideId() != 380) {
                        // When leaving full screen on a side other than 380, back press is armed
                        // to flip the card; on side 380 the envelope is hidden and back press
                        // returns to default.
                        mBackPressFunction = BACK_PRESS_FUNCTION_ROTATE_CARD;
                    } else {
                        mImageViewEnvelope.setVisibility(View.GONE);
                        setBackPressToDefault();
                    }

                    setFullScreenIconToZoomIn(true);
                    AnimationUtil.fadeOut(mRelativeLayoutFullScreenCover, FADE_ANIMATION_DURATION, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            mRelativeLayoutFullScreenCover.setVisibility(View.GONE);
                            // The cover is set GONE only after it has faded out, and the
                            // indicators come back at the same moment.
                            showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                        }
                    });

                    // Full screen disabled the bottom button so it could not be tapped under the
                    // cover; this restores it.
                    mFrameLayoutBottomButton.setClickable(true);

                } else if (mFunctionState == STATE_PICK_QUANTITY) {
                    // Leaving the quantity picker lowers the card and hides the selector.
                    lowerCardView();
                    mCardPackQuantitySelectorView.hide();

                } else if (mFunctionState == STATE_EDIT_TEXT) {
                    // Restores what text editing collapsed: it expands the toolbar, hides the
                    // leave icon, and fades in the control for the current side, the style
                    // selector on 380 and the premium switch otherwise.
                    setToolbarExpanded(mToolbarInkCustomize, true);
                    mImageViewLeaveTextIcon.setVisibility(View.GONE);
                    if (mCardView.getCurrentSideId() == 380) {
                        AnimationUtil.fadeIn(mStyleSelector, FAST_FADE_ANIMATION_DURATION, 0, null);
                    } else {
                        fadePremiumSwitchIn();
                    }
                }
                break;

            case STATE_PICK_QUANTITY:
                // Back press is armed to close the quantity picker, the card rises above it, and
                // the indicators fade out.
                mBackPressFunction = BACK_PRESS_FUNCTION_HIDE_QUANTITY_PICKER;
                // Animate CardView up
                mCardPackQuantitySelectorView.show();
                raiseCardView();
                showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
                break;

            case STATE_CARD_FULLSCREEN:
                // Entering full screen
                setFullScreenIconToZoomIn(false);
                // The cover is made VISIBLE before its fade-in so the fade can be seen; indicators
                // fade out and the bottom button stops taking taps until full screen ends.
                mMarketingHandler.trackEvent("Customize Viewed Full Screen");
                mRelativeLayoutFullScreenCover.setVisibility(View.VISIBLE);
                AnimationUtil.fadeIn(mRelativeLayoutFullScreenCover, FADE_ANIMATION_DURATION, 0, null);
                showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
                mBackPressFunction = BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN;
                mFrameLayoutBottomButton.setClickable(false);
                break;

            case STATE_EDIT_PHOTO:
                // Entering photo picker
                mMarketingHandler.trackEvent("View: Customize Photo Picker");

                // The zoom item is hidden while the picker is open, the card rises above the
                // picker, and back press is armed to close it.
                mMenuItemZoomInFullScreen.setVisible(false);
                mPhotoPicker.showPhotoPicker();
                mBackPressFunction = BACK_PRESS_FUNCTION_HIDE_PHOTO_PICKER;
                raiseCardView();
                showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
                break;

            case STATE_EDIT_TEXT:
                // Each entry logs both a view event and an edit event for the side being edited,
                // then collapses the toolbar and shows the leave icon.
                if (mCardView.getCurrentSideId() == 380) {
                    mMarketingHandler.trackEvent("View: Customize Front Text");
                    mMarketingHandler.trackEvent("Customize Edited Front Text");
                } else {
                    mMarketingHandler.trackEvent("View: Customize Back Text");
                    mMarketingHandler.trackEvent("Customize Edited Back Text");
                }
                setToolbarExpanded(mToolbarInkCustomize, false);
                mImageViewLeaveTextIcon.setVisibility(View.VISIBLE);
                // On side 380 the style selector is faded out so it does not cover the text being
                // edited.
                if (mCardView.getCurrentSideId() == 380) {
                    AnimationUtil.fadeOut(mStyleSelector, FAST_FADE_ANIMATION_DURATION, 0, null);
                } else {
                    fadePremiumSwitchIn();
                }
                break;
        }
        mFunctionState = state;
    }

    /**
     * The card's Y is centered in the screen space above the photo picker. For example, with
     * screen 1920, action bar 112, scale 0.8, height 1000 and top padding 20: full height 1040,
     * shrunk height 832, half the lost height 104, and with a wrapper top of 0 the base top is 8.
     * With picker 800, sunken depth 40 and half padding 8 the final top is 8 + 1048/2 - 416 - 8 =
     * 108.
     */
    private void raiseCardView() {
        float windowHeight = DeviceUtil.getScreenHeight(getContext());
        int actionBarHeight = DeviceUtil.getActionBarHeightAttr(getContext());
        float shrunkenScale = mCardView.getCurrentSideShrunkenScaleFactor();
        int cardViewFullHeight = (int) (mCardView.getHeight() + 2 * mCardView.getPaddingTop());
        float cardNewTrueHeight = cardViewFullHeight * shrunkenScale;
        float cardViewScaledPaddingDiff = (cardViewFullHeight - cardNewTrueHeight) / 2;
        float cardViewTop = mRelativeLayoutScreenDimensWrapper.getTop();
        float cardViewTargetTop = cardViewTop - cardViewScaledPaddingDiff + actionBarHeight;

        // Center the shrunken card in the space left above the photo picker
        float cardViewFinalTargetTop = cardViewTargetTop +
                (windowHeight - mPhotoPicker.getHeight() +
                        ResHelper.getDimenPixelSize(R.dimen.photopicker_sunken_depth) - actionBarHeight) / 2 -
                cardNewTrueHeight / 2 -
                ResHelper.getDimenPixelSize(R.dimen.content_padding_half);

        // The card ends at target + SHIFT and the envelope at target - SHIFT, keeping the same
        // separation they had at rest, so a shifted envelope stays offset from the card while it
        // rises.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator cardAnim = ObjectAnimator.ofFloat(mCardView, "y",
                cardViewFinalTargetTop + ENVELOPE_SHIFT_DISTANCE);
        ObjectAnimator envelopeAnim = ObjectAnimator.ofFloat(mImageViewEnvelope, "y",
                cardViewFinalTargetTop - ENVELOPE_SHIFT_DISTANCE);
        // The small overshoot tension of 0.4 makes the rise slightly pass its target before
        // settling.
        animatorSet.setInterpolator(new OvershootInterpolator(.4f));
        animatorSet.setDuration(SLIDE_CARDVIEW_ANIMATION_DURATION);
        animatorSet.playTogether(cardAnim, envelopeAnim);
        animatorSet.start();
    }

    /**
     * Returns the card and envelope to mOriginalCardViewY with the same ±SHIFT separation, after a
     * 250 ms start delay. When it ends, products with front text get their current side's
     * indicators shown at once (type 0); otherwise indicators are animated in only on sides other
     * than 380.
     */
    private void lowerCardView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator cardAnim = ObjectAnimator.ofFloat(mCardView, "y",
                mOriginalCardViewY + ENVELOPE_SHIFT_DISTANCE);
        ObjectAnimator envelopeAnim = ObjectAnimator.ofFloat(mImageViewEnvelope, "y",
                mOriginalCardViewY - ENVELOPE_SHIFT_DISTANCE);
        animatorSet.playTogether(cardAnim, envelopeAnim);
        animatorSet.setInterpolator(new OvershootInterpolator(.3f));
        animatorSet.setStartDelay(250);
        animatorSet.setDuration(SLIDE_CARDVIEW_ANIMATION_DURATION);
        animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                if (mProductDetail.hasFrontText()) {
                    showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 0);
                } else if (mCardView.getCurrentSideId() != 380) {
                    showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * The stack look clears the envelope's frame background and shows the pack drawable; the
     * single envelope look uses a background alpha of 85 and the envelope drawable. Each is chosen
     * by product orientation, and the envelope view must already exist from the layout pass.
     */
    private void showEnvelopeStack(boolean shouldShowStack) {
        Drawable envelope;
        ProductOrientation orientation = mProductDetail.getOrientation();
        if (shouldShowStack) {
            mImageViewEnvelope.getBackground().setAlpha(0);

            if (orientation == ProductOrientation.LANDSCAPE) {
                envelope = ResHelper.getDrawable(R.drawable.card_pack_landscape);
            } else {
                envelope = ResHelper.getDrawable(R.drawable.card_pack_portrait);
            }

        } else {
            mImageViewEnvelope.getBackground().setAlpha(85);

            if (orientation == ProductOrientation.LANDSCAPE) {
                envelope = ResHelper.getDrawable(R.drawable.envelope_horizontal);
            } else {
                envelope = ResHelper.getDrawable(R.drawable.envelope_vertical);
            }
        }
        mImageViewEnvelope.setImageDrawable(envelope);
    }

    /**
     * The action is chosen by the text the button currently shows, as set by handleBottomText. For
     * example, "Select a Photo" on side 380 opens the picker; on another side it flips first and
     * sets mPendingPhotoPickerRaise so the picker opens after the flip. Both the recipients and
     * the shipping labels lead to goToSelectRecipient.
     */
    protected void bottomButtonClicked() {
        String bottomButtonMessage = mTextViewBottomText.getText().toString();
        boolean aFrontSideIsShowing = (mCardView.getCurrentSideId()
                == 380) ? true : false;

        if (bottomButtonMessage.equalsIgnoreCase(BOTTOM_TEXT_SELECT_A_PHOTO)) {
            if (aFrontSideIsShowing) {
                setFunctionState(STATE_EDIT_PHOTO);
            } else {
                mPendingPhotoPickerRaise = true;
                mCardView.flipCard(582);
            }
        } else if (bottomButtonMessage.equalsIgnoreCase(BOTTOM_TEXT_ADD_A_MESSAGE)) {
            mCardView.flipCard(582);
        } else if (bottomButtonMessage.equalsIgnoreCase(BOTTOM_TEXT_ADD_RECIPIENTS)) {
            goToSelectRecipient();
        } else if (bottomButtonMessage.equalsIgnoreCase(BOTTOM_TEXT_ADD_SHIPPING_ADDRESS)) {
            goToSelectRecipient();
        }
    }

    /**
     * The protective mode records the card's current position as its resting position, fades the
     * envelope in, and moves it by -SHIFT while the card moves by +SHIFT. With rest (100,200) and
     * SHIFT -16 the envelope ends at (116,216) and the card at (84,184). The other mode slides
     * both from where they are back to the resting position, fades the envelope out, then hides it
     * and applies the switch's tier to the card.
     */
    private void shiftEnvelope(boolean shouldShiftEnvelopeProtectively, boolean shouldAnimate) {
        mImageViewEnvelope.setVisibility(View.VISIBLE);
        mImageViewEnvelope.setAlpha(1f);
        // Flipping is turned off during the shift. Only the protective animated path and the
        // immediate path turn it back on here.
        mCardView.notifyCardAnimating(true);
        mCardView.setFlippable(false);
        if (shouldShiftEnvelopeProtectively) {
            mOriginalCardViewY = mCardView.getY();
            mOriginalCardViewX = mCardView.getX();
        }
        float envelopeBaseX = mOriginalCardViewX;
        float envelopeBaseY = mOriginalCardViewY;

        // The envelope takes the card's unscaled size and its current shrink factor, so both are
        // drawn at the same size.
        mImageViewEnvelope.setScaleY(mCardView.getCurrentSideShrunkenScaleFactor());
        mImageViewEnvelope.setScaleX(mCardView.getCurrentSideShrunkenScaleFactor());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(mCardView.getWidth(), mCardView.getHeight());
        mImageViewEnvelope.setLayoutParams(params);

        float envelopeStartX;
        float envelopeFinishX;
        float envelopeStartY;
        float envelopeFinishY;
        float cardViewStartX;
        float cardViewFinishX;
        float cardViewStartY;
        float cardViewFinishY;
        float envelopeStartAlpha;
        float envelopeFinishAlpha;

        if (shouldShiftEnvelopeProtectively) {
            envelopeStartX = envelopeBaseX;
            envelopeFinishX = envelopeBaseX - ENVELOPE_SHIFT_DISTANCE;
            envelopeStartY = envelopeBaseY;
            envelopeFinishY = envelopeBaseY - ENVELOPE_SHIFT_DISTANCE;
            cardViewStartX = mOriginalCardViewX;
            cardViewFinishX = mOriginalCardViewX + ENVELOPE_SHIFT_DISTANCE;
            cardViewStartY = mOriginalCardViewY;
            cardViewFinishY = mOriginalCardViewY + ENVELOPE_SHIFT_DISTANCE;
            envelopeStartAlpha = 0f;
            envelopeFinishAlpha = 1f;
        } else {
            envelopeStartX = mImageViewEnvelope.getX();
            envelopeFinishX = envelopeBaseX;
            envelopeStartY = mImageViewEnvelope.getY();
            envelopeFinishY = envelopeBaseY;
            cardViewStartX = mCardView.getX();
            cardViewFinishX = mOriginalCardViewX;
            cardViewStartY = mCardView.getY();
            cardViewFinishY = mOriginalCardViewY;
            envelopeStartAlpha = 1f;
            envelopeFinishAlpha = 0f;
        }

        if (shouldAnimate) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator envelopeAnimationY = ObjectAnimator.ofFloat(mImageViewEnvelope, "y",
                    envelopeStartY, envelopeFinishY);
            ObjectAnimator envelopeAnimationX = ObjectAnimator.ofFloat(mImageViewEnvelope, "x",
                    envelopeStartX, envelopeFinishX);
            ObjectAnimator envelopeAnimationAlpha = ObjectAnimator.ofFloat(mImageViewEnvelope, "alpha",
                    envelopeStartAlpha, envelopeFinishAlpha);
            ObjectAnimator cardViewAnimationY = ObjectAnimator.ofFloat(mCardView, "y",
                    cardViewStartY, cardViewFinishY);
            ObjectAnimator cardViewAnimationX = ObjectAnimator.ofFloat(mCardView, "x",
                    cardViewStartX, cardViewFinishX);

            animatorSet.playTogether(envelopeAnimationX, envelopeAnimationY,
                    cardViewAnimationY, cardViewAnimationX, envelopeAnimationAlpha);
            animatorSet.setDuration(ENVELOPE_SLIDE_ANIMATION_DURATION);

            if (!shouldShiftEnvelopeProtectively) {
                animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        mImageViewEnvelope.setVisibility(View.GONE);
                        mCardView.changeCardTier(mPremiumSwitch.getPosition(), true);
                    }
                });
            } else {
                animatorSet.addListener(new AnimationUtil.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        mCardView.setFlippable(true);
                        mCardView.notifyCardAnimating(false);
                    }
                });
            }
            animatorSet.start();

        } else {
            // With no animation, the views jump to their finish values and the card is released at
            // once, including on the non-protective path, which then skips the tier change.
            mImageViewEnvelope.setY(envelopeFinishY);
            mImageViewEnvelope.setX(envelopeFinishX);
            mImageViewEnvelope.setAlpha(envelopeFinishAlpha);
            mCardView.setY(cardViewFinishY);
            mCardView.setX(cardViewFinishX);
            mCardView.setFlippable(true);
            mCardView.notifyCardAnimating(false);
        }
    }

    /**
     * Derived from the current side and the switch position, not from the actual view positions:
     * it is true on any side other than 380 while the switch is not at classic (503).
     */
    private boolean isEnvelopeShifted() {
        return mCardView.getCurrentSideId() != 380 &&
                mPremiumSwitch.getPosition() != 503;
    }

    /**
     * With more than one template, the premium switch and style selector swap: the one leaving
     * fades out and is made INVISIBLE, then the one arriving is made visible and faded in. With a
     * single template only the style selector fades, in on 380 and out otherwise. Indicators fade
     * out in both cases.
     */
    protected void crossFadeBottomControls(int nextSideId) {
        if (mProductDetail.getTemplateCount() > 1) {
            View viewGoingAway;
            View viewComingBack;

            if (nextSideId == 380) {
                viewGoingAway = mPremiumSwitch;
                viewComingBack = mStyleSelector;
            } else {
                viewGoingAway = mStyleSelector;
                viewComingBack = mPremiumSwitch;
            }

            final View hiddenView = viewGoingAway;
            final View shownView = viewComingBack;
            AnimationUtil.fadeOut(viewGoingAway, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0,
                    new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            hiddenView.setVisibility(View.INVISIBLE);

                            shownView.setVisibility(View.VISIBLE);

                            // The arriving selector stays INVISIBLE when there are fewer than two
                            // classic styles. Only when that rule does not apply is the host asked
                            // through hideToggleSwitch, which requires mGlobalCardStatesListener
                            // to be set.
                            if (shownView == mStyleSelector &&
                                    mProductDetail.getClassicStyles().size() < 2) {
                                shownView.setVisibility(View.INVISIBLE);
                            } else if (mGlobalCardStatesListener.hideToggleSwitch()) {
                                shownView.setVisibility(View.INVISIBLE);
                            }

                            AnimationUtil.fadeIn(shownView, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0, null);
                        }
                    });
            showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);

        } else {
            if (nextSideId == 380) {
                AnimationUtil.fadeIn(mStyleSelector, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0, null);
            } else {
                AnimationUtil.fadeOut(mStyleSelector, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0, null);
            }
            showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
        }
    }

    /**
     * Runs from getFragmentContentView, from onResume when the tiers differ, and whenever the card
     * view reports new root dimensions. Each run refits the screen-sized overlays and reapplies
     * style and pack quantity. Creating the envelope and indicators, and restoring the tier,
     * happen only once per initialization.
     */
    protected void initGlobalLayoutListener() {
        ViewUtil.setUpGlobalLayoutListener(mViewRoot, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = DeviceUtil.getStatusBarHeight(getContext());
                int windowWidth = (int) DeviceUtil.getScreenWidth(getContext());
                int windowHeight = (int) DeviceUtil.getScreenHeight(getContext());

                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) mRelativeLayoutScreenDimensWrapper.getLayoutParams();
                // The wrapper covers the screen minus the status bar; the same params object is
                // then given to the text indicator container, so both views share one LayoutParams
                // instance.
                params.width = windowWidth;
                params.height = Math.round(windowHeight - statusBarHeight);
                mRelativeLayoutScreenDimensWrapper.setLayoutParams(params);
                mRelativeLayoutScreenDimensWrapper.setX(0);
                mRelativeLayoutScreenDimensWrapper.setY(0);

                initLeaveTextButton();
                mFrameLayoutTextIndicatorContainer.setLayoutParams(params);
                mFrameLayoutTextIndicatorContainer.setX(0);
                mFrameLayoutTextIndicatorContainer.setY(0);

                // Both bottom controls sit just above the bottom button. For example, with screen
                // 1920, button 150, selector 120 and a padding of 24 px, the selector's Y is 1626.
                float styleSelectorNewY =
                        windowHeight - mFrameLayoutBottomButton.getHeight() -
                                mStyleSelector.getHeight() - ResHelper.getDimenPixelSize(R.dimen.content_padding_8);
                float premiumSwitchNewY =
                        windowHeight - mFrameLayoutBottomButton.getHeight() -
                                mPremiumSwitch.getHeight() - ResHelper.getDimenPixelSize(R.dimen.content_padding_5);

                ViewGroup.LayoutParams viewLayoutParams = mViewRoot.getLayoutParams();
                viewLayoutParams.width = mScaledWidth;
                viewLayoutParams.height = mScaledHeight;
                // The root takes the card's scaled size but is never shorter than the screen; for
                // example a scaled height of 1500 on a 1920 screen becomes 1920.
                if (viewLayoutParams.height < windowHeight) {
                    viewLayoutParams.height = windowHeight;
                }
                mViewRoot.setLayoutParams(viewLayoutParams);

                // The envelope is created only once, behind all other root children at index 0,
                // and starts GONE. The card's position at this moment becomes the first resting
                // position.
                if (mImageViewEnvelope == null) {
                    mImageViewEnvelope = new ImageView(getContext());
                    mImageViewEnvelope.setBackground(ResHelper.getDrawable(android.R.drawable.dialog_holo_light_frame));
                    mImageViewEnvelope.getBackground().setAlpha(75);
                    if (mProductDetail.getOrientation() == ProductOrientation.PORTRAIT) {
                        mImageViewEnvelope.setImageDrawable(ResHelper.getDrawable(R.drawable.envelope_vertical));
                    } else {
                        mImageViewEnvelope.setImageDrawable(ResHelper.getDrawable(R.drawable.envelope_horizontal));
                    }

                    RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                            mCardView.getWidth(), mCardView.getHeight());
                    mImageViewEnvelope.setLayoutParams(relParams);
                    mOriginalCardViewY = mCardView.getY();
                    mOriginalCardViewX = mCardView.getX();
                    mViewRoot.addView(mImageViewEnvelope, 0);
                    mImageViewEnvelope.setVisibility(View.GONE);
                }

                if (mProductDetail.getClassicStyles().size() > 1) {
                    mStyleSelector.setVisibility(View.VISIBLE);
                }
                mStyleSelector.setY(styleSelectorNewY);
                mPremiumSwitch.setY(premiumSwitchNewY);

                initTextIndicators();

                mCardView.setStyle(mStyleSelector.getCurrentStyle(), mStyleSelector.getCurrentPosition());

                // Only a positive saved quantity is copied to the switch label and the selector;
                // the -1 "none" value is skipped.
                if (mInkCard.getPackQuantity() > 0) {
                    mPremiumSwitch.setQuantity(mInkCard.getPackQuantity());
                    mCardPackQuantitySelectorView.setValue(mInkCard.getPackQuantity());
                }

                int cardTierState;
                if (mGlobalCardStatesListener != null) {
                    cardTierState = mGlobalCardStatesListener.getCardTierState();
                    mPendingSavedCardTierState = cardTierState;
                }

                // If there is no global state yet or we have moved to another module and
                // are coming back to customize, use the state of the global switch.
                if (!mHasGlobalCardTierBeenInitialized && mCardView.getCurrentSideId() != 380) {
                    mCardView.showSide(mPendingSavedCardTierState);
                    mCardView.refreshBounds(mPendingSavedCardTierState);
                    mPremiumSwitch.setClickEnabled(true);
                    showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                    mPremiumSwitch.setPosition(mPendingSavedCardTierState);
                    mCardView.changeCardTier(mPendingSavedCardTierState, false);

                    if (mPendingSavedCardTierState == 636) {
                        showEnvelopeStack(true);
                        shiftEnvelope(true, false);
                    } else if (mPendingSavedCardTierState == 174) {
                        showEnvelopeStack(false);
                        ViewUtil.setUpGlobalLayoutListener(mCardView, new ViewUtil.ViewTreeObserverCallback() {
                            @Override
                            public void onGlobalLayout() {
                                showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                                shiftEnvelope(true, false);
                            }
                        });
                    } else if (mPendingSavedCardTierState == 503) {
                        mImageViewEnvelope.setVisibility(View.GONE);
                    }
                } else if (!mHasGlobalCardTierBeenInitialized) {
                    mPremiumSwitch.setPosition(mPendingSavedCardTierState);
                    mCardView.changeCardTier(mPendingSavedCardTierState, false);
                }
                // Set after either branch, so later runs of this callback skip the restore until
                // onResume clears the flag.
                mHasGlobalCardTierBeenInitialized = true;
            }
        });
    }

    /**
     * Recomputes on-screen text centres after a flip, for every front indicator on side 380 and
     * only the back indicator elsewhere; it relies on mTextIndicators holding at least as many
     * entries as there are front text appearances.
     */
    private void initPositionsForAllTextIndicators() {
        if (mCardView.getCurrentSideId() == 380) {
            for (int i = 0; i < mProductDetail.getFrontTextAppearances().size(); i++) {
                InkTextIndicatorView textIndicator = mTextIndicators.get(i);
                textIndicator.initOnScreenTextCenterCoords();
            }
        } else {
            mBackTextIndicator.initOnScreenTextCenterCoords();
        }
    }

    /**
     * Mode -1 targets every indicator of the current side; any other mode is an index into
     * mTextIndicators, so an index equal to the front text count reaches the back indicator. Each
     * target is made VISIBLE before its animation, so a fade-out also starts from a visible view.
     */
    protected void showTextIndicators(int mode, boolean shouldShow, int animationType) {
        if (mode == CARD_PACK_VOID_QUANTITY) {

            if (mCardView.getCurrentSideId() == 380) {
                for (int i = 0; i < mProductDetail.getFrontTextAppearances().size(); i++) {
                    InkTextIndicatorView textIndicator = mTextIndicators.get(i);
                    textIndicator.setVisibility(View.VISIBLE);
                    handleTextIndicatorAnimation(textIndicator, shouldShow, animationType);
                }
            } else {
                mBackTextIndicator.setVisibility(View.VISIBLE);
                handleTextIndicatorAnimation(mBackTextIndicator, shouldShow, animationType);
            }
        } else {
            InkTextIndicatorView textIndicator = mTextIndicators.get(mode);
            textIndicator.setVisibility(View.VISIBLE);
            handleTextIndicatorAnimation(textIndicator, shouldShow, animationType);
        }
    }

    /**
     * Type 0 toggles visibility instantly. Type 1 animates in, or fades out and then sets GONE.
     * Type 2 always animates in at the envelope offset and ignores shouldShow.
     */
    private void handleTextIndicatorAnimation(final InkTextIndicatorView textIndicator,
                                              boolean shouldShow, int animationType) {
        switch (animationType) {
            case 0:
                if (shouldShow) {
                    textIndicator.setVisibility(View.VISIBLE);
                } else {
                    textIndicator.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (shouldShow) {
                    textIndicator.setVisibility(View.VISIBLE);
                    textIndicator.animateIn(false, getEnvelopeShiftTextIndicatorOffset());
                } else {
                    AnimationUtil.fadeOut(textIndicator, FADE_ANIMATION_DURATION, 0, new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            textIndicator.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case 2:
                textIndicator.animateIn(true, getEnvelopeShiftTextIndicatorOffset());
                break;
        }
    }

    /**
     * Runs only while the list is empty, creating one indicator per front text appearance plus a
     * final back indicator. For example, with two front texts, indices 0 and 1 are front and 2 is
     * the back, which is given position 0. A tap is ignored while the card animates; otherwise it
     * selects the indicator's index as the front text position and enters text editing.
     */
    private void initTextIndicators() {
        if (mTextIndicators.isEmpty()) {
            for (int i = 0; i < (mProductDetail.getFrontTextAppearances().size() + 1); i++) {
                final InkTextIndicatorView textIndicator = new InkTextIndicatorView(getContext(), mCardView, i);
                final int position = i;
                mFrameLayoutTextIndicatorContainer.addView(textIndicator);
                textIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mCardView.isAnimating()) {
                            mCardView.setCurrentlySelectedFrontTextPosition(position);
                            setFunctionState(STATE_EDIT_TEXT);
                        }
                    }
                });
                if (i == mProductDetail.getFrontTextAppearances().size()) {
                    mBackTextIndicator = textIndicator;
                    mBackTextIndicator.setPosition(0);
                }
                mTextIndicators.add(textIndicator);
                textIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Places the icon at the top-right corner, inset by the margin. Press shrinks it to 0.8;
     * release springs it back with overshoot and leaves text editing once the spring ends. Every
     * other touch action returns false.
     */
    private void initLeaveTextButton() {
        final int margin = ResHelper.getDimenPixelSize(R.dimen.content_padding_half);
        int windowWidth = (int) DeviceUtil.getScreenWidth(getContext());
        mImageViewLeaveTextIcon.setY(margin);
        mImageViewLeaveTextIcon.setX(windowWidth - mImageViewLeaveTextIcon.getDrawable().getIntrinsicWidth() -  margin);
        mImageViewLeaveTextIcon.animate().setDuration(200);
        mImageViewLeaveTextIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handledEvent = true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mImageViewLeaveTextIcon.animate().setInterpolator(new DecelerateInterpolator())
                            .scaleX(.8f).scaleY(.8f).setListener(null);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mImageViewLeaveTextIcon.animate().setInterpolator(new OvershootInterpolator(5f))
                            .scaleX(1f).scaleY(1f).setListener(new AnimationUtil.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            setFunctionState(STATE_DEFAULT);
                        }
                    });

                } else {
                    handledEvent = false;
                }
                return handledEvent;
            }
        });
    }

    /**
     * Only records the result, without calling the superclass; onResume runs handleActivityResult,
     * which processes it and forwards unknown request codes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mLastResultCode = resultCode;
        mLastRequestCode = requestCode;
        mLastIntent = intent;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Customize";
    }

    /**
     * Each known back function consumes the press. Flipping and closing the picker reset back
     * handling themselves, while the other two leave that to setFunctionState. Leaving full screen
     * acts only while still in full screen but consumes the press either way. Any other value
     * defers to the superclass.
     */
    @Override
    public boolean onBackPressed() {
        boolean returnValue = true;
        switch (mBackPressFunction) {

            case BACK_PRESS_FUNCTION_ROTATE_CARD:
                mCardView.flipCard(582);
                setBackPressToDefault();
                break;

            case BACK_PRESS_FUNCTION_HIDE_PHOTO_PICKER:
                setFunctionState(STATE_DEFAULT);
                setBackPressToDefault();
                break;

            case BACK_PRESS_FUNCTION_LEAVE_FULLSCREEN:
                if (mFunctionState == STATE_CARD_FULLSCREEN) {
                    setFunctionState(STATE_DEFAULT);
                }
                break;

            case BACK_PRESS_FUNCTION_HIDE_QUANTITY_PICKER:
                setFunctionState(STATE_DEFAULT);
                break;

            default:
                returnValue = super.onBackPressed();
        }
        return returnValue;
    }

    /**
     * On side 380 the label asks for a photo until every required photo is set, then asks for a
     * message and enables flipping, except while editing photos. On other sides the pack position
     * (636) asks for a shipping address and every other position asks for recipients.
     */
    protected void handleBottomText() {
        if (mCardView.getCurrentSideId() == 380) {

            if (mProductDetail.hasPhotoLocations() && !mCardView.haveFrontPhotosBeenSet()) {
                mTextViewBottomText.setText(BOTTOM_TEXT_SELECT_A_PHOTO);
            } else {
                mTextViewBottomText.setText(BOTTOM_TEXT_ADD_A_MESSAGE);
                if (mFunctionState != STATE_EDIT_PHOTO) {
                    mCardView.setFlippable(true);
                }
            }

        } else {
            if (mPremiumSwitch.getPosition() == 636) {

                mTextViewBottomText.setText(BOTTOM_TEXT_ADD_SHIPPING_ADDRESS);

            } else {
                mTextViewBottomText.setText(BOTTOM_TEXT_ADD_RECIPIENTS);
            }
        }
    }

    /**
     * Must run before the card view is constructed, since the callbacks are passed to its
     * constructor.
     */
    private void initCardViewCallbacks() {
        mCardViewCallbacks = new InkCardView.CardViewCallbacks() {
            @Override
            public void onRootDimensionsCalculated(int width, int height) {
                mScaledWidth = width;
                mScaledHeight = height;
                if (mCardView != null) {
                    initGlobalLayoutListener();
                    mCardView.requestLayout();
                }
            }

            @Override
            public void onInitialStyleTemplateLoaded() {
                mInitialCardViewFadeInHandler.initialTemplateLoaded = true;
                initialFadeInCardView();
            }

            // Controls are cross-faded as the flip begins. Outside full screen, flipping toward
            // 380 resets back press and fades the envelope out for non-classic tiers; flipping
            // elsewhere arms back press to flip back.
            @Override
            public void onStartFlipping(int sideId) {
                crossFadeBottomControls(sideId);

                // don't change the 'back' press behaviour while the card is zoomed-in fullscreen
                if (mFunctionState != STATE_CARD_FULLSCREEN) {
                    if (sideId == 380) {
                        setBackPressToDefault();
                        if (mPremiumSwitch.getPosition() != 503) {
                            AnimationUtil.fadeOut(mImageViewEnvelope, FADE_ANIMATION_DURATION, 0, new AnimationUtil.AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    mImageViewEnvelope.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        mBackPressFunction = BACK_PRESS_FUNCTION_ROTATE_CARD;
                    }
                }
            }

            // After a flip the label is refreshed and any pending picker opens. For a non-classic
            // tier on a side other than 380, outside full screen, the envelope shifts
            // protectively. Indicator centres are recomputed, and the indicators are shown in
            // default mode, or hidden when side 380 has no front text. The card's Y becomes its
            // new resting Y. The switch is then set to the side id, which shows that side ids and
            // tier positions share values.
            @Override
            public void onFinishedFlipping(int sideId) {
                handleBottomText();

                if (mPendingPhotoPickerRaise) {
                    mPendingPhotoPickerRaise = false;
                    setFunctionState(STATE_EDIT_PHOTO);
                }

                // The argument to shiftEnvelope is always true inside this condition, so this is
                // always a protective shift.
                if (mPremiumSwitch.getPosition() != 503 && sideId != 380 && mFunctionState != STATE_CARD_FULLSCREEN) {
                    shiftEnvelope(mPremiumSwitch.getPosition() != 503, true);
                }
                initPositionsForAllTextIndicators();

                if ((mProductDetail.hasFrontText() && sideId == 380) ||
                        sideId != 380) {
                    if (mFunctionState == STATE_DEFAULT) {
                        if (mProductDetail.hasFrontText() && sideId == 380) {
                            showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                        } else if (sideId != 380) {
                            showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                        }
                    }
                } else {
                    showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 2);
                }
                mOriginalCardViewY = mCardView.getY();
                if (sideId == 636) {
                    showEnvelopeStack(true);
                }

                mPremiumSwitch.setPosition(sideId);
            }

            // While text zooms in, indicators fade out, the bottom button fades out and stops
            // taking taps, and the toolbar collapses; onFinishTextZoomingOut reverses each of
            // these.
            @Override
            public void onStartTextZoomingIn() {
                showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
                AnimationUtil.fadeOut(mFrameLayoutBottomButton, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0, null);
                setToolbarExpanded(false);
                mFrameLayoutBottomButton.setClickable(false);
            }

            @Override
            public void onFinishTextZoomingIn() {
            }

            @Override
            public void onStartTextZoomingOut() {
            }

            @Override
            public void onFinishTextZoomingOut() {
                setToolbarExpanded(true);
                showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                AnimationUtil.fadeIn(mFrameLayoutBottomButton, STYLEPICKER_PREMIUM_SWITCH_FADE_DURATION, 0, null);
                mFrameLayoutBottomButton.setClickable(true);
            }

            // After a tier switch the indicators return and the switch accepts taps again; for
            // non-classic tiers the premium position shows a single envelope, any other shows the
            // stack, and a protective shift follows.
            @Override
            public void onFinishPremiumSwitching() {
                showTextIndicators(CARD_PACK_VOID_QUANTITY, true, 2);
                mPremiumSwitch.setClickEnabled(true);
                if (mPremiumSwitch.getPosition() != 503) {

                    if (mPremiumSwitch.getPosition() == 174) {
                        showEnvelopeStack(false);
                    } else {
                        showEnvelopeStack(true);
                    }

                    shiftEnvelope(mPremiumSwitch.getPosition() != 503, true);
                }
            }

            @Override
            public void onStartPremiumSwitching() {
                // Indicators fade out for the duration of the tier switch and come back in
                // onFinishPremiumSwitching.
                showTextIndicators(CARD_PACK_VOID_QUANTITY, false, 1);
            }

            @Override
            public void onFinishFullScreenZoomingIn() {
            }

            // After zooming out the card's Y becomes its resting Y, and on a side other than 380
            // with a non-classic tier the envelope reappears; the protective shift records the
            // card's position again.
            @Override
            public void onFinishFullScreenZoomingOut() {
                mOriginalCardViewY = mCardView.getY();

                if (mCardView.getCurrentSideId() != 380 &&
                        mPremiumSwitch.getPosition() != 503) {
                    mImageViewEnvelope.setVisibility(View.VISIBLE);
                    shiftEnvelope(true, true);
                }
            }
        };
    }

    /**
     * Both flags are set from separate callbacks in either order; only when both are true does
     * initialFadeInCardView fade the card in.
     */
    private class InitialCardViewFadeInHandler {
        boolean fragmentAnimationFinished;
        boolean initialTemplateLoaded;

        public boolean shouldCardViewFadeIn() {
            return initialTemplateLoaded && fragmentAnimationFinished;
        }
    }
}
