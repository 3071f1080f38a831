/*
 * Full-screen view shown after checkout that plays a chained entrance animation and then offers
 * three ways out. After the first global layout it fades in, then runs a chain where each end
 * callback starts the next step: thank-you text, check mark, then the check moving up while the
 * email box slides in, then the promo, then the Done button. The buttons stay disabled until the
 * chain ends and reports through the callbacks. Done, a click on the promo, or an
 * OrderHistoryDetailFragmentLoadedEvent from the Otto bus each fade the view out, unregister it
 * from the bus and call onLeavePostCheckoutView. The promo is fetched from the API client while
 * the view inflates.
 */
package com.pelvobex.lib.view;

import android.graphics.drawable.BitmapDrawable;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Subscriber;

public class PostCheckoutView extends InjectedRelativeLayout {

    /**
     * Set to true only by the Done fade-in's end callback, which is the last step of the animation
     * chain.
     */
    private boolean mIsDoneAnimating;

    /**
     * Implemented by the host that adds this view. onAllAnimationsComplete fires once the chain
     * ends, onLeavePostCheckoutView fires after every fade-out exit, and onGoToOrderClicked
     * carries the order id given to the constructor.
     */
    public interface PostCheckoutViewCallbacks{
        void onAllAnimationsComplete();
        void onLeavePostCheckoutView();
        void onGoToOrderClicked(int orderId);
    }

    private final PostCheckoutViewCallbacks mCallback;

    private CircleView mCircleViewCheckHolder;

    private ImageView mImageViewCheckMark;

    private RelativeLayout mRelativeLayoutConfirmationText;
    private RelativeLayout mRelativeLayoutViewOrder;

    private FrameLayout mFrameLayoutCircleCheckContainer;

    private TextView mTextViewThanks;

    private RoundedSideTextView mRoundSideTextViewCTA;
    private RoundCornerImageView mRoundCornerImageViewPromo;

    private TextView mTextViewDone;

    private TextView mTextViewConfirmationText;

    private int mOrderId;
    /**
     * True from construction until the first call to unregisterFromBus, which keeps the bus from
     * being unregistered twice.
     */
    private boolean mIsRegistered;

    @Inject
    Bus mBus;

    public PostCheckoutView(Context context, int orderId, PostCheckoutViewCallbacks postCheckoutViewCallbacks) {
        super(context);
        setClickable(true);

        // Injection has to come before the bus registration below and before init, because until
        // then mBus, mSession, mApiClient and mGlider are not set.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
        mBus.register(this);
        mIsRegistered = true;


        mCallback = postCheckoutViewCallbacks;
        mOrderId = orderId;
        init();

    }

