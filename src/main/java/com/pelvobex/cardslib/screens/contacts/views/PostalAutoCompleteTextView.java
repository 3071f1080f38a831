/*
 * Postcode entry field that reformats typed text as a postcode and, once a valid postcode grows
 * longer than the previous query, fetches matching addresses from the postcode service and lists
 * them in its drop-down. Every constructor runs initLookup, which injects the services and
 * installs the adapter, the click listener, the input limits and the formatting watcher. The
 * adapter's filter fills the outer predictions list from the service response, and getCount,
 * getView and the click listener all read that same list. Choosing a row clears the field and
 * hands the address parts to the PostcodeCallback, which also receives back presses and lookup
 * failures.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.autocomplete.Predictions;
import com.pelvobex.cardslib.util.format.LegacyPhoneMaskFormatter;
import com.pelvobex.cardslib.util.format.PostcodeUtils;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.overrideviews.ClearableAutocompleteEditText;
import com.pelvobex.libcommons.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PostalAutoCompleteTextView extends ClearableAutocompleteEditText implements PostcodeAddContactAddressForm.FocusCallback {

	/**
	 * Filled by the injection in initLookup; the filter calls its autocompletePostalCode with an
	 * empty first argument and the field's current text.
	 */
	SincerelyApiClient postcodeService;
	PlacesClient placesClient;
    private PostcodeCallback callback;

	private View anchorView;
	/**
	 * Shared result list: the filter's subscriber writes it, and the adapter's count, its rows and
	 * the click listener read it, so a drop-down position indexes straight into it.
	 */
	private List<Predictions> predictions = new ArrayList<Predictions>();
	/**
	 * Text seen by the previous filter pass. A lookup runs only when the new constraint is longer.
	 * Example: going from "SW1A 1A" (7) to "SW1A 1AA" (8) can fetch, while deleting back to 7
	 * fetches nothing and just lowers lastQuery.
	 */
	private String lastQuery = "";
	public interface PostcodeCallback {
        void onAddressSelected(final String contactSuggestedName,
                                                                 final String address1,
                                                                 final String address2,
                                                                 final String address3,
                                                                 final String address4,
                                                                 final String province,
                                                                 final String postcode,
                                                                 final String countryId);

        void onBackPressed();

        void onLookupFailed();
    }

	public PostalAutoCompleteTextView(final Context context) {
		super(context);
		initLookup();
	}

	public PostalAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initLookup();
	}

	public PostalAutoCompleteTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initLookup();
	}

    public void setCallback(final PostcodeCallback postcodeCallback) {
        callback = postcodeCallback;
    }

	/**
	 * With the adapter removed the field has no drop-down until updateAdapter installs a new one.
	 */
	public void init() {
		setAdapter(null);
	}

	public void updateAdapter(final String queryCheck) {
		final PredictionAdapter adapter =
				new PredictionAdapter(getContext(),
						queryCheck, AppResources.layout.postcode_adapter_item);
		setAdapter(adapter);
	}

	private void initLookup() {
		SincerelyApp.getInstance().getComponent().inject(PostalAutoCompleteTextView.this);

		updateAdapter("");

		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				// Clears whatever the selection put into the field before passing the chosen
				// address on; the empty text makes the formatting watcher return early.
				setText("");
				
				if (callback != null) {
						final Address addr = predictions
								.get(position).getAddress();
						callback.onAddressSelected(addr.getSuggestedName(),
								addr.getStreet1(), addr.getStreet2(),
								addr.getCity(), addr.getCity(),
								addr.getState(), addr.getPostalcode(),
								addr.getCountry());
				}
			}
		});

		setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

		// The visible-password variation together with no-suggestions keeps the keyboard from
		// offering word completions, while caps-characters upper-cases entry.
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		final LegacyPhoneMaskFormatter formatter = new LegacyPhoneMaskFormatter();
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				try {
					if (TextUtils.isEmpty(s.toString())) {
						return;
					}

					final String mask = formatter.formatPhone(s.toString(), "gbZIP");
					// Spaces and slashes are stripped from both strings, so a mask that only adds
					// separators compares equal. If "sw1a1aa" were masked to "SW1A 1AA", both
					// sides reduce to the same letters ignoring case and no toast appears.
					final String rawCode = s.toString().trim().replaceAll(" ", "")
							.replaceAll("/", "");
					final String maskCode = mask.trim().replaceAll(" ", "")
							.replaceAll("/", "");
					// Rewriting only when the mask differs ends the cycle. The watcher is detached
					// during clear and append so those edits don't call afterTextChanged again.
					if (!mask.equals(s.toString())) {
						removeTextChangedListener(this);

						s.clear();
						s.append(mask);

						// only show the broken postcode toast, if it is actually broken
						if (!rawCode.equalsIgnoreCase(maskCode)) {
							ToastUtils.show(getContext(), ResourceHelper
									.getString(AppResources.string.invalid_postcode));
						}

						addTextChangedListener(this);
					}
				} catch (final Exception e) {
					/*
					 * Formatting errors are ignored.
					 */
				}
			}
		});
		anchorView = this;
	}

	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
		// Only the release of Back with a callback set is consumed; the press and every other key
		// go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& callback != null) {
			/*
			 * Intercept the back key so the callback can handle it.
			 */
			callback.onBackPressed();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onFocusGained() {
		// Called through the form's FocusCallback; reopens the drop-down with whatever predictions
		// the last lookup left.
		showDropDown();
	}

	private class PredictionAdapter extends ArrayAdapter implements Filterable {

		private LayoutInflater inflater;
		private String query;
		private List<Predictions> predictions = new ArrayList<Predictions>();

		public PredictionAdapter(final Context context, final String query,
				final int textViewResourceId) {
			super(context, textViewResourceId);
			inflater = LayoutInflater.from(context);
			this.query = query;
		}

		@Override
		public Object getItem(int position) {
			// A row converts to its description text, which the field receives for a chosen row
			// before the click listener clears it.
			return getDescription(position);
		}

		@Override
		public int getCount() {
			// Counts the outer list rather than this adapter's own field, so every row the
			// subscriber stores is shown.
			if (PostalAutoCompleteTextView.this.predictions == null) {
				return 0;
			}
			return PostalAutoCompleteTextView.this.predictions.size();
		}

		public String getDescription(int position) {
			return PostalAutoCompleteTextView.this.predictions.get(position).getDescription();
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A fresh row is inflated for every position; convertView is not reused.
			final View cv = inflater.inflate(AppResources.layout.postcode_prediction_row, parent, false);
			final View divider = cv.findViewById(AppResources.id.prediction_divider);

			// The first row hides its divider, so dividers sit only between rows.
			if (position == 0) {
				divider.setVisibility(View.GONE);
			}

			final TextView description = (TextView) cv.findViewById(AppResources.id.prediction_description);
			description.setText(PostalAutoCompleteTextView.this.predictions.get(position).getDescription());

			return cv;
		}

		@Override
		public Filter getFilter() {
			final Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(final CharSequence constraint) {
					final FilterResults filterResults = new FilterResults();
					// A lookup needs non-empty text, growth beyond lastQuery and a valid postcode
					// in the field as a whole.
					if (!TextUtils.isEmpty(constraint)
							&& constraint.length() > lastQuery.length()
							&& PostcodeUtils.isValidPostcode(getText().toString())) {
						// Results reach the list through this subscriber and not through
						// publishResults: onSuccess stores them and notifies the adapter itself.
						postcodeService.autocompletePostalCode("", getText().toString())
								.subscribe(new ErrorIgnoringSubscriber<List<Address>>() {
									@Override
									public void onFailure(final Throwable e) {
										// INVALID_REQUEST only warns the user.
										// POSTCODE_SEARCH_UNAVAILABLE and any other failure report
										// onLookupFailed to the callback, the former after a
										// toast.
										if ("INVALID_REQUEST".equals(e.getMessage())) {
											ToastUtils.showLongToast(getContext(),
													ResourceHelper.getString(AppResources.string.invalid_postcode));
										} else if ("POSTCODE_SEARCH_UNAVAILABLE".equals(e.getMessage())) {
											ToastUtils.showLongToast(getContext(),
													ResourceHelper.getString(AppResources.string.postcode_search_unavailable));
											callback.onLookupFailed();
										} else {
											callback.onLookupFailed();
										}
									}

									@Override
									public void onSuccess(final List<Address> addresses) {
										// An empty response still replaces the list, clearing
										// earlier predictions, and ends in
										// notifyDataSetInvalidated.
										if (addresses.isEmpty()) {
											ToastUtils.showLongToast(getContext(),
													ResourceHelper.getString(AppResources.string.no_addresses_found));
                                        }
										List<Predictions> predictions = new ArrayList<Predictions>();
										for (final Address address : addresses) {
											predictions.add(new Predictions(address));
										}
										PredictionAdapter.this.predictions = predictions;
										filterResults.values = PredictionAdapter.this.predictions;
										filterResults.count = PredictionAdapter.this.predictions.size();
										PostalAutoCompleteTextView.this.predictions = (List<Predictions>) filterResults.values;

										if (filterResults != null && filterResults.count > 0) {
											notifyDataSetChanged();
											// Once rows exist, the keyboard anchored on this field
											// is hidden while the drop-down shows them.
											DeviceUtils.hideKeyboard(getContext(), anchorView);
										} else {
											notifyDataSetInvalidated();
										}
									}
								});
					}

					// lastQuery updates on every pass, whether or not a lookup ran, so the length
					// test always compares with the previous constraint.
					if (constraint != null) {
						lastQuery = constraint.toString();
					}

					return filterResults;
				}

				@Override
				protected void publishResults(final CharSequence constraint,
						final FilterResults results) {
				}
			};

			return filter;
		}
	}

}
