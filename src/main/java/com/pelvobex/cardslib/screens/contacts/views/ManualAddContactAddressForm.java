/*
 * A LinearLayout that inflates a postal address form with six text fields and a country spinner.
 * setAddress fills the form from an Address and getAddresss rebuilds one from the fields. The
 * constructors run init, which finds the views, wires the focus and back-press listeners and then
 * builds the country list, so every field exists before any listener is attached. Choosing a
 * country swaps the field hints and postcode input filters, and picking a place suggestion in the
 * street field fills in the other fields. When focus leaves the last focused field, the current
 * Address goes to the registered AddressChangeCallback, and setEditable locks the fields and makes
 * the spinner snap back to lastSelection.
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

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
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

public class ManualAddContactAddressForm extends LinearLayout {

    /**
     * Receives the Address rebuilt by getAddresss each time focus leaves the form's fields
     * altogether.
     */
    public interface AddressChangeCallback {
        void onAddressSelected(Address address);
    }

    /* Member Variables */
    private AddressChangeCallback callback;

    private AppCompatSpinner countrySpinner;
    private PlacesAutoCompleteTextView street1Input;

    private BackPressCallbackEditText companyInput;
    private BackPressCallbackEditText street2Input;
    private BackPressCallbackEditText cityInput;
    private BackPressCallbackEditText stateInput;
    private BackPressCallbackEditText postalInput;

    /**
     * All seven inputs in the order findViews adds them; setEditable walks this list, while the
     * focus and back-press wiring name each field directly.
     */
    private List<View> fieldList = new ArrayList<>();

    /**
     * Read by the spinner listener: while false, any new selection is reverted to lastSelection
     * and the hints are left alone.
     */
    private boolean editable = true;
    private CountryAdapter countryAdapter;
    /**
     * Postcode filters captured once from the inflated layout in findViews. The US, military and
     * default hint modes restore them, and UK mode for Brand.FCUK builds an extended copy of them.
     */
    private InputFilter[] filters;

    /**
     * Spinner position to snap back to while the form is not editable; setAddress and each choice
     * made while editable keep it current.
     */
    private int lastSelection = 0;

    public void setCallback(AddressChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the spinner dropdown as a tap would; tapping the country container does the same.
     */
    public void openCountryList() {
        countrySpinner.performClick();
    }

    /**
     * street1 is shown blank when it equals the company ignoring case, because getAddresss fills
     * an empty street1 with the company. Round trip: company "Acme" and street1 "ACME" show an
     * empty street field and read back street1 "Acme". An empty or unlisted country resolves to
     * index 0, the placeholder row. lastSelection is set before setSelection so that a locked form
     * snaps back to this country, not the previous one.
     */
    public void setAddress(Address address) {
        companyInput.setText(address.getCompany());

        if(!TextUtils.isEmpty(address.getCompany()) && address.getCompany().equalsIgnoreCase(address.getStreet1())) {
            street1Input.setText("");
        } else {
            street1Input.setText(address.getStreet1());
        }

        street2Input.setText(address.getStreet2());
        cityInput.setText(address.getCity());
        stateInput.setText(address.getState());
        postalInput.setText(address.getPostalcode());

        int index = countryAdapter.indexOfCountry(address.getCountry());
        lastSelection = index;

        countrySpinner.setSelection(index);
    }

    /**
     * Reads each field as typed, and an empty street1 takes the company text instead. The country
     * is the selected Country's name, and the synthetic "US Military" row is reported as "United
     * States". The last constructor argument is always false here.
     */
    public Address getAddresss() {
        String company = companyInput.getText().toString();
        String street1 = street1Input.getText().toString();

        if(TextUtils.isEmpty(street1)) {
            street1 = company;
        }

        String street2 = street2Input.getText().toString();
        String city = cityInput.getText().toString();
        String state = stateInput.getText().toString();
        String postal = postalInput.getText().toString();
        String country = ((Country) countrySpinner.getSelectedItem()).getName();

        if(country.equalsIgnoreCase("US Military")) {
            country = "United States";
        }

        return new Address(company, street1, street2, city, state, postal, country, false);
    }

    public ManualAddContactAddressForm(Context context) {
        super(context);
        init();
    }

    public ManualAddContactAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ManualAddContactAddressForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setStreet2(String street2) {
        street2Input.setText(street2);
    }

    /**
     * Order matters: every later step uses the views findViews assigns, and setupCountrySpinner
     * creates the countryAdapter that the place callback below relies on.
     */
    private void init() {
        findViews();
        setFocusListeners();
        setBackPressListeners();
        setupCountrySpinner();

        // A chosen place fills the remaining fields; the company name is copied only when it is
        // non-empty and the brand is not Brand.FCUK.
        street1Input.setCallback(new PlacesAutoCompleteTextView.PlaceCallback() {
            @Override
            public void onPlaceSelected(String company, String street1, String city, String street2, String state, String postal, String country) {

                if(!TextUtils.isEmpty(company) && AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK) {
                    companyInput.setText(company);
                }

                street1Input.setText(street1.trim());
                cityInput.setText(city);

                // For "United Kingdom" the place's street2 goes into the second street field and
                // the state field is left as is; for any other country the state is set and
                // street2 stays unchanged.
                if("United Kingdom".equals(country)) {
                    street2Input.setText(street2);
                } else {
                    stateInput.setText(state);
                }

                postalInput.setText(postal);
                // Resolved through indexOfCountry, so an unknown country selects the placeholder
                // at index 0; the resulting item selection swaps the hints and filters unless the
                // form is locked.
                countrySpinner.setSelection(countryAdapter.indexOfCountry(country));

                // Moves the cursor on to the second street line after autocomplete.
                street2Input.requestFocus();
            }

            @Override
            public void onCleared() {
                // Clearing the suggestion closes the keyboard and drops focus from the whole form,
                // which lets the focus listener report the address.
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), street1Input);

                clearFocus();
            }
        });
    }

    private void findViews() {
        // Inflates with this view as parent, so the fields become children of the form and the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.view_manual_contact_address_form, this);

        companyInput = (BackPressCallbackEditText) findViewById(R.id.form_company);
        street1Input = (PlacesAutoCompleteTextView) findViewById(R.id.form_street);
        street2Input = (BackPressCallbackEditText) findViewById(R.id.form_apt);
        cityInput = (BackPressCallbackEditText) findViewById(R.id.form_city);

        stateInput = (BackPressCallbackEditText) findViewById(R.id.form_state);
        postalInput = (BackPressCallbackEditText) findViewById(R.id.form_zip);
        // The Done action on the postcode keyboard hides the keyboard and clears focus, which ends
        // editing; other actions return false so the default handling still runs.
        postalInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DeviceUtils.hideKeyboardAndClearFocus(getContext(), cityInput);

                    clearFocus();

                    return true;
                }

                return false;
            }
        });

        countrySpinner = (AppCompatSpinner) findViewById(R.id.form_country);

        // A tap anywhere in the container opens the dropdown, not only a tap on the spinner
        // itself.
        RelativeLayout countrySpinnerContainer = (RelativeLayout) findViewById(R.id.form_country_container);
        countrySpinnerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });

        fieldList.add(companyInput);
        fieldList.add(street1Input);
        fieldList.add(street2Input);
        fieldList.add(cityInput);
        fieldList.add(stateInput);
        fieldList.add(postalInput);
        fieldList.add(countrySpinner);

        // A null result becomes an empty array so that the UK code can size its copies from
        // filters.length.
        filters = postalInput.getFilters();

        if(filters == null) {
            filters = new InputFilter[0];
        }
    }

    /* Begin Country Spinner Functions */
    private void setupCountrySpinner() {
        // This list is modified below and then backs both the adapter and the selection listener,
        // so positions in the two always match.
        final List<Country> countries = CacheStore.getCachedCountries();

        if(AppInfoHolder.getInstance().getAppInfo().getBrand() != AppInfo.Brand.FCUK) {
            // Drop the listed United States entry for every brand but FCUK
            int foundIndex = -1;
            // The loop keeps the last match, so at most one "United States" row is removed.
            for (int i = 0; i < countries.size(); i++) {
                Country country = countries.get(i);

                if (country.getName().equalsIgnoreCase("United States")) {
                    foundIndex = i;
                }
            }

            if (foundIndex != -1) {
                countries.remove(foundIndex);
            }
        }

        // Placeholder row at index 0 with an empty second value and sort value -1; indexOfCountry
        // falls back to this position. In the Brand.FCUK sort below, -1 keeps it first unless
        // another row has a lower sort value.
        countries.add(0, new Country(ResourceHelper.getString(R.string.country), "", -1));

        if(AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            // Orders rows by ascending getSort only; equal values compare as 0, and because
            // Collections.sort is stable those rows keep their list order.
            Collections.sort(countries, new Comparator<Object>() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareCountries((Country) o, (Country) o1);
                }

                public int compareCountries(Country left, Country right) {
                    if(left.getSort() == right.getSort())
                        return 0;
                    else if(left.getSort() > right.getSort())
                        return 1;
                    else
                        return -1;
                }
            });

            // For Brand.FCUK the first "United Kingdom" row, if present, is removed after sorting.
            Country country = null;

            for(Country c : countries) {
                if(c.getName().equalsIgnoreCase("United Kingdom")) {
                    country = c;
                    break;
                }
            }

            if(country != null) {
                countries.remove(country);
            }
        } else {
            // Other brands get a synthetic "US Military" row at index 2, right after the
            // placeholder and the first cached country, or at index 1 when only the placeholder is
            // present. Example: placeholder, A, B becomes placeholder, A, US Military, B.
            Country country = new Country("US Military", "up to 3 months", 3);

            if (countries.size() > 1) {
                countries.add(2, country);
            } else {
                countries.add(1, country);
            }
        }

        countryAdapter = new CountryAdapter(getContext(), countries);
        countrySpinner.setAdapter(countryAdapter);
        // pos indexes the same list the adapter shows, so countries.get(pos) is the row that was
        // picked.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                /* Change the placeholders on the text boxes */
                String country = countries.get(pos).getName();

                // While locked, the spinner is forced back to lastSelection; the selection event
                // that follows comes here again with pos equal to lastSelection and returns.
                if(!editable) {
                    countrySpinner.setSelection(lastSelection);
                    return;
                }
                lastSelection = pos;

                // Drops the current street suggestions so results for the previous country are no
                // longer offered.
                street1Input.clearAdapter();

                // Names are compared ignoring case; the placeholder and every other country get
                // the default hints.
                if (country.equalsIgnoreCase("United States")) {
                    applyUsHints();
                } else if(country.equalsIgnoreCase("US Military")) {
                    applyMilitaryHints();
                } else if (country.equalsIgnoreCase("United Kingdom")) {
                    applyUkHints();
                } else {
                    applyDefaultHints();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void applyUkHints() {
        street1Input.setHint(ResourceHelper.getString(R.string.address_default_street1));
        street2Input.setHint(ResourceHelper.getString(R.string.address_default_street2));
        cityInput.setHint(ResourceHelper.getString(R.string.address_default_city));
        stateInput.setHint(ResourceHelper.getString(R.string.address_county));
        postalInput.setHint(ResourceHelper.getString(R.string.address_default_postal));

        // Only Brand.FCUK constrains UK postcodes; other brands set an empty filter array here,
        // which removes the layout's filters too.
        if(AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            // Postcodes are upper case and at most 8 characters long
            InputFilter[] filters = new InputFilter[this.filters.length + 2];

            if(this.filters.length > 0)
                System.arraycopy(this.filters, 0, filters, 0, this.filters.length);

            filters[this.filters.length] = new InputFilter.AllCaps();
            filters[this.filters.length + 1] = new InputFilter.LengthFilter(8);

            postalInput.setFilters(filters);

            // Filters act only on new input, so text already longer than 8 characters is cut here
            // to its first 8.
            String postal = postalInput.getText().toString();
            if(postal != null && postal.length() > 8) {
                postalInput.setText(postal.substring(0, 8));
            }

            postalInput.setHint(ResourceHelper.getString(R.string.address_default_postal));
        } else {
            postalInput.setFilters(new InputFilter[]{});
        }
    }

    private void applyUsHints() {
        street1Input.setHint(ResourceHelper.getString(R.string.address_default_street1));
        street2Input.setHint(ResourceHelper.getString(R.string.address_default_street2));
        cityInput.setHint(ResourceHelper.getString(R.string.address_default_city));
        stateInput.setHint(ResourceHelper.getString(R.string.us_state));
        postalInput.setHint(ResourceHelper.getString(R.string.us_zip_postal));
        // Restores the layout's postcode filters, undoing the UK caps and length limit.
        postalInput.setFilters(filters);
    }

    /**
     * Used for the placeholder row and every country without its own hint set.
     */
    private void applyDefaultHints() {
        street1Input.setHint(ResourceHelper.getString(R.string.address_street1));
        street2Input.setHint(ResourceHelper.getString(R.string.address_street2));
        cityInput.setHint(ResourceHelper.getString(R.string.address_default_city));
        stateInput.setHint(ResourceHelper.getString(R.string.address_default_state));
        postalInput.setHint(ResourceHelper.getString(R.string.address_default_postal_second));
        postalInput.setFilters(filters);
    }

    /**
     * Hint set for the synthetic "US Military" row.
     */
    private void applyMilitaryHints() {
        street1Input.setHint(ResourceHelper.getString(R.string.return_address_apo_street1));
        street2Input.setHint(ResourceHelper.getString(R.string.return_address_apo_street2));
        cityInput.setHint(ResourceHelper.getString(R.string.return_address_apo_city));
        stateInput.setHint(ResourceHelper.getString(R.string.return_address_apo_state));
        postalInput.setHint(ResourceHelper.getString(R.string.return_address_apo_zip));
        postalInput.setFilters(filters);
    }

    /* Adapter showing the country names in the spinner */
    private class CountryAdapter extends BaseAdapter {
        /**
         * The same list instance that the selection listener reads.
         */
        List<Country> countries;
        private LayoutInflater inflater;

        public CountryAdapter(Context context, List<Country> countries) {
            inflater = LayoutInflater.from(context);
            this.countries = countries;
        }

        /**
         * Returns the position of the first name that matches ignoring case, or 0 (the
         * placeholder) for an empty or unlisted name.
         */
        public int indexOfCountry(String country) {
            if(!TextUtils.isEmpty(country)) {
                for (Country c : countries) {
                    if (country.equalsIgnoreCase(c.getName())) {
                        return countries.indexOf(c);
                    }
                }
            }

            return 0;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.dropdown_item_country, null);

                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.country_item_text);
                holder.divider = view.findViewById(R.id.country_item_selector);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.label.setText(countries.get(position).getName());

            return view;
        }

        /**
         * Collapsed spinner view; a tap on its label text opens the dropdown.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.spinner_item_country, null);

                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.country_item_text);
                holder.divider = view.findViewById(R.id.country_item_selector);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.label.setText(countries.get(position).getName());
            holder.label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    countrySpinner.performClick();
                }
            });

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView label;
            View divider;
        }
    }

    /**
     * Public, and also called from init. One shared listener on all seven inputs calls back only
     * on a focus loss when noFieldFocused holds, so a report goes out once no field of the form
     * has focus.
     */
    public void setFocusListeners() {
        final OnFocusChangeListener listener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(callback != null) {
                    if (!focus && noFieldFocused()) {
                        callback.onAddressSelected(getAddresss());
                    }
                }
            }
        };

        companyInput.setOnFocusChangeListener(listener);
        street1Input.setOnFocusChangeListener(listener);
        street2Input.setOnFocusChangeListener(listener);
        cityInput.setOnFocusChangeListener(listener);
        stateInput.setOnFocusChangeListener(listener);
        postalInput.setOnFocusChangeListener(listener);
        countrySpinner.setOnFocusChangeListener(listener);

        companyInput.setFocusableInTouchMode(true);
        street1Input.setFocusableInTouchMode(true);
        street2Input.setFocusableInTouchMode(true);
        cityInput.setFocusableInTouchMode(true);
        stateInput.setFocusableInTouchMode(true);
        postalInput.setFocusableInTouchMode(true);
        countrySpinner.setFocusableInTouchMode(true);
    }

    /**
     * Undoes setFocusListeners: reports stop and the fields can no longer take focus. A later
     * setEditable(true) makes them focusable again but does not restore the listeners.
     */
    public void clearFocusListeners() {
        companyInput.setOnFocusChangeListener(null);
        street1Input.setOnFocusChangeListener(null);
        street2Input.setOnFocusChangeListener(null);
        cityInput.setOnFocusChangeListener(null);
        stateInput.setOnFocusChangeListener(null);
        postalInput.setOnFocusChangeListener(null);
        countrySpinner.setOnFocusChangeListener(null);

        companyInput.setFocusable(false);
        street1Input.setFocusable(false);
        street2Input.setFocusable(false);
        cityInput.setFocusable(false);
        stateInput.setFocusable(false);
        postalInput.setFocusable(false);
        countrySpinner.setFocusable(false);
    }

    /**
     * Applies to every field in fieldList; only TextView subclasses become focusable in touch
     * mode, so the spinner never does. The flag also makes the spinner listener revert selections
     * while false.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;

        for(int i = 0; i < fieldList.size(); i++) {
            View field = fieldList.get(i);
            field.setEnabled(editable);
            field.setFocusable(editable);
            field.setFocusableInTouchMode(editable && field instanceof TextView);
            field.setClickable(editable);
        }
    }

    /**
     * Covers the five BackPressCallbackEdit fields but not street1Input; a back press hides the
     * keyboard and clears the form's focus, and onDone does nothing.
     */
    private void setBackPressListeners() {
        BackPressCallbackEditText.BackPressListener listener = new BackPressCallbackEditText.BackPressListener() {
            @Override
            public void onBackPressed() {
                DeviceUtils.hideKeyboardAndClearFocus(getContext(), cityInput);

                clearFocus();
            }

            @Override
            public void onDone() {

            }
        };

        companyInput.setBackPressListener(listener);
        street2Input.setBackPressListener(listener);
        cityInput.setBackPressListener(listener);
        stateInput.setBackPressListener(listener);
        postalInput.setBackPressListener(listener);
    }

    /**
     * True when none of the seven fields has focus; hasFocus also counts focus held by a
     * descendant.
     */
    private boolean noFieldFocused() {
        return !companyInput.hasFocus() && !street1Input.hasFocus() && !street2Input.hasFocus() && !cityInput.hasFocus()
                && !stateInput.hasFocus() && !postalInput.hasFocus() && !countrySpinner.hasFocus();
    }
}
