/*
 * Compound view that inflates a layout of address fields, a state spinner and a country spinner,
 * and hands the entered data out as an Address. Every constructor runs initialize, which binds the
 * child views first and then wires focus, back-press, spinner and autocomplete handlers. The two
 * adapters, built from cached lists, turn text into spinner positions both for setAddress and for
 * addresses picked in the street1 autocomplete. When focus leaves the form entirely, the
 * registered AddressListener receives a freshly built Address, until disableFields detaches that
 * path.
 */
package com.pelvobex.lib.screens.contacts.views;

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

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.StateResponse;
import com.pelvobex.lib.model.StateResponse.State;
import com.pelvobex.lib.screens.contacts.models.Address;
import com.pelvobex.lib.screens.contacts.models.Country;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.overrideviews.BackPressCallbackEditText;

import java.util.ArrayList;
import java.util.List;

public class AddContactAddressForm extends LinearLayout {

    /**
     * Optional. Focus changes are ignored while it is null.
     */
    private AddressListener callback;

    private BackPressCallbackEditText companyField;
    private PlacesAutoCompleteTextView street1Field;
    private BackPressCallbackEditText street2Field;
    private BackPressCallbackEditText cityField;
    private AppCompatSpinner stateSpinner;
    private BackPressCallbackEditText postalCodeField;
    private AppCompatSpinner countrySpinner;

    /**
     * Both are created during initialize. setAddress and the autocomplete callback need them to
     * map text to spinner positions.
     */
    private CountryAdapter countryAdapter;
    private StateAdapter stateAdapter;

    public void setCallback(AddressListener callback) {
        this.callback = callback;
    }

    public interface AddressListener {
        void onAddressChanged(Address address);
    }

    public AddContactAddressForm(Context context) {
        super(context);
        initialize();
    }

    public AddContactAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AddContactAddressForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Moves the cursor after the existing text before opening the soft keyboard, so typing appends
     * to what is already there.
     */
    public void focusStreet1() {
        street1Field.requestFocus();
        street1Field.setSelection(street1Field.getText().length());
        UiUtils.showSoftInput(getContext(), street1Field);
    }

    /**
     * Text fields are copied as given. State and country go through the adapters, so a value with
     * no match selects position 0: the blank state, or the first country entry. The company field
     * is filled even though bindViews hides it.
     */
    public void setAddress(Address address) {
        companyField.setText(address.getCompany());
        street1Field.setText(address.getStreet1());
        street2Field.setText(address.getStreet2());
        cityField.setText(address.getCity());
        stateSpinner.setSelection(stateAdapter.findStateIndex(address.getState()));
        postalCodeField.setText(address.getPostalcode());
        countrySpinner.setSelection(countryAdapter.findCountryIndex(address.getCountry()));
    }

    /**
     * Builds a new Address from the current field text and spinner selections on every call. The
     * blank state entry yields an empty state name. The final false argument is passed unchanged.
     */
    public Address getAddresss() {
        String company = companyField.getText().toString();
        String street1 = street1Field.getText().toString();
        String street2 = street2Field.getText().toString();
        String city = cityField.getText().toString();
        String state = ((State)stateSpinner.getSelectedItem()).stateName;
        String postalCode = postalCodeField.getText().toString();
        String country = ((Country)countrySpinner.getSelectedItem()).getName();

        return new Address(company, street1, street2, city, state, postalCode, country, false);
    }

    public void setStreet2(String street2) {
        street2Field.setText(street2);
    }