    private void init(){
        // Inflates into this view itself, so the findViewById calls below search the children of
        // the inflated layout.
        inflate(getContext(), R.layout.layout_post_checkout, this);

        getPromoFromSnapi();

        mRelativeLayoutConfirmationText = (RelativeLayout) findViewById(R.id.RelativeLayout_post_checkout_confirmation_text);
        mRelativeLayoutViewOrder = (RelativeLayout) findViewById(R.id.RelativeLayout_post_checkout_view_order);
        mFrameLayoutCircleCheckContainer = (FrameLayout) findViewById(R.id.FrameLayout_post_checkout_circle_check_container);
        mImageViewCheckMark = (ImageView) findViewById(R.id.ImageView_post_checkout_checkmark);
        mTextViewThanks = (TextView) findViewById(R.id.TextView_post_checkout_thanks);
        mRoundCornerImageViewPromo = (RoundCornerImageView) findViewById(R.id.RoundCornerImageView_post_checkout_promo);
        mRoundSideTextViewCTA = (RoundedSideTextView) findViewById(R.id.RoundedSideTextView_post_checkout_cta);
        mTextViewDone = (TextView) findViewById(R.id.TextView_post_checkout_done);
        mTextViewConfirmationText = (TextView) findViewById(R.id.TextView_post_checkout_confirmation_text);


        mRoundSideTextViewCTA.setColor(ResHelper.getPrimaryTintColor(getContext()));

        mCircleViewCheckHolder = new CircleView(getContext());
        // The circle goes in at index 0 so it is drawn beneath the check mark image in the same
        // container.
        mFrameLayoutCircleCheckContainer.addView(mCircleViewCheckHolder, 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextViewThanks.getLayoutParams();
        // The thank-you text is anchored under the circle container. This relies on the container
        // having an id in the layout.
        params.addRule(RelativeLayout.BELOW, mFrameLayoutCircleCheckContainer.getId());
        mTextViewThanks.setLayoutParams(params);

        mTextViewDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        mRelativeLayoutViewOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onGoToOrderClicked(mOrderId);
            }
        });

        // The entrance chain needs measured sizes (getHeight, getBottom, getY), so it starts only
        // once layout has run.
        ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                AnimationUtils2.fadeIn(PostCheckoutView.this, 200, 0, 0, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        animateThankYouTextUp();
                    }
                });
            }
        });

        // Fills the confirmation text with the signed-in user's email. This requires mSession to
        // have a user at the time the view is built.
        mTextViewConfirmationText.setText(String.format(ResHelper.getStringByResId(R.string.post_checkout_confirmation_message, mSession.getUser().getEmail())));


        // Disabled here, and enabled again only in animateInDone, so no exit or order click can
        // happen while the animations are still running.
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled){
        mTextViewDone.setEnabled(enabled);
        mRelativeLayoutViewOrder.setEnabled(enabled);
        mRoundSideTextViewCTA.setEnabled(enabled);
        mRoundCornerImageViewPromo.setEnabled(enabled);
    }

    /**
     * The promo views are filled only from onNext. onCompleted and onError do nothing, so without
     * a promo the image and CTA keep whatever the layout gives them.
     */
    private void getPromoFromSnapi(){
        mApiClient.getPostCheckoutPromo().subscribe(new Subscriber<Promo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Promo promo) {
                initPromo(promo);
            }
        });
    }

    private void initPromo(final Promo promo){

        // The cast below assumes Glide delivers a BitmapDrawable; any other drawable type would
        // throw a ClassCastException.
        mGlider.load(promo.getPhotoUrl()).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                mRoundCornerImageViewPromo.setImageBitmap(bitmap);

                ViewUtil.setUpGlobalLayoutListener(mRoundCornerImageViewPromo, new ViewUtil.ViewTreeObserverCallback() {

                    @Override
                    public void onGlobalLayout() {
                        // put the CTA at the bottom of the image.
                        mRoundSideTextViewCTA.setY(mRoundCornerImageViewPromo.getBottom() - mRoundSideTextViewCTA.getHeight() / 2);
                    }
                });
            }
        });

        // One listener serves both the image and the CTA. getContext must be an Activity here,
        // because of the cast passed to openDeepLink.
        OnClickListener deeplinkActionClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openDeepLink((Activity)getContext(), promo.getActionUrl());

                // Uses the same fade-out helper as Done, but passes 1400 where Done passes 0.
                AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 1400, new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        unregisterFromBus();
                        mCallback.onLeavePostCheckoutView();
                    }
                });
            }
        };
        mRoundSideTextViewCTA.setOnClickListener(deeplinkActionClickListener);
        mRoundCornerImageViewPromo.setOnClickListener(deeplinkActionClickListener);
        mRoundSideTextViewCTA.setText(promo.getButtonTitle());
    }

    private void onDoneClicked() {
        AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                unregisterFromBus();
                mCallback.onLeavePostCheckoutView();
            }
        });
    }

    /**
     * Circle with a white fill and an outline stroke, drawn behind the check mark. The outline
     * starts in the primary tint and is then recoloured by animateCheckToTop.
     */
    private static class CircleView extends View {

        private Paint mStrokePaint;
        private Paint mFillPaint;
        private int mStrokeWidth;

        public CircleView(Context context) {
            super(context);
            mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            init();
        }

        private void init(){
            // Fixed 100dp square. For example, at 2x density that is 200px, with a 6px stroke.
            int dimen = (int) DeviceUtil.dpToPixels(getContext(), 100);
            mStrokeWidth = (int) DeviceUtil.dpToPixels(getContext(), 3);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimen, dimen);
            setLayoutParams(params);

            // Gives the circle a fixed id. Any other view in the same hierarchy that reuses
            // generic_id would clash in findViewById.
            setId(R.id.generic_id);

            mFillPaint.setColor(Color.parseColor("#FFFFFF"));
            mFillPaint.setStyle(Paint.Style.FILL);

            mStrokePaint.setColor(ResHelper.getPrimaryTintColor(getContext()));
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The radius is the half-width minus the stroke width. A stroke is centred on its
            // path, so half the stroke width of margin remains inside the bounds. Example: 200px
            // wide with a 6px stroke gives a radius of 94, and the outer edge reaches 97 out of
            // 100.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - mStrokeWidth, mFillPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - mStrokeWidth, mStrokePaint);

        }

        /**
         * Changes only the stroke colour. The fill stays white.
         */
        public void setColor(int color){
            mStrokePaint.setColor(color);
            invalidate();
        }
    }

    public boolean isDoneAnimating(){
        return mIsDoneAnimating;
    }

    /*
    *****************************************************************************************************************************
        Animations
    *****************************************************************************************************************************
     */
    private void animateThankYouTextUp() {
        // Slides the thank-you text from the bottom edge of this view up to the bottom of the
        // circle container. The text is made visible only once the animation starts, and its end
        // starts the check mark growing.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mTextViewThanks, "y", getHeight(), mFrameLayoutCircleCheckContainer.getBottom());
        anim.setStartDelay(100);
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mTextViewThanks.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateCheckMarkGrow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.setInterpolator(new DecelerateInterpolator(3.0f));
        anim.start();
    }

    /**
     * Scales the check mark from nothing to 1.2x with a strong overshoot. Its end starts two
     * branches at once: the check moving to the top and the email box sliding in. Each of these
     * uses its own 800ms start delay.
     */
    private void animateCheckMarkGrow() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(mImageViewCheckMark, "scaleX", 0f, 1.2f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(mImageViewCheckMark, "scaleY", 0f, 1.2f);
        animatorSet.setDuration(300);
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        animatorSet.setInterpolator(new OvershootInterpolator(3.0f));
        animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                animateInConfirmationEmailBox();
                animateCheckToTop();
            }
        });

        animatorSet.start();
    }

    private void animateCheckToTop() {
        AnimatorSet animatorSet = new AnimatorSet();

        // The distance is computed so that the shrunken circle ends up centred on the top edge of
        // the confirmation box. Scaling to 0.4 around the default centre pivot moves the circle's
        // visible top down by 0.3h, and the 0.2h offset then centres the 0.4h-tall circle.
        // Example: h=300 and baseDistance=500 give 500 - 90 - 60 = 350.
        float baseDistance = mRelativeLayoutConfirmationText.getY() - mFrameLayoutCircleCheckContainer.getY();

        float circleHeight = mFrameLayoutCircleCheckContainer.getHeight();
        float shrunkenOffset = (circleHeight - circleHeight * 0.4f) / 2;
        float halfHeightCenteringOffset = circleHeight * 0.4f / 2;

        float distance = baseDistance - shrunkenOffset - halfHeightCenteringOffset;

        int startColor = ResHelper.getColor(R.color.primaryTintColor);
        int endColor = Color.parseColor("#B1BCBE");

        // Fades the circle stroke and the check mark tint together from the primary tint to a
        // fixed end colour, alongside the movement.
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer)animation.getAnimatedValue();
                mCircleViewCheckHolder.setColor(color);
                mImageViewCheckMark.setColorFilter(color);
            }
        });

        ObjectAnimator checkAnimY = ObjectAnimator.ofFloat(mFrameLayoutCircleCheckContainer, "translationY", distance);
        // The thank-you text moves by the same distance as the circle so they travel as one, while
        // it fades out.
        ObjectAnimator circleAnimY = ObjectAnimator.ofFloat(mTextViewThanks, "translationY", distance);
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(mFrameLayoutCircleCheckContainer, "scaleX", 0.4f);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(mFrameLayoutCircleCheckContainer, "scaleY", 0.4f);
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(mTextViewThanks, "alpha", 1, 0.0f);

        // This set has no end listener, so the chain continues only through the email-box branch.
        animatorSet.play(checkAnimY).with(circleAnimY).with(scaleAnimX).with(scaleAnimY).with(textAlpha).with(colorAnim);
        animatorSet.setDuration(350);
        animatorSet.setStartDelay(800);
        animatorSet.start();
    }

    private void animateInConfirmationEmailBox() {
        AnimatorSet animatorSet = new AnimatorSet();

        // The laid-out position is read before anything moves, so the box slides from 250dp below
        // back to exactly where the layout put it, fading in as it goes. Its end starts the promo.
        float currentY = mRelativeLayoutConfirmationText.getY();
        float distance = DeviceUtil.dpToPixels(getContext(), 250);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mRelativeLayoutConfirmationText, "y", currentY + distance, currentY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRelativeLayoutConfirmationText, "alpha", 0, 1.0f);
        animatorSet.play(yAnim).with(alphaAnim);
        animatorSet.setDuration(300);
        animatorSet.setStartDelay(800);
        animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                animateInPromo();
            }
        });
        animatorSet.start();
    }

    private void animateInPromo() {
        AnimatorSet animatorSet = new AnimatorSet();

        float distance = DeviceUtil.dpToPixels(getContext(), 300);

        // Both original positions are captured first, so the image and CTA end where they were
        // placed. For the CTA that is the straddling position set when the image loaded, if that
        // has already happened. Both start 300dp lower and fade in together.
        float originalPromoY = mRoundCornerImageViewPromo.getY();
        float originalCtaY = mRoundSideTextViewCTA.getY();

        ObjectAnimator promoAnimY = ObjectAnimator.ofFloat(mRoundCornerImageViewPromo, "y", originalPromoY + distance, originalPromoY);
        ObjectAnimator ctaY = ObjectAnimator.ofFloat(mRoundSideTextViewCTA, "y", originalCtaY + distance, originalCtaY);
        ObjectAnimator promoAnimAlpha = ObjectAnimator.ofFloat(mRoundCornerImageViewPromo, "alpha", 0, 1.0f);
        ObjectAnimator ctaAlpha = ObjectAnimator.ofFloat(mRoundSideTextViewCTA, "alpha", 0, 1.0f);
        animatorSet.play(promoAnimY).with(ctaY).with(promoAnimAlpha).with(ctaAlpha);
        animatorSet.setStartDelay(200);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator(2.0f));
        animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                animateInDone();
            }
        });

        // Made visible just before starting. The alpha animators begin at 0, so the views do not
        // flash at full opacity.
        mRoundSideTextViewCTA.setVisibility(View.VISIBLE);
        mRoundCornerImageViewPromo.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    private void animateInDone() {

        // Places Done below the CTA's final position with 1.5 content paddings of gap. Example:
        // CTA y of 800, height of 100 and padding of 20 give 800 + 100 + 30 = 930.
        mTextViewDone.setY(mRoundSideTextViewCTA.getY() + mRoundSideTextViewCTA.getHeight() + ResHelper.getContentPadding() * 1.5f);
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(mTextViewDone, "alpha", 0, 1.0f);
        fadeInAnim.setStartDelay(300);
        fadeInAnim.setDuration(300);
        fadeInAnim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Final step of the chain: the buttons are enabled, the done flag is set, and the
                // host is told, in that order.
                setButtonsEnabled(true);
                mIsDoneAnimating = true;
                mCallback.onAllAnimationsComplete();
            }
        });
        fadeInAnim.start();
    }

    /**
     * Bus exit path. Unlike the other exits, it unregisters before the fade-out rather than after,
     * so a second event during the fade is not delivered here.
     */
    @Subscribe
    public void onOrderHistoryDetailFragmentLoadedEvent(SynergyBusClasses.OrderHistoryDetailFragmentLoadedEvent e){
        unregisterFromBus();
        AnimationUtils2.fadeOut(PostCheckoutView.this, 200, 500, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                mCallback.onLeavePostCheckoutView();
            }
        });
    }

    /**
     * Leaving can start more than once (Done, the promo, the order detail's event), and the bus
     * throws on a second unregister, so only the first one goes through.
     */
    private void unregisterFromBus() {
        if (mIsRegistered) {
            mIsRegistered = false;
            mBus.unregister(this);
        }
    }
}
