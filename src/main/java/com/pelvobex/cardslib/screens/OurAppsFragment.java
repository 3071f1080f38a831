/*
 * Lists apps from the API, each with a button that gets the app, opens it, or marks it as the app
 * now running. When the view is built and no list is held yet, a cached list is loaded and shown
 * first. A network fetch then follows, and its result is cached and shown. Each refresh recomputes
 * every app's status from what the device can resolve before handing the list to the adapter. A
 * button tap posts an AppClickEvent holding only the row position. The fragment's subscriber looks
 * that position up in apps to open the store, a browser or a deep link, so apps is shared state
 * written by both loaders and read by the click handler.
 */
package com.pelvobex.cardslib.screens;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.adapter.BaseListAdapter;
import com.pelvobex.cardslib.model.SincerelyAppModel;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class OurAppsFragment extends BaseFragment {

    private ListView listView;

    private OurAppsFragment.SincerelyAppsAdapter adapter = new OurAppsFragment.SincerelyAppsAdapter();
    private List<SincerelyAppModel> apps;

    public static OurAppsFragment newInstance() {
        OurAppsFragment fragment = new OurAppsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_our_apps, container, false);
        initViews(rootView);

        // A list kept from an earlier view of this instance skips both loads, and the adapter
        // still holds it.
        if (apps == null) {
            loadCachedApps();
            // This reads apps straight after subscribing to the cache, so it sees a cached list
            // only if the cache observable emitted during the subscribe call.
            if (apps == null) {
                fetchApps();
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        List<SincerelyAppModel> list = adapter.getItems();
        if (list != null && !list.isEmpty()) {
            // The guard checks the adapter's items, but apps is copied. refreshAdapter gives the
            // adapter that same list, so both hold the same entries.
            ArrayList<SincerelyAppModel> arrList = new ArrayList<SincerelyAppModel>(apps);
            outState.putParcelable("state_sincerely_products", Parcels.wrap(arrList));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.our_apps_title);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.sincerely_apps_list);
        listView.setAdapter(adapter);
    }

    private void refreshAdapter() {
        // Statuses are recomputed before setItems, so the buttons reflect installs or removals
        // since the last load.
        updateAppStatuses();
        adapter.setItems(apps);
    }

    // status 2: the running app, 1: installed, 0: not installed
    private void updateAppStatuses() {
        // An entry gets status 2 when its name equals the running app's label text, and no intent
        // lookup is done for it. Any other entry gets 1 if some installed activity resolves an
        // ACTION_VIEW intent for its URL scheme, and 0 otherwise.
        if (apps != null) {
            for (SincerelyAppModel app : apps) {

                // the app currently running
                if (ResourceHelper.getString(getActivity().getApplicationInfo().labelRes).equals(app.getName())) {
                    app.setAppStatus(2);
                    continue;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrlScheme()));
                ComponentName cn = intent.resolveActivity(getActivity().getPackageManager());
                if (cn != null) {
                    app.setAppStatus(1);
                } else {
                    app.setAppStatus(0);
                }
            }
        }
    }

    private void fetchApps() {
        ErrorIgnoringSubscriber<List<SincerelyAppModel>> subscriber = new ErrorIgnoringSubscriber<List<SincerelyAppModel>>() {
            @Override
            public void onFailure(Throwable e) {
                CrashLogger.logError(OurAppsFragment.class, "Get sincerely apps failed.", e);
            }

            @Override
            public void onSuccess(List<SincerelyAppModel> result) {
                CrashLogger.logDebug(OurAppsFragment.class, "Got response for SincerelyApps list");
                // A null result keeps whatever list apps already holds, such as the cached one,
                // without re-caching it. The refresh below still redraws that older list.
                if (result != null) {
                    apps = result;
                    // Caching the fresh list makes it the one loadCachedApps shows the next time
                    // the view is built.
                    CacheStore.cacheSincerelyApps(apps);
                }
                else {
                    CrashLogger.logError(OurAppsFragment.class, "In OurAppsFragment, couldn't send signal because sincerelyApp list is empty");
                }
                if (apps != null) {
                    CrashLogger.logDebug(OurAppsFragment.class, "BUS Done get apps list from server, about to send some signal");
                    refreshAdapter();
                }
            }
        };

        addSubscription(mApiClient.getSincerelyApps().subscribe(subscriber));
    }

    private void loadCachedApps() {
        Subscriber<List<SincerelyAppModel>> subscriber = new Subscriber<List<SincerelyAppModel>>() {
            @Override
            public void onCompleted() {
                // onCompleted shows the cached list if one arrived, then always starts a network
                // fetch, so cached data appears first and is replaced when the API answers.
                if (apps != null) {
                    CrashLogger.logDebug(OurAppsFragment.class, "BUS in OurAppsFragment Done getting data from cache, about to send some signal");
                    refreshAdapter();
                }
                fetchApps();
            }

            @Override
            public void onError(Throwable e) {
                // Only a log entry is written here, so a cache failure starts no network fetch
                // from this subscriber.
                CrashLogger.logError(OurAppsFragment.class, "Get Product List from cache failed.", e);
            }

            @Override
            public void onNext(List<SincerelyAppModel> result) {
                if (result != null) {
                    int size = result.size();
                    CrashLogger.logDebug(OurAppsFragment.class, "Got response for SincerelyApps List from cache of total " + size + " sincerelyApps");
                    // A null emission leaves apps as it was, so onCompleted then skips the
                    // refresh.
                    apps = result;
                }
            }
        };

        addSubscription(CacheStore.getCachedSincerelyApps()
                .subscribe(subscriber));
    }

    @Subscribe
    public void onProductButtonClicked(final OurAppsFragment.SincerelyAppsAdapter.AppClickEvent event) {
        int position = event.getPosition();
        // The event holds only a row position, and it indexes apps because refreshAdapter passed
        // that same list to the adapter.
        SincerelyAppModel product = apps.get(position);
        mMarketingHandler.trackEvent("Action: About - Selected URL");
        // Status 0 opens the store page when a package name is present, and otherwise opens the
        // download link in a browser. Status 1 opens the URL scheme, with the package name as
        // fallback. Status 2 does nothing here, and its button is disabled anyway.
        if (product.getAppStatus() == 0) {
            if (product.getPackageName() != null && !product.getPackageName().isEmpty()) {
                IntentHelper.openStoreLink(getActivity(), product.getPackageName());
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(product.getDownloadLink()));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(browserIntent);
            }
        } else if(product.getAppStatus() == 1) {
            IntentHelper.openDeepLinkOrFallback(getActivity(), product.getUrlScheme(), product.getPackageName());
        }
    }

    public class SincerelyAppsAdapter extends BaseListAdapter<SincerelyAppModel> {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sincerely_app_item, parent, false);
            view.setTag(new OurAppsFragment.SincerelyAppsAdapter.AppViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, int position) {
            OurAppsFragment.SincerelyAppsAdapter.AppViewHolder holder = (SincerelyAppsAdapter.AppViewHolder) view.getTag();
            SincerelyAppModel product = (SincerelyAppModel) getItem(position);
            holder.bind(product, position);
        }

        /**
         * The click listener is attached once in the constructor and reads the position field when
         * clicked. bind overwrites that field on each reuse, so a recycled row posts its current
         * position.
         */
        class AppViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private TextView descriptionView;
            private Button actionButton;
            private int position;

            public AppViewHolder(View view) {
                iconView = (ImageView) view.findViewById(R.id.app_icon);
                nameView = (TextView) view.findViewById(R.id.app_name);
                descriptionView = (TextView) view.findViewById(R.id.app_description);
                actionButton = (Button) view.findViewById(R.id.app_action_button);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bus.post(new SincerelyAppsAdapter.AppClickEvent(position));
                    }
                });
            }

            public void bind(final SincerelyAppModel product, final int position) {
                this.position = position;
                glider.loadDrawable(product.getThumbnail()).into(iconView);
                nameView.setText(product.getName());
                descriptionView.setText(product.getDescription());
                updateActionButton(product.getAppStatus());
            }

            public void updateActionButton(int status) {
                // Enabling first matters because a recycled row may still be disabled from an
                // earlier status-2 item.
                actionButton.setEnabled(true);
                if (status == 0) {
                    actionButton.setText(ResourceHelper.getString(R.string.get_app));
                } else if (status == 1) {
                    actionButton.setText(ResourceHelper.getString(R.string.open_app));
                } else if (status == 2) {
                    actionButton.setText(ResourceHelper.getString(R.string.current_app));
                    actionButton.setEnabled(false);
                }
                // The text colour is set to white for every status, including any status outside 0
                // to 2, which keeps the previous label.
                actionButton.setTextColor(ResourceHelper.getColor(android.R.color.white));
            }
        }

        @Override
        protected void inject() {
            ComponentHolder.getComponent().inject(this);
        }

        /**
         * Posted on the bus by a row's button and received by the fragment's
         * onProductButtonClicked.
         */
        public final class AppClickEvent {
            private final int position;

            public AppClickEvent(int position) {
                this.position = position;
            }

            public int getPosition() {
                return position;
            }
        }
    }

    @Override
    public String getScreenTrackingTag() {
        return "Screen: Our Apps";
    }

    @Override
    protected String getViewTrackingTag() {
        return "Viewed: Our Apps";
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }
}
