/*
 * Builds a card entry row from an inflated layout: a card number field, an expiration field, a CVV
 * field and a card type icon. All three fields send focus and click events to this form and text
 * changes to the shared inner watcher. That watcher recomputes validity after every edit and calls
 * the registered listener only when validity flips, using lastValid as the last reported state.
 * When the card number loses focus, the scroll view, which ignores touch, slides to show the other
 * fields. When the width changes, the card field takes the width left beside the icon and any
 * spare room is split between the expiration and CVV fields.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.view.CardEditText;
import com.alnoro.wrenda.commonlibrary.AppResources;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

/**
 * Form that collects a card number, an expiration date and a CVV. A {@link c}
 * listener can be notified when the validity of the form changes.
 */
public class FBYCreditCardForm extends LinearLayout implements TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener {

	private ImageView cardTypeIcon;
	private HorizontalScrollView scrollView;
	private FBYExpirationDateEditText expirationEdt;
	private FBYCVVEditText cvvEdt;

	private LinearLayout fieldContainer;

	/**
	 * Last validity sent to the listener; it starts false, so the first callback fires when the
	 * form first becomes valid.
	 */
	private boolean lastValid = false;

	private OnCardFormValidListener formListener;

	private boolean disableTestCardVerify = false;

	/**
	 * When false, isValid skips the CVV field entirely; it does not hide the field.
	 */
	private boolean showCvv = true;

	private FBYCardEditText cardEdt;

	private boolean clearPending = false;

	public FBYCreditCardForm(Context context) {
		this(context, null);
	}

