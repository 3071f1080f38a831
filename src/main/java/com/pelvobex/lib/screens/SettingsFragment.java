/*
 * Builds a settings screen as one ListView whose rows come from two parallel static arrays: a type
 * code and a string-array resource for each position. initItems fills both arrays, then initViews
 * attaches SettingsAdapter, which picks a row layout from each type code: section headers, link
 * rows that open WebViewFragment, an info row with HTML links, a version row, and gallery rows
 * whose button follows GallerySignInManager's signed-in state. Both arrays must keep the same
 * length and order, because getCount uses the titles length while getView indexes the types with
 * the same position.
 */
package com.pelvobex.lib.screens;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.analytics.GallerySignInManager;
import com.pelvobex.lib.util.android.AppVersionUtils;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;

public class SettingsFragment extends BaseFragment {

    private ListView listView;
    /**
     * Activity captured in initViews; the adapter and createSeparator inflate views and read
     * resources through it, so it must be set before the list asks for rows.
     */
    private Context context;
    private int selectedService = -1;
    /**
     * List position whose gallery row gets a separator underneath, through createItemView;
     * onCreate sets it to 10, which in the current arrays is the last gallery row (type 5), just
     * before the type 10 header at position 11.
     */
    private int highlightedPosition = 0;

    // Type code of each row.
    private static int itemTypes[];

    // String array of each row; its first entry is the row title.
    private static int itemTitles[];

    /**
     * Inflates the layout, fills the arrays and adapter, then styles the toolbar that BaseFragment
     * provides; the navigation icon is set first so that getNavigationIcon has a drawable to tint.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(AppResources.LayoutIds.fragmentSettings, container, false);

        initViews(view);

        toolbar.setNavigationIcon(AppResources.DrawableRes.toolbarNavigationIcon);
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Colors.toolbarIconTint), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(AppResources.Colors.toolbarBackground);

        return view;
    }

    private void initViews(View view) {
        // Must run before the adapter is attached, because getCount reads itemTitles.length as
        // soon as the ListView asks for rows.
        initItems();
        context = getActivity();

        listView = (ListView) view.findViewById(AppResources.ViewIds.settingsList);
        listView.setAdapter(new SettingsAdapter());
    }

    @Override
    protected String getScreenTitle() {
        return ResourceUtils.getString(AppResources.StringIds.settingsTitle);

    }

    /**
     * Rebuilds both static arrays on every view creation, so all instances share one copy.
     * Resulting layout by position: 0 header (type 14), 1 to 5 link rows (types 15 to 19), 6
     * header (type 0), 7 to 10 gallery rows (types 1, 2, 3, 5), 11 header (type 10), 12 text with
     * links (type 11), 13 app version (type 12).
     */
    private void initItems() {
        selectedService = -1;
        // 0, 10, 14, 20, 22: headers; 15-19: web page links; 21, 23: plain titles;
        // 11: text with links; 12: app version; any other: gallery connection row
        itemTypes = new int[]{14,
                15,
                16,
                17,
                18,
                19,
                0,
                1, 2,
                3, 5,
                10, 11, 12};

        itemTitles = new int[]{AppResources.StringArray.settingsGeneralHeader,
                AppResources.StringArray.settingsPrivacyPolicy,
                AppResources.StringArray.settingsTerms,
                AppResources.StringArray.settingsInfoPage, AppResources.StringArray.settingsOpenSource,
                AppResources.StringArray.settingsPrizePage, AppResources.StringArray.settingsGalleriesHeader,
                AppResources.StringArray.settingsFacebook, AppResources.StringArray.settingsInstagram, AppResources.StringArray.settingsDropbox,
                AppResources.StringArray.settingsGoogleDrive, AppResources.StringArray.settingsAboutHeader,
                AppResources.StringArray.settingsAbout, AppResources.StringArray.settingsVersion};

    }

    /**
     * Sends a tracking event, so marketingHandler must already be set on the fragment; it also
     * fixes highlightedPosition at 10 before any rows are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        highlightedPosition = 10;

        marketingHandler.trackEvent("Viewed: Settings", "Viewed_Settings", null, null);
    }

    /**
     * Pushes a WebViewFragment for the URL and title through the parent fragment manager; the link
     * rows call this from their shared click listener.
     */
    private void openWebPage(String url, String header) {
        FragmentUtils.showFragment(getParentFragmentManager(), WebViewFragment.newInstance(url, header));
    }

    /**
     * Builds a 10 dp spacer with the separator drawable, converting dp to pixels so the height
     * follows screen density; a new view is made on each call because a view can have only one
     * parent.
     */
    private TextView createSeparator() {
        TextView separatorView = new TextView(context);
        separatorView.setBackgroundDrawable(context.getResources().getDrawable(AppResources.DrawableRes.separatorBackground));
        separatorView.setHeight((int) UiUtils.dpToPx(context, 10));
        return separatorView;
    }

    /**
     * Asks GallerySignInManager whether the source mapped from this row's type is signed in; the
     * answer sets the enabled state of the row's button.
     */
    private boolean isConnected(int position) {
        return GallerySignInManager.getInstance().isSignedIn(toCloudService(position));
    }