    /**
     * bindViews must come first, because each following step dereferences the bound views. The
     * autocomplete callback is attached last, after both adapters exist, because it calls their
     * find-index methods.
     */
    private void initialize() {
        bindViews();
        setUpFocusListeners();
        setUpBackPressListeners();
        setUpCountrySpinner();
        setUpStateSpinner();

        // A picked suggestion overwrites street1, city and postal code, and moves both spinners
        // through the find-index helpers, so an unknown state falls back to the blank entry. Focus
        // then moves on to street2, which stays inside the form.
        street1Field.setCallback(new PlacesAutoCompleteTextView.AddressCallback() {
            @Override
            public void onAddressSelected(String street1, String city, String state, String postalCode, String country) {
                street1Field.setText(street1);
                cityField.setText(city);
                stateSpinner.setSelection(stateAdapter.findStateIndex(state));
                postalCodeField.setText(postalCode);
                countrySpinner.setSelection(countryAdapter.findCountryIndex(country));

                //Auto advance to next field
                street2Field.requestFocus();
            }

            @Override
            public void onCleared() {
                UiUtils.hideKeyboardAndClearFocus(getContext(), street1Field);
                clearFocus();
            }
        });
    }

    /**
     * Inflates into this view itself, so the findViewById calls below search the inflated
     * children. The company field starts hidden.
     */
    private void bindViews() {
        inflate(getContext(), AppResources.LayoutIds.add_contact_address_form, this);

        companyField = findViewById(AppResources.ViewIds.add_contact_address_form_company);
        street1Field = findViewById(AppResources.ViewIds.add_contact_address_form_street1);
        street2Field = findViewById(AppResources.ViewIds.add_contact_address_form_street2);
        cityField = findViewById(AppResources.ViewIds.add_contact_address_form_city);
        stateSpinner = findViewById(AppResources.ViewIds.Spinner_add_contact_address_form_state);
        postalCodeField = findViewById(AppResources.ViewIds.add_contact_address_form_postal_code);
        countrySpinner = findViewById(AppResources.ViewIds.Spinner_add_contact_address_form_country);
        companyField.setVisibility(GONE);
    }

