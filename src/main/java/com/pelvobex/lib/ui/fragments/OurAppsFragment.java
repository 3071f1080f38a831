/*
 * Lists apps returned by the API and marks each as this app, installed or not installed; its
 * button opens the store page or the installed app. On view creation the list is read from the
 * cache first. The cache observer shows what it found, then asks the server, whose result replaces
 * mSincerelyApps, is written back to the cache and shown. setList recomputes the statuses before
 * handing mSincerelyApps to the adapter, and button clicks arrive as OurAppsButtonClicked events
 * on the bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.OurAppsAdapter;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.util.android.CacheUtil;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Observer;
import rx.Subscription;

public class OurAppsFragment extends BaseFragment {

    private OurAppsAdapter mAdapter = new OurAppsAdapter();

    private ListView mListView;
    /**
     * Latest list from the cache or the server; it reaches the adapter only through setList.
     */
    private List<SincerelyAppModel> mSincerelyApps;

    private static final String STATE_SINCERELY_PRODUCTS = "state_sincerely_products";
    private static final String NAV_ITEM = "nav_item";

    public static OurAppsFragment newInstance() {
        OurAppsFragment f = new OurAppsFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_our_apps, container, false);

        initViews(view);

        // Loading starts only when no list is held yet; the server is also asked directly when the
        // cache call returns without having filled mSincerelyApps.
        if (mSincerelyApps == null) {
            getSincerelyAppsListFromCache();
            if (mSincerelyApps == null) {
                getSincerelyAppsListFromServer();
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        final List<SincerelyAppModel> sincerelyAppModels = mAdapter.getList();

        if (sincerelyAppModels != null && !sincerelyAppModels.isEmpty()) {
            // Copied into a new ArrayList before wrapping; a null or empty list is not saved.
            outState.putParcelable(STATE_SINCERELY_PRODUCTS, Parcels.wrap(new ArrayList<SincerelyAppModel>(sincerelyAppModels)));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.our_apps);
    }

    @Override
    public String getScreenTrackingTag() {
        return "View: Our Apps";
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return true;
    }

    private void initViews(final View v) {
        mListView = (ListView) v.findViewById(R.id.ListView_apps);
        mListView.setAdapter(mAdapter);
    }

    private void setList() {
        // Statuses are set first, so the adapter receives items whose status is already current.
        setAppsStatus();
        mAdapter.setList(mSincerelyApps);
    }

    // Status 2: this app, 1: installed, 0: get from the market
    private void setAppsStatus() {
        if (mSincerelyApps != null) {
            for (SincerelyAppModel app : mSincerelyApps) {
                // The current app's label is resolved from its label resource and compared as text
                // with the server's name; a match gets status 2.
                final int currentAppNameID = getActivity().getApplicationInfo().labelRes;
                final String currentAppName = ResHelper.getStringByResId(currentAppNameID);
                final String appNameFromServer = app.getName();

                if (currentAppName.equals(appNameFromServer)) {
                    app.setAppStatus(2);
                } else {
                    // An app counts as installed (1) when some activity can open its URL scheme,
                    // and otherwise gets 0. Example: a scheme nothing handles makes
                    // resolveActivity return null, so the status is 0.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(app.getUrlScheme()));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        app.setAppStatus(1);
                    } else {
                        app.setAppStatus(0);
                    }
                }
            }
        }
    }

    private void getSincerelyAppsListFromServer() {
        final Observer<List<SincerelyAppModel>> observer = new Observer<List<SincerelyAppModel>>() {

            @Override
            public void onCompleted() {
                // Runs after onNext; after a null response, the list held before, if any, is shown
                // again.
                if (mSincerelyApps != null) {
                    LogUtil.logDebug(OurAppsFragment.class, "BUS Done get apps list from server, about to send some signal");
                    setList();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the screen keeps whatever list it already showed.
                LogUtil.logError(OurAppsFragment.class, "Get sincerely apps failed.", e);
            }

            @Override
            public void onNext(List<SincerelyAppModel> sincerelyApps) {
                LogUtil.logDebug(OurAppsFragment.class, "Got response for SincerelyApps list");
                if (sincerelyApps != null) {
                    // The fresh list replaces the held one and is saved to the cache for the next
                    // load.
                    mSincerelyApps = sincerelyApps;
                    CacheUtil.saveListOfSincerelyApps(mSincerelyApps);
                } else {
                    LogUtil.logError(OurAppsFragment.class, "In OurAppsFragment, couldn't send signal because sincerelyApp list is empty");
                }
            }
        };

        Subscription subscription = mApiClient.getSincerelyAppList().subscribe(observer);
        addSubscription(subscription);
    }

    private void getSincerelyAppsListFromCache() {
        Observer<List<SincerelyAppModel>> observer = new Observer<List<SincerelyAppModel>>() {

            @Override
            public void onCompleted() {
                // Shows the cached list if one came back, then refreshes from the server in every
                // case.
                if (mSincerelyApps != null) {
                    LogUtil.logDebug(OurAppsFragment.class, "BUS in OurAppsFragment Done getting data from cache, about to send some signal");
                    setList();
                }
                getSincerelyAppsListFromServer();
            }

            @Override
            public void onError(Throwable e) {
                // Under the Rx contract onCompleted does not follow an error, so this path makes
                // no server request.
                LogUtil.logError(OurAppsFragment.class, "Get Product List from cache failed.", e);
            }

            @Override
            public void onNext(List<SincerelyAppModel> sincerelyAppModels) {
                if (sincerelyAppModels != null) {
                    LogUtil.logDebug(OurAppsFragment.class, "Got response for SincerelyApps List from cache of total " + sincerelyAppModels.size() + " sincerelyApps");
                    mSincerelyApps = sincerelyAppModels;
                }
            }
        };

        Subscription subscription = CacheUtil.getListOfSincerelyApps().subscribe(observer);
        addSubscription(subscription);
    }

    @Subscribe
    public void onProductButtonClicked(OurAppsAdapter.OurAppsButtonClicked e) {
        final int position = e.getAppPosition();
        // The position indexes the adapter's list, which setList fills from mSincerelyApps.
        // Status 2 (this app) has no action.
        final SincerelyAppModel clickedApp = mAdapter.getList().get(position);

        // Status 0 opens the store page by package name; status 1 opens the installed app through
        // its URL scheme, with the package name also passed.
        if (clickedApp.getAppStatus() == 0) {
            IntentHelper.openMarket(getActivity(), clickedApp.getPackageName());
        } else if (clickedApp.getAppStatus() == 1) {
            IntentHelper.openInstalledApp(getActivity(), clickedApp.getUrlScheme(), clickedApp.getPackageName());
        }
    }
}