    /**
     * Calls signOut on the source mapped from the row's type, passing this fragment; it runs from
     * the button click after the button has been disabled.
     */
    private void connect(int position) {
        GallerySignInManager.getInstance().signOut(toCloudService(position), SettingsFragment.this);
    }

    /**
     * Maps a row's type code, not its position, to a GallerySource; codes 1, 2, 3 and 5 occur in
     * itemTypes, and any code without a case, such as a header's, falls through to Unknown.
     * Example: position 9 has type 3, which gives Dropbox.
     */
    private GallerySignInManager.GallerySource toCloudService(int position) {
        switch (itemTypes[position]) {

            case 1: {
                return GallerySignInManager.GallerySource.Facebook;
            }

            case 2: {
                return GallerySignInManager.GallerySource.Instagram;
            }

            case 3: {
                return GallerySignInManager.GallerySource.Dropbox;
            }

            case 6: {
                return GallerySignInManager.GallerySource.OneDrive;
            }

            case 5: {
                return GallerySignInManager.GallerySource.GoogleDrive;
            }

            case 13: {
                return GallerySignInManager.GallerySource.SnapFish;
            }

            case 8:{
                return GallerySignInManager.GallerySource.VerizonCloud;
            }
        }

        return GallerySignInManager.GallerySource.Unknown;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return false;
    }

    @Override
    protected void setupCartMenu() {
    }

    /**
     * Turns each position into a row view; row kinds are told apart by itemTypes, and recycled
     * views by the ids 1 (header), 2 (info) and 3 (connection) set on inflated rows.
     */
    class SettingsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from itemTitles, so itemTypes needs at least as many entries or
            // getView fails with an index error.
            return itemTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the string-array resource id for the row, not its text.
            return itemTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only for headers and for connection rows that already show
            // this position; every other branch inflates a fresh view.
            View view = convertView;
            LinearLayout wrappedView = null;

            if ((15 == itemTypes[position])
                    || (16 == itemTypes[position])
                    || (17 == itemTypes[position])
                    || (18 == itemTypes[position])
                    || (19 == itemTypes[position])) {

                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsLinkRow, parent, false);
                TextView titleView = (TextView) view.findViewById(AppResources.ViewIds.rowTitle);
                if (titleView != null) {
                    titleView.setText(context.getResources().getStringArray(itemTitles[position])[0]);
                }
                // The position is stored on the row so the one click handler can tell which link
                // was tapped.
                view.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads back the tag set above and opens the matching URL and title from
                        // string resources; a type outside 15 to 19 does nothing.
                        int pos = (int) v.getTag();

