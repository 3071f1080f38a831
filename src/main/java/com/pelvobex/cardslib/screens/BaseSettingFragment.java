/*
 * Base for settings screens that show a ListView of rows tied to cloud providers.
 * getFragmentContentView inflates the settings layout, then calls setupItems, stores the activity
 * as context and sets the adapter from createAdapter, in that order, so subclasses fill their item
 * data before the adapter is built. Each row position maps to a CloudProvider through
 * getSettingItem. Sign-in checks and sign-out for that provider both go through the
 * SettingsRegistry singleton.
 */
package com.pelvobex.cardslib.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources.Drawable2;
import com.pelvobex.cardslib.AppResources.Id;
import com.pelvobex.cardslib.AppResources.Layout2;
import com.pelvobex.cardslib.AppResources.Strings;
import com.pelvobex.cardslib.util.analytics2.SettingsRegistry;
import com.pelvobex.cardslib.util.analytics2.SettingsRegistry.CloudProvider;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public abstract class BaseSettingFragment extends BaseFragment {

    /**
     * These arrays are static, so whatever setupItems stores in them is shared by every instance
     * of every subclass.
     */
    protected static int[] itemIds;
    protected static int[] extraItemIds;
    protected ListView listView;
    /**
     * Assigned in setupListView after setupItems has run, so setupItems cannot use it.
     * createDivider and createAdapter run afterwards and can.
     */
    protected Context context;
    protected int contentSpacing = 0;

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Layout2.fragment_settings, container, false);

        setupListView(view);

        return view;
    }

    private void setupListView(View rootView) {
        setupItems();

        context = getActivity();

        listView = (ListView) rootView.findViewById(Id.settings_list);
        listView.setAdapter(createAdapter());

    }

    @Override
    protected String getToolbarTitle() {
        return ResourceHelper.getString(Strings.settings_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field starts at 0 and becomes 8 here in onCreate.
        contentSpacing = 8;
    }

    /**
     * Opens the given page in a WebViewFragment.
     */
    protected void showWebPage(String url, String title) {
        // Without an attached activity there is no fragment manager, so the call does nothing.
        if (getActivity() == null) {
            return;
        }

        WebViewFragment fragment = WebViewFragment.newInstance(url, title);
        FragmentNavigation.replaceFragment(getActivity().getSupportFragmentManager(),
                fragment);
    }

    protected TextView createDivider() {
        TextView divider = new TextView(context);
        divider.setBackgroundDrawable(ResourceHelper.getDrawable(Drawable2.divider_background));
        // The height of 10 dp is converted to pixels for the current device, which needs context
        // to be set already.
        divider.setHeight((int) DeviceUtils.dipToPx(context, 10));

        return divider;
    }

    protected boolean isSettingEnabled(int position) {
        CloudProvider item = getSettingItem(position);
        // True when the registry reports a sign-in for the provider at that row.
        return SettingsRegistry.getInstance().isSignedIn(item);
    }


    /**
     * Signs out of the CloudProvider at that position, as the row's log-out button asks. The
     * fragment goes along for the Google providers' sign-out.
     */
    protected void registerSetting(int position) {
        CloudProvider item =  getSettingItem(position);
        SettingsRegistry.getInstance().signOut(item, this);
    }

    //region Abstract Methods

    protected abstract CloudProvider getSettingItem(int position);

    protected abstract void setupItems();

    protected abstract BaseAdapter createAdapter();

    //endregion

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Settings And Legal";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }
}
