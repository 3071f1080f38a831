/*
 * A LinearLayout that inflates an address form (company, postcode, two street lines, city, state,
 * country spinner), fills it from an Address and reads an Address back. init runs bindViews first
 * because every later setup step uses the views it looks up. Choosing a country switches the
 * hints, the postcode filters and the postcode view's lookup mode, and a successful postcode
 * lookup fills the fields through PostcodeCallback. When focus leaves all seven fields, the
 * current address goes to AddressCallback. setEditable freezes the fields and pins the spinner to
 * selectedCountryIndex.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.Country;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.overrideviews.BackPressCallbackEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostcodeAddContactAddressForm extends LinearLayout
{
    /**
     * Receives the assembled address after focus leaves the form; while it is null the focus
     * listener does nothing, which also suppresses the focus-gained notice.
     */
    private AddressCallback addressCallback;
    /**
     * init sets this to the postcode view itself; a later setOnFocusCallback replaces it.
     */
    private FocusCallback focusCallback;
    private BackPressCallbackEditText companyInput;
    private PostalAutoCompleteTextView postcodeInput;
    private BackPressCallbackEditText street1Input;
    private BackPressCallbackEditText street2Input;
    private BackPressCallbackEditText cityInput;
    private BackPressCallbackEditText stateInput;
    private AppCompatSpinner countrySpinner;
    private CountryAdapter countryAdapter;
    /**
     * The seven views that setEditable enables or disables together; filled in bindViews.
     */
    private List<View> fieldViews = new ArrayList<>();
    /**
     * The postcode filters as inflated, never null after bindViews; the UK rules build on a copy
     * of them, and the other modes restore them.
     */
    private InputFilter[] defaultFilters;
    private boolean editable = true;
    /**
     * Last spinner position accepted while editable; the spinner snaps back to it while the form
     * is read-only.
     */
    private int selectedCountryIndex = 0;
    /**
     * Country from the last postcode lookup; getAddresss falls back to it only when the spinner
     * yields no name.
     */
    private String countryName;

    /**
     * Every constructor runs init, so all views and listeners exist as soon as the object does.
     */
    public PostcodeAddContactAddressForm(Context context)
    {
        super(context);
        init();
    }

    public PostcodeAddContactAddressForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PostcodeAddContactAddressForm(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(AddressCallback addressCallback)
    {
        this.addressCallback = addressCallback;
    }

    public void setOnFocusCallback(FocusCallback focusCallback)
    {
        this.focusCallback = focusCallback;
    }

    /**
     * Moves the cursor to the end of the postcode text; the keyboard is shown only while the form
     * is editable.
     */
    public void focusPostcode()
    {
        postcodeInput.requestFocus();
        postcodeInput.setSelection(postcodeInput.getText().length());
        if (editable)
        {
            DeviceUtils.showKeyboard(getContext(), postcodeInput);
        }
    }

    /**
     * Shows every text field and fills it from the address. A street1 equal to the company
     * (ignoring case) is shown blank, which undoes getAddresss copying the company into an empty
     * street1 so the name is not shown twice. The postcode text "YOUR POSTAL CODE" is also shown
     * blank.
     */
    public void setAddress(Address address)
    {
        companyInput.setVisibility(VISIBLE);
        street1Input.setVisibility(VISIBLE);
        street2Input.setVisibility(VISIBLE);
        cityInput.setVisibility(VISIBLE);
        stateInput.setVisibility(VISIBLE);
        postcodeInput.setVisibility(VISIBLE);

        companyInput.setText(address.getCompany());
        if(!TextUtils.isEmpty(address.getCompany()) && address.getCompany().equalsIgnoreCase(address.getStreet1()))
        {
            street1Input.setText("");
        }
        else
        {
            street1Input.setText(address.getStreet1());
        }
        street2Input.setText(address.getStreet2());
        cityInput.setText(address.getCity());
        stateInput.setText(address.getState());
        postcodeInput.setText(address.getPostalcode());
        if(!TextUtils.isEmpty(address.getPostalcode()) && address.getPostalcode().equalsIgnoreCase("YOUR POSTAL CODE"))
        {
            postcodeInput.setText("");
        }
        // selectedCountryIndex is stored before the spinner moves, so that if the form is
        // read-only the listener snaps back to this new index rather than the old one. A missing
        // or unknown country gives index 0.
        selectedCountryIndex = countryAdapter.indexOfCountry(address.getCountry());
        countrySpinner.setSelection(selectedCountryIndex);
    }

    /**
     * Reads every field into a new Address. Street1 falls back to the company. The country comes
     * from the spinner, then countryName, then "Unknown". For example, with no spinner selection
     * and no earlier lookup the result is "Unknown".
     */
    public Address getAddresss()
    {
        String company = companyInput.getText().toString();

        // Street line 1 falls back to the company name when left empty
        String street1 = street1Input.getText().toString();
        if (TextUtils.isEmpty(street1))
        {
            street1 = company;
        }

        String street2 = street2Input.getText().toString();
        String city = cityInput.getText().toString();
        String state = stateInput.getText().toString();
        String postcode = postcodeInput.getText().toString();
        // Any null on the way (spinner, selected item or its name) gives an empty string, which
        // lets the fallbacks below apply.
        String country = countrySpinner != null && countrySpinner.getSelectedItem() != null && ((Country)countrySpinner.getSelectedItem()).getName() != null ? ((Country)countrySpinner.getSelectedItem()).getName() : "";
        // The "US Military" spinner entry is stored as "United States".
        if(country.equalsIgnoreCase("US Military"))
        {
            country = "United States";
        }
        if(TextUtils.isEmpty(country))
        {
            country = countryName;
        }
        if(TextUtils.isEmpty(country))
        {
            country = "Unknown";
        }

        return new Address(company, street1, street2, city, state, postcode, country, false);
    }

    public void setStreet2(String line)
    {
        street2Input.setText(line);
    }

    private void init()
    {
        bindViews();
        setupFocusListeners();
        setupBackPressListeners();
        setupCountrySpinner();
        // Handles results from the postcode view. The postcode view must exist before this, so
        // bindViews has to run first.
        postcodeInput.setCallback(new PostalAutoCompleteTextView.PostcodeCallback()
        {
            @Override
            public void onAddressSelected(String company, String street1, String street2, String city, String streetNumber, String state, String postcode, final String country)
            {
                companyInput.setVisibility(VISIBLE);
                postcodeInput.setVisibility(VISIBLE);
                street1Input.setVisibility(VISIBLE);
                street2Input.setVisibility(VISIBLE);
                cityInput.setVisibility(VISIBLE);
                stateInput.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(company))
                {
                    companyInput.setText(company);
                }
                if (!TextUtils.isEmpty(street1))
                {
                    street1Input.setText(street1);
                }
                if (!TextUtils.isEmpty(street2))
                {
                    street2Input.setText(street2);
                }
                cityInput.setText(city);
                stateInput.setText(state);
                countryName = country;
                postcodeInput.setText(postcode);
                countrySpinner.setSelection(countryAdapter.indexOfCountry(country));
                street2Input.requestFocus();
            }

            @Override
            public void onBackPressed()
            {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), postcodeInput);
                clearFocus();
            }

            @Override
            public void onLookupFailed()
            {
                companyInput.setVisibility(VISIBLE);
                postcodeInput.setVisibility(VISIBLE);
                street1Input.setVisibility(VISIBLE);
                street2Input.setVisibility(VISIBLE);
                cityInput.setVisibility(VISIBLE);
                stateInput.setVisibility(VISIBLE);
            }
        });
        // Makes the postcode view the FocusCallback, so any field gaining focus calls its
        // onFocusGained, but only while an AddressCallback is set.
        setOnFocusCallback(postcodeInput);
    }

    private void bindViews()
    {
        // The layout is attached to this view, so findViewById below searches its children.
        inflate(getContext(), AppResources.Layout2.postcode_address_form, this);
        companyInput = (BackPressCallbackEditText)findViewById(AppResources.Id.address_company);
        street1Input = (BackPressCallbackEditText)findViewById(AppResources.Id.address_street1);
        street2Input = (BackPressCallbackEditText)findViewById(AppResources.Id.address_street2);
        cityInput = (BackPressCallbackEditText)findViewById(AppResources.Id.address_city);
        stateInput = (BackPressCallbackEditText)findViewById(AppResources.Id.address_state);
        postcodeInput = (PostalAutoCompleteTextView)findViewById(AppResources.Id.address_postcode);
        postcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    DeviceUtils.hideKeyboardAndClearFocus(getContext(), postcodeInput);
                    return true;
                }

                return false;
            }
        });
        countrySpinner = (AppCompatSpinner)findViewById(AppResources.Id.country_spinner);
        RelativeLayout countryLayout = (RelativeLayout)findViewById(AppResources.Id.country_container);
        // A tap anywhere on the country row opens the spinner, not just a tap on the spinner
        // itself.
        countryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                countrySpinner.performClick();
            }
        });

        fieldViews.add(companyInput);
        fieldViews.add(postcodeInput);
        fieldViews.add(street1Input);
        fieldViews.add(street2Input);
        fieldViews.add(cityInput);
        fieldViews.add(stateInput);
        fieldViews.add(countrySpinner);

        // A null result becomes an empty array so that applyUkPostcodeRules can size and copy it
        // without a check.
        defaultFilters = postcodeInput.getFilters();
        if(defaultFilters == null)
        {
            defaultFilters = new InputFilter[] {};
        }
        // Picks the starting hints, UK rules in debug mode and international otherwise; the
        // spinner's first selection event can replace them.
        if (SincerelyApp.getInstance().isDebugMode())
        {
            applyUkPostcodeRules();
        }
        else
        {
            applyDefaultHints();
        }
    }

    private void setupCountrySpinner()
    {
        // The returned list is changed in place here, and the adapter and the selection listener
        // both use this same list, so their positions agree.
        final List<Country> countries = CacheStore.getCachedCountries();

        if (!SincerelyApp.getInstance().isDebugMode())
        {
            // Outside debug mode a "US Military" entry goes in second place, or becomes the only
            // entry when the list is empty.
            Country militaryCountry = new Country("US Military", "up to 3 months", 2);
            if(countries.size() > 0)
                countries.add(1, militaryCountry);
            else
                countries.add(militaryCountry);
        }
        else
        {
            // United Kingdom first, the rest alphabetically
            Collections.sort(countries, new Comparator()
            {
                @Override
                public int compare(Object lhsO, Object rhsO)
                {
                    Country lhs = (Country) lhsO;
                    Country rhs = (Country) rhsO;

                    if (lhs.getName().equalsIgnoreCase("United Kingdom"))
                    {
                        return -1;
                    }
                    else if (rhs.getName().equalsIgnoreCase("United Kingdom"))
                    {
                        return 1;
                    }
                    else
                    {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                }
            });
        }

        countryAdapter = new CountryAdapter(getContext(), countries);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                String countryName = countries.get(position).getName();
                if (editable)
                {
                    selectedCountryIndex = position;
                }
                if (!editable)
                {
                    countrySpinner.setSelection(selectedCountryIndex);
                }
                else if (countryName.equalsIgnoreCase("United States"))
                {
                    applyUsHints();
                    postcodeInput.updateAdapter("United States");
                }
                else if(countryName.equalsIgnoreCase("US Military"))
                {
                    applyMilitaryHints();
                    postcodeInput.init();
                }
                else if (countryName.equalsIgnoreCase("United Kingdom"))
                {
                    applyUkPostcodeRules();
                    postcodeInput.updateAdapter("United Kingdom");
                }
                else
                {
                    applyDefaultHints();
                    if (SincerelyApp.getInstance().isDebugMode())
                    {
                        postcodeInput.init();
                    }
                    else
                    {
                        postcodeInput.updateAdapter("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view)
            {
            }
        });
    }

    /**
     * Builds a new array of defaultFilters plus AllCaps and an 8-character LengthFilter, so
     * repeated calls never stack extra filters. With one default filter, for example, the array
     * holds 3 entries: the default at 0, AllCaps at 1 and the length limit at 2.
     */
    private void applyUkPostcodeRules()
    {
        street1Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_street1));
        street2Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_street2));
        cityInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_city));
        stateInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_uk_state));
        postcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_uk_postcode));
        // UK postcodes: upper case, at most 8 characters
        InputFilter[] ukFilters = new InputFilter[defaultFilters.length + 2];
        if (defaultFilters.length > 0)
        {
            System.arraycopy(defaultFilters, 0, ukFilters, 0, defaultFilters.length);
        }
        ukFilters[defaultFilters.length] = new InputFilter.AllCaps();
        ukFilters[defaultFilters.length + 1] = new InputFilter.LengthFilter(8);
        postcodeInput.setFilters(ukFilters);
        // Filters act only on new edits, so text already longer than 8 characters is cut here.
        // setText then passes the shorter text through the new filters.
        String current = postcodeInput.getText().toString();
        if (current != null && current.length() > 8)
        {
            current = current.substring(0, 8);
            postcodeInput.setText(current);
        }
    }

    /**
     * US hints; like the international and military variants, this resets the postcode filters to
     * defaultFilters, which removes the UK upper-casing and 8-character limit.
     */
    private void applyUsHints()
    {
        street1Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_street1));
        street2Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_street2));
        cityInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_city));
        stateInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_us_state));
        postcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_us_postcode));
        postcodeInput.setFilters(defaultFilters);
    }

    private void applyDefaultHints()
    {
        street1Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_intl_street1));
        street2Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_intl_street2));
        cityInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_city));
        stateInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_intl_state));
        postcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_intl_postcode));
        postcodeInput.setFilters(defaultFilters);
    }

    private void applyMilitaryHints()
    {
        street1Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_military_street1));
        street2Input.setHint(ResourceHelper.getString(AppResources.Strings.hint_military_street2));
        cityInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_military_city));
        stateInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_military_state));
        postcodeInput.setHint(ResourceHelper.getString(AppResources.Strings.hint_military_postcode));
        postcodeInput.setFilters(defaultFilters);
    }

    /**
     * One listener is shared by all seven views. Losing focus sends getAddresss() only when none
     * of the seven views holds focus. Gaining focus calls focusCallback.
     * setFocusableInTouchMode(true) also makes each view focusable, so calling this method again
     * after disableFocus restores focus handling.
     */
    public void setupFocusListeners()
    {
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (addressCallback != null)
                {
                    if (!hasFocus)
                    {
                        if (allFieldsUnfocused())
                        {
                            addressCallback.onAddressChanged(getAddresss());
                        }
                    }
                    else
                    {
                        if (focusCallback != null)
                        {
                            focusCallback.onFocusGained();
                        }
                    }
                }
            }
        };

        companyInput.setOnFocusChangeListener(onFocusChangeListener);
        postcodeInput.setOnFocusChangeListener(onFocusChangeListener);
        street2Input.setOnFocusChangeListener(onFocusChangeListener);
        cityInput.setOnFocusChangeListener(onFocusChangeListener);
        stateInput.setOnFocusChangeListener(onFocusChangeListener);
        street1Input.setOnFocusChangeListener(onFocusChangeListener);
        countrySpinner.setOnFocusChangeListener(onFocusChangeListener);
        companyInput.setFocusableInTouchMode(true);
        postcodeInput.setFocusableInTouchMode(true);
        street2Input.setFocusableInTouchMode(true);
        cityInput.setFocusableInTouchMode(true);
        stateInput.setFocusableInTouchMode(true);
        street1Input.setFocusableInTouchMode(true);
        countrySpinner.setFocusableInTouchMode(true);
    }

    /**
     * Removes the focus listeners and makes all seven views unfocusable, so no address or focus
     * notices are sent until setupFocusListeners runs again.
     */
    public void disableFocus()
    {
        companyInput.setOnFocusChangeListener(null);
        postcodeInput.setOnFocusChangeListener(null);
        street2Input.setOnFocusChangeListener(null);
        cityInput.setOnFocusChangeListener(null);
        stateInput.setOnFocusChangeListener(null);
        street1Input.setOnFocusChangeListener(null);
        countrySpinner.setOnFocusChangeListener(null);
        companyInput.setFocusable(false);
        postcodeInput.setFocusable(false);
        street2Input.setFocusable(false);
        cityInput.setFocusable(false);
        stateInput.setFocusable(false);
        street1Input.setFocusable(false);
        countrySpinner.setFocusable(false);
    }

    /**
     * Besides toggling the views, the flag controls whether focusPostcode shows the keyboard and
     * whether the spinner listener accepts a new country.
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
        for (int i = 0; i < fieldViews.size(); i++)
        {
            final View view = fieldViews.get(i);
            view.setEnabled(editable);
            view.setFocusable(editable);
            view.setClickable(editable);
        }
    }

    /**
     * The postcode field is not given this listener; its back press goes through
     * PostcodeCallback.onBackPressed. The listener passes cityInput to the keyboard helper,
     * whichever field got the back press, and then clears the form's focus.
     */
    private void setupBackPressListeners()
    {
        BackPressCallbackEditText.BackPressListener backPressListener = new BackPressCallbackEditText.BackPressListener()
        {
            @Override
            public void onDone()
            {
            }

            @Override
            public void onBackPressed()
            {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), cityInput);

                clearFocus();
            }
        };
        companyInput.setBackPressListener(backPressListener);
        street2Input.setBackPressListener(backPressListener);
        cityInput.setBackPressListener(backPressListener);
        stateInput.setBackPressListener(backPressListener);
        street1Input.setBackPressListener(backPressListener);
    }

    private boolean allFieldsUnfocused()
    {
        return !companyInput.hasFocus() && !postcodeInput.hasFocus() && !street2Input.hasFocus() && !cityInput.hasFocus()
            && !stateInput.hasFocus() && !street1Input.hasFocus() && !countrySpinner.hasFocus();
    }

    /**
     * Spinner adapter over the list built in setupCountrySpinner; the item id is simply the
     * position.
     */
    private class CountryAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private List<Country> countries;

        public CountryAdapter(Context context, List<Country> countries)
        {
            inflater = LayoutInflater.from(context);
            this.countries = countries;
        }

        /**
         * Matches by name, ignoring case, and returns the first hit. An empty or null name, or a
         * name not in the list, gives 0, which is the first entry (United Kingdom in debug mode
         * when it is listed). For example, "united states" finds "United States".
         */
        public int indexOfCountry(String country)
        {
            int index = 0;

            if (!TextUtils.isEmpty(country))
            {
                for (Country c : countries)
                {
                    if (country.equalsIgnoreCase(c.getName()))
                    {
                        index = countries.indexOf(c);
                        break;
                    }
                }
            }

            return index;
        }

        @Override
        public int getCount()
        {
            return countries.size();
        }

        @Override
        public Object getItem(int position)
        {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (view == null)
            {
                view = inflater.inflate(AppResources.Layout2.country_dropdown_item, null);
                holder = new ViewHolder();
                holder.label = (TextView)view.findViewById(AppResources.Id.country_name);
                holder.marker = view.findViewById(AppResources.Id.country_marker);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }
            holder.label.setText(countries.get(position).getName());

            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (view == null)
            {
                view = inflater.inflate(AppResources.Layout2.country_spinner_item, null);
                holder = new ViewHolder();
                holder.label = (TextView)view.findViewById(AppResources.Id.country_name);
                holder.marker = view.findViewById(AppResources.Id.country_marker);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }
            holder.label.setText(countries.get(position).getName());
            holder.label.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    countrySpinner.performClick();
                }
            });

            return view;
        }

        private class ViewHolder
        {
            TextView label;
            View marker;
        }
    }

    /**
     * Receives the address after focus has left every field of the form.
     */
    public interface AddressCallback
    {
        void onAddressChanged(Address address);
    }

    /**
     * Told whenever any field of the form gains focus, but only while an AddressCallback is set.
     */
    public interface FocusCallback
    {
        void onFocusGained();
    }
}
