/*
 * Shows a full-screen, transparent dialog promoting a premium option. The container first scales
 * and fades in, then an envelope and card pop upward. Tapping cancel, the background, the primary
 * button or pressing back plays that motion in reverse before closing. newInstance packs a flag,
 * cent prices and a Serializable callback into the arguments, which onCreate reads after Dagger
 * injects the event bus. onCreateView binds views, derives pixel positions from drawable sizes,
 * places the images and sets texts, and onStart then starts the entrance chain. The shared
 * mCanDismiss flag is set only when the pop-out ends and cleared by the first close, so earlier or
 * repeated close requests are ignored.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvobex.android.ink.InkApp;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.view.RoundedSideTextView;
import com.squareup.otto.Bus;

import java.io.Serializable;

import javax.inject.Inject;

public class PremiumPopUpDialog extends DialogFragment {

    /**
     * Extends Serializable so newInstance can put it in the arguments Bundle with putSerializable;
     * any implementation and what it references must therefore be serializable.
     */
    public interface PrimaryButtonCallback extends Serializable{
        void onPrimaryButtonClicked();
    }

    /**
     * Length in milliseconds of the pop-out only; the entrance scale and fade and every closing
     * animation use CLOSING_ANIMATION_DURATION instead.
     */
    private static final int DEFAULT_ANIMATION_DURAITON = 550;
    private static final int CLOSING_ANIMATION_DURATION = 200;

    /**
     * Argument keys used only by newInstance and onCreate, so a rename must keep both sides
     * paired.
     */
    private static final String EXTRA_CALLBACK_KEY = "callback";

    private static final String EXTRA_IS_CHECKED_KEY = "is_checked";
    private static final String EXTRA_BASE_PRICE = "price";
    private static final String EXTRA_BASE_PREMIUM = "premium_price";
    private static final String EXTRA_PREMIUM_SURCHARGE = "premium_base_price";
    /**
     * The container grows from 75% to full size on entry and shrinks back to 75% on exit.
     */
    private static final float START_GROW_RATIO = 0.75f;
    private static final float END_GROW_RATIO = 1f;

    private static final float OVERSHOOT_MODIFIER = 1f;
    /**
     * The envelope starts tilted 12 degrees, settles at 5 during the pop-out and returns to 12
     * when closing.
     */
    private static final float START_ROTATION_DEGREES = 12f;
    private static final float END_ROTATION_DEGREES = 5f;
    private boolean mIsChecked;
    private int mPrice; // all costs are in cents
    private int mPremiumSurcharge; // all costs are in cents
    private int mBasePremium; // all costs are in cents

    private int mCardDip;
    private int mEnvelopeDip;
    private int mCardHeight;
    private int mEnvelopeHeight;
    private int mEnvelopeWidth;
    private int mTopClearMargin;
    private int mRootHeight;
    private int mDeltaY; // the difference in y values between the envelope/card's starting positions and their end positions
    private float mMidpointY;
    private float mCardY;
    private float mEnvelopeY;
    /**
     * Stays false until the pop-out animation ends, so taps and back presses during the entrance
     * do nothing.
     */
    private boolean mCanDismiss = false;
    private PrimaryButtonCallback mPrimaryButtonCallback;

    private Context mContext;

    @Inject
    protected Bus mBus;

    @BindView(R.id.RelativeLayout_premium_info_dialog_root)
    RelativeLayout mRelativeLayoutRoot;

    @BindView(R.id.RelativeLayout_premium_info_dialog_layout)
    RelativeLayout mRelativeLayoutContainer;

    @BindView(R.id.ImageView_premium_dialog_card)
    ImageView mIvCard;

    @BindView(R.id.ImageView_premium_dialog_envelope)
    ImageView mIvEnvelope;

    @BindView(R.id.ImageView_premium_dialog_cancel)
    ImageView mIvCancel;

    @BindView(R.id.RelativeLayout_premium_info_dialog_wood_wrapper)
    RelativeLayout mRelativeLayoutWoodWrapper;

    @BindView(R.id.TextView_premium_dialog_price)
    TextView mTxtPrice;

    @BindView(R.id.RoundedSideTextView_ink_premium_popup)
    RoundedSideTextView mTxtBottomButton;

    /**
     * Fragments are recreated through a public no-argument constructor, so all state must travel
     * in the arguments set by newInstance.
     */
    public PremiumPopUpDialog(){

    }


    /**
     * Prices are in cents; the dialog shows price plus basePremium, and callback runs once the
     * primary button's closing animation ends.
     */
    public static PremiumPopUpDialog newInstance(boolean isChecked, int price, int premiumSurcharge, int basePremium, PrimaryButtonCallback callback) {

        Bundle args = new Bundle();


        args.putSerializable(EXTRA_CALLBACK_KEY, callback);
        args.putBoolean(EXTRA_IS_CHECKED_KEY, isChecked);
        args.putInt(EXTRA_BASE_PRICE, price);
        args.putInt(EXTRA_PREMIUM_SURCHARGE, premiumSurcharge);
        args.putInt(EXTRA_BASE_PREMIUM, basePremium);

        PremiumPopUpDialog fragment = new PremiumPopUpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /*
        Creates the actual dialog to add in the view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogfragment_premium_info, container);
        // dpToPixels in initAnimationValues and initPositions reads mContext, so it must be set
        // before those calls.
        mContext = getActivity();

        ButterKnife.bind(this, v);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // the preference here is to keep the dialog transparent
        // Window.requestFeature only works before the window's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Order matters: initPositions places the images at mCardY and mEnvelopeY, which
        // initAnimationValues computes first.
        initAnimationValues();
        initPositions();
        initViews();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede onResume, which registers mBus.
        InkApp.getInkComponent().inject(this);
        // DialogFragment applies the style when it builds its dialog after onCreate, so setStyle
        // must run here.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // getArguments returns null for an instance not built with newInstance, and the reads
        // below would then throw.
        Bundle extras = getArguments();
        mIsChecked = extras.getBoolean(EXTRA_IS_CHECKED_KEY);
        mPrimaryButtonCallback = (PrimaryButtonCallback) extras.getSerializable(EXTRA_CALLBACK_KEY);
        mPremiumSurcharge = extras.getInt(EXTRA_PREMIUM_SURCHARGE);
        mBasePremium = extras.getInt(EXTRA_BASE_PREMIUM);
        mPrice = extras.getInt(EXTRA_BASE_PRICE);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
        // Runs on every onStart, so returning to the dialog replays the entrance and then the
        // pop-out, which sets mCanDismiss again.
        fadeInLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @OnClick(R.id.ImageView_premium_dialog_cancel)
    public void onCancelClicked() {
        // animate closing
        contractCards(null);
    }

    @OnClick(R.id.RoundedSideTextView_ink_premium_popup)
    public void onButtonClicked() {
        // Any non-null callback selects contractCards' primary branch, which itself calls
        // mPrimaryButtonCallback and dismiss when its animation ends; that branch does not call
        // onAction.
        contractCards(new SingleActionCallback() {
            @Override
            public void onAction() {
                mPrimaryButtonCallback.onPrimaryButtonClicked();
                dismiss();
            }
        });
    }

    @OnClick(R.id.RelativeLayout_premium_info_dialog_root)
    public void onRootClicked() {
        // Same path as cancel: reverse pop-out, then fade-out and dismiss.
        contractCards(null);
    }

    private void initViews() {

        // mIsChecked, passed in from newInstance, picks which of two string resources labels the
        // primary button.
        if (mIsChecked) {
            mTxtBottomButton.setText(ResHelper.getStringByResId(R.string.ink_premium_dialog_button_checked_text));
        } else {
            mTxtBottomButton.setText(ResHelper.getStringByResId(R.string.ink_premium_dialog_button_unchecked_text));
        }
        mTxtBottomButton.setColor(ResHelper.getColor(R.color.primaryTintColor));


        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Both the down and up events of Back are consumed, so the dialog's default cancel
                // never runs; only the up event starts closing, so one press closes once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        contractCards(null);
                    }


                    handled = true;
                }
                return handled;
            }
        });

        // Adds cents before formatting, e.g. mPrice 299 and mBasePremium 100 give 399; the result
        // fills the promo string's format placeholder.
        String price = StringUtil.centToDollarStringWithDollarSign(mPrice + mBasePremium);
        String basePrice = " " + StringUtil.centToDollarStringWithDollarSign(mPrice + mPremiumSurcharge);
        String priceText = String.format(ResHelper.getStringByResId(R.string.ink_premium_dialog_promo_price_text), price);

        mTxtPrice.setText(priceText);
    }

    private void initAnimationValues() {
        // Uses the container's layout-params height rather than a measured one; e.g. height 600,
        // envelope 180, card 200 px at 2 px per dp give dips 40 and 48, midpoint 300, mCardY 196
        // and mEnvelopeY 208.
        mRootHeight = mRelativeLayoutContainer.getLayoutParams().height;
        mEnvelopeHeight = mIvEnvelope.getDrawable().getIntrinsicHeight();
        mEnvelopeWidth= mIvEnvelope.getDrawable().getIntrinsicWidth();
        mCardHeight = mIvCard.getDrawable().getIntrinsicHeight();
        mTopClearMargin = (int)DeviceUtil.dpToPixels(mContext, 24);
        // Negative, so adding it moves a view up; 10 dp is -20 px at 2 px per dp.
        mDeltaY = (int)DeviceUtil.dpToPixels(mContext, -10);
        mEnvelopeDip = (int)(mEnvelopeHeight/4.5f);
        mCardDip = (int)DeviceUtil.dpToPixels(mContext, 24);;
        // mRootHeight/2 is integer division before widening, so an odd height such as 601 yields
        // 300.
        mMidpointY = mRootHeight/2;
        mCardY = ((mMidpointY - mCardHeight) + mTopClearMargin + mCardDip);
        mEnvelopeY = ((mMidpointY - mEnvelopeHeight) + mTopClearMargin + mEnvelopeDip);
    }

    private void animateCardPopOut() {

        // The card rises by mDeltaY from mCardY, e.g. from 196 to 176 px; contractCards runs the
        // same values in reverse.
        ObjectAnimator raiseCard = ObjectAnimator.ofFloat(mIvCard, "translationY", mCardY, mCardY + mDeltaY).setDuration(DEFAULT_ANIMATION_DURAITON);
        ObjectAnimator rotateEnvelope = ObjectAnimator.ofFloat(mIvEnvelope, "rotation", START_ROTATION_DEGREES, END_ROTATION_DEGREES).setDuration(DEFAULT_ANIMATION_DURAITON);
        // The envelope's translationY runs from mEnvelopeY to mDeltaY itself; contractCards
        // reverses exactly this pair.
        ObjectAnimator raiseEnvelope =  ObjectAnimator.ofFloat(mIvEnvelope, "translationY", mEnvelopeY, mDeltaY).setDuration(DEFAULT_ANIMATION_DURAITON);
        // Overshoot tension 1 makes each value pass its end point slightly and settle back.
        rotateEnvelope.setInterpolator(new OvershootInterpolator(OVERSHOOT_MODIFIER));
        raiseCard.setInterpolator(new OvershootInterpolator(OVERSHOOT_MODIFIER));
        raiseEnvelope.setInterpolator(new OvershootInterpolator(OVERSHOOT_MODIFIER));
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlocks closing; contractCards checks and clears this flag.
                mCanDismiss = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playTogether(raiseEnvelope, rotateEnvelope, raiseCard);
        set.start();

    }

    private void fadeInLayout() {
        // The entrance uses the 200 ms duration, so the dialog becomes closable about 750 ms after
        // onStart (200 ms fade plus 550 ms pop-out).
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mRelativeLayoutContainer, "scaleX", START_GROW_RATIO, END_GROW_RATIO).setDuration(CLOSING_ANIMATION_DURATION);
        ObjectAnimator scaleY =  ObjectAnimator.ofFloat(mRelativeLayoutContainer, "scaleY", START_GROW_RATIO, END_GROW_RATIO).setDuration(CLOSING_ANIMATION_DURATION);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(mRelativeLayoutContainer, "alpha", 0f, 1f).setDuration(CLOSING_ANIMATION_DURATION);
        fade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the pop-out after the fade, so the two phases never overlap.
                animateCardPopOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, scaleX, scaleY);
        set.start();
    }

    private void fadeOutLayout() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mRelativeLayoutContainer, "scaleX", END_GROW_RATIO, START_GROW_RATIO).setDuration(CLOSING_ANIMATION_DURATION);
        ObjectAnimator scaleY =  ObjectAnimator.ofFloat(mRelativeLayoutContainer, "scaleY", END_GROW_RATIO, START_GROW_RATIO).setDuration(CLOSING_ANIMATION_DURATION);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleY.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(mRelativeLayoutContainer, "alpha", 1f, 0f).setDuration(CLOSING_ANIMATION_DURATION);
        fade.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismisses only after the 200 ms fade-out finishes, so the shrink and fade stay
                // visible.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fade, scaleX, scaleY);
        set.start();
    }

    private void initPositions() {
        // positions envelope and card in starting positions
        mIvCard.setY(mCardY);
        mIvCard.setTranslationX(mRelativeLayoutRoot.getWidth() - mIvCard.getWidth() - mRelativeLayoutWoodWrapper.getPaddingRight());
        mIvEnvelope.setY(mEnvelopeY);
        mIvEnvelope.setRotation(START_ROTATION_DEGREES);
        mIvEnvelope.setX(DeviceUtil.dpToPixels(mContext, -5));
        // Puts the rotation pivot on the envelope's bottom edge, a quarter of its width from the
        // left, so the tilt swings around that corner.
        mIvEnvelope.setPivotX(mEnvelopeWidth/4);
        mIvEnvelope.setPivotY(mEnvelopeHeight);
    }

    /**
     * Does nothing before mCanDismiss is true, and clears it, so a second tap or back press
     * during the closing is dropped. Plays the pop-out in reverse at the closing duration.
     */
    private void contractCards(final SingleActionCallback animationEndCallback) {
        if (mCanDismiss) {
            mCanDismiss = false;
            ObjectAnimator lowerCard = ObjectAnimator.ofFloat(mIvCard, "translationY", mCardY + mDeltaY, mCardY).setDuration(CLOSING_ANIMATION_DURATION);
            ObjectAnimator derotateEnvelope = ObjectAnimator.ofFloat(mIvEnvelope, "rotation", END_ROTATION_DEGREES, START_ROTATION_DEGREES).setDuration(CLOSING_ANIMATION_DURATION);
            ObjectAnimator lowerEnvelope =  ObjectAnimator.ofFloat(mIvEnvelope, "translationY", mDeltaY, mEnvelopeY).setDuration(CLOSING_ANIMATION_DURATION);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // With a callback the dialog dismisses at once without fading; without one it
                    // fades out first and dismisses when the fade ends.
                    if (animationEndCallback != null) {
                        mPrimaryButtonCallback.onPrimaryButtonClicked();
                        dismiss();
                    } else {
                        // The bus post below happens immediately, while the 200 ms fade-out is
                        // still running.
                        fadeOutLayout();
                        mBus.post(0); // placeholder event posted on the bus
                    }
                }


                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.playTogether(lowerEnvelope, derotateEnvelope, lowerCard);
            set.start();
        }
    }
}