                        if (itemTypes[pos] == 15) {
                            openWebPage(ResourceUtils.getString(AppResources.StringIds.privacyPolicyUrl), ResourceUtils.getString(AppResources.StringIds.privacyPolicyTitle));
                        } else if (itemTypes[pos] == 16) {
                            openWebPage(ResourceUtils.getString(AppResources.StringIds.termsUrl), ResourceUtils.getString(AppResources.StringIds.termsTitle));
                        } else if (itemTypes[pos] == 17) {
                            openWebPage(ResourceUtils.getString(AppResources.StringIds.infoPageUrl), ResourceUtils.getString(AppResources.StringIds.infoPageTitle));
                        } else if (itemTypes[pos] == 18) {
                            openWebPage(ResourceUtils.getString(AppResources.StringIds.openSourceUrl), ResourceUtils.getString(AppResources.StringIds.openSourceTitle));
                        } else if (itemTypes[pos] == 19) {
                            openWebPage(ResourceUtils.getString(AppResources.StringIds.prizePageUrl), ResourceUtils.getString(AppResources.StringIds.prizePageTitle));
                        }
                    }
                });
                // The prize link row is hidden with GONE until the prefs report a prize won; the
                // wrapper below still adds the separator, so the spacer appears either way.
                if ((19 == itemTypes[position]) && !appPrefs.isPrizeWon()) {
                    view.setVisibility(View.GONE);
                }
                // The type 19 row comes back inside a vertical wrapper with a separator after it;
                // rows of types 15 to 18 fall through to the final return as bare views.
                if (19 == itemTypes[position]) {
                    wrappedView = new LinearLayout(context);
                    wrappedView.setOrientation(LinearLayout.VERTICAL);
                    wrappedView.addView(view);
                    wrappedView.addView(createSeparator());
                    return wrappedView;
                }

            } else if ((14 == itemTypes[position])
                    || (20 == itemTypes[position]) || (22 == itemTypes[position])) {
                // A header is reused only when the recycled view carries the id 1 set below; any
                // other view, such as a wrapping LinearLayout, gets a new header inflated.
                if (view == null || view.getId() != 1) {

                    view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsHeaderRow, parent, false);
                    view.setId(1);
                }

                // The header layout's root must itself be a TextView for this cast to succeed.
                TextView headerView = (TextView) view;
                if (headerView != null) {
                    headerView.setText(context.getResources().getStringArray(itemTitles[position])[0]);
                }
                return view;
            } else if (21 == itemTypes[position]) {
                // Type 21 title rows get a separator and are returned through wrappedView at the
                // end of the method.
                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsTitleRow, parent, false);
                TextView titleView = (TextView) view.findViewById(AppResources.ViewIds.rowTitle);
                if (titleView != null) {
                    titleView.setText(context.getResources().getStringArray(itemTitles[position])[0]);
                }

                wrappedView = new LinearLayout(context);
                wrappedView.setOrientation(LinearLayout.VERTICAL);
                wrappedView.addView(view);
                wrappedView.addView(createSeparator());
            } else if (23 == itemTypes[position]) {
                // Type 23 uses the same title row as type 21 but with no separator.
                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsTitleRow, parent, false);
                TextView titleView = (TextView) view.findViewById(AppResources.ViewIds.rowTitle);
                if (titleView != null) {
                    titleView.setText(context.getResources().getStringArray(itemTitles[position])[0]);
                }
            } else if ((0 == itemTypes[position]) || (10 == itemTypes[position])) {
                // Types 0 and 10 follow the same header reuse rule as above but leave through the
                // final return.
                if (view == null || view.getId() != 1) {

                    view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsHeaderRow, parent, false);
                    view.setId(1);
                }

                TextView headerView = (TextView) view;
                if (headerView != null) {
                    headerView.setText(context.getResources().getStringArray(itemTitles[position])[0]);
                }
            } else if ((11 == itemTypes[position]) || (12 == itemTypes[position])) {
                // Info rows are always inflated anew; id 2 keeps them from passing the header (1)
                // or connection (3) reuse checks later.
                view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsInfoRow, parent, false);
                view.setId(2);

                // The string array for these rows needs at least two entries: index 0 is the title
                // and index 1 the body text.
                String titles[] = context.getResources().getStringArray(itemTitles[position]);

                TextView titleView = (TextView) view.findViewById(AppResources.ViewIds.rowTitle);
                titleView.setText(titles[0]);

                TextView textView = (TextView) view.findViewById(AppResources.ViewIds.rowText);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // titles[1] is formatted with "2020" as its argument and then parsed as HTML; the
                // LinkMovementMethod set above makes any anchors in the result tappable.
                textView.setText(Html.fromHtml(String.format(titles[1], "2020")));

                // The version row replaces that text with the app's version name; if reading it
                // throws, the stack trace is printed and the formatted titles[1] text stays.
                if (12 == itemTypes[position]) {
                    try {
                        textView.setText(String.format("Version %s", AppVersionUtils.getVersionName(getContext())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // INVISIBLE hides the views but keeps their space; rowIndicator must exist in
                    // the info layout, since it is not null-checked.
                    view.findViewById(AppResources.ViewIds.rowIndicator).setVisibility(View.INVISIBLE);
                    TextView detailView = (TextView) view.findViewById(AppResources.ViewIds.rowDetail);
                    if (detailView != null) {
                        detailView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A connection row is reused only when its id is 3 and its button tag equals this
                // position, so a recycled row from another gallery is rebuilt; a wrapped
                // highlighted row has no id 3 and is rebuilt every time.
                if (view != null && view.getId() == 3
                        && Integer.valueOf(position).equals(view.findViewById(AppResources.ViewIds.connectionButton).getTag())) {
                    // the recycled connection row already shows this position
                } else {
                    view = createItemView(position, parent);
                }
            }
            if (wrappedView != null) {
                return wrappedView;
            } else {
                return view;
            }
        }

        /**
         * At highlightedPosition, wraps the connection row and a separator in a vertical
         * LinearLayout; anywhere else it returns the bare row. Example: position 10 gets the
         * wrapper and position 9 does not.
         */
        private View createItemView(int position, ViewGroup parent) {
            View view;
            if (position == highlightedPosition) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                view = layout;

                View itemView = createConnectionRow(position, parent);

                layout.addView(itemView);
                layout.addView(createSeparator());
            } else {
                view = createConnectionRow(position, parent);
            }

            return view;
        }

        /**
         * Inflates a gallery row, tags its button with the position for reuse checks and clicks,
         * and enables it only while the mapped source is signed in.
         */
        private View createConnectionRow(int position, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(AppResources.LayoutIds.settingsConnectionRow, parent, false);
            view.setId(3);

            String titles[] = context.getResources().getStringArray(itemTitles[position]);
            TextView titleView = (TextView) view.findViewById(AppResources.ViewIds.rowTitle);
            titleView.setText(titles[0]);

            Button button = (Button) view.findViewById(AppResources.ViewIds.connectionButton);
            button.setTag(position);
            button.setEnabled(isConnected(position));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before connect runs, so it shows as disabled at once
                    // and the isEnabled check stops a second sign-out call from the same button.
                    Button btn = (Button) v;
                    if (btn.isEnabled()) {
                        btn.setEnabled(false);

                        connect((int) btn.getTag());
                    }
                }
            });

            // The row indicator is hidden only for list position 1; this test uses the position,
            // not the type code.
            if (position == 1) {
                View viewDisabledTwitter = view.findViewById(AppResources.ViewIds.rowIndicator);
                if (viewDisabledTwitter != null) {
                    viewDisabledTwitter.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

}
