/*
 * Builds the settings list screen from two parallel arrays filled in setupItems: itemIds holds a
 * numeric row code per position and extraItemIds the string-array resource whose first string is
 * that row's title. SettingsAdapter.getView picks the layout from the code at a position, so legal
 * rows open web pages, header rows show a title, info rows show HTML or the app version, and the
 * remaining rows become button rows whose button calls registerSetting. getSettingItem turns the
 * same code into a CloudProvider, and contentSpacing, set in onCreate, decides which button row
 * gets a divider below it.
 */
package com.pelvobex.cardslib.screens;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.analytics2.SettingsRegistry.CloudProvider;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class SettingsFragment extends BaseSettingFragment {

    @Override
    protected void setupItems() {
        // Position to code and row kind: 0→14 header, 1→15, 2→16, 3→17 legal links, 4→0 header,
        // 5→1, 6→2, 7→3, 8→5 button rows, 9→10 header, 10→11 info row, 11→12 version row. Both
        // arrays must keep the same length and order, since getView and getSettingItem index them
        // with the same position.
        itemIds = new int[] {14, 15, 16, 17, 0, 1, 2, 3, 5, 10, 11, 12};

        // Each resource here is read with getStringArray in getView; element 0 is always the
        // title, and the info and version rows (positions 10 and 11) also read element 1, so those
        // arrays need at least two strings.
        extraItemIds = new int[] {
                R.array.settings_legal,
                R.array.settings_privacy,
                R.array.settings_terms,
                R.array.settings_prize_rules,
                R.array.settings_cloud_services,
                R.array.settings_facebook,
                R.array.settings_instagram,
                R.array.settings_dropbox,
                R.array.settings_google_drive,
                R.array.settings_about,
                R.array.settings_about_info,
                R.array.settings_version
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by buildItemView as a position, not a size: the button row at position 8 (the
        // Google Drive entry) is the one wrapped with a divider below it, closing the button group
        // before the header at position 9.
        contentSpacing = 8;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new SettingsAdapter();
    }

    @Override
    protected CloudProvider getSettingItem(int position) {
        CloudProvider item;

        switch(itemIds[position]) {
            case 13:
                item = CloudProvider.SnapFish;
                break;
            case 8:
                item = CloudProvider.VerizonCloud;
                break;
            case 1:
                item = CloudProvider.Facebook;
                break;
            case 2:
                item = CloudProvider.Instagram;
                break;
            case 4:
                item = CloudProvider.Picasa;
                break;
            case 6:
                item = CloudProvider.OneDrive;
                break;
            case 3:
                item = CloudProvider.Dropbox;
                break;
            case 5:
                item = CloudProvider.GoogleDrive;
                break;
            default:
                item = CloudProvider.Unknown;
        }

        return item;
    }

    // Row view ids mark the row kind: 1 header, 2 info row, 3 button row.
    class SettingsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count comes from extraItemIds alone; getView also indexes itemIds with the same
            // position, so a shorter itemIds would throw ArrayIndexOutOfBoundsException there.
            return extraItemIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed string-array resource id for the row, not its title text.
            return extraItemIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Legal link rows (codes 15, 16, 17) ignore convertView and inflate a new row on each
            // call; this branch is tested before the header code 14 and before the button-row
            // fallback.
            if ((15 == itemIds[position])
                    || (16 == itemIds[position])
                    || (17 == itemIds[position])) {

                View view = LayoutInflater.from(context).inflate(R.layout.item_setting_legal, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.settingTitle);

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                // The position is stored on the view so the shared click listener below can read
                // it back from the clicked view and pick which page to open.
                view.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();

                        if (15 == itemIds[position]) {
                            showWebPage(ResourceHelper.getString(R.string.url_privacy_policy),
                                    ResourceHelper.getString(R.string.title_privacy_policy));
                        } else if (16 == itemIds[position]) {
                            showWebPage(ResourceHelper.getString(R.string.url_terms_of_service),
                                    ResourceHelper.getString(R.string.title_terms_of_service));
                        } else if (17 == itemIds[position]) {
                            showWebPage(ResourceHelper.getString(R.string.url_prize_rules),
                                    ResourceHelper.getString(R.string.title_prize_rules));
                        }
                    }
                });

                // The prize-rules row is hidden unless the session reports a won prize; GONE takes
                // the row out of the layout instead of leaving a blank gap.
                if ((17 == itemIds[position])
                        && !mSession.hasWonPrize()) {
                    view.setVisibility(View.GONE);
                }

                // Only the prize-rules row (position 3) is wrapped in a vertical LinearLayout with
                // a divider under it, separating the legal links from the header at position 4.
                if (17 != itemIds[position]) {
                    return view;
                } else {
                    LinearLayout parentLayout = new LinearLayout(context);
                    parentLayout.setOrientation(LinearLayout.VERTICAL);
                    parentLayout.addView(view);
                    parentLayout.addView(createDivider());
                    return parentLayout;
                }
            } else if (14 == itemIds[position]) {
                // Header rows reuse convertView only when its id is 1; a recycled button row (id
                // 3) or info row (id 2) is replaced, and the new view is given id 1 so later calls
                // can reuse it.
                if ((convertView == null) || (convertView.getId() != 1)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_header, parent, false);
                    convertView.setId(1);
                }

                // The header layout's root is used directly as the TextView, so that layout must
                // have a TextView at its root or this cast throws.
                TextView textView = (TextView) convertView;

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                return convertView;

            } else if ((14 == itemIds[position])
                    || (18 == itemIds[position])
                    || (20 == itemIds[position])) {
                if ((convertView == null) || (convertView.getId() != 1)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_header, parent, false);
                    convertView.setId(1);
                }

                TextView textView = (TextView) convertView;

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                return convertView;
            } else if (19 == itemIds[position]) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_setting_title, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.settingTitle);

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                LinearLayout parentLayout = new LinearLayout(context);
                parentLayout.setOrientation(LinearLayout.VERTICAL);
                parentLayout.addView(view);
                parentLayout.addView(createDivider());
                return parentLayout;
            } else if (21 == itemIds[position]) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_setting_title, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.settingTitle);

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                return view;
            } else if ((0 == itemIds[position])
                    || (10 == itemIds[position])) {
                if ((convertView == null) || (convertView.getId() != 1)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_setting_header, parent, false);
                    convertView.setId(1);
                }

                TextView textView = (TextView) convertView;

                if (textView != null) {
                    Resources resources = context.getResources();
                    String[] strings = resources.getStringArray(extraItemIds[position]);
                    textView.setText(strings[0]);
                }

                return convertView;
            } else if (11 == itemIds[position]) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_setting_snapfish, parent, false);
                // Id 2 marks an info row; no branch reuses views with id 2, so these rows are
                // inflated every time.
                view.setId(2);

                Resources resources = context.getResources();
                String[] strings = resources.getStringArray(extraItemIds[position]);
                ((TextView) view.findViewById(R.id.settingTitle)).setText(strings[0]);
                TextView descriptionView = (TextView) view.findViewById(R.id.settingDescription);
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                descriptionView.setText(Html.fromHtml(String.format(strings[1], "2020")));

                return view;
            } else if (12 == itemIds[position]) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_setting_snapfish, parent, false);
                view.setId(2);

                Resources resources = context.getResources();
                String[] strings = resources.getStringArray(extraItemIds[position]);
                ((TextView) view.findViewById(R.id.settingTitle)).setText(strings[0]);
                TextView descriptionView = (TextView) view.findViewById(R.id.settingDescription);
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                descriptionView.setText(Html.fromHtml(String.format(strings[1], "2020")));

                // The version text replaces the HTML description set just above; if reading the
                // version name throws, the stack trace is printed and the HTML text stays.
                if (12 == itemIds[position]) {
                    try {
                        descriptionView.setText(String.format("Version %s",
                                AndroidDeviceUtils.getVersionName(getContext())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // INVISIBLE rather than GONE keeps the space of the icon and note, so the
                    // version row keeps the same layout as a full info row.
                    view.findViewById(R.id.itemIcon).setVisibility(View.INVISIBLE);
                    TextView noteView = (TextView) view.findViewById(R.id.settingNote);
                    if (noteView != null) {
                        noteView.setVisibility(View.INVISIBLE);
                    }
                }

                return view;
            } else {
                // A recycled view is returned only when its id marks it as a button row (3) and
                // its button already belongs to this position. Otherwise a new one is built.
                if ((convertView != null) && (convertView.getId() == 3)
                        && Integer.valueOf(position).equals(convertView.findViewById(R.id.btnRegister).getTag())) {
                    return convertView;
                }
                // Anything else, here codes 1, 2, 3 and 5 at positions 5 to 8, becomes a button
                // row.
                return buildItemView(position, parent);
            }
        }

        /**
         * Wraps the button row in a vertical LinearLayout with a divider only when position equals
         * contentSpacing (8 after onCreate); other button rows are returned bare. The wrapper has
         * no id of 3, so getView never reuses the position-8 row and rebuilds it each time.
         */
        private View buildItemView(int position, ViewGroup parent) {
            View convertView;
            if (position == contentSpacing) {
                LinearLayout parentLayout = new LinearLayout(context);
                parentLayout.setOrientation(LinearLayout.VERTICAL);
                parentLayout.addView(buildButtonRow(position, parent));
                parentLayout.addView(createDivider());

                convertView = parentLayout;
            } else {
                convertView = buildButtonRow(position, parent);
            }

            return convertView;
        }

        private View buildButtonRow(int position, ViewGroup parent) {
            View convertView;

            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);

            // Id 3 marks a button row; getView reuses such a view only when its button tag also
            // equals the requested position.
            convertView.setId(3);

            Resources resources = context.getResources();
            String[] strings = resources.getStringArray(extraItemIds[position]);

            ((TextView) convertView.findViewById(R.id.settingTitle)).setText(strings[0]);

            Button btnRegister = (Button) convertView.findViewById(R.id.btnRegister);
            // The tag carries the position both to the click listener and to the reuse check in
            // getView.
            btnRegister.setTag(position);
            btnRegister.setEnabled(isSettingEnabled(position));
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    // The button is disabled before registerSetting runs, so a second tap on it is
                    // ignored; it becomes enabled again only when the row is rebuilt and
                    // isSettingEnabled returns true.
                    if (btn.isEnabled()) {
                        btn.setEnabled(false);
                        registerSetting((int) btn.getTag());
                    }
                }
            });


            if (position == 1) {
                View view = convertView.findViewById(R.id.itemIcon);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