    private void setUpStateSpinner() {
        // findStateIndex falls back to the blank State at index 0. An empty or unknown state
        // therefore shows as no selection rather than as the first real state.
        final List<StateResponse.State> states = new ArrayList<>();
        // Blank first entry so that no state is preselected
        StateResponse.State emptyState = new StateResponse.State();
        emptyState.stateInitial = "";
        emptyState.stateName = "";
        states.add(emptyState);
        // Cached states follow the blank entry, so each cached state's spinner position is its
        // cache index plus one.
        List<StateResponse.State> loadedStates = ReservoirCache.loadStates();
        states.addAll(loadedStates);
        stateAdapter = new StateAdapter(getContext(), states);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String item = states.get(position).stateName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Keeps only cached countries named United States, compared ignoring case, so the spinner
     * normally holds a single entry. If the cache has none, a locally built entry with the same
     * name is used, so the spinner is never empty.
     */
    private void setUpCountrySpinner() {
        List<Country> countries = ReservoirCache.loadCountries();
        // Only the United States is offered; fall back to a default entry if it is missing
        final List<Country> usCountries = new ArrayList<>();
        final Country defaultCountry = new Country("United States", "Once shipped, gift arrive in 2-5 days");
        for (Country country : countries) {
            if ("United States".equalsIgnoreCase(country.getName())) {
                usCountries.add(country);
            }
        }
        if (usCountries.isEmpty()) {
            usCountries.add(defaultCountry);
        }
        countryAdapter = new CountryAdapter(getContext(), usCountries);
        countrySpinner.setAdapter(countryAdapter);
        // Hints and the street1 autocomplete adapter follow the selected country name. United
        // States uses US hints and resetAdapter, US Military uses military hints and clearAdapter,
        // and any other name uses default hints and clearAdapter.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final String item = usCountries.get(position).getName();
                if (item.equalsIgnoreCase("United States")) {
                    applyUsHints();
                    street1Field.resetAdapter();
                }
                else if (item.equalsIgnoreCase("US Military")) {
                    applyMilitaryHints();
                    street1Field.clearAdapter();;
                }
                else {
                    applyDefaultHints();
                    street1Field.clearAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void applyUsHints() {
        street1Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_us_street1));
        street2Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_us_street2));
        cityField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_city));
        postalCodeField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_us_zip_code));
    }

    private void applyDefaultHints() {
        street1Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_street1));
        street2Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_street2));
        cityField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_city));
        postalCodeField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_postal_code));
    }

    private void applyMilitaryHints() {
        street1Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_military_street1));
        street2Field.setHint(ResourceUtils.getString(AppResources.StringIds.hint_military_street2));
        cityField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_military_city));
        postalCodeField.setHint(ResourceUtils.getString(AppResources.StringIds.hint_military_zip_code));
    }

    /**
     * One shared listener serves all seven fields. It reports only when a field loses focus and
     * hasNoFocus then finds none of them focused. Moving focus from one field to another in the
     * form reports nothing, while leaving the form reports once. Touch-mode focusability lets the
     * spinners take focus on tap, so they take part in this tracking.
     */
    public void setUpFocusListeners() {
        final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (callback != null) {
                    if (!hasFocus && hasNoFocus()) {
                        callback.onAddressChanged(getAddresss());
                    }
                }
            }
        };

        companyField.setOnFocusChangeListener(focusChangeListener);
        street1Field.setOnFocusChangeListener(focusChangeListener);
        street2Field.setOnFocusChangeListener(focusChangeListener);
        cityField.setOnFocusChangeListener(focusChangeListener);
        stateSpinner.setOnFocusChangeListener(focusChangeListener);
        postalCodeField.setOnFocusChangeListener(focusChangeListener);
        countrySpinner.setOnFocusChangeListener(focusChangeListener);

        companyField.setFocusableInTouchMode(true);
        street1Field.setFocusableInTouchMode(true);
        street2Field.setFocusableInTouchMode(true);
        cityField.setFocusableInTouchMode(true);
        stateSpinner.setFocusableInTouchMode(true);
        postalCodeField.setFocusableInTouchMode(true);
        countrySpinner.setFocusableInTouchMode(true);
    }

    /**
     * Detaches the focus listener and makes every field unfocusable, so no further
     * onAddressChanged calls come from focus changes.
     */
    public void disableFields() {
        companyField.setOnFocusChangeListener(null);
        street1Field.setOnFocusChangeListener(null);
        street2Field.setOnFocusChangeListener(null);
        cityField.setOnFocusChangeListener(null);
        stateSpinner.setOnFocusChangeListener(null);
        postalCodeField.setOnFocusChangeListener(null);
        countrySpinner.setOnFocusChangeListener(null);

        companyField.setFocusable(false);
        street1Field.setFocusable(false);
        street2Field.setFocusable(false);
        cityField.setFocusable(false);
        stateSpinner.setFocusable(false);
        postalCodeField.setFocusable(false);
        countrySpinner.setFocusable(false);
    }

    /**
     * Shared by the four plain edit texts. street1 is not registered here; its
     * AddressCallback.onCleared does the same keyboard-hiding and focus-clearing.
     */
    private void setUpBackPressListeners() {
        BackPressCallbackEditText.BackPressListener listener = new BackPressCallbackEditText.BackPressListener() {
            @Override
            public void onBack() {
                UiUtils.hideKeyboardAndClearFocus(getContext(), cityField);
                clearFocus();
            }

            @Override
            public void onDone() {

            }
        };

        companyField.setBackPressListener(listener);
        street2Field.setBackPressListener(listener);
        cityField.setBackPressListener(listener);
        postalCodeField.setBackPressListener(listener);
    }

    /**
     * Serves the shared states list, blank entry first, to the state spinner. It uses one layout
     * for the closed view and another for the dropdown.
     */
    private class StateAdapter extends BaseAdapter
    {
        private List<State> states;
        private LayoutInflater inflater;

        public StateAdapter(Context context, final List<State> states) {
            this.inflater = LayoutInflater.from(context);
            this.states = states;
        }

        /**
         * Trims the input and matches it, ignoring case, against each entry's initial or name,
         * then returns the first match's position. For example, " ca " matches an entry whose
         * initial is CA. Null, blank or unmatched input returns 0. The blank entry itself is never
         * matched, because a trimmed non-empty string cannot equal its empty initial and name.
         */
        public int findStateIndex(String state) {
            if (!TextUtils.isEmpty(state)) {
                String uppercaseState = state.trim();
                if (!TextUtils.isEmpty(uppercaseState)) {
                    for (State s : states) {
                        if (uppercaseState.equalsIgnoreCase(s.stateInitial) || uppercaseState.equalsIgnoreCase(s.stateName)) {
                            return states.indexOf(s);
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int position) {
            return states.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through the holder stored in its tag. Only a freshly inflated
            // view gets a new holder.
            StateViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.LayoutIds.spinner_dropdown_item, null);
                holder = new StateViewHolder();
                holder.label = convertView.findViewById(AppResources.ViewIds.spinner_item_text);
                holder.container = convertView.findViewById(AppResources.ViewIds.spinner_item_container);
                convertView.setTag(holder);
            } else {
                holder = (StateViewHolder) convertView.getTag();
            }

            State state = states.get(position);
            holder.label.setText(state.stateName);

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StateViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.LayoutIds.spinner_item, null);
                holder = new StateViewHolder();
                holder.label = convertView.findViewById(AppResources.ViewIds.spinner_item_text);
                // Set once when the view is inflated, so the blank entry's empty name shows this
                // hint instead.
                holder.label.setHint("State");
                holder.container = convertView.findViewById(AppResources.ViewIds.spinner_item_container);
                convertView.setTag(holder);
            } else {
                holder = (StateViewHolder) convertView.getTag();
            }

            State state = states.get(position);
            holder.label.setText(state.stateName);

            // With more than one entry, a tap on the label opens the spinner. With a single entry
            // the listener is set to null explicitly, since a reused view would otherwise keep an
            // earlier listener.
            if (states.size() > 1) {
                holder.label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateSpinner.performClick();
                    }
                });
            } else {
                holder.label.setOnClickListener(null);
            }

            return convertView;
        }

        private class StateViewHolder {
            TextView label;
            View container;
        }
    }


    private class CountryAdapter extends BaseAdapter
    {
        private List<Country> countries;
        private LayoutInflater inflater;

        public CountryAdapter(Context context,  final List<Country> countries) {
            this.inflater = LayoutInflater.from(context);
            this.countries = countries;
        }

        /**
         * Exact name match ignoring case, with no trimming. Null, empty or unmatched input returns
         * 0, the first country.
         */
        public int findCountryIndex(String country) {
            if (!TextUtils.isEmpty(country)) {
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.LayoutIds.spinner_dropdown_item, null);
                holder = new CountryViewHolder();
                holder.label = convertView.findViewById(AppResources.ViewIds.spinner_item_text);
                holder.container = convertView.findViewById(AppResources.ViewIds.spinner_item_container);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }

            final Country countryObj = countries.get(position);
            holder.label.setText(countryObj.getName());

            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.LayoutIds.spinner_item, null);
                holder = new CountryViewHolder();
                holder.label = convertView.findViewById(AppResources.ViewIds.spinner_item_text);
                holder.container = convertView.findViewById(AppResources.ViewIds.spinner_item_container);
                convertView.setTag(holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag();
            }

            final Country country = countries.get(position);
            holder.label.setText(country.getName());

            // With the usual single United States entry, the label gets no click listener, so
            // tapping it does not open the dropdown.
            if (countries.size() > 1) {
                holder.label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countrySpinner.performClick();
                    }
                });
            } else {
                holder.label.setOnClickListener(null);
            }


            return convertView;
        }

        private class CountryViewHolder {
            TextView label;
            View container;
        }
    }



    /**
     * True only when none of the seven fields holds focus. View.hasFocus also counts a focused
     * descendant.
     */
    private boolean hasNoFocus() {

        return !companyField.hasFocus() &&
                !street1Field.hasFocus() &&
                !street2Field.hasFocus() &&
                !cityField.hasFocus() &&
                !stateSpinner.hasFocus() &&
                !postalCodeField.hasFocus() &&
                !countrySpinner.hasFocus();
    }
}
