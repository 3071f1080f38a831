/*
 * An address-entry text field that offers street address suggestions as the user types and, when
 * one is picked, splits it into street, city, state, zip and country for an AddressCallback. Two
 * sources are wired in: SmartyStreets US autocomplete through SmartyAdapter, and Google Places
 * predictions through PlacesAdapter. The useSmarty flag chooses the adapter in resetAdapter and
 * the click path in initialize. Each adapter's Filter queries its service on the filter worker
 * thread, then publishes into the outer smartySuggestions or predictions list, which getCount and
 * getView read. A click maps the row position back into that same list. The Places path also makes
 * a fetchPlace call for address components before the callback runs.
 */
package com.pelvobex.lib.screens.contacts.views;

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
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.StateResponse;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.screens.contacts.models.autocomplete.AddressComponents;
import com.pelvobex.lib.screens.contacts.models.autocomplete.Predictions;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.smartystreets.api.us_autocomplete_pro.Suggestion;
import com.smartystreets.api.exceptions.SmartyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Google Places client, filled during initialize; used for autocomplete predictions and for
     * fetching the address components of a chosen prediction.
     */
    PlacesClient placesClient;
    /**
     * One token is reused by the prediction requests and by the fetchPlace request, so a search
     * and its selection share a session.
     */
    AutocompleteSessionToken sessionToken;
    ApiClient networkService;

    /**
     * SmartyStreets US autocomplete client; SmartyFilter calls send on it from the filter's worker
     * thread.
     */
    com.smartystreets.api.us_autocomplete_pro.Client smartyClient;

    /**
     * Receives the parsed parts of a chosen address, and onCleared when the back key is released
     * before the keyboard handles it.
     */
    public interface AddressCallback {
        void onAddressSelected(String address, String city, String state, String zip, String country);
        void onCleared();
    }

    private AddressCallback callback;

    public PlacesAutoCompleteTextView(Context context) {
        super(context);
        initialize();
    }

    public PlacesAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PlacesAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    /**
     * The callback is stored only while a Context is present; when detached, the adapter is
     * removed instead and any earlier callback stays in place.
     */
    public void setCallback(AddressCallback callback) {
        if(!isDetached()) {
            this.callback = callback;
        } else {
            clearAdapter();
        }
    }

    public void clearAdapter() {
        setAdapter(null);
    }

    /**
     * Builds a fresh adapter of the kind useSmarty selects; the suggestion lists live in the outer
     * fields, so they survive the adapter being replaced.
     */
    public void resetAdapter() {
        if(!isDetached()) {
            if(useSmarty) {
                setAdapter(new SmartyAdapter(getContext(), AppResources.LayoutIds.autocompleteItem));
            } else {
                setAdapter(new PlacesAdapter(getContext(), AppResources.LayoutIds.autocompleteItem));
            }
        } else {
            clearAdapter();
        }
    }

    /**
     * A missing Context counts as detached; every adapter change checks this first.
     */
    protected boolean isDetached() {
        return getContext() == null;
    }

    private void initialize() {

        // Must run before anything else here, because the adapters' filters and the click handler
        // use the clients this injection supplies.
        GiftsManager.getInstance().getComponent().inject(this);

        // useSmarty, states and stateInitials are declared further down but are already
        // initialized here, because field initializers run right after the super constructor and
        // before this method is called.
        if(isDetached()) {
            clearAdapter();
            setText("");
            return;
        } else {
            resetAdapter();
        }

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The field is emptied, then the row position is resolved against
                // smartySuggestions or predictions, the same list the adapter drew the rows from.
                setText("");
                if(useSmarty) {
                    selectSmartyAddress(position);
                } else {
                    fetchPlaceAddress(position);
                }
            }
        });

        // A cache failure is ignored and leaves states empty; stateInitials then stays empty, and
        // SmartyFilter keeps no suggestions at all.
        try {
            states.clear();
            states.addAll(ReservoirCache.loadStates());
        } catch (Exception e) {
        }

        // Collects each cached state's initial for the membership test in SmartyFilter.
        if (states != null && !states.isEmpty()) {
            for (StateResponse.State state : states) {
                stateInitials.add(state.stateInitial);
            }
        }

    }


    /**
     * Resolves the clicked prediction into address parts: it asks Places for the address
     * components only, copies them into AddressComponents, then scans every type of every
     * component to fill the fields.
     */
    private void fetchPlaceAddress(int index) {
        List<Place.Field> placeFields = Arrays.asList(
                Place.Field.ADDRESS_COMPONENTS
        );

        // index is the click position, which matches predictions because PlacesAdapter counts and
        // draws its rows from that list.
        FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.builder(predictions.get(index).getReference(), placeFields)
                .setSessionToken(sessionToken).build();

        placesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override public void onSuccess(FetchPlaceResponse response) {
                List<AddressComponents> ac = new ArrayList<>();
                // When the place has no component data, ac stays empty and the callback still
                // fires with every part empty.
                if(response.getPlace().getAddressComponents() != null && response.getPlace().getAddressComponents().asList() != null) {
                    for(AddressComponent addressComponent : response.getPlace().getAddressComponents().asList()) {
                        ac.add(new AddressComponents(addressComponent.getName(), addressComponent.getShortName(), addressComponent.getTypes()));
                    }
                }

                String address1 = "";
                String address2 = "";
                String city = "";
                String state = "";
                String zip = "";
                String country = "";

                // A component can carry several types, and each type is tested, so one component
                // can fill more than one field.
                for (AddressComponents addressComponent : ac) {
                    List<String> places = addressComponent.getTypes();

                    for(int i = 0; i < places.size(); i++) {
                        String component = places.get(i);
                        if(component.equalsIgnoreCase("street_number")) {
                            address1 = addressComponent.getLongName();
                        } else if(component.equalsIgnoreCase("route")) {
                            // The street line uses whatever street number was seen before the
                            // route: street_number 12 then route Main St gives 12 Main St, while a
                            // route seen first gives a leading space before Main St.
                            address2 = address1 + " " + addressComponent.getLongName();
                        } else if(component.equalsIgnoreCase("locality")) {
                            // locality fills city only while it is empty, but neighborhood below
                            // always overwrites it, so a neighborhood wins over a locality in
                            // either order.
                            if (city == null || city.isEmpty()) {
                                city = addressComponent.getLongName();
                            }
                        } else if(component.equalsIgnoreCase("neighborhood")) {
                            city = addressComponent.getLongName();
                        } else if(component.equalsIgnoreCase("administrative_area_level_1")) {
                            // Unlike the other fields, the state takes the component's short name.
                            state = addressComponent.getShortName();
                        } else if (component.equalsIgnoreCase("postal_code") || component.equalsIgnoreCase("postal_code_prefix")) {
                            // The first postal_code or postal_code_prefix is kept; later ones are
                            // ignored.
                            if (TextUtils.isEmpty(zip)) {
                                zip = addressComponent.getLongName();
                            }
                        } else if(component.equalsIgnoreCase("country")) {
                            country = addressComponent.getLongName();
                        }
                    }
                }

                // address2 is the street line passed on; address1 is never sent by itself. No
                // failure listener is attached, so a failed fetch produces no callback.
                if (callback != null) callback.onAddressSelected(address2, city, state, zip, country);
            }
        });
    }


    //SmartyStreets Autocomplete
    private List<Suggestion> smartySuggestions = new ArrayList<>();
    /**
     * Shared by both filters: a query is sent only when the typed text is longer than this, so
     * deleting characters gives an empty result until the text grows past it again.
     */
    private String lastQuery = "";
    /**
     * True selects SmartyAdapter and selectSmartyAddress; false selects PlacesAdapter and
     * fetchPlaceAddress.
     */
    private boolean useSmarty = true;

    /**
     * Filled from ReservoirCache during initialize.
     */
    private final ArrayList<StateResponse.State> states = new ArrayList<>();
    /**
     * Compared against each Smarty suggestion's state to decide whether that suggestion is kept.
     */
    private final ArrayList<String> stateInitials = new ArrayList<>();

    /**
     * Country is always "UNITED STATES". The street line is the street and secondary lines joined by a space. A bad
     * index is swallowed and nothing is reported.
     */
    private void selectSmartyAddress(int index) {
        try {
            if (smartySuggestions != null && !smartySuggestions.isEmpty()) {
                // index is the clicked row, matching smartySuggestions because SmartyAdapter
                // counts its rows from that list; an index past the end throws and is caught
                // below.
                if (callback != null && index >= 0)
                    callback.onAddressSelected(smartySuggestions.get(index).getStreetLine() + " " + smartySuggestions.get(index).getSecondary(),
                            smartySuggestions.get(index).getCity(),
                            smartySuggestions.get(index).getState(),
                            smartySuggestions.get(index).getZipcode(),
                            "UNITED STATES");
            }
        } catch (Exception e) {
        }
    }

    // Use this to capture the back button
    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed only when a callback exists; otherwise the event gets the default
        // pre-IME handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(callback != null) {
                callback.onCleared();
                return true;
            }

        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Rows are read from the outer smartySuggestions; the suggestions field here only holds the
     * filter's working list between the query and the publish.
     */
    private class SmartyAdapter extends ArrayAdapter implements Filterable {

        private ArrayList<Suggestion> suggestions = new ArrayList<>();
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            // Returns the row's display text, so the item the widget receives for a row is a
            // String rather than a Suggestion.
            return getSuggestionText(position);
        }

        public SmartyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Joins street, secondary, city, state and zip with single spaces, so 12 Main St, Apt 4,
         * Springfield, IL, 62701 gives 12 Main St Apt 4 Springfield IL 62701. Returns empty text
         * when no callback is set, when the list is empty or when the lookup throws.
         */
        private String buildSuggestionText(int position) {

            try {
                if (smartySuggestions != null && !smartySuggestions.isEmpty() && callback != null && position >= 0) {
                    return  smartySuggestions.get(position).getStreetLine() + " " +
                            smartySuggestions.get(position).getSecondary() + " " +
                            smartySuggestions.get(position).getCity() + " " +
                            smartySuggestions.get(position).getState() + " " +
                            smartySuggestions.get(position).getZipcode();

                }
            } catch (Exception e) {
            }


            return "";

        }

        @Override
        public int getCount() {
            if (smartySuggestions == null) {
                return 0;
            } else {
                return smartySuggestions.size();
            }
        }

        public String getSuggestionText(int position) {
            return buildSuggestionText(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the divider is set both ways; a row first shown at position 0
            // would otherwise keep its divider hidden at later positions.
            if (convertView == null) {
                convertView = inflater.inflate(AppResources.LayoutIds.suggestionRow, parent, false);
            }

            View divider = convertView.findViewById(AppResources.ViewIds.divider);
            if (position == 0)
                divider.setVisibility(View.GONE);
            else
                divider.setVisibility(View.VISIBLE);

            String text = buildSuggestionText(position);

            TextView txtName = convertView.findViewById(AppResources.ViewIds.suggestionText);
            txtName.setText(text);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new SmartyFilter();
        }

        // CUSTOM FILTER ==========================================================================

        public class SmartyFilter extends Filter {

            private Object resultsLock = new Object();
            private Object lock = new Object();
            private boolean done = false;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, where the blocking Smarty network call is
                // made.
                done = false;
                FilterResults filterResults = new FilterResults();
                suggestions = new ArrayList<>();

                // keep only suggestions in one of the known states
                final List<Suggestion> georgiaResults = new ArrayList<>();

                // An empty constraint, or one no longer than lastQuery, returns an empty result
                // without a request.
                if (constraint != null && !TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) { // this must be at least length one to search

                    if (!TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {

                        com.smartystreets.api.us_autocomplete_pro.Lookup request = new com.smartystreets.api.us_autocomplete_pro.Lookup(constraint.toString());
                        // Any failure from send or from the result loop is printed, and
                        // filterResults is returned with no values and a count of 0.
                        try {
                            smartyClient.send(request);
                            for (Suggestion suggestion : request.getResult()) {
                                // Suggestions are kept only if the state matches a cached state initial.
                                if (stateInitials.contains(suggestion.getState())) {
                                    georgiaResults.add(suggestion);
                                }
                            }
                            suggestions.addAll(georgiaResults);
                            done = true;

                            synchronized (resultsLock) {
                                try {
                                    resultsLock.notifyAll();
                                } catch (Exception e) {
                                }
                            }

                            //wait for adapter results to be set
                            while (!done) {
                                synchronized (resultsLock) {
                                    try {
                                        resultsLock.wait();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }

                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();

                        } catch (SmartyException e) {
                            System.out.print("Memory SmartyException " + e.toString());
                        } catch (IOException e) {
                            System.out.print("Memory IOException " + e.toString());
                        } catch (Exception e) {
                            System.out.print("Memory Exception " + e.toString());
                        }
                    }
                } else {
                    synchronized (lock) {
                        filterResults.values = new ArrayList<>();
                        filterResults.count = 0;
                    }
                }
                // An empty constraint resets lastQuery to empty, so the next typed character
                // searches again.
                lastQuery = !TextUtils.isEmpty(constraint) ? constraint.toString() : "";

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // Only a non-empty result replaces smartySuggestions; an empty or failed
                    // result only invalidates the list.
                    if (results != null && results.values != null && results.count > 0 && smartySuggestions != null) {
                        smartySuggestions.clear();
                        smartySuggestions.addAll((List<Suggestion>) results.values);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Latest Places predictions; PlacesAdapter draws rows from it, and fetchPlaceAddress looks up
     * the clicked entry in it.
     */
    private List<Predictions> predictions = new ArrayList<>();

    /**
     * Rows come from the outer predictions list; items holds the list the filter last fetched
     * until it is published.
     */
    private class PlacesAdapter extends ArrayAdapter implements Filterable {

        private List<Predictions> items = new ArrayList<>();
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            // The description is the value the widget receives for the selected row.
            return getPredictionText(position);
        }

        public PlacesAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (predictions == null) {
                return 0;
            } else {
                return predictions.size();
            }
        }

        public String getPredictionText(int position) {
            return predictions.get(position).getDescription();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is freshly inflated, so the divider only needs hiding at position 0.
            View view = inflater.inflate(AppResources.LayoutIds.suggestionRow, parent, false);

            View divider = view.findViewById(AppResources.ViewIds.divider);
            if (position == 0)
                divider.setVisibility(View.GONE);

            TextView txtName = view.findViewById(AppResources.ViewIds.suggestionText);
            txtName.setText(predictions.get(position).getDescription());
            return view;
        }

        @Override
        public Filter getFilter() {
            return new PlacesFilter();
        }

        // CUSTOM FILTER ==========================================================================

        public class PlacesFilter extends Filter {

            private Object resultsLock = new Object();
            private Object lock = new Object();
            private boolean done = false;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // done is reset for each query, so the wait below blocks until a listener for this
                // query sets it.
                done = false;
                FilterResults filterResults = new FilterResults();

                // filled in by the predictions callback
                final List<Predictions> georgiaResults = new ArrayList<>();

                if (constraint != null && !TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) { // this must be at least length one to search

                    if (!TextUtils.isEmpty(constraint) && constraint.length() > lastQuery.length()) {

                        // Limits predictions to US addresses and ties them to the shared session
                        // token.
                        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                                .setCountry("us")
                                .setTypeFilter(TypeFilter.ADDRESS)
                                .setSessionToken(sessionToken)
                                .setQuery(constraint.toString())
                                .build();

                        // The success listener fills georgiaResults; either listener sets done, then
                        // wakes the worker thread waiting below.
                        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                georgiaResults.add(new Predictions(prediction.getFullText(null).toString(), prediction.getPlaceId()));
                            }
                            items = georgiaResults;

                            synchronized (resultsLock) {
                                done = true;
                                resultsLock.notifyAll();
                            }
                        }).addOnFailureListener((e) -> {
                            items = georgiaResults;
                            synchronized (resultsLock) {
                                done = true;
                                resultsLock.notifyAll();
                            }
                        });

                        //wait for adapter results to be set
                        synchronized (resultsLock) {
                            // done is tested under resultsLock, and the listeners set it under the
                            // same lock, so a notify cannot be missed; wait releases the lock so a
                            // listener can take it.
                            while (!done) {
                                try {
                                    resultsLock.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }

                        // After a failed request this is the empty list the failure listener
                        // stored.
                        filterResults.values = items;
                        filterResults.count = items.size();
                    }
                } else {
                    synchronized (lock) {
                        filterResults.values = new ArrayList<>();
                        filterResults.count = 0;
                    }
                }
                lastQuery = constraint.toString();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // predictions is replaced even by an empty list, so the dropdown then shows no
                // rows.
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
