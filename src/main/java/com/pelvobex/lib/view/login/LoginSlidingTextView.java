/*
 * Shows one status message at a time and changes it by sliding the visible line up and out while
 * the next one rises 30 dp into place. mTextViewPrimary is the view on screen and
 * mTextViewSecondary the one the show methods fill; switchText animates both and swaps the
 * references when it ends. showForgotPasswordText puts a third view, the forgot-password link, in
 * the secondary slot, and mPendingForgotPasswordReset lets the following switch put the usual two
 * views back. Taps on that link or on the wrong-password message go to the callback.
 */
package com.pelvobex.lib.view.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;

class LoginSlidingTextView extends FrameLayout {

	/**
	 * The shown view; after each switch it becomes the secondary, which is reused for the next
	 * message.
	 */
	private TextView mTextViewPrimary;
	private TextView mTextViewSecondary;
	private TextView mTextViewForgotPassword;
	private LoginSlidingTextViewCallback mCallback;
	/**
	 * Set once the forgot-password view has been brought in, so that the following switch restores
	 * the original pair.
	 */
	private boolean mPendingForgotPasswordReset;

	public LoginSlidingTextView(Context context) {
		super(context);
		init();
	}

	public LoginSlidingTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginSlidingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.layout_sliding_textview, this);
		mTextViewPrimary = (TextView) findViewById(R.id.TextView_sliding_text_layout_one);
		mTextViewSecondary = (TextView) findViewById(R.id.TextView_sliding_text_layout_two);
		mTextViewForgotPassword = (TextView) findViewById(R.id.TextView_login_view_forgot_password);
		// Only the primary view gets text here; each show method fills the secondary before
		// switching.
		mTextViewPrimary.setText(ResHelper.getStringByResId(R.string.login_message_initial_text));

		mTextViewForgotPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {
					mCallback.onForgotPasswordClicked();
				}
			}
		});
	}

	public void setCallback(LoginSlidingTextViewCallback loginSlidingTextViewCallback) {
		this.mCallback = loginSlidingTextViewCallback;
	}

	public void setCheckingPasswordText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_checking_password));
		switchText();
	}

	public void showLoggedInText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_login_successful));
		switchText();
	}

	public void showDefaultText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_initial_text));
		switchText();
	}

	public void showHasAccountText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_has_account));
		switchText();
	}

	public void showCreatingAccountText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_creating_account));
		switchText();
	}

	public void showEmailErrorText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_bad_email));
		switchText();
	}

	public void showAccountCreationText() {
		mTextViewSecondary.setText(ResHelper.getStringByResId(R.string.login_message_new_account_created));
		switchText();
	}

	public void showForgotPasswordText() {
		// Uses the link view itself as the secondary instead of setting text, which takes the
		// second text view out of the rotation until the reset in switchText.
		mTextViewSecondary = mTextViewForgotPassword;
		switchText();
	}

	public void showWrongPasswordText() {
		String textString = ResHelper.getStringByResId(R.string.login_message_wrong_password);
		// The resource has to contain "Forgot": otherwise indexOf returns -1 and setSpan rejects
		// the negative start. The span runs from there to the end of the string.
		int startIndexOfLink = textString.indexOf("Forgot");
		SpannableString ss = new SpannableString(textString);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				if (mCallback != null) {
					mCallback.onForgotPasswordClicked();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the link colour set by the super call but drops the underline.
				ds.setUnderlineText(false);
			}
		};
		ss.setSpan(clickableSpan, startIndexOfLink, textString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextViewSecondary.setText(ss);
		// Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
		mTextViewSecondary.setMovementMethod(LinkMovementMethod.getInstance());

		switchText();
	}


	private void switchText() {

		AnimatorSet animatorSet = new AnimatorSet();

		// The old view moves from 0 to this distance up, the new one from this distance below to
		// 0, and their alphas cross over in the same 300 ms.
		int distance = (int) DeviceUtil.dpToPixels(getContext(), 30);
		ObjectAnimator primaryTranslateYAnim = ObjectAnimator.ofFloat(mTextViewPrimary,
				"translationY", 0f, -distance);
		ObjectAnimator primaryAlphaAnim = ObjectAnimator.ofFloat(mTextViewPrimary, "alpha", 1f, 0f);
		ObjectAnimator secondaryTranslateYAnim = ObjectAnimator.ofFloat(mTextViewSecondary,
				"translationY", distance, 0f);
		ObjectAnimator secondaryAlphaAnim = ObjectAnimator.ofFloat(mTextViewSecondary, "alpha", 0f,
				1f);

		animatorSet.play(primaryTranslateYAnim)
				.with(primaryAlphaAnim)
				.with(secondaryTranslateYAnim)
				.with(secondaryAlphaAnim);
		animatorSet.setDuration(300);
		animatorSet.addListener(new AnimationUtils2.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {

				// When primary = forgot password, this will
				// make the animation work again on the second
				// click
				if (LoginSlidingTextView.this.mPendingForgotPasswordReset) {
					// Starting with primary one and secondary two, showForgotPasswordText makes
					// the link the secondary, so after that switch primary is the link, secondary
					// is one and the flag is set. On the next switch one is shown, and here
					// primary becomes two, the layout view that is not the secondary, so the swap
					// below leaves primary one and secondary two.
					LoginSlidingTextView.this.mTextViewPrimary = (TextView) findViewById(
							LoginSlidingTextView.this.mTextViewSecondary.getId() == R.id.TextView_sliding_text_layout_one
									? R.id.TextView_sliding_text_layout_two
									: R.id.TextView_sliding_text_layout_one);
					LoginSlidingTextView.this.mPendingForgotPasswordReset = false;
				}

				// Checked after the reset, so bringing in the link view arms the flag only for the
				// following switch.
				if (LoginSlidingTextView.this.mTextViewSecondary ==
						LoginSlidingTextView.this.mTextViewForgotPassword) {
					LoginSlidingTextView.this.mPendingForgotPasswordReset = true;
				}

				TextView previousPrimaryTextView = mTextViewPrimary;
				mTextViewPrimary = mTextViewSecondary;
				mTextViewSecondary = previousPrimaryTextView;
			}
		});
		animatorSet.start();
	}

	/**
	 * Handles taps on the forgot-password view and on the link in the wrong-password message; with
	 * no callback set, those taps do nothing.
	 */
	public interface LoginSlidingTextViewCallback {
		void onForgotPasswordClicked();
	}
}
