/*
 * Shows one line of login guidance and changes it with a vertical cross-fade between two stacked
 * text views. The show, set and clear methods write new content into whichever view is currently
 * incoming, then call animateTextSwap. That method slides the outgoing view up and out while the
 * incoming one rises into place, then swaps the two references when the animation ends. Roles
 * change only at animation end, so a call made mid-animation writes into the view that is still
 * fading in.
 */
package com.pelvobex.lib.views.customviews.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

class LoginHintView extends FrameLayout {
    private TextView oldText;
    private TextView newText;
    private TextView defaultText;

    /**
     * Set after a swap that brought defaultText into play. The next animation end then looks up
     * both working views by id before swapping, so the default view leaves the rotation.
     */
    private boolean needsRebind;

    private ForgotListener listener;

    public interface ForgotListener {
        void onForgotClicked();
    }

    public void setListener(ForgotListener listener) {
        this.listener = listener;
    }

    public void showFirstHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintFirst));
        animateTextSwap();
    }

    public void showSecondHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintSecond));
        animateTextSwap();
    }

    public void clearHint() {
        // A null text gives an empty incoming view, so the swap fades the current hint out to
        // nothing.
        newText.setText(null);
        animateTextSwap();
    }

    public void showThirdHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintThird));
        animateTextSwap();
    }

    public void showFourthHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintFourth));
        animateTextSwap();
    }

    public void showFifthHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintFifth));
        animateTextSwap();
    }

    public void showSixthHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintSixth));
        animateTextSwap();
    }

    public void setHint(String hint) {
        newText.setText(hint);
        animateTextSwap();
    }

    public void resetHint() {
        // Points the incoming slot at defaultText itself instead of changing any text, so the swap
        // reveals whatever that view already shows.
        newText = defaultText;
        animateTextSwap();
    }

    public void showSeventhHint() {
        newText.setText(ResourceUtils.getString(AppResources.StringIds.loginHintSeventh));
        animateTextSwap();
    }

    public void showForgotHint() {
        String hint = ResourceUtils.getString(AppResources.StringIds.loginHintForgot);
        // The clickable region starts at the first occurrence of "Forgot" and runs to the end of
        // the string.
        int highlightStartingIndex = hint.indexOf("Forgot");
        SpannableString ss = new SpannableString(hint);

        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onForgotClicked();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour the span applies but drops the underline.
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(cs, highlightStartingIndex, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        newText.setText(ss);
        // Without LinkMovementMethod the span is drawn, but taps on it never reach onClick.
        newText.setMovementMethod(LinkMovementMethod.getInstance());

        animateTextSwap();
    }

    private void animateTextSwap() {
        final AnimatorSet set = new AnimatorSet();
        // Both views travel the same distance, 30 dp converted to pixels, so the outgoing text
        // leaves exactly as far above as the incoming one starts below.
        final int verticalDistance = (int) UiUtils.dpToPx(getContext(), 30);

        final ObjectAnimator currentExit =
                ObjectAnimator.ofFloat(oldText, "translationY", 0f, -verticalDistance);
        final ObjectAnimator currentFade =
                ObjectAnimator.ofFloat(oldText, "alpha", 1f, 0f);
        final ObjectAnimator nextEnter =
                ObjectAnimator.ofFloat(newText, "translationY", verticalDistance, 0f);
        final ObjectAnimator nextFade =
                ObjectAnimator.ofFloat(newText, "alpha", 0f, 1f);

        // All four animators run together for 300 ms, so the fade and slide of both views stay in
        // step.
        set.play(currentExit).with(currentFade).with(nextEnter).with(nextFade);
        set.setDuration(300);

        /*
            Swap the views at the end of the animation
         */
        set.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                // Rebinding restores the two layout views before the swap, undoing the defaultText
                // substitution from the previous reset.
                if (needsRebind) {
                    oldText = findViewById(AppResources.ViewIds.loginHintPrimaryText);
                    newText = findViewById(AppResources.ViewIds.loginHintSecondaryText);
                    needsRebind = false;
                }

                if (newText == defaultText)
                    needsRebind = true;

                // After this swap the view just shown becomes the outgoing one for the next call,
                // and the hidden one receives the next text.
                final TextView temp = oldText;
                oldText = newText;
                newText = temp;
            }
        });

        set.start();
    }

    protected LoginHintView() {
        super(null);
    }
}
