/*
 * An address-entry text field that shows autocomplete suggestions from one of two address services
 * and hands the chosen address, split into street, city, state, postcode and country, to a
 * PlaceCallback. initialize runs the component injection, then installs a SmartyAdapter, a
 * PredictionAdapter or no adapter, depending on the brand and useSmarty. Each adapter's filter
 * runs its lookup on the filter's worker thread and returns a list that publishResults stores in
 * the shared outer field suggestions or predictions, which getCount, getView and getItem then read
 * by row position. Picking a row goes through onItemClicked, which either reads the Smarty
 * suggestion at that position directly or fetches place details asynchronously before calling
 * onPlaceSelected. The shared lastQuery field means a lookup runs only when the typed text is
 * longer than the previous query.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.content.Context;
import android.text.TextUtils;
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

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.lib.screens.contacts.models.autocomplete.AddressComponents;
import com.pelvobex.cardslib.screens.contacts.models.autocomplete.Predictions;
import com.smartystreets.api.exceptions.SmartyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An AppCompat autocomplete view whose dropdown rows come from the adapter chosen in initialize,
 * and whose selection is reported through the callback set with setCallback.
 */
public class PlacesAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Nothing in this class assigns these four fields, so they are expected to be filled by the
     * inject call in initialize before any filter or click handler uses them.
     */
    com.smartystreets.api.us_autocomplete_pro.Client smartyClient;
    /**
     * The same token goes into both the prediction request and the place details fetch, which the
     * Places API uses to group the typed queries and the final fetch into one session.
     */
    AutocompleteSessionToken sessionToken;
    PlacesClient placesClient;
    SincerelyApiClient apiClient;

    /**
     * Holds the list last published by PredictionFilter; a row position in the dropdown is used
     * directly as an index here by getView, getItem and fetchPlaceDetails, so the list must not
     * change between display and selection.
     */
    private List<Predictions> predictions = new ArrayList<>();
    /**
     * Holds the list last published by SmartyFilter; it becomes null when a lookup throws, because
     * publishResults then stores the unset values, which is why getCount checks for null.
     */
    private List<com.smartystreets.api.us_autocomplete_pro.Suggestion> suggestions = new ArrayList<>();
	/**
	 * Shared by both filters. For example, after "12 Ma" (5 characters), typing back to "12 M" (4)
	 * gives an empty result and stores "12 M"; typing "12 Ma" again (5 > 4) runs a new lookup.
	 */
	private String lastQuery = "";
	/**
	 * Chooses between the Smarty adapter and selection path and the Places prediction path, both
	 * in setDefaultAdapter and in onItemClicked.
	 */
	private boolean useSmarty = true;
	/**
	 * May stay null; every use in this class checks for null first, so with no callback selections
	 * and the back key are not reported.
	 */
	private PlaceCallback callback;

    /**
     * Receiver of the chosen address. Both callers in this class pass the same city value as city
     * and cityName, and pass the field's text, set empty just before, as address.
     */
    public interface PlaceCallback {
        void onPlaceSelected(String address, String houseNoAndStreet, String city, String cityName, String state, String postcode, String country);

        void onCleared();
    }

    /**
     * Each constructor calls initialize after super, so the injected clients, adapter and item
     * click listener exist for every way the view is created.
     */
    public PlacesAutoCompleteTextView(Context context) {
        super(context);
        initialize();
    }

    public PlacesAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PlacesAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

	/**
	 * Replacing the callback affects only later selections and back-key presses; passing null
	 * turns off both notifications.
	 */
	public void setCallback(PlaceCallback c) {
		this.callback = c;
	}

    /**
     * With a null adapter there is nothing to filter, so the field behaves as plain text entry
     * with no dropdown.
     */
    public void clearAdapter() {
        setAdapter(null);
    }

    /**
     * The PredictionAdapter is always built with "United States", so its predictions are
     * restricted to the country code "us".
     */
    public void setDefaultAdapter() {
        if (useSmarty)
            setAdapter(new SmartyAdapter(getContext(), AppResources.Layout2.autocomplete_item));
        else
            setAdapter(new PredictionAdapter(getContext(), "United States", AppResources.Layout2.autocomplete_item));
    }

    /**
     * Injection must come first, because the adapters' filters and the click handler call the
     * injected clients.
     */
    private void initialize() {
        SincerelyApp.getInstance().getComponent().inject(this);

        // The FCUK brand gets no adapter, while every other brand gets the default adapter.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK)
            clearAdapter();
        else
            setDefaultAdapter();

        // The lambda forwards to onItemClicked, which needs the row position to index the shared
        // result lists.
        setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    /**
     * The position indexes predictions on the Places path and suggestions on the Smarty path, so
     * it is only valid against the list published just before the click. The FCUK brand always
     * takes the Places path, whatever useSmarty holds.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        String text = "";
        // AutoCompleteTextView fills the field with the text of the selected item before calling
        // this listener; this call empties it again, and the same empty string is passed on as the
        // address argument.
        setText(text);
        if (AppInfoHolder.getInstance().getAppInfo().getBrand()==AppInfo.Brand.FCUK)
            fetchPlaceDetails(text, position);
        else
            if (useSmarty)
        		selectSmartySuggestion(text, position);
			else
				fetchPlaceDetails(text, position);
    }

    /**
     * Fetches only the address components of the chosen prediction, then splits them into parts
     * inside the success listener. The callback is called only from that listener, so it fires
     * later, on the main thread, and not during this method.
     */
    private void fetchPlaceDetails(final String text, final int position) {

        // Asking for just this one field keeps the response to the data that handlePlaceResponse
        // reads.
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.ADDRESS_COMPONENTS);
        // The reference of the prediction at the clicked position is used as the place id;
        // addPredictions builds each Predictions from a prediction's full text and its place id.
        FetchPlaceRequest request = FetchPlaceRequest.builder(predictions.get(position).getReference(), placeFields).setSessionToken(sessionToken).build();

        // Without an executor argument, the Tasks library runs this listener on the main thread.
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                handlePlaceResponse(response);
            }

            // Copies the place's components into AddressComponents objects, then scans each
            // component's type list and assigns a value to the matching field.
            public void handlePlaceResponse(final FetchPlaceResponse response) {
                List<AddressComponents> components = new ArrayList<>();
                // A place without components leaves the list empty, so the callback then receives
                // empty strings for every part.
                if (response.getPlace().getAddressComponents() != null && response.getPlace().getAddressComponents().asList() != null) {
                    for (AddressComponent comp : response.getPlace().getAddressComponents().asList())
                        components.add(new AddressComponents(comp.getName(), comp.getShortName(), comp.getTypes()));
                }

                // Starting each part as an empty string means a part absent from the response
                // reaches the callback as "" rather than null.
                String houseNo = "";
                String streetName = "";
                String cityName = "";
                String stateCode = "";
                String postCode = "";
                String country = "";
                // Every type of every component is checked, so a later component with the same
                // type overwrites an earlier one, except for the postal code, which keeps the
                // first match.
                for (AddressComponents component : components) {
                    List<String> types = component.getTypes();
                    for (int t = 0; t < types.size(); t++) {
                        String type = types.get(t);
                        if (type.equalsIgnoreCase("street_number")) {
                            houseNo = component.getLongName();
                        }
                        else if (type.equalsIgnoreCase("route")) {
                            // The street line uses houseNo as it stands when the route is reached.
                            // With street_number "221" listed before route "Baker Street", this
                            // gives "221 Baker Street"; if the route came first, it would give "
                            // Baker Street".
                            streetName = houseNo + " " + component.getLongName();
                        }
                        else if (type.equalsIgnoreCase("locality")) {
                            cityName = component.getLongName();
                        }
                        else if ((cityName==null || cityName.isEmpty()) && type.equalsIgnoreCase("postal_town") && AppInfoHolder.getInstance().getAppInfo().getBrand()==AppInfo.Brand.FCUK) {
                            cityName = component.getLongName();
                        }
                        else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                            // The short name is used here, such as an abbreviated state code,
                            // while the other parts use long names.
                            stateCode = component.getShortName();
                        }
                        else if (type.equalsIgnoreCase("postal_code") || type.equalsIgnoreCase("postal_code_prefix")) {
                            // keep only the first postal code found
                            if (TextUtils.isEmpty(postCode))
                                postCode = component.getLongName();
                        }
                        else if (type.equalsIgnoreCase("country")) {
                            // The long country name is passed on unchanged.
                            country = component.getLongName();
                        }
                    }
                }
				// cityName fills both the city and the cityName parameters, and text, which is
				// empty, fills address.
				if (callback != null)
					callback.onPlaceSelected(text, streetName, cityName, cityName, stateCode, postCode, country);
            }
        });
    }

    /**
     * Builds the address parts straight from the Smarty suggestion at the clicked position, with
     * no further network call, so the callback fires at once on the calling thread.
     */
    private void selectSmartySuggestion(final String text, final int position) {

        // An empty or null suggestion list, or a missing callback, makes the selection report
        // nothing.
        if (suggestions != null && !suggestions.isEmpty() && callback != null) {
            // The callback's parameter order maps street line and secondary joined by a space to
            // houseNoAndStreet, city to both city and cityName, state to state and zipcode to postcode.
            // Country is always "UNITED STATES".
            callback.onPlaceSelected(text, suggestions.get(position).getStreetLine() + " " + suggestions.get(position).getSecondary(), suggestions.get(position).getCity(), suggestions.get(position).getCity(), suggestions.get(position).getState(), suggestions.get(position).getZipcode(), "UNITED STATES");
        }
    }

    /**
     * Intercepts the back key before the input method sees it. Only the key-up of back is taken,
     * and only when a callback exists; the key-down and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (callback!=null) {
				callback.onCleared();
				// Returning true consumes the event, so neither the input method nor the
				// superclass handles this back press.
				return true;
			}
		}
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Shows US address suggestions. Its rows come from the outer suggestions field, which
     * SmartyFilter.publishResults replaces after each lookup.
     */
    private class SmartyAdapter extends ArrayAdapter implements Filterable {

        private LayoutInflater inflater;
        /**
         * Written by SmartyFilter with the latest lookup results and returned as the filter
         * values; rows are drawn from the outer suggestions field instead.
         */
        private List<com.smartystreets.api.us_autocomplete_pro.Suggestion> suggestionList = new ArrayList<>();

        /**
         * AutoCompleteTextView converts the selected item to text for the field, so the selected
         * row's formatted address is placed in the field before onItemClicked clears it.
         */
        @Override
        public Object getItem(int position) {
            return formatSuggestion(position);
        }

        public SmartyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Follows the outer list, and a null list, as left by a failed lookup, counts as zero
         * rows.
         */
        @Override
        public int getCount() {
            if (suggestions == null) {
                return 0;
            } else {
                return suggestions.size();
            }
        }

        /**
         * Joins street line, secondary, city, state and zipcode with single spaces; for example
         * "100 Main St", "Apt 2", "Springfield", "IL", "62701" gives "100 Main St Apt 2
         * Springfield IL 62701".
         */
        public String formatSuggestion(int position) {
            StringBuilder sb = new StringBuilder();
            sb.append(suggestions.get(position).getStreetLine()).append(" ").append(suggestions.get(position).getSecondary()).append(" ").append(suggestions.get(position).getCity()).append(" ").append(suggestions.get(position).getState()).append(" ").append(suggestions.get(position).getZipcode());
            return sb.toString();
        }

        /**
         * A new row is inflated on each call, and the separator is hidden on the first row, so
         * dividers appear only between rows. The row text is built the same way as
         * formatSuggestion.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(AppResources.Layout2.autocomplete_row, parent, false);
            View placeMarker = view.findViewById(AppResources.Id.row_separator);
            if (position == 0) {
                placeMarker.setVisibility(View.GONE);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(suggestions.get(position).getStreetLine()).append(" ").append(suggestions.get(position).getSecondary()).append(" ").append(suggestions.get(position).getCity()).append(" ").append(suggestions.get(position).getState()).append(" ").append(suggestions.get(position).getZipcode());
            ((TextView) view.findViewById(AppResources.Id.row_address)).setText(sb.toString());
            return view;
        }


        /**
         * AutoCompleteTextView asks for the filter when the adapter is set and keeps that
         * instance, so one SmartyFilter serves this adapter.
         */
        @Override
        public Filter getFilter() {
            return new SmartyFilter();
        }

        /**
         * The Filter base class runs performFiltering on a worker thread and publishResults on the
         * main thread, so the blocking lookup never stalls the UI.
         */
        public class SmartyFilter extends Filter {

            /**
             * lock is taken only around the empty-result branch; monitor and done coordinate the
             * wait after the lookup.
             */
            private Object lock = new Object();
            private Object monitor = new Object();
            private boolean done = false;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // done is set true right after the lookup returns and before the wait loop, so
                // that loop exits without waiting; the blocking send is what holds the worker
                // thread.
                done = false;
                List<com.smartystreets.api.us_autocomplete_pro.Suggestion> results = new ArrayList<>();
                // A lookup runs only when the text is non-empty and longer than lastQuery;
                // shorter, equal or empty text falls to the empty-result branch.
                if (constraint != null && !TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {

                    if (!TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {


                        // The whole current text is sent as the search, not just the characters
                        // added since lastQuery.
                        com.smartystreets.api.us_autocomplete_pro.Lookup lookup = new com.smartystreets.api.us_autocomplete_pro.Lookup(constraint.toString());

                        try {
                            // Caps the dropdown at five rows per lookup.
                            lookup.setMaxSuggestions(5);
                            // send blocks the worker thread until the service answers, after which
                            // the lookup holds its result array.
                            smartyClient.send(lookup);
                            // Copying the array into a fresh list and then storing it in
                            // suggestionList means each lookup replaces the previous results
                            // instead of adding to them.
                            results.addAll(Arrays.asList(lookup.getResult()));
                            suggestionList = results;
                            done = true;

                            synchronized (monitor) {
                                monitor.notifyAll();
                            }

                            while (!done) {
                                synchronized (monitor) {
                                    try {
                                        monitor.wait();
                                    } catch (InterruptedException ie) {
                                    }
                                }
                            }

                            // The values and count set here are what publishResults stores in the
                            // outer suggestions field.
                            filterResults.values = suggestionList;
                            filterResults.count = suggestionList.size();

                        } catch (SmartyException ex) {
                            // Each failure is only printed; values stay null and count stays 0, so
                            // publishResults sets suggestions to null and getCount reports zero
                            // rows.
                            System.out.print("Memory SmartyException " + ex.toString());
                        } catch (IOException ex) {
                            System.out.print("Memory IOException " + ex.toString());
                        } catch (Exception e) {
                            System.out.print("Memory Exception " + e.toString());
                        }

                    }


                } else {
                    // Returns an empty list with count 0, which clears the dropdown without
                    // calling the service.
                    synchronized (lock) {
                        filterResults.values = new ArrayList<com.smartystreets.api.us_autocomplete_pro.Suggestion>();
                        filterResults.count = 0;
                    }
                }

                // lastQuery is updated on every run, including failed lookups, and a null or empty
                // constraint resets it to "", so the next non-empty text always triggers a lookup.
                lastQuery = TextUtils.isEmpty(constraint) ? "" : constraint.toString();

                return filterResults;

            }

            /**
             * Runs on the main thread, so the outer list is replaced on the same thread that reads
             * it in getCount and getView.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                suggestions = (List<com.smartystreets.api.us_autocomplete_pro.Suggestion>) results.values;
                // A positive count refreshes the rows; zero or a failed lookup tells observers the
                // data is no longer valid.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

    }

    /**
     * Shows place predictions limited to one country. Its rows come from the outer predictions
     * field, which PredictionFilter.publishResults replaces.
     */
    private class PredictionAdapter extends ArrayAdapter implements Filterable {

        private LayoutInflater inflater;
        /**
         * Written by finishRequest on the main thread and read by performFiltering on the worker
         * thread once the monitor wait ends.
         */
        private List<Predictions> predictionList = new ArrayList<>();
        /**
         * Lowercase two-letter code passed to setCountry in each prediction request.
         */
        private String countryCode;

        @Override
        public Object getItem(int position) {
            return getPredictionDescription(position);
        }

        /**
         * Maps an English country name, matched exactly and case-sensitively, to a two-letter
         * code; for example "Germany" gives "de". Several names share a code, such as "United
         * States" and "United States of America", both "us".
         */
        public PredictionAdapter(Context context, String country, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);

            // Any name with no matching branch, including a differently spelled one, keeps this
            // default of "us".
            countryCode = "us";

            if (country.equals("United States")) {
                countryCode = "us";
            } else if (country.equals("United Kingdom")) {
                countryCode = "uk";
            } else if (country.equals("Andorra")) {
                countryCode = "ad";
            } else if (country.equals("United Arab Emirates")) {
                countryCode = "ae";
            } else if (country.equals("Afghanistan")) {
                countryCode = "af";
            } else if (country.equals("Antigua and Barbuda")) {
                countryCode = "ag";
            } else if (country.equals("Anguilla")) {
                countryCode = "ai";
            } else if (country.equals("Albania")) {
                countryCode = "al";
            } else if (country.equals("Armenia")) {
                countryCode = "am";
            } else if (country.equals("Angola")) {
                countryCode = "ao";
            } else if (country.equals("Antarctica")) {
                countryCode = "aq";
            } else if (country.equals("Argentina")) {
                countryCode = "ar";
            } else if (country.equals("American Samoa")) {
                countryCode = "as";
            } else if (country.equals("Austria")) {
                countryCode = "at";
            } else if (country.equals("Australia")) {
                countryCode = "au";
            } else if (country.equals("Aruba")) {
                countryCode = "aw";
            } else if (country.equals("Åland Islands")) {
                countryCode = "ax";
            } else if (country.equals("Azerbaijan")) {
                countryCode = "az";
            } else if (country.equals("Bosnia and Herzegovina")) {
                countryCode = "ba";
            } else if (country.equals("Barbados")) {
                countryCode = "bb";
            } else if (country.equals("Bangladesh")) {
                countryCode = "bd";
            } else if (country.equals("Belgium")) {
                countryCode = "be";
            } else if (country.equals("Burkina Faso")) {
                countryCode = "bf";
            } else if (country.equals("Bulgaria")) {
                countryCode = "bg";
            } else if (country.equals("Bahrain")) {
                countryCode = "bh";
            } else if (country.equals("Burundi")) {
                countryCode = "bi";
            } else if (country.equals("Benin")) {
                countryCode = "bj";
            } else if (country.equals("Saint Barthélemy")) {
                countryCode = "bl";
            } else if (country.equals("Bermuda")) {
                countryCode = "bm";
            } else if (country.equals("Brunei Darussalam")) {
                countryCode = "bn";
            } else if (country.equals("Bolivia (Plurinational State of)")) {
                countryCode = "bo";
            } else if (country.equals("Bonaire, Sint Eustatius and Saba")) {
                countryCode = "bq";
            } else if (country.equals("Brazil")) {
                countryCode = "br";
            } else if (country.equals("Bahamas")) {
                countryCode = "bs";
            } else if (country.equals("Bhutan")) {
                countryCode = "bt";
            } else if (country.equals("Bouvet Island")) {
                countryCode = "bv";
            } else if (country.equals("Botswana")) {
                countryCode = "bw";
            } else if (country.equals("Belarus")) {
                countryCode = "by";
            } else if (country.equals("Belize")) {
                countryCode = "bz";
            } else if (country.equals("Canada")) {
                countryCode = "ca";
            } else if (country.equals("Cocos (Keeling) Islands")) {
                countryCode = "cc";
            } else if (country.equals("Congo, Democratic Republic of the")) {
                countryCode = "cd";
            } else if (country.equals("Central African Republic")) {
                countryCode = "cf";
            } else if (country.equals("Congo")) {
                countryCode = "cg";
            } else if (country.equals("Switzerland")) {
                countryCode = "ch";
            } else if (country.equals("Côte d'Ivoire")) {
                countryCode = "ci";
            } else if (country.equals("Cook Islands")) {
                countryCode = "ck";
            } else if (country.equals("Chile")) {
                countryCode = "cl";
            } else if (country.equals("Cameroon")) {
                countryCode = "cm";
            } else if (country.equals("China")) {
                countryCode = "cn";
            } else if (country.equals("Colombia")) {
                countryCode = "co";
            } else if (country.equals("Costa Rica")) {
                countryCode = "cr";
            } else if (country.equals("Cuba")) {
                countryCode = "cu";
            } else if (country.equals("Cabo Verde")) {
                countryCode = "cv";
            } else if (country.equals("Curaçao")) {
                countryCode = "cw";
            } else if (country.equals("Christmas Island")) {
                countryCode = "cx";
            } else if (country.equals("Cyprus")) {
                countryCode = "cy";
            } else if (country.equals("Czechia")) {
                countryCode = "cz";
            } else if (country.equals("Germany")) {
                countryCode = "de";
            } else if (country.equals("Djibouti")) {
                countryCode = "dj";
            } else if (country.equals("Denmark")) {
                countryCode = "dk";
            } else if (country.equals("Dominica")) {
                countryCode = "dm";
            } else if (country.equals("Dominican Republic")) {
                countryCode = "do";
            } else if (country.equals("Algeria")) {
                countryCode = "dz";
            } else if (country.equals("Ecuador")) {
                countryCode = "ec";
            } else if (country.equals("Estonia")) {
                countryCode = "ee";
            } else if (country.equals("Egypt")) {
                countryCode = "eg";
            } else if (country.equals("Western Sahara")) {
                countryCode = "eh";
            } else if (country.equals("Eritrea")) {
                countryCode = "er";
            } else if (country.equals("Spain")) {
                countryCode = "es";
            } else if (country.equals("Ethiopia")) {
                countryCode = "et";
            } else if (country.equals("Finland")) {
                countryCode = "fi";
            } else if (country.equals("Fiji")) {
                countryCode = "fj";
            } else if (country.equals("Falkland Islands (Malvinas)")) {
                countryCode = "fk";
            } else if (country.equals("Micronesia (Federated States of)")) {
                countryCode = "fm";
            } else if (country.equals("Faroe Islands")) {
                countryCode = "fo";
            } else if (country.equals("France")) {
                countryCode = "fr";
            } else if (country.equals("Gabon")) {
                countryCode = "ga";
            } else if (country.equals("United Kingdom of Great Britain and Northern Ireland")) {
                countryCode = "gb";
            } else if (country.equals("Grenada")) {
                countryCode = "gd";
            } else if (country.equals("Georgia")) {
                countryCode = "ge";
            } else if (country.equals("French Guiana")) {
                countryCode = "gf";
            } else if (country.equals("Guernsey")) {
                countryCode = "gg";
            } else if (country.equals("Ghana")) {
                countryCode = "gh";
            } else if (country.equals("Gibraltar")) {
                countryCode = "gi";
            } else if (country.equals("Greenland")) {
                countryCode = "gl";
            } else if (country.equals("Gambia")) {
                countryCode = "gm";
            } else if (country.equals("Guinea")) {
                countryCode = "gn";
            } else if (country.equals("Guadeloupe")) {
                countryCode = "gp";
            } else if (country.equals("Equatorial Guinea")) {
                countryCode = "gq";
            } else if (country.equals("Greece")) {
                countryCode = "gr";
            } else if (country.equals("South Georgia and the South Sandwich Islands")) {
                countryCode = "gs";
            } else if (country.equals("Guatemala")) {
                countryCode = "gt";
            } else if (country.equals("Guam")) {
                countryCode = "gu";
            } else if (country.equals("Guinea-Bissau")) {
                countryCode = "gw";
            } else if (country.equals("Guyana")) {
                countryCode = "gy";
            } else if (country.equals("Hong Kong")) {
                countryCode = "hk";
            } else if (country.equals("Heard Island and McDonald Islands")) {
                countryCode = "hm";
            } else if (country.equals("Honduras")) {
                countryCode = "hn";
            } else if (country.equals("Croatia")) {
                countryCode = "hr";
            } else if (country.equals("Haiti")) {
                countryCode = "ht";
            } else if (country.equals("Hungary")) {
                countryCode = "hu";
            } else if (country.equals("Indonesia")) {
                countryCode = "id";
            } else if (country.equals("Ireland")) {
                countryCode = "ie";
            } else if (country.equals("Israel")) {
                countryCode = "il";
            } else if (country.equals("Isle of Man")) {
                countryCode = "im";
            } else if (country.equals("India")) {
                countryCode = "in";
            } else if (country.equals("British Indian Ocean Territory")) {
                countryCode = "io";
            } else if (country.equals("Iraq")) {
                countryCode = "iq";
            } else if (country.equals("Iran (Islamic Republic of)")) {
                countryCode = "ir";
            } else if (country.equals("Iceland")) {
                countryCode = "is";
            } else if (country.equals("Italy")) {
                countryCode = "it";
            } else if (country.equals("Jersey")) {
                countryCode = "je";
            } else if (country.equals("Jamaica")) {
                countryCode = "jm";
            } else if (country.equals("Jordan")) {
                countryCode = "jo";
            } else if (country.equals("Japan")) {
                countryCode = "jp";
            } else if (country.equals("Kenya")) {
                countryCode = "ke";
            } else if (country.equals("Kyrgyzstan")) {
                countryCode = "kg";
            } else if (country.equals("Cambodia")) {
                countryCode = "kh";
            } else if (country.equals("Kiribati")) {
                countryCode = "ki";
            } else if (country.equals("Comoros")) {
                countryCode = "km";
            } else if (country.equals("Saint Kitts and Nevis")) {
                countryCode = "kn";
            } else if (country.equals("Korea (Democratic People's Republic of)")) {
                countryCode = "kp";
            } else if (country.equals("Korea, Republic of")) {
                countryCode = "kr";
            } else if (country.equals("Kuwait")) {
                countryCode = "kw";
            } else if (country.equals("Cayman Islands")) {
                countryCode = "ky";
            } else if (country.equals("Kazakhstan")) {
                countryCode = "kz";
            } else if (country.equals("Lao People's Democratic Republic")) {
                countryCode = "la";
            } else if (country.equals("Lebanon")) {
                countryCode = "lb";
            } else if (country.equals("Saint Lucia")) {
                countryCode = "lc";
            } else if (country.equals("Liechtenstein")) {
                countryCode = "li";
            } else if (country.equals("Sri Lanka")) {
                countryCode = "lk";
            } else if (country.equals("Liberia")) {
                countryCode = "lr";
            } else if (country.equals("Lesotho")) {
                countryCode = "ls";
            } else if (country.equals("Lithuania")) {
                countryCode = "lt";
            } else if (country.equals("Luxembourg")) {
                countryCode = "lu";
            } else if (country.equals("Latvia")) {
                countryCode = "lv";
            } else if (country.equals("Libya")) {
                countryCode = "ly";
            } else if (country.equals("Morocco")) {
                countryCode = "ma";
            } else if (country.equals("Monaco")) {
                countryCode = "mc";
            } else if (country.equals("Moldova, Republic of")) {
                countryCode = "md";
            } else if (country.equals("Montenegro")) {
                countryCode = "me";
            } else if (country.equals("Saint Martin (French part)")) {
                countryCode = "mf";
            } else if (country.equals("Madagascar")) {
                countryCode = "mg";
            } else if (country.equals("Marshall Islands")) {
                countryCode = "mh";
            } else if (country.equals("North Macedonia")) {
                countryCode = "mk";
            } else if (country.equals("Mali")) {
                countryCode = "ml";
            } else if (country.equals("Myanmar")) {
                countryCode = "mm";
            } else if (country.equals("Mongolia")) {
                countryCode = "mn";
            } else if (country.equals("Macao")) {
                countryCode = "mo";
            } else if (country.equals("Northern Mariana Islands")) {
                countryCode = "mp";
            } else if (country.equals("Martinique")) {
                countryCode = "mq";
            } else if (country.equals("Mauritania")) {
                countryCode = "mr";
            } else if (country.equals("Montserrat")) {
                countryCode = "ms";
            } else if (country.equals("Malta")) {
                countryCode = "mt";
            } else if (country.equals("Mauritius")) {
                countryCode = "mu";
            } else if (country.equals("Maldives")) {
                countryCode = "mv";
            } else if (country.equals("Malawi")) {
                countryCode = "mw";
            } else if (country.equals("Mexico")) {
                countryCode = "mx";
            } else if (country.equals("Malaysia")) {
                countryCode = "my";
            } else if (country.equals("Mozambique")) {
                countryCode = "mz";
            } else if (country.equals("Namibia")) {
                countryCode = "na";
            } else if (country.equals("New Caledonia")) {
                countryCode = "nc";
            } else if (country.equals("Niger")) {
                countryCode = "ne";
            } else if (country.equals("Norfolk Island")) {
                countryCode = "nf";
            } else if (country.equals("Nigeria")) {
                countryCode = "ng";
            } else if (country.equals("Nicaragua")) {
                countryCode = "ni";
            } else if (country.equals("Netherlands")) {
                countryCode = "nl";
            } else if (country.equals("Norway")) {
                countryCode = "no";
            } else if (country.equals("Nepal")) {
                countryCode = "np";
            } else if (country.equals("Nauru")) {
                countryCode = "nr";
            } else if (country.equals("Niue")) {
                countryCode = "nu";
            } else if (country.equals("New Zealand")) {
                countryCode = "nz";
            } else if (country.equals("Oman")) {
                countryCode = "om";
            } else if (country.equals("Panama")) {
                countryCode = "pa";
            } else if (country.equals("Peru")) {
                countryCode = "pe";
            } else if (country.equals("French Polynesia")) {
                countryCode = "pf";
            } else if (country.equals("Papua New Guinea")) {
                countryCode = "pg";
            } else if (country.equals("Philippines")) {
                countryCode = "ph";
            } else if (country.equals("Pakistan")) {
                countryCode = "pk";
            } else if (country.equals("Poland")) {
                countryCode = "pl";
            } else if (country.equals("Saint Pierre and Miquelon")) {
                countryCode = "pm";
            } else if (country.equals("Pitcairn")) {
                countryCode = "pn";
            } else if (country.equals("Puerto Rico")) {
                countryCode = "pr";
            } else if (country.equals("Palestine, State of")) {
                countryCode = "ps";
            } else if (country.equals("Portugal")) {
                countryCode = "pt";
            } else if (country.equals("Palau")) {
                countryCode = "pw";
            } else if (country.equals("Paraguay")) {
                countryCode = "py";
            } else if (country.equals("Qatar")) {
                countryCode = "qa";
            } else if (country.equals("Réunion")) {
                countryCode = "re";
            } else if (country.equals("Romania")) {
                countryCode = "ro";
            } else if (country.equals("Serbia")) {
                countryCode = "rs";
            } else if (country.equals("Russian Federation")) {
                countryCode = "ru";
            } else if (country.equals("Rwanda")) {
                countryCode = "rw";
            } else if (country.equals("Saudi Arabia")) {
                countryCode = "sa";
            } else if (country.equals("Solomon Islands")) {
                countryCode = "sb";
            } else if (country.equals("Seychelles")) {
                countryCode = "sc";
            } else if (country.equals("Sudan")) {
                countryCode = "sd";
            } else if (country.equals("Sweden")) {
                countryCode = "se";
            } else if (country.equals("Singapore")) {
                countryCode = "sg";
            } else if (country.equals("Saint Helena, Ascension and Tristan da Cunha")) {
                countryCode = "sh";
            } else if (country.equals("Slovenia")) {
                countryCode = "si";
            } else if (country.equals("Svalbard and Jan Mayen")) {
                countryCode = "sj";
            } else if (country.equals("Slovakia")) {
                countryCode = "sk";
            } else if (country.equals("Sierra Leone")) {
                countryCode = "sl";
            } else if (country.equals("San Marino")) {
                countryCode = "sm";
            } else if (country.equals("Senegal")) {
                countryCode = "sn";
            } else if (country.equals("Somalia")) {
                countryCode = "so";
            } else if (country.equals("Suriname")) {
                countryCode = "sr";
            } else if (country.equals("South Sudan")) {
                countryCode = "ss";
            } else if (country.equals("Sao Tome and Principe")) {
                countryCode = "st";
            } else if (country.equals("El Salvador")) {
                countryCode = "sv";
            } else if (country.equals("Sint Maarten (Dutch part)")) {
                countryCode = "sx";
            } else if (country.equals("Syrian Arab Republic")) {
                countryCode = "sy";
            } else if (country.equals("Eswatini")) {
                countryCode = "sz";
            } else if (country.equals("Turks and Caicos Islands")) {
                countryCode = "tc";
            } else if (country.equals("Chad")) {
                countryCode = "td";
            } else if (country.equals("French Southern Territories")) {
                countryCode = "tf";
            } else if (country.equals("Togo")) {
                countryCode = "tg";
            } else if (country.equals("Thailand")) {
                countryCode = "th";
            } else if (country.equals("Tajikistan")) {
                countryCode = "tj";
            } else if (country.equals("Tokelau")) {
                countryCode = "tk";
            } else if (country.equals("Timor-Leste")) {
                countryCode = "tl";
            } else if (country.equals("Turkmenistan")) {
                countryCode = "tm";
            } else if (country.equals("Tunisia")) {
                countryCode = "tn";
            } else if (country.equals("Tonga")) {
                countryCode = "to";
            } else if (country.equals("Turkey")) {
                countryCode = "tr";
            } else if (country.equals("Trinidad and Tobago")) {
                countryCode = "tt";
            } else if (country.equals("Tuvalu")) {
                countryCode = "tv";
            } else if (country.equals("Taiwan, Province of China")) {
                countryCode = "tw";
            } else if (country.equals("Tanzania, United Republic of")) {
                countryCode = "tz";
            } else if (country.equals("Ukraine")) {
                countryCode = "ua";
            } else if (country.equals("Uganda")) {
                countryCode = "ug";
            } else if (country.equals("United States Minor Outlying Islands")) {
                countryCode = "um";
            } else if (country.equals("United States of America")) {
                countryCode = "us";
            } else if (country.equals("Uruguay")) {
                countryCode = "uy";
            } else if (country.equals("Uzbekistan")) {
                countryCode = "uz";
            } else if (country.equals("Holy See")) {
                countryCode = "va";
            } else if (country.equals("Saint Vincent and the Grenadines")) {
                countryCode = "vc";
            } else if (country.equals("Venezuela (Bolivarian Republic of)")) {
                countryCode = "ve";
            } else if (country.equals("Virgin Islands (British)")) {
                countryCode = "vg";
            } else if (country.equals("Virgin Islands (U.S.)")) {
                countryCode = "vi";
            } else if (country.equals("Viet Nam")) {
                countryCode = "vn";
            } else if (country.equals("Vanuatu")) {
                countryCode = "vu";
            } else if (country.equals("Wallis and Futuna")) {
                countryCode = "wf";
            } else if (country.equals("Samoa")) {
                countryCode = "ws";
            } else if (country.equals("Yemen")) {
                countryCode = "ye";
            } else if (country.equals("Mayotte")) {
                countryCode = "yt";
            } else if (country.equals("South Africa")) {
                countryCode = "za";
            } else if (country.equals("Zambia")) {
                countryCode = "zm";
            } else if (country.equals("Zimbabwe")) {
                countryCode = "zw";
            }
        }

        /**
         * Follows the outer predictions list, and a null list counts as zero rows.
         */
        @Override
        public int getCount() {
            if (predictions == null) {
                return 0;
            } else {
                return predictions.size();
            }
        }

        /**
         * Used by getItem, so the prediction's description is the text placed in the field when a
         * row is chosen.
         */
        public String getPredictionDescription(int position) {
            return predictions.get(position).getDescription();
        }

        /**
         * Inflates a new row on each call and hides the separator on the first row; the row shows
         * the same description that getItem returns.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(AppResources.Layout2.autocomplete_row, parent, false);
            View placeMarker = view.findViewById(AppResources.Id.row_separator);
            if (position == 0) {
                placeMarker.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(AppResources.Id.row_address)).setText(predictions.get(position).getDescription());
            return view;
        }


        /**
         * As with the Smarty adapter, AutoCompleteTextView fetches this filter once when the
         * adapter is set and reuses it.
         */
        @Override
        public Filter getFilter() {
            return new PredictionFilter();
        }

        /**
         * Turns the asynchronous Places prediction call into the synchronous result that Filter
         * expects, by blocking the worker thread on monitor until a success or failure listener
         * calls finishRequest.
         */
        public class PredictionFilter extends Filter {

            private Object lock = new Object();
            private Object monitor = new Object();
            /**
             * Written under monitor by finishRequest on the main thread and read under monitor by
             * the waiting worker thread.
             */
            private boolean done = false;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Reset before the request is sent, so the completion of an earlier request cannot
                // end this run's wait early.
                done = false;
                List<Predictions> results = new ArrayList<>();
                // As in SmartyFilter, a lookup runs only when the text is non-empty and longer
                // than lastQuery; otherwise the result is an empty list.
                if (constraint != null && !TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {

                    if (!TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {

                        // Limits predictions to the adapter's country and to address results, and
                        // attaches the shared session token that fetchPlaceDetails uses later.
                        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setCountry(countryCode).setTypeFilter(TypeFilter.ADDRESS).setSessionToken(sessionToken).setQuery(constraint.toString()).build();


                        // Both listeners run on the main thread; blocking only the worker thread
                        // leaves the main thread free to deliver them. Failure still calls
                        // finishRequest with the empty list, so the wait below ends either way.
                        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                            addPredictions(results, response);
                        }).addOnFailureListener((e) -> {
                            finishRequest(results);
                        });
                        // block the filter thread until the predictions callback signals completion
                        synchronized (monitor) {
                            while (!done) {
                                // The loop checks done again after every wake-up. An interrupt is
                                // swallowed and waiting resumes, so only a request callback ends it.
                                try {
                                    monitor.wait();
                                } catch (InterruptedException ie) {
                                }
                            }
                        }
                        // finishRequest stores predictionList before releasing monitor, so once
                        // the wait ends this thread sees that list.
                        filterResults.values = predictionList;
                        filterResults.count = predictionList.size();
                    }
                } else {
                    synchronized (lock) {
                        filterResults.values = new ArrayList<Predictions>();
                        filterResults.count = 0;
                    }
                }
                // lastQuery takes the current text on every run, so deleting characters leads to
                // an empty result, and the next longer text runs a fresh lookup.
                lastQuery = constraint.toString();
                return filterResults;
            }

            /**
             * Converts each prediction into a Predictions holding its full text and place id;
             * passing null to getFullText asks for plain text without style spans.
             */
            private void addPredictions(List<Predictions> results, FindAutocompletePredictionsResponse response) {
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                    results.add(new Predictions(prediction.getFullText(null).toString(), prediction.getPlaceId()));
                }
                finishRequest(results);

            }

            /**
             * The list is stored before done is set and waiters are woken inside the synchronized
             * block, which is the order the waiting filter thread depends on.
             */
            private void finishRequest(List<Predictions> results) {
                predictionList = results;
                synchronized (monitor) {
                    done = true;
                    monitor.notifyAll();
                }
            }

            /**
             * Runs on the main thread and replaces the shared predictions list used by getCount,
             * getView and fetchPlaceDetails; a positive count refreshes the rows, and zero
             * invalidates them.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                predictions = (List<Predictions>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

    }


}
