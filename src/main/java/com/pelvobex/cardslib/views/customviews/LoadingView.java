/*
 * Overlay that covers its parent with a translucent white layer, spins an icon without end, and
 * fades in or out on request. onTap, and showLoadingWithFlag after it records a flag, shows the
 * overlay at once and cancels any pending hide. hideLoading starts a delayed fade whose end
 * handler hides the view only if that animator is still the current one, so the latest call wins.
 * The mIsShown and mHidden flags track these changes for isShown and getHidden.
 */
package com.pelvobex.cardslib.views.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

/**
 * Loading view
 */
public class LoadingView extends InjectedRelativeLayout {

    private ImageView mSpinner;
    /**
     * Set true by onTap and set false only when a hide animation completes; isShown returns this
     * flag instead of the framework's visibility check.
     */
    private boolean mIsShown;
    /**
     * Becomes true when a hide finishes; onTap never resets it, so only showLoadingWithFlag can
     * set it back to false.
     */
    private boolean mHidden;
    private ObjectAnimator mHideAnimator;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#aaFFFFFF"));
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Being clickable makes the overlay consume touches so they do not reach the views beneath
        // it.
        setClickable(true);

        View.inflate(getContext(), AppResources.Layout2.loadingView, this);
        mSpinner = (ImageView) findViewById(AppResources.Id.loadingSpinner);

        // start rotating
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        // The spinner makes one full turn every 500 ms around its centre, at constant speed, and
        // repeats until the view goes away.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        mSpinner.startAnimation(rotate);
    }

    public void setLoadingSpinnerDrawable(int resId) {
        mSpinner.setImageResource(resId);
    }

    /**
     * Show our loading view by quick fade in
     */
    public void onTap() {
        if (mHideAnimator != null) {
            // The field is cleared before cancel so that any end callback from the cancelled
            // animator fails the identity check in onEnd and leaves the overlay visible.
            ObjectAnimator pending = mHideAnimator;
            mHideAnimator = null;
            pending.cancel();
        }
        mIsShown = true;
        setVisibility(View.VISIBLE);
        setAlpha(1f);
        AnimationUtils2.fadeIn(this, 200, 0, null);
    }

    public void showLoadingWithFlag(boolean hidden) {
        mHidden = hidden;
        onTap();
    }

    /**
     * hide our loading view by a quick fade out
     */
    public void hideLoading() {
        // Fades alpha from 1 to 0 over 200 ms after a 200 ms delay, so the overlay stays fully
        // visible for at least 200 ms after this call.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(LoadingView.this, "alpha", 1, 0);
        animator.setDuration(200);
        animator.setStartDelay(200);
        animator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                if (mHideAnimator != animator) {
                    return;
                }
                mHideAnimator = null;
                setVisibility(View.GONE);
                mIsShown = false;
                mHidden = true;
            }
        });
        mHideAnimator = animator;
        animator.start();
    }

    /** Whether the loading view is shown or not */
    @Override
    public boolean isShown() {
        return mIsShown;
    }

    public boolean getHidden(){
        return mHidden;
    }
}
