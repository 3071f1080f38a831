package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.overrideviews.DisableableScrollView;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay listing the entered address and then suggested corrections as single-choice rows. The
 * result reaches AddressCorrectionListener only after the view has animated out.
 */
public class AddressCorrectionView extends InjectedRelativeLayout {

	/**
	 * Callback for when a selection is made
	 */
	private interface SelectionListener {
		/**
		 * index is the row's position: 0 for the original address, then 1 and up for the
		 * suggestions in list order.
		 */
		void onOptionSelected(int index);

		/**
		 * Action when user presses the edit address button
		 */
		void onAddressEdit(Address address);
	}

	/**
	 * Represents a row for a single address option
	 */
	private class SuggestionRow extends RelativeLayout {

		private TextView titleView;
		private TextView detailView;
		private ImageView infoButton;
		private AppCompatRadioButton radioButton;
		private CharSequence text;

		private int index;
		private Address address;
		private SelectionListener callback;

		public SuggestionRow(Context context, int index, Address address, CharSequence text, SelectionListener callback) {
			super(context);
			this.callback = callback;
			this.text = text;
			this.index = index;
			this.address = address;
			bindViews();
		}

		/**
		 * Set the checked state of the radio button
		 */
		public void setChecked(boolean checked) {
			radioButton.setChecked(checked);
		}

		/**
		 * Set a label
		 */
		public void setLabel(String label) {
			titleView.setText(label);
		}

		public Address getAddress() {
			return address;
		}

