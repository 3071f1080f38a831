/*
 * Shows a translucent overlay that takes touches while work runs, with either an image spinner or
 * a rotating spinner view, plus an optional message area. The constructors fix the spinner mode
 * once in initViews. After that, showMessage or onTap make the overlay visible and switch the
 * message area, and hide removes it. The visible and finished flags are kept here rather than read
 * from the view, so isShown and isFinished report only what these methods last set.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;

public class LoadingView extends InjectedRelativeLayout {

    private View loadingContainer;
    private RelativeLayout messageLayout;
    private TextView messageText;
    private ImageView spinnerView;
    private ImageView imageSpinner;

    /**
     * Read from XML only by the two-argument constructor; the other two constructors keep true, so
     * they always get the image spinner.
     */
    private boolean useImageSpinner = true;

    /**
     * Starts false whatever the view's actual visibility is, so the first applyMessage call still
     * calls setVisibility, and isShown reports false until then.
     */
    private boolean visible;
    /**
     * Set from its argument by showMessage and forced to true by hide; onTap leaves it unchanged.
     */
    private boolean finished;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.LoadingView);
        // Must be read before initViews, which branches on this flag when it sets up the child
        // views.
        useImageSpinner = typedArray.getBoolean(AppResources.StyleableIds.LoadingView_useImageSpinner, true);
        typedArray.recycle();

        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * findViewById returns null when the inflated layout has no view with that id; these helpers
     * then do nothing instead of failing.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private void setViewBackground(View v, Drawable background) {
        if (v != null) {
            v.setBackground(background);
        }
    }

    private void initViews() {
        //to prevent touches - just white overlay
        setBackgroundColor(Color.parseColor("#aaFFFFFF"));
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setClickable(true);
        inflate(getContext(), AppResources.LayoutIds.loading_view, this);

        loadingContainer = findViewById(AppResources.ViewIds.loading_container);
        messageLayout = findViewById(AppResources.ViewIds.message_layout);
        messageText = findViewById(AppResources.ViewIds.message_text);
        imageSpinner = findViewById(AppResources.ViewIds.image_spinner);
        spinnerView = findViewById(AppResources.ViewIds.spinner);

        // The two modes are opposite: image mode hides loadingContainer, shows imageSpinner and
        // loads the drawable into it, while the other mode shows loadingContainer, hides
        // imageSpinner and animates spinnerView.
        if (useImageSpinner) {
            setViewVisibility(loadingContainer, GONE);
            setViewVisibility(imageSpinner, VISIBLE);
            if (imageSpinner != null) {
                component
                    .load(AppResources.DrawableRes.loading_image)
                    .into(imageSpinner);
            }
        } else {
            setViewVisibility(loadingContainer, VISIBLE);
            setViewVisibility(imageSpinner, GONE);
            if (spinnerView != null) {
                // Pivots at the centre (0.5 of the view's own width and height) and turns a full
                // 360 degrees every 500 ms at constant speed, repeating with no end.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                spinnerView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Only spinnerView is changed; imageSpinner keeps the image loaded in initViews.
     */
    public void setLoadingSpinnerDrawable(@DrawableRes int drawable) {
        if (spinnerView != null) {
            spinnerView.setImageResource(drawable);
        }
    }

    /**
     * Shows the overlay with no message, which hides loadingContainer and strips the message
     * background; finished keeps its last value.
     */
    public void onTap() {
        applyMessage(null);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either one takes the first branch;
     * applyMessage("Saving") instead sets the text, shows loadingContainer and gives messageLayout
     * the message background drawable.
     */
    private void applyMessage(String message) {
        if (!visible) {
            visible = true;
            setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(message)) {
            setViewVisibility(loadingContainer, GONE);
            setViewBackground(messageLayout, null);
        } else {
            if (messageText != null) {
                messageText.setText(message);
            }
            setViewVisibility(loadingContainer, VISIBLE);
            setViewBackground(messageLayout, ResourceUtils.getDrawable(AppResources.DrawableRes.message_background));
        }
    }

    public void showMessage(String message, boolean finished) {
        this.finished = finished;
        applyMessage(message);
    }

    /**
     * Does nothing when already hidden, so finished is forced to true only on a change from
     * visible to hidden.
     */
    public void hide() {
        if (visible) {
            setVisibility(View.GONE);
            visible = false;
            finished = true;
        }
    }

    /**
     * Overrides View.isShown to return the flag alone, without checking ancestors or whether the
     * view is attached.
     */
    @Override
    public boolean isShown() {
        return visible;
    }

    public boolean isFinished() {
        return finished;
    }
}
