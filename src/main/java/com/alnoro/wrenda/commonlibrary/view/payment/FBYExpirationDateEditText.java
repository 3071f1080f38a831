/*
 * Expiration date field built on the library's ExpirationDateEditText, holding up to four digits
 * read as MMYY. On each edit it may pad a single-digit month, redraws the slash span after the
 * month and moves focus on once the cursor reaches the end of a valid date. getMonth and getYear
 * slice the raw text. isValid accepts bullet-masked text and otherwise checks the date. Clicks go
 * through this class first, which can show an ExpirationDateDialog before any external click
 * listener runs.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.braintreepayments.cardform.utils.DateValidator;
import com.braintreepayments.cardform.R;
import com.braintreepayments.cardform.view.ExpirationDateDialog;
import com.braintreepayments.cardform.view.ExpirationDateEditText;
import com.alnoro.wrenda.commonlibrary.AppResources;

import java.lang.reflect.Method;

/**
 * This class is responsible for displaying the user-facing expiration date
 * field.
 */
public class FBYExpirationDateEditText extends ExpirationDateEditText {

	private View.OnClickListener clickListener;
	private boolean textAdded;
	private boolean disableTestCardVerify = false;
	private boolean useDialog = false;
	private ExpirationDateDialog dialog;

	public FBYExpirationDateEditText(Context context) {
		super(context);
		initView();
	}

	public FBYExpirationDateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FBYExpirationDateEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Colors the text with the error color for a non-empty message and with the normal color for
	 * an empty or null one.
	 */
	@Override
	public void setError(String error) {
		super.setError(error);
		if (!TextUtils.isEmpty(error)) {
			setTextColor(getResources().getColor(AppResources.ColorIds.errorText));
		} else {
			setTextColor(getResources().getColor(AppResources.ColorIds.normalText));
		}

	}

	public void setDisableTestCardVerify(boolean disableTestCardVerify) {
		this.disableTestCardVerify = disableTestCardVerify;
	}

	private void initView() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length filter caps input at four characters, and the field registers itself as its
		// own text watcher.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		addTextChangedListener(this);
		setShowKeyboardOnFocus(!useDialog);
		setCursorVisible(!useDialog);
		// The superclass always gets this object as its click listener, so onClick runs on every
		// click.
		super.setOnClickListener(this);
	}

	/**
	 * Stores an external listener instead of replacing this one; onClick forwards to it after any
	 * dialog handling.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (useDialog) {
			closeSoftKeyboard();
			dialog.show();
		}
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect
			previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (dialog == null) {
			return;
		}
		if (focused && useDialog) {
			closeSoftKeyboard();
			dialog.show();
		} else if (useDialog) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Takes the first two characters as the month, so "0925" gives "09"; fewer than two characters
	 * gives "".
	 */
	@Override
	public String getMonth() {
		if (getString().length() < 2) {
			return "";
		}
		return getString().substring(0, 2);
	}

	/**
	 * The year is everything after the month, but only for length 4 or 6; "0925" gives "25" and
	 * "092" gives "".
	 */
	@Override
	public String getYear() {
		String typeText = getString();
		if (typeText.length() == 4 || typeText.length() == 6) {
			return getString().substring(2);
		}
		return "";
	}

	@Override
	public boolean isValid() {
		String number = "";
		if (getText() != null) {
			number = getText() + "";
		}
		// Bullet-masked text is accepted as valid. With the flag set, any other text is judged by
		// the superclass; otherwise an optional field passes, or DateValidator decides.
		if (disableTestCardVerify) {
			if (number.contains("\u2022")) {
				return true;
			}
			return super.isValid();
		}
		if (isOptional() || number.contains("\u2022") || DateValidator.isValid(getMonth(), getYear())) {
			return true;
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		String error;
		if (TextUtils.isEmpty(getText())) {
			error = getContext().getString(R.string.bt_expiration_required);
		} else {
			error = getContext().getString(R.string.bt_expiration_invalid);
		}
		return error;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// True only when the edit inserted more characters than it removed, so deletions never
		// trigger padding.
		textAdded = count > before;
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// A first digit of 2 to 9 cannot start a two-digit month, so "5" becomes "05" while "1"
		// waits for a second digit. The padding edits re-enter this watcher, but after the replace
		// textAdded is false, and after the append the length is 2, so padding does not repeat.
		if (textAdded && s.length() == 1) {
			final int firstDigit = Character.getNumericValue(s.charAt(0));
			if (firstDigit >= 2) {
				padSingleDigitMonth(s);
			}
		}
		// Old slash spans are removed before a fresh one is added, so spans do not accumulate
		// across edits.
		Object[] currentSpans = s.getSpans(0, s.length(), com.braintreepayments.cardform.view.SlashSpan.class);
		for (Object currentSpan : currentSpans) {
			s.removeSpan(currentSpan);
		}
		applyMonthSpan(s);
		// With the cursor at the end of a full date and the date valid, focus moves on
		// automatically.
		if (getSelectionStart() == 4 || getSelectionStart() == 6) {
			if (isValid()) {
				focusNextView();
			}
		}
	}

	private void setShowKeyboardOnFocus(boolean showKeyboardOnFocus) {
		// API 21 and later expose the setter directly. Older versions try two method names by
		// reflection, and if both fail the dialog is turned off so input stays on the keyboard.
		if (Build.VERSION.SDK_INT >= 21) {
			setShowSoftInputOnFocus(showKeyboardOnFocus);
		} else {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(this, showKeyboardOnFocus);
			} catch (Exception ex) {
				try {
					Method method = EditText.class.getMethod(
							"setSoftInputShownOnFocus", boolean.class);
					method.setAccessible(true);
					method.invoke(this, showKeyboardOnFocus);
				} catch (Exception ex2) {
					useDialog = false;
				}
			}
		}
	}

	/**
	 * Editable object is retrieved and the first digit is copied and shifted by one
	 * position in the array.
	 * Then a 0 (zero) is inserted in the first position.
	 */
	private void padSingleDigitMonth(Editable s) {
		char taken = s.charAt(0);
		s.replace(0, 1, "0").append(taken);
	}

	private void applyMonthSpan(Editable s) {
		// Needs at least two characters; the span covers the second month character.
		if (2 <= s.length()) {
			s.setSpan(new com.braintreepayments.cardform.view.SlashSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Current text as a String, or "" when the text is null.
	 */
	private String getString() {
		Editable typedValue = getText();
		if (typedValue != null) {
			return typedValue.toString();
		}
		return "";
	}
}
