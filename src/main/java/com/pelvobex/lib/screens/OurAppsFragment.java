/*
 * Lists related apps, each with a button that gets the app, opens it or marks it as the current
 * app. The list comes first from ReservoirCache and then from apiService. Each non-null result
 * replaces the apps field, and server results are written back to the cache. updateMenuIcon then
 * recomputes every app's status against what the device can open and hands the list to
 * AppsAdapter. A row's button posts an AppClickEvent with its position on the bus, and
 * onProductButtonClicked looks that position up in apps to open the store listing or the app.
 * Across these methods, status 0 means store, 1 means open and 2 means current app.
 */
package com.pelvobex.lib.screens;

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

import com.pelvobex.lib.R;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.adapter.ItemListAdapter;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class OurAppsFragment extends BaseFragment{

    private AppsAdapter adapter = new AppsAdapter();
    /**
     * Last list received from the cache or the server; it is null until one arrives, and it stays
     * set when this instance's view is recreated, which skips the load in createContentView.
     */
    private List<SincerelyAppModel> apps;

    private ListView listView;

    public static OurAppsFragment newInstance() {
        OurAppsFragment fragment = new OurAppsFragment();

        // Empty arguments bundle; nothing in this class reads it.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_our_apps, container, false);

        bindListView(contentView);

        // Loads only when no list is held yet. On completion the cache load chains into a server
        // load. The second null check sees a list only if the cache delivered synchronously;
        // otherwise a server load also starts here at once.
        if (apps == null) {
            loadAppsFromCache();
            if (apps == null) {
                loadAppsFromServer();
            }
        }

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        List<SincerelyAppModel> checklistItems = adapter.getItems();
        // Saves a copy of apps under "state_sincerely_products" only when the adapter shows a
        // non-empty list; the adapter's items are set from apps in updateMenuIcon.
        if (checklistItems != null && !checklistItems.isEmpty()) {
            outState.putParcelable("state_sincerely_products", Parcels.wrap(new ArrayList<>(apps)));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return true;
    }


    @Override
    public String getScreenTitle() {
        return ResourceUtils.getString(R.string.title_our_apps);
    }

    private void bindListView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.our_apps_list);
        listView.setAdapter(adapter);
    }

    /**
     * Refreshes each app's status first, then gives the list to the adapter so the rows rebind
     * with the matching button.
     */
    private void updateMenuIcon() {
        updateAppStatuses();
        adapter.setItems(apps);
    }

    private void updateAppStatuses() {
        if (apps != null) {
            for (SincerelyAppModel app : apps) {
                // First, check if the user is in the current app
                String currentAppName = ResourceUtils.getString(getActivity().getApplicationInfo().labelRes);
                if (currentAppName.equals(app.getName())) {
                    app.setAppStatus(2);
                }
                // If not, check if the user has the app installed
                else {
                    // An app counts as installed when some activity can handle a VIEW intent on
                    // its URL scheme. A non-null resolve result gives status 1; otherwise the
                    // entry gets 0.
                    boolean isInstalledDeeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrlScheme()))
                            .resolveActivity(getActivity().getPackageManager()) != null;
                    // If so, give the open app option
                    if (isInstalledDeeplink) {
                        app.setAppStatus(1);
                    }
                    // otherwise, give them the download store option
                    else {
                        app.setAppStatus(0);
                    }
                }
            }
        }
    }

    private void loadAppsFromServer() {
        // onNext replaces apps and caches it, and onCompleted redraws only if a list is held, so a
        // null response keeps the rows already shown. onError only logs.
        Subscriber<List<SincerelyAppModel>> subscriber  = new Subscriber<List<SincerelyAppModel>>() {
            @Override
            public void onNext(List<SincerelyAppModel> sincerelyApps) {
                Logger.logDebug(OurAppsFragment.class, "Got response for SincerelyApps list");
                // A null response keeps the list already shown. Only a non-null list is cached.
                if(sincerelyApps != null) {
                    apps = sincerelyApps;
                    ReservoirCache.saveSincerelyApps(apps);
                }
                else{
                    Logger.logError(OurAppsFragment.class,"In OurAppsFragment, couldn't send signal because sincerelyApp list is empty");
                }
            }

            @Override public void onCompleted() {
                if(apps != null) {
                    Logger.logDebug(OurAppsFragment.class,"BUS Done get apps list from server, about to send some signal");
                    updateMenuIcon();
                }
            }

            @Override public void onError(Throwable e) {
                Logger.logError(OurAppsFragment.class, "Get sincerely apps failed.", e);
            }
        };
        addSubscription(apiService.getSincerelyAppList().subscribe(subscriber));
    }

    private void loadAppsFromCache() {
        Subscriber<List<SincerelyAppModel>> subscriber  = new Subscriber<List<SincerelyAppModel>>() {
            @Override
            public void onNext(List<SincerelyAppModel> sincerelyApps) {
                // A null cache result leaves apps untouched, so the later server load decides what
                // is shown.
                if(sincerelyApps != null) {
                    int totalSize = sincerelyApps.size();
                    Logger.logDebug(OurAppsFragment.class,"Got response for SincerelyApps List from cache of total " + totalSize + " sincerelyApps");
                    apps = sincerelyApps;
                }
            }

            @Override public void onCompleted() {
                if(apps != null) {
                    Logger.logDebug(OurAppsFragment.class,"BUS in OurAppsFragment Done getting data from cache, about to send some signal");
                    updateMenuIcon();
                }
                // Runs even when the cache had a list, so cached rows show first and are replaced
                // once the server answers.
                loadAppsFromServer();
            }

            @Override public void onError(Throwable e) {
                Logger.logError(OurAppsFragment.class, "Get Product List from cache failed.", e);
            }
        };
        addSubscription(ReservoirCache.loadSincerelyApps().subscribe(subscriber));
    }

    @Subscribe
    public void onProductButtonClicked(AppsAdapter.AppClickEvent event) {
        int position = event.getPosition();
        // The position comes from the row holder and indexes apps directly, relying on the adapter
        // having been given this same list in updateMenuIcon.
        SincerelyAppModel app = apps.get(position);

        // Status 2, the current app, has no branch, so a click on it does nothing here.
        if (app.getAppStatus() == 0){
            LinkUtils.openMarketLink(getActivity(), app.getPackageName());
        }
        else if (app.getAppStatus() == 1) {
            LinkUtils.openUrlOrFallback(getActivity(), app.getUrlScheme(), app.getPackageName());
        }
    }


    /**
     * Renders each SincerelyAppModel as a row with icon, name, description and an action button
     * whose label follows the app's status. Button clicks are turned into AppClickEvent posts on
     * the bus.
     */
    public class AppsAdapter extends ItemListAdapter<SincerelyAppModel>{

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_item_our_app, parent, false);
            view.setTag(new AppViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, int position) {
            AppViewHolder holder = (AppViewHolder)view.getTag();
            SincerelyAppModel app = getItem(position);
            holder.bind(app, position);
        }

        @Override
        protected void setup() {
            AppBootstrap.getInjector().inject(this);
        }


        /**
         * Caches a row's views and the position it last bound. The click listener is attached once
         * at creation and reads position when tapped, so a recycled row posts its current index.
         */
        class AppViewHolder {

            private int position;
            private ImageView iconView;
            private TextView nameView;
            private TextView descriptionView;
            private Button actionButton;

            public AppViewHolder(View view) {

                iconView = (ImageView)view.findViewById(R.id.app_icon);
                nameView = (TextView)view.findViewById(R.id.app_name);
                descriptionView = (TextView)view.findViewById(R.id.app_description);
                actionButton = (Button)view.findViewById(R.id.app_action_button);

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bus.post(new AppClickEvent(position));
                    }
                });
            }

            public void bind(SincerelyAppModel app, int position) {
                this.position = position;

                loader.load((Object) app.getThumbnail()).into(iconView);
                nameView.setText(app.getName());
                descriptionView.setText((app.getDescription()));

                updateButton(app.getAppStatus());
            }

            public void updateButton(int status) {
                // Only status 2 disables the button; a recycled row is enabled again first.
                // The text color is set to white for every status.
                actionButton.setEnabled(true);
                if (status == 0){
                    actionButton.setText(ResourceUtils.getString(R.string.action_get_app));
                }
                else if (status == 1){
                    actionButton.setText(ResourceUtils.getString(R.string.action_open_app));
                }
                else if (status == 2){
                    actionButton.setText(ResourceUtils.getString(R.string.action_current_app));
                    actionButton.setEnabled(false);
                }
                actionButton.setTextColor(ResourceUtils.getColor(android.R.color.white));
            }
        }

        /**
         * Carries only the list index, not the app object; the fragment resolves it against apps.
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
}