	public FBYCreditCardForm(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FBYCreditCardForm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflates into this view, so the layout must contain views with these IDs and types,
		// otherwise the casts or later calls fail.
		LayoutInflater.from(context).inflate(AppResources.LayoutIds.creditCardForm, this);
		cardEdt = (FBYCardEditText)findViewById(AppResources.ViewIds.cardNumberEdt);
		expirationEdt = (FBYExpirationDateEditText)findViewById(AppResources.ViewIds.expirationDateEdt);
		cvvEdt = (FBYCVVEditText)findViewById(AppResources.ViewIds.cvvEdt);
		fieldContainer = (LinearLayout)findViewById(AppResources.ViewIds.fieldContainer);
		setListeners(cardEdt);
		setListeners(expirationEdt);
		setListeners(cvvEdt);

		cardEdt.setOptional(false);
		cardEdt.setMask(true);
		// On each detected card type, swaps the icon image and hands the type to the CVV field.
		cardEdt.setOnCardTypeChangedListener(new CardEditText.OnCardTypeChangedListener() {
			@Override
			public void onCardTypeChanged(CardType cardType) {
				Logger.d("FBYCreditCardForm", "onCardTypeChanged: cardType" + cardType);
				cardTypeIcon.setImageResource(cardType.getFrontResource());
				cvvEdt.setCardType(cardType);
			}
		});

		scrollView = (HorizontalScrollView)findViewById(AppResources.ViewIds.scrollView);
		// The scroll position is driven only by focus changes, never by touch
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch before the scroll view can act on it.
				return true;
			}
		});
		cardTypeIcon = (ImageView)findViewById(AppResources.ViewIds.cardTypeIcon);
	}

	/**
	 * Registers the inner textWatcher, not this class's own TextWatcher methods, so deletions can
	 * trigger masked-field clearing.
	 */
	private void setListeners(final EditText editText) {
		editText.setOnFocusChangeListener(FBYCreditCardForm.this);
		editText.setOnClickListener(FBYCreditCardForm.this);
		editText.addTextChangedListener(textWatcher);
	}

	/**
	 * Registers a listener that is notified when the validity of the form changes.
	 * 
	 * @param cardFormValidListener
	 *            the {@link c} to receive callbacks on the
	 *            validity of the form
	 */
	public void setOnCardFormValidListener(OnCardFormValidListener cardFormValidListener) {
		this.formListener = cardFormValidListener;
	}

	/**
	 * Only the card and expiration fields receive the flag; the CVV field is not told.
	 */
	public void setDisableTestCardVerify(boolean disableTestCardVerify) {
		this.disableTestCardVerify = disableTestCardVerify;
		cardEdt.setDisableTestCardVerify(disableTestCardVerify);
		expirationEdt.setDisableTestCardVerify(disableTestCardVerify);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		Logger.d("FBYCreditCardForm", "onFocusChange: hasFocus ");

		// Only the card number field matters here. Leaving it scrolls to the right edge, where the
		// scroll view clamps the x value, and right-aligns the number. Entering it scrolls back to
		// the start and left-aligns the number.
		if (v.getId() == AppResources.ViewIds.cardNumberEdt) {
			if (!hasFocus) {
				scrollView.smoothScrollTo(scrollView.getWidth(), 0);
				cardEdt.setGravity(Gravity.RIGHT);
			} else {
				scrollView.smoothScrollTo(0, 0);
				cardEdt.setGravity(Gravity.LEFT);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Same change-only notification as the inner watcher, but without clearing masked fields.
		boolean valid = isValid();
		if (lastValid != valid) {
			lastValid = valid;
			if (formListener != null) {
				formListener.onCardFormValid(valid);
			}
		}
	}

	/**
	 * Checks if the card number and the expiration date are valid, and the CVV
	 * as well when it is shown.
	 * 
	 * @return true if all the checked fields are valid, false otherwise.
	 */
	public boolean isValid() {
		// Short-circuits, so later fields are not checked once an earlier one fails.
		boolean allValid = cardEdt.isValid() && expirationEdt.isValid();

		if (showCvv) {
			allValid = allValid && cvvEdt.isValid();
		}

		return allValid;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Returns the currently entered card number.
	 * 
	 * @return the card number
	 */
	public String getCardNumber() {
		// Concatenating with "" turns the Editable into a String; a null text gives an empty
		// string.
		return cardEdt.getText() != null ? "" + cardEdt.getText() : "";
	}

	/**
	 * Returns the currently entered expiration month.
	 * 
	 * @return the expiration month
	 */
	public String getExpirationMonth() {
		return expirationEdt.getMonth();
	}

	/**
	 * Returns the currently entered expiration year.
	 * 
	 * @return the expiration year
	 */
	public String getExpirationYear() {
		return expirationEdt.getYear();
	}

	/**
	 * Returns the currently entered CVV.
	 * 
	 * @return the cvv
	 */
	public String getCvv() {
		return cvvEdt.getText() != null ? "" + cvvEdt.getText() : "";
	}

	public FBYCVVEditText getCVVEdt() {
		return cvvEdt;
	}

	public FBYCardEditText getCardEdt() {
		return cardEdt;
	}

	public FBYExpirationDateEditText getExpiryDateEdt() {
		return expirationEdt;
	}

	/**
	 * A bullet character in any field marks a masked value. If any field contains one, all three
	 * fields are emptied together.
	 */
	public void clearMaskedFields() {
		if (getCardNumber().contains("\u2022")
				|| getCvv().contains("\u2022")
				|| ("" + getExpiryDateEdt().getText())
						.contains("\u2022")) {
			// The watcher is detached first because setText would otherwise re-enter it, and its
			// deletion branch would call this method again. Validity is not recomputed here; the
			// calling watcher does that right afterwards.
			cvvEdt.removeTextChangedListener(textWatcher);
			expirationEdt.removeTextChangedListener(textWatcher);
			cardEdt.removeTextChangedListener(textWatcher);
			cardEdt.setText("");
			cvvEdt.setText("");
			expirationEdt.setText("");
			cvvEdt.addTextChangedListener(textWatcher);
			expirationEdt.addTextChangedListener(textWatcher);
			cardEdt.addTextChangedListener(textWatcher);
			// Masking is turned back on for the emptied card and CVV fields.
			cardEdt.setMask(true);
			cvvEdt.setMask(true);
		}
		clearPending = false;
	}

	public void setShowCvv(boolean showCvv) {
		this.showCvv = showCvv;
	}

	/**
	 * One instance is shared by all three fields. Copying into StringBuilder snapshots the text at
	 * each stage, so the lengths can be compared after the edit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		private CharSequence currentNumberBefore;
		private CharSequence currentNumberAfter;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			currentNumberBefore = new StringBuilder(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentNumberAfter = new StringBuilder(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The null checks cover an afterTextChanged that arrives before any snapshot exists. A
			// shrink counts as a deletion; for example, "4111" becoming "411" gives 4 > 3, so
			// masked fields are cleared.
			int beforeLength = currentNumberBefore == null ? 0
					: currentNumberBefore.length();
			int afterLength = currentNumberAfter == null ? 0
					: currentNumberAfter.length();
			if (afterLength < beforeLength) {
				clearMaskedFields();
			}

			boolean valid = isValid();
			if (lastValid != valid) {
				lastValid = valid;
				if (formListener != null) {
					formListener.onCardFormValid(valid);
				}
			}

		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only width changes matter. The card field gets the full width minus the icon's measured
		// width.
		if (w != oldw) {
			final int cardWidth = w - cardTypeIcon.getMeasuredWidth();
			final LinearLayout.LayoutParams params = (LayoutParams)cardEdt
					.getLayoutParams();
			params.width = cardWidth;

			// Posted so the work runs after the current layout pass, when the fields have measured
			// widths. The card width is applied there as well.
			fieldContainer.post(new Runnable() {
				@Override
				public void run() {
					fieldContainer.updateViewLayout(cardEdt, params);

					int bestWidth = getBestWidth();
					// Any spare width beyond what the row needs is halved between the two small
					// fields. For example, cardWidth 1000 and bestWidth 800 give remain 100, so a
					// 200-pixel expiration field becomes 300 and a 150-pixel CVV field becomes
					// 250.
					if (bestWidth < cardWidth) {
						float expirationDateWidth = expirationEdt
								.getMeasuredWidth();
						float cvvWidth = cvvEdt.getMeasuredWidth();
						// Spread the spare width evenly over the expiration and CVV fields
						float remain = (cardWidth - bestWidth) / 2.0f;

						int pxWidthExpirationDateEdt = (int)(remain
								+ expirationDateWidth);
						ViewGroup.LayoutParams expirationParams = expirationEdt
								.getLayoutParams();
						expirationParams.width = pxWidthExpirationDateEdt;
						expirationEdt.setLayoutParams(expirationParams);

						int pxWidthCvvEdt = (int)(remain + cvvWidth);
						ViewGroup.LayoutParams cvvParams = cvvEdt
								.getLayoutParams();
						cvvParams.width = pxWidthCvvEdt;
						cvvEdt.setLayoutParams(cvvParams);

					}
				}
			});
		}
	}

	/**
	 * Formats a 16-digit sample with the library's card number transformation and measures it in
	 * the card field's paint. It then adds 20dp of padding and the measured widths of the
	 * expiration and CVV fields.
	 */
	public int getBestWidth() {

		com.braintreepayments.cardform.utils.CardNumberTransformation cardMask = new com.braintreepayments.cardform.utils.CardNumberTransformation();
		CharSequence cc = cardMask.getTransformation("9999999999999999", cardEdt);
		float width = cardEdt.getPaint().measureText("" + cc);

		return (int)(width + LegacyUtils.dpToPixels(getContext(), 20.0f)
				+ expirationEdt.getMeasuredWidth() + cvvEdt.getMeasuredWidth());
	}

}
