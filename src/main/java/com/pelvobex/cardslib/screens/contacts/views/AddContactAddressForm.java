/*
 * A LinearLayout that inflates an address entry form with company, two street lines, city, state,
 * postal code and a country spinner, and reads it back as an Address. init binds the views, wires
 * the focus and back-press listeners, fills the country spinner, and sends autocomplete picks from
 * the street1 field into the other fields. Once focus has left every field, the listener set with
 * setCallback receives the Address built by getAddresss. Choosing a country swaps the field hints
 * and clears the street suggestions. A "US Military" entry is inserted at position 1 of the cached
 * country list and turned back into "United States" when the address is read.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Country;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.overrideviews.BackPressCallbackEditText;

import java.util.List;

public class AddContactAddressForm extends LinearLayout
{
	// UI elements
	private BackPressCallbackEditText companyInput;
	private PlacesAutoCompleteTextView street1Input;
	private BackPressCallbackEditText street2Input;
	private BackPressCallbackEditText cityInput;
	private BackPressCallbackEditText stateInput;
	private BackPressCallbackEditText postalcodeInput;
	private AppCompatSpinner countrySpinner;

	// Adapter
	private CountryAdapter countryAdapter;

	// Listener
	private OnAddressSelectedListener addressListener;

	/**
	 * Receives the current Address whenever focus leaves the whole form, but only while one has
	 * been set with setCallback.
	 */
	public interface OnAddressSelectedListener
	{
		void onAddressSelected(Address address);
	}

	public void hideCountrySpinner()
	{
		if (countrySpinner != null) countrySpinner.setVisibility(GONE);
	}

	public void showCountrySpinner()
	{
		if (countrySpinner != null) countrySpinner.setVisibility(VISIBLE);
	}

	public AddContactAddressForm(Context context)
	{
		super(context);
		init();
	}

	public AddContactAddressForm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AddContactAddressForm(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Only one listener is held: a new call replaces it, and null stops the reports.
	 */
	public void setCallback(OnAddressSelectedListener addressListener)
	{
		this.addressListener = addressListener;
	}

	public void focusStreet1()
	{
		street1Input.requestFocus();
		// Puts the caret after any existing text before the keyboard is shown.
		street1Input.setSelection(street1Input.getText().length());
		DeviceUtils.showKeyboard(getContext(), street1Input);
	}

	public void setAddress(Address address)
	{
		companyInput.setText(address.getCompany());
		street1Input.setText(address.getStreet1());
		street2Input.setText(address.getStreet2());
		cityInput.setText(address.getCity());
		stateInput.setText(address.getState());
		postalcodeInput.setText(address.getPostalcode());
		// indexOfCountry returns 0 for an empty or unmatched name, so an unknown country selects
		// the first list entry.
		countrySpinner.setSelection(countryAdapter.indexOfCountry(address.getCountry()));
	}

	public Address getAddresss()
	{
		// Get the values of the form fields
		String company = companyInput.getText().toString();
		String street1 = street1Input.getText().toString();
		String street2 = street2Input.getText().toString();
		String city = cityInput.getText().toString();
		String state = stateInput.getText().toString();
		String postalcode = postalcodeInput.getText().toString();
		// The cast relies on CountryAdapter holding Country objects; the list always contains at
		// least the inserted US Military entry.
		String country = ((Country)countrySpinner.getSelectedItem()).getName();
		// The US Military choice only changes the hints; the returned Address carries "United
		// States" instead.
		if (country.equalsIgnoreCase("US Military"))
		{
			country = "United States";
		}

		// Create and return the address
		return new Address(company, street1, street2, city, state, postalcode, country, false);
	}

	public void setStreet2(String street2)
	{
		street2Input.setText(street2);
	}

	/**
	 * bindViews has to run first, because every later step uses the fields it assigns.
	 */
	private void init()
	{
		// Bind all views
		bindViews();

		// Report the address once the form loses focus
		setupFocusListeners();

		// Setup back press listeners on the edit texts
		setupBackPressListeners();

		// Populate our country spinner
		setupCountrySpinner();

		street1Input.setCallback(new PlacesAutoCompleteTextView.PlaceCallback()
		{
			@Override
			public void onPlaceSelected(String companyName, String line1, String city, String line2, String state, String zip, String country)
			{
				if (!TextUtils.isEmpty(companyName))
				{
					companyInput.setText(companyName);
				}

				street1Input.setText(line1.trim());
				cityInput.setText(city);
				// For "United Kingdom", line2 goes into street2 and the state field is left as it
				// was; for any other country the state is filled and street2 is left alone.
				if ("United Kingdom".equals(country))
				{
					street2Input.setText(line2);
				}
				else
				{
					stateInput.setText(state);
				}
				postalcodeInput.setText(zip);
				// If this changes the spinner position, onItemSelected runs, which clears the
				// street suggestions and swaps the hints.
				countrySpinner.setSelection(countryAdapter.indexOfCountry(country));

				// Moving focus to street2 keeps focus inside the form, so the focus listener does
				// not report the address yet.
				street2Input.requestFocus();
			}

			@Override
			public void onCleared()
			{
				// Taking focus out of the whole form lets the shared focus listener report the
				// address.
				DeviceUtils.hideKeyboardAndClearFocus(getContext(), street1Input);
				AddContactAddressForm.this.clearFocus();
			}
		});
	}

	private void bindViews()
	{
		// Inflating with this as the root attaches the layout's children to this view, so the
		// findViewById calls below find them.
		inflate(getContext(), AppResources.Layout.add_contact_address_form, this);

		companyInput = (BackPressCallbackEditText)findViewById(AppResources.Id.company);
		street1Input = (PlacesAutoCompleteTextView)findViewById(AppResources.Id.street1);
		street2Input = (BackPressCallbackEditText)findViewById(AppResources.Id.street2);
		cityInput = (BackPressCallbackEditText)findViewById(AppResources.Id.city);
		stateInput = (BackPressCallbackEditText)findViewById(AppResources.Id.state);
		postalcodeInput = (BackPressCallbackEditText)findViewById(AppResources.Id.postalcode);
		countrySpinner = (AppCompatSpinner)findViewById(AppResources.Id.country_spinner);
	}

	private void setupCountrySpinner()
	{
		List<Country> countries = CacheStore.getCachedCountries();
		// Inserted at index 1 so that the first cached country stays at position 0, the fallback
		// of indexOfCountry; with an empty cache it becomes the only entry.
		final Country usMilitary = new Country("US Military", "up to 3 months", 2);

		if (countries.size() == 0)
		{
			countries.add(usMilitary);
		}
		else
		{
			countries.add(1, usMilitary);
		}

		countryAdapter = new CountryAdapter(this.getContext(), countries);
		countrySpinner.setAdapter(countryAdapter);

		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes the same list the adapter shows, so it names the selected row.
				String selectedCountry = countries.get(position).getName();

				// Clear the street autocomplete adapter
				street1Input.clearAdapter();

				// Names are compared ignoring case; any country other than these two gets the
				// default hints.
				if (selectedCountry.equalsIgnoreCase("United States"))
				{
					setUsHints();
				}
				else if (selectedCountry.equalsIgnoreCase("US Military"))
				{
					setMilitaryHints();
				}
				else
				{
					setDefaultHints();
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void setUsHints()
	{
		street1Input.setHint(ResourceHelper.getString(AppResources.Strings.us_street1_hint));
		street2Input.setHint(ResourceHelper.getString(AppResources.Strings.us_street2_hint));
		cityInput.setHint(ResourceHelper.getString(AppResources.Strings.city_hint));
		stateInput.setHint(ResourceHelper.getString(AppResources.Strings.us_state_hint));
		postalcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.us_zip_hint));
	}

	private void setDefaultHints()
	{
		street1Input.setHint(ResourceHelper.getString(AppResources.Strings.street1_hint));
		street2Input.setHint(ResourceHelper.getString(AppResources.Strings.street2_hint));
		cityInput.setHint(ResourceHelper.getString(AppResources.Strings.city_hint));
		// The state hint joins two strings with a single space.
		stateInput.setHint(ResourceHelper.getString(AppResources.Strings.state_hint) + " " + ResourceHelper.getString(AppResources.Strings.state_hint_extra));
		postalcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.postal_code_hint));
	}

	private void setMilitaryHints()
	{
		street1Input.setHint(ResourceHelper.getString(AppResources.Strings.military_street1_hint));
		street2Input.setHint(ResourceHelper.getString(AppResources.Strings.military_street2_hint));
		cityInput.setHint(ResourceHelper.getString(AppResources.Strings.military_city_hint));
		stateInput.setHint(ResourceHelper.getString(AppResources.Strings.military_state_hint));
		postalcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.military_zip_hint));
	}

	private class CountryAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private List<Country> countries;

		public CountryAdapter(Context context, List<Country> objects)
		{
			inflater = LayoutInflater.from(context);
			countries = objects;
		}

		/**
		 * Linear scan ignoring case, returning the position of the first matching name; empty
		 * input or no match gives 0.
		 */
		public int indexOfCountry(String country)
		{
			if (!TextUtils.isEmpty(country))
			{
				for (Country c : countries)
					if (country.equalsIgnoreCase(c.getName())) return countries.indexOf(c);
			}
			return 0;
		}

		public int getCount()
		{
			return countries.size();
		}

		public Object getItem(int position)
		{
			return countries.get(position);
		}

		public long getItemId(int position)
		{
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null)
			{
				convertView = inflater.inflate(AppResources.Layout.country_spinner_dropdown_item, null);
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(AppResources.Id.country_label);
				holder.divider = convertView.findViewById(AppResources.Id.divider);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			Country country = countries.get(position);
			holder.label.setText(country.getName());

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(AppResources.Layout.country_spinner_item, null);
				holder = new ViewHolder();
				holder.label = (TextView)convertView.findViewById(AppResources.Id.country_label);
				holder.divider = convertView.findViewById(AppResources.Id.divider);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			Country country = countries.get(position);
			holder.label.setText(country.getName());

			// Tapping the label opens the spinner's dropdown; the click listener is set again each
			// time a row is bound.
			holder.label.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					countrySpinner.performClick();
				}
			});

			return convertView;
		}

		private class ViewHolder
		{
			TextView label;
			View divider;
		}
	}

	/**
	 * Sets up focus listeners on all fields that report the address once the whole form has lost focus
	 */
	public void setupFocusListeners()
	{
		// One listener is shared by all seven fields, so it checks the whole form rather than the
		// field that lost focus.
		final OnFocusChangeListener listener = new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (addressListener != null)
				{
					if (!hasFocus)
					{
						// Make sure this is not just a different field of this form gaining focus
						if (hasNoFocus())
						{
							// The Address is built from the fields at that moment, so each time
							// focus leaves the form a fresh Address is reported.
							addressListener.onAddressSelected(getAddresss());
						}
					}
				}
			}
		};

		companyInput.setOnFocusChangeListener(listener);
		street1Input.setOnFocusChangeListener(listener);
		street2Input.setOnFocusChangeListener(listener);
		cityInput.setOnFocusChangeListener(listener);
		stateInput.setOnFocusChangeListener(listener);
		postalcodeInput.setOnFocusChangeListener(listener);
		countrySpinner.setOnFocusChangeListener(listener);

		// Make all fields focusable in touch mode
		companyInput.setFocusableInTouchMode(true);
		street1Input.setFocusableInTouchMode(true);
		street2Input.setFocusableInTouchMode(true);
		cityInput.setFocusableInTouchMode(true);
		stateInput.setFocusableInTouchMode(true);
		postalcodeInput.setFocusableInTouchMode(true);
		countrySpinner.setFocusableInTouchMode(true);
	}

	/**
	 * Clears the focus listeners 
	 */
	public void clearFocusListeners()
	{
		// With the listeners removed and the fields made non-focusable, leaving the form no longer
		// reports an address until setupFocusListeners is called again.
		companyInput.setOnFocusChangeListener(null);
		street1Input.setOnFocusChangeListener(null);
		street2Input.setOnFocusChangeListener(null);
		cityInput.setOnFocusChangeListener(null);
		stateInput.setOnFocusChangeListener(null);
		postalcodeInput.setOnFocusChangeListener(null);
		countrySpinner.setOnFocusChangeListener(null);

		// Make all fields non-focusable
		companyInput.setFocusable(false);
		street1Input.setFocusable(false);
		street2Input.setFocusable(false);
		cityInput.setFocusable(false);
		stateInput.setFocusable(false);
		postalcodeInput.setFocusable(false);
		countrySpinner.setFocusable(false);
	}

	/**
	 * Registers back press listeners so that when someone hits the back button the keyboard is hidden and
	 * the form clears focus
	 */
	private void setupBackPressListeners()
	{
		// One listener serves five fields; street1Input does not get it and uses its own onCleared
		// callback instead.
		BackPressCallbackEditText.BackPressListener backListener = new BackPressCallbackEditText.BackPressListener()
		{
			@Override
			public void onDone()
			{
			}

			@Override
			public void onBackPressed()
			{
				// cityInput is passed whichever field received the back press; clearing the form's
				// focus then lets the focus listener report the address.
				DeviceUtils.hideKeyboardAndClearFocus(getContext(), cityInput);
				AddContactAddressForm.this.clearFocus();
			}
		};

		companyInput.setBackPressListener(backListener);
		street2Input.setBackPressListener(backListener);
		cityInput.setBackPressListener(backListener);
		stateInput.setBackPressListener(backListener);
		postalcodeInput.setBackPressListener(backListener);
	}

	/**
	 * Returns true if none of our child elements have focus. Otherwise its false.
	 */
	private boolean hasNoFocus()
	{
		// If any of these have focus then focus is still inside this form, so return false
		return !companyInput.hasFocus() && !street1Input.hasFocus() && !street2Input.hasFocus()
				&& !cityInput.hasFocus() && !stateInput.hasFocus() && !postalcodeInput.hasFocus()
				&& !countrySpinner.hasFocus();
	}
}
