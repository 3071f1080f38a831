/*
 * Shows one hint line at a time: the new line slides up from below and fades in while the old one
 * slides up and fades out. Two stacked text views trade roles after every swap, so each show call
 * writes into the hidden one and animates it in. resetSecondary puts the forgot link into this
 * rotation, and the swapPending flag drops it out again after the next swap. Taps on the link, and
 * on the span built by showForgotText, go to the ForgotListener.
 */
package com.pelvobex.cardslib.views.customviews.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

class LoginSlidingTextView extends FrameLayout {

    public interface ForgotListener {
        void onForgotClick();
    }

    /**
     * The shown and the waiting view; animateSwap's end listener exchanges them, so which inflated
     * view each names changes over time.
     */
    private TextView primaryText;
    private TextView secondaryText;
    private TextView forgotLink;
    private ForgotListener listener;

    /**
     * Set once the forgot link has been swapped in; the next swap's end clears it and brings a
     * default view back.
     */
    private boolean swapPending;

    public LoginSlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.Layout2.loginSlidingTextView, this);

        primaryText = (TextView) findViewById(AppResources.Id.loginSlidingPrimary);
        secondaryText = (TextView) findViewById(AppResources.Id.loginSlidingSecondary);
        forgotLink = (TextView) findViewById(AppResources.Id.loginForgotLink);

        // In debug mode the first line starts empty instead of showing the guest hint.
        if (SincerelyApp.getInstance().isDebugMode()) {
            primaryText.setText(null);
        } else {
            primaryText.setText(ResourceHelper.getString(AppResources.Strings.guestHint));
        }

        forgotLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setListener has to be called before the link can
                // be tapped.
                listener.onForgotClick();
            }
        });
    }

    public void setListener(ForgotListener listener) {
        this.listener = listener;
    }

    public void showEmailHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.emailHint));
        animateSwap();
    }

    public void showPhoneHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.phoneHint));
        animateSwap();
    }

    public void showGuestHint() {
        if (SincerelyApp.getInstance().isDebugMode()) {
            secondaryText.setText(null);
        } else {
            secondaryText.setText(ResourceHelper.getString(AppResources.Strings.guestHint));
        }
        animateSwap();
    }

    public void showCodeHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.codeHint));
        animateSwap();
    }

    public void showErrorHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.errorHint));
        animateSwap();
    }

    public void showPasswordHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.passwordHint));
        animateSwap();
    }

    public void showNameHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.nameHint));
        animateSwap();
    }

    public void showText(String text) {
        secondaryText.setText(text);
        animateSwap();
    }

    public void showMessage(String message) {
        secondaryText.setText(message);
        animateSwap();
    }

    public void resetSecondary() {
        // No text is set; the link view itself becomes the one animateSwap slides in.
        secondaryText = forgotLink;
        animateSwap();
    }

    public void showInvalidHint() {
        secondaryText.setText(ResourceHelper.getString(AppResources.Strings.invalidHint));
        animateSwap();
    }

    public void showForgotText() {
        String text = ResourceHelper.getString(AppResources.Strings.forgotText);
        // The string has to contain "Forgot": otherwise indexOf returns -1 and setSpan rejects the
        // negative start. Everything from that word to the end of the string is tappable.
        int start = text.indexOf("Forgot");

        SpannableString spanText = new SpannableString(text);
        ClickableSpan span = (new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onForgotClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        });
        spanText.setSpan(span, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondaryText.setText(spanText);

        // ClickableSpan only receives taps through a LinkMovementMethod; it stays set on this view
        // after the view goes back to waiting.
        secondaryText.setMovementMethod(LinkMovementMethod.getInstance());

        animateSwap();
    }

    private void animateSwap() {
        AnimatorSet set = new AnimatorSet();

        // Both views move together over 300 ms: the shown one from 0 to -30 dp, the waiting one
        // from +30 dp to 0. The references change only in onEnd, so a second call within those 300
        // ms writes into the view that is still sliding in.
        int translate = (int) DeviceUtils.dipToPx(getContext(), 30);
        ObjectAnimator primaryTrans = ObjectAnimator.ofFloat(primaryText, "translationY", 0f, -translate);
        ObjectAnimator primaryAlpha = ObjectAnimator.ofFloat(primaryText, "alpha", 1f, 0);
        ObjectAnimator secondaryTrans = ObjectAnimator.ofFloat(secondaryText, "translationY", translate, 0f);
        ObjectAnimator secondaryAlpha = ObjectAnimator.ofFloat(secondaryText, "alpha", 0, 1f);

        set.play(primaryTrans).with(primaryAlpha).with(secondaryTrans).with(secondaryAlpha);
        set.setDuration(300);
        set.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                // after the forgot link was shown, go back to the two default text views
                if (swapPending) {
                    // the default view not just shown, so that the exchange below leaves it waiting
                    primaryText = (TextView) findViewById(secondaryText.getId() == AppResources.Id.loginSlidingPrimary
                            ? AppResources.Id.loginSlidingSecondary : AppResources.Id.loginSlidingPrimary);
                    swapPending = false;
                }
                // Example: after resetSecondary, this end makes the link primary and sets the
                // flag; the next end finds the flag set, picks the other default view, and the
                // exchange below leaves the link out of the pair.
                if (secondaryText == forgotLink) {
                    swapPending = true;
                }
                // the view just shown becomes the primary one
                TextView tempView = primaryText;
                primaryText = secondaryText;
                secondaryText = tempView;
            }
        });
        set.start();
    }

}