		private void bindViews() {
			inflate(getContext(), AppResources.Layout2.address_suggestion_row, this);
			radioButton = (AppCompatRadioButton) findViewById(AppResources.Id.address_suggestion_radio);
			titleView = (TextView) findViewById(AppResources.Id.address_suggestion_label);
			detailView = (TextView) findViewById(AppResources.Id.address_suggestion_text);
			infoButton = (ImageView) findViewById(AppResources.Id.address_suggestion_edit);

			detailView.setText(text);

			infoButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onAddressEdit(address);
				}
			});

			// The first suggestion starts checked, which matches the default selectedAddress set
			// in populateSuggestions. This runs before the change listener is attached, so it
			// fires no callback.
			if(index == 1) {
				radioButton.setChecked(true);
			}

			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only checks are reported. Unchecking the other rows from onOptionSelected is
					// ignored here, which keeps that loop from calling back into itself.
					if(isChecked) {
						callback.onOptionSelected(index);
					}
				}
			});

			// Tapping anywhere on the row checks its radio button, so the selection goes through
			// the listener above.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
				}
			});
		}
	}

	/**
	 * Callback to fire on confirmation, edit, and dismissal.
	 */
	public interface AddressCorrectionListener {
		void onDismissed();
		void onAddressConfirmed(Address address);
		void onAddressEdited(Address address);
	}

	private TextView titleView;
	private TextView subtitleView;
	private DisableableScrollView suggestionScroll;
	private LinearLayout suggestionContainer;
	private TextView yesButton;
	private TextView noButton;

	/** Callback to fire on confirmation, edit, and dismissal */
	private AddressCorrectionListener listener;
	private Address selectedAddress;

	public AddressCorrectionView(Context context, AddressCorrectionListener listener) {
		super(context);
		this.listener = listener;
		inflateLayout();
	}

	private void inflateLayout() {
		inflate(getContext(), AppResources.Layout2.address_correction_view, this);
		bindViews();
	}

	/**
	 * Show the user with address suggestions
	 */
	public void showSuggestions(Address originalAddress, ContactResponse fullContactResponse) {
		titleView.setText(fullContactResponse.getSuggestedAddressTitle());
		if (!TextUtils.isEmpty(fullContactResponse.getSuggestedAddressSubtitle())) {
			subtitleView.setText(fullContactResponse.getSuggestedAddressSubtitle());
		} else {
			subtitleView.setVisibility(GONE);
		}

		updateScrollHeight(fullContactResponse.getSuggestedAddresses().size());
		populateSuggestions(originalAddress, fullContactResponse);
	}

	/**
	 * Set the height of the scroll view and prevent scrolling if there are 3 or fewer items total (including the original)
	 */
	private void updateScrollHeight(int numberOfSuggestions) {
		// The list shows at most three rows of height. With a 100px row and a 3px divider, 2
		// suggestions give 3×100 + 2×3 = 306px. 5 suggestions give 300 + 5×3 = 315px and turn
		// scrolling on. One divider is counted per suggestion.
		int dividerHeightPx = Math.round(DeviceUtils.dipToPx(getContext(), 1));
		int heightPx;
		if(numberOfSuggestions > 2) {
			heightPx = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_suggestion_row_height) * 3;
			suggestionScroll.setScrollingEnabled(true);
		} else {
			heightPx = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.address_suggestion_row_height) * (numberOfSuggestions + 1); // Account for the original address too
			suggestionScroll.setScrollingEnabled(false);
		}
		heightPx = heightPx + dividerHeightPx * numberOfSuggestions;

		suggestionScroll.getLayoutParams().height = heightPx;
	}

	private void bindViews() {
		titleView = (TextView) findViewById(AppResources.Id.address_correction_title);
		subtitleView = (TextView) findViewById(AppResources.Id.address_correction_subtitle);
		suggestionScroll = (DisableableScrollView) findViewById(AppResources.Id.address_suggestion_scroll);
		suggestionContainer = (LinearLayout) findViewById(AppResources.Id.address_suggestion_container);
		yesButton = (TextView) findViewById(AppResources.Id.address_correction_yes);
		noButton = (TextView) findViewById(AppResources.Id.address_correction_no);

		suggestionScroll.setSmoothScrollingEnabled(true);

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 854 confirms selectedAddress once the exit animation ends.
				dismissWithAction(854);
			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWithAction(81);
			}
		});
	}

	/**
	 * Updates the address view with the original address and suggestions as radio buttons
	 */
	private void populateSuggestions(Address originalAddress, ContactResponse fullContactResponse) {
		// Clears rows from an earlier call, so calling showSuggestions again does not stack rows.
		suggestionContainer.removeAllViews();
		final List<Address> suggestions = fullContactResponse.getSuggestedAddresses();
		final List<SuggestionRow> rows = new ArrayList<>();

		SelectionListener callback = new SelectionListener() {
			@Override
			public void onOptionSelected(int index) {
				// The rows are plain views, not a RadioGroup, so only one stays checked because of
				// this loop. Each position in rows equals the row's index because rows are added
				// in display order.
				for(int i = 0; i < rows.size(); ++i) {
					SuggestionRow row = rows.get(i);
					if(index != i) {
						row.setChecked(false);
					}
				}
				//Save the currently selected address
				selectedAddress = rows.get(index).getAddress();
			}

			@Override
			public void onAddressEdit(Address address) {
				listener.onAddressEdited(address);
				// The edit is reported right away, before the animation; 231 only dismisses once
				// it ends.
				dismissWithAction(231);
			}
		};

		//Add original address
		SuggestionRow row = new SuggestionRow(getContext(), 0, originalAddress, originalAddress.getFormattedAddress(), callback);
		row.setLabel(ResourceHelper.getString(AppResources.Strings.original_address_label));
		suggestionContainer.addView(row);
		// This must be added to rows before the empty check below. Checking the row fires
		// onOptionSelected(0), which reads rows.get(0) and sets selectedAddress to the original.
		rows.add(row);
		if (suggestions.isEmpty()) {
			row.setChecked(true); // No results, check the original address
			yesButton.setText("Yes");
			noButton.setText("No");
		}

		//Add suggestions
		for(int i = 0; i < suggestions.size(); ++i) {
			Address suggestion = suggestions.get(i);
			if(i == 0) {
				//The first entry is the default choice
				selectedAddress = suggestion;
			}
			// Suggestion rows are numbered from 1, since 0 is the original.
			row = new SuggestionRow(getContext(), i + 1, suggestion, highlightDifferences(originalAddress, suggestion), callback);
			row.setLabel(ResourceHelper.getString(AppResources.Strings.suggested_address_label));
			suggestionContainer.addView(row);
			rows.add(row);
		}
	}

	/**
	 * Remove the address suggestion view
	 */
	private void dismissWithAction(int action) {
		final int resultAction = action;

		// The listener is told only after the 200 ms fade-out, and then the view is hidden. 854
		// confirms the selection, while 231 and 81 report a dismissal.
		AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				switch(resultAction) {
					case 854:
						//Use the selected address
						listener.onAddressConfirmed(selectedAddress);
						break;
					case 231:
						listener.onDismissed();
						break;
					case 81:
						listener.onDismissed();
						break;
				}
				setVisibility(View.GONE);
			}
		});
	}

	public void onTap() {
		dismissWithAction(81);
	}

	/**
	 * Highlights all words in the suggestedAddress that are different in that field from the originalAddress
	 */
	private SpannableStringBuilder highlightDifferences(Address originalAddress, Address suggestedAddress) {

		//Use the suggested address as the base for the new string
		SpannableStringBuilder boldString = new SpannableStringBuilder(suggestedAddress.getFormattedAddress());
		// Plain copy used for the offset lookups; the spans go on boldString.
		String fullAddress = suggestedAddress.getFormattedAddress();

		highlightField(boldString, fullAddress, originalAddress.getStreet1(), suggestedAddress.getStreet1());
		highlightField(boldString, fullAddress, originalAddress.getCity(), suggestedAddress.getCity());
		highlightField(boldString, fullAddress, originalAddress.getState(), suggestedAddress.getState());
		highlightField(boldString, fullAddress, originalAddress.getPostalcode(), suggestedAddress.getPostalcode());
		highlightField(boldString, fullAddress, originalAddress.getCountry(), suggestedAddress.getCountry());

		return boldString;
	}

	/**
	 * Comparison checker provided two addresses that bold each word that was changed in new address
	 * @param string the StringBuilder that needs to be modified per field
	 * @param fullAddress the new address as large string
	 * @param originalField the old compared field
	 * @param suggestedField The suggested field in String format.
	 */
	private void highlightField(SpannableStringBuilder string, String fullAddress, String originalField, String suggestedField) {

		if (originalField == null){
			originalField = "";
		}
		if(suggestedField == null){
			suggestedField = "";
		}

		String[] originalFieldWords = StringUtil.splitWhitespace(originalField);
		String[] suggestedFieldWords = StringUtil.splitWhitespace(suggestedField);

		List<int[]> indices = new ArrayList<>(); // Indices for the start/end of the words to be made bold

		// Words are compared by position, ignoring case, up to the length of the longer field. The
		// shorter side is padded with a filler word.
		int maxLength = originalFieldWords.length > suggestedFieldWords.length ? originalFieldWords.length : suggestedFieldWords.length;
		int searchFrom = 0;

		for(int i = 0; i < maxLength; ++i) {
			String originalWord = i < originalFieldWords.length ? originalFieldWords[i] : "vjvjgtb";
			String suggestedWord =  i < suggestedFieldWords.length ? suggestedFieldWords[i] : "ddefgnyppoumb";
			int wordIndex = suggestedField.indexOf(suggestedWord, searchFrom);
			if (wordIndex >= 0) {
				searchFrom = wordIndex + suggestedWord.length();
			}
			if(!originalWord.equalsIgnoreCase(suggestedWord)) {
				// Each word is searched for after the previous word, so the span lands on this word.
				// For example, original "12 Main St" and suggested "12 Main Street" differ only in
				// word 2, which sits at [8, 14).
				indices.add(new int[]{wordIndex, wordIndex + suggestedWord.length()}) ;
			}
		}

		//Make all words bold
		int fullStartIndex = fullAddress.indexOf(suggestedField);

		for(int i = 0; i < indices.size(); ++i) {

			int[] chunk = indices.get(i);
			StyleSpan bStyle = new StyleSpan(Typeface.BOLD);
			int start = chunk[0] + fullStartIndex;
			int end = chunk[1] + fullStartIndex;

			// Only perform the style change if it is at a valid index
			if (chunk[0] >= 0 && fullStartIndex >= 0 && start >= 0) {
				string.setSpan(bStyle, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

		}
	}
}
