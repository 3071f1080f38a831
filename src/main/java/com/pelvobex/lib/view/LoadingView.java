/*
 * Full-screen loading overlay: a translucent white layer with a spinner image that keeps turning.
 * showLoadingDialog makes it visible and fades it in. hideLoadingDialog fades it out and, when
 * that fade ends, sets it GONE and clears the shown flag. The pending fade-out is kept in
 * mFadeOutAnim so that a show arriving mid-fade can cancel it before its end callback hides the
 * overlay again.
 */
package com.pelvobex.lib.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class LoadingView extends InjectedRelativeLayout {

    /*
     * 	MEMBERS
     */
    private ImageView mImageViewSpinner;
    /**
     * Set true on show and false only when a fade-out finishes, so it stays true while the overlay
     * is fading out.
     */
    private boolean mIsShown;
    /**
     * Reset to true whenever a fade-out completes.
     */
    private boolean misCancelable;
    /**
     * The running fade-out, or null. It is cleared when a show cancels it, but it is not cleared
     * when the fade finishes on its own.
     */
    private ObjectAnimator mFadeOutAnim;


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

        // Translucent white, so the screen underneath stays faintly visible.
        setBackgroundColor(Color.parseColor("#aaFFFFFF"));

        // A hardware layer lets the alpha fades run on the layer instead of redrawing the children
        // on every frame.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Being clickable makes the overlay swallow taps meant for the views below it.
        setClickable(true);

        inflate(getContext(), R.layout.layout_loading_dialog, this);

        mImageViewSpinner = (ImageView) findViewById(R.id.ProgressBar_loading_dialog);


        // One full turn about the image's own centre (pivot 0.5, 0.5) every 500 ms, at constant
        // speed and repeating forever. It is started once here and is not stopped by hide.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        mImageViewSpinner.startAnimation(rotateAnimation);

    }

    public void setLoadingSpinnerDrawable(int drawable) {
        mImageViewSpinner.setImageResource(drawable);
    }


    /**
     * Fades in the loading dialog overlay
     */
    public void showLoadingDialog() {
        // Removing the listeners before cancel matters: cancel() also reports an animation end,
        // and without this the old end callback would set GONE just after this show.
        if (mFadeOutAnim != null) {
            mFadeOutAnim.removeAllListeners();
            mFadeOutAnim.cancel();
            mFadeOutAnim = null;
        }
        mIsShown = true;
        setVisibility(View.VISIBLE);
        // Alpha is reset because a cancelled fade-out can leave it partway, for example at 0.4.
        setAlpha(1.0f);
        AnimationUtils2.fadeIn(this, 200, 0, null);

    }

    /**
     * The cancelable flag is set before showing, and it stays as set until a fade-out completes.
     */
    public void showLoadingDialog(boolean isCancelable) {
        misCancelable = isCancelable;
        showLoadingDialog();
    }

    /**
     * Fades out the loading dialog overlay
     */
    public void hideLoadingDialog() {

        // It waits 200 ms, then fades over 200 ms, so the overlay is gone about 400 ms after this
        // call.
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnim.setDuration(200);
        fadeOutAnim.setStartDelay(200);
        fadeOutAnim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                setVisibility(View.GONE);
                mIsShown = false;
                misCancelable = true;
            }
        });
        mFadeOutAnim = fadeOutAnim;
        fadeOutAnim.start();
    }

    /**
     * This overrides View.isShown with the flag alone, ignoring visibility and the parent chain.
     */
    @Override
    public boolean isShown() {
        return mIsShown;
    }

    public boolean isCancelable() {
        return misCancelable;
    }

}
