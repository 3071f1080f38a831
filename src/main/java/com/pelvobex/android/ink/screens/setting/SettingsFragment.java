/*
 * Shows the settings and legal list and decides how each row looks and reacts. setupItems fills
 * the parallel itemIds and extraItemIds arrays, and SettingsAdapter.getView switches on
 * itemIds[position] to pick a layout. Types 15 to 18 are legal rows that open a web page through
 * showWebPage, types 0, 10 and 14 are plain header text, and types 11 and 12 show a title and a
 * body. Types with no branch of their own fall through to a switch row built by createRow and
 * createSwitchItem. View ids 1, 2 and 3, set on inflated rows, record which layout a recycled view
 * holds. getSettingItem turns a row's type into a CloudProvider, and contentSpacing picks the
 * switch row that gets a divider.
 */
package com.pelvobex.android.ink.screens.setting;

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

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.screens.BaseSettingFragment;
import com.pelvobex.cardslib.util.android.AndroidDeviceUtils;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.analytics2.SettingsRegistry;

/**
 * Settings and legal screen. Each row's behaviour comes from its entry in itemIds, and its text
 * comes from the string array at the same index in extraItemIds.
 */
public class SettingsFragment extends BaseSettingFragment {

	@Override
	protected String getToolbarTitle() {
		return ResourceHelper.getString(R.string.settings);
	}

	/**
	 * Rows appear in this order, and getCount, getView and getSettingItem all read both arrays at
	 * the same position.
	 */
	@Override
    protected void setupItems() {
		// item type of each row, parallel to extraItemIds
		itemIds = new int[]{
            14,
            15,
            16,
            17,
            18,
            0,
            1,
            2,
            3,
            5,
            10,
            11,
            12
        };

        // Must stay the same length and order as itemIds. Every array needs at least one entry
        // (the title), and rows of type 11 or 12 also need a second entry.
        extraItemIds = new int[] {
            R.array.settings_legal,
            R.array.settings_privacy_policy,
            R.array.settings_california_privacy_rights,
            R.array.settings_terms_use,
            R.array.settings_supplier_coc,
            R.array.settings_signout,
            R.array.settings_facebook,
            R.array.settings_instagram,
            R.array.settings_dropbox,
            R.array.settings_googledrive,
            R.array.about_about,
            R.array.about_freeprints,
            R.array.about_version
        };
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Index 9 is item type 5, the Google Drive row. createRow adds a divider under the row at
        // this position, so this value must follow that row if itemIds is reordered.
        contentSpacing = 9;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new SettingsAdapter();
	}

    /**
     * Looks up the row's type rather than its position, so reordering itemIds keeps the mapping.
     * For example, position 6 holds type 1 and gives Facebook, while header and legal types such
     * as 14 or 15 give Unknown. A row of type 4, 6, 8 or 13 added to itemIds would also get a
     * provider.
     */
    @Override
    protected SettingsRegistry.CloudProvider getSettingItem(int position) {
        SettingsRegistry.CloudProvider cloudProvider;
        switch (itemIds[position]) {
            case 1:
                cloudProvider = SettingsRegistry.CloudProvider.Facebook;
                break;
            case 2:
                cloudProvider = SettingsRegistry.CloudProvider.Instagram;
                break;
            case 6:
                cloudProvider = SettingsRegistry.CloudProvider.OneDrive;
                break;
            case 3:
                cloudProvider = SettingsRegistry.CloudProvider.Dropbox;
                break;
            case 5:
                cloudProvider = SettingsRegistry.CloudProvider.GoogleDrive;
                break;
            case 13:
                cloudProvider = SettingsRegistry.CloudProvider.SnapFish;
                break;
            case 4:
                cloudProvider = SettingsRegistry.CloudProvider.Picasa;
                break;
            case 8:
                cloudProvider = SettingsRegistry.CloudProvider.VerizonCloud;
                break;
            default:
                cloudProvider = SettingsRegistry.CloudProvider.Unknown;
                break;
        }

        return cloudProvider;
    }

    @Override
    protected boolean shouldShowToolbar() { return true; }

    @Override
    protected boolean shouldEnableDrawer() { return false; }

    @Override
    protected String getScreenTrackingTag() { return "Screen: Settings And Legal"; }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }



    class SettingsAdapter extends BaseAdapter {
    	@Override
    	public int getCount() {
    		// The count comes from extraItemIds, so itemIds must be at least as long or getView
    		// fails with an index error.
    		return extraItemIds.length;
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the string-array resource id boxed as an Integer, not the strings
    		// themselves.
    		return extraItemIds[position];
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View view, ViewGroup parent) {

            // Legal rows are inflated anew on every call rather than reusing the recycled view,
            // and they store their position as a tag for the click handler.
            if (15 == itemIds[position] ||
                    16 == itemIds[position] ||
                    17 == itemIds[position] ||
                    18 == itemIds[position]) {

                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.setting_legal_item, parent, false);
                TextView itemTitle = (TextView) view.findViewById(R.id.item_header);
                if (itemTitle != null)
                    itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

                view.setTag(position);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The position is read back from the tag, so the handler follows the row
                        // it was set on. Each branch pairs a URL string with the page title passed
                        // to showWebPage.
                        int position = (Integer)view.getTag();
                        if(itemIds[position] == 15){
                            showWebPage(ResourceHelper.getString(R.string.privacy_url), ResourceHelper.getString(R.string.TXT_TAB_PRIVACY));
                        } else if(itemIds[position] == 16){
                            showWebPage(ResourceHelper.getString(R.string.cali_privacy_url), ResourceHelper.getString(R.string.TXT_CALIFORNIA_PRIVACY_RIGHTS));
                        } else if(itemIds[position] == 17){
                            showWebPage(ResourceHelper.getString(R.string.terms_use_url), ResourceHelper.getString(R.string.TXT_TAB_TERMS));
                        } else if(itemIds[position] == 18){
                            showWebPage(ResourceHelper.getString(R.string.supplier_coc_url), ResourceHelper.getString(R.string.TXT_TAB_SUPPLIER_COC));
                        }
                    }
                });

                // Only the type 18 row, the last of the legal block at index 4, gets a divider, by
                // wrapping it in a vertical LinearLayout with the row above the divider.
                if(18 == itemIds[position]) {
                    LinearLayout container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    container.addView(view);
                    container.addView(createDivider());
                    return container;
                }

                return view;
            } else if (14 == itemIds[position]) {
                // A recycled view is reused only if it carries id 1, the subject layout. The
                // inflated view itself is cast to TextView, so that layout's root must be a
                // TextView.
                if (view == null || view.getId() != 1) {
                    LayoutInflater mInflater = LayoutInflater.from(context);
                    view = mInflater.inflate(R.layout.activity_about_list_subject, parent, false);
                    view.setId(1);
                }
                TextView itemTitle = (TextView) view;
                if (itemTitle != null)
                    itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

                return view;

            } else if (14 == itemIds[position] || 19 == itemIds[position] || 21 == itemIds[position]) {
    			// Types 19 and 21 use the same recycled subject header as type 14.
    			if (view == null || view.getId() != 1) {
    				LayoutInflater mInflater = LayoutInflater.from(context);
    				view = mInflater.inflate(R.layout.activity_about_list_subject, parent, false);
    				view.setId(1);
    			}	    		
    			TextView itemTitle = (TextView) view;
    			if (itemTitle != null) 
    	    		itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

    			return view;
            } else if (20 == itemIds[position]) {
                // Type 20 rows use the country-selection layout, inflated fresh and wrapped with a
                // divider below, like the type 18 legal row.
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.setting_select_country_item, parent, false);
                TextView itemTitle = (TextView) view.findViewById(R.id.item_header);
                if (itemTitle != null)
                    itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                container.addView(view);
                container.addView(createDivider());
                return container;
            } else if (22 == itemIds[position]) {
				// Type 22 uses the same country layout as type 20 but without the divider wrapper.
				LayoutInflater mInflater = LayoutInflater.from(context);
				view = mInflater.inflate(R.layout.setting_select_country_item, parent, false);

				TextView itemTitle = (TextView)view.findViewById(R.id.item_header);
				if (itemTitle != null)
					itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

				return view;
			}else if (0 == itemIds[position] || 10 == itemIds[position]) {
    			// Types 0 and 10, the rows using settings_signout and about_about, render as
    			// subject headers with the same id-1 reuse check.
    			if (view == null || view.getId() != 1) {
    				LayoutInflater mInflater = LayoutInflater.from(context);
    				view = mInflater.inflate(R.layout.activity_about_list_subject, parent, false);
    				view.setId(1);
    			}	    		
    			TextView itemTitle = (TextView) view;
    			if (itemTitle != null) 
    	    		itemTitle.setText(context.getResources().getStringArray(extraItemIds[position])[0]);

    			return view;
    		} else if (11 == itemIds[position] || 12 == itemIds[position]) {
                // Rows of type 11 and 12 are rebuilt on every call, and their string array needs
                // two entries. The first is the title; the second is a body format string whose
                // placeholder is filled from a fixed string before the result is parsed as HTML.
                // LinkMovementMethod makes any links in that body tappable.
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.activity_about_list_item, parent, false);
                view.setId(2);

                String[] list = context.getResources().getStringArray(extraItemIds[position]);

                TextView itemTitle = (TextView)view.findViewById(R.id.item_header);
                itemTitle.setText(list[0]);

                TextView itemDesc = (TextView)view.findViewById(R.id.item_body);
                itemDesc.setMovementMethod(LinkMovementMethod.getInstance());
                itemDesc.setText(Html.fromHtml(String.format(list[1], "2020")));

                if (12 == itemIds[position]) {
                    // For the version row, the HTML body is replaced by the app version. If
                    // getVersionName throws, the trace is printed and the HTML body from the array
                    // stays.
                    try {
                        itemDesc.setText(String.format("Version %s",
                                AndroidDeviceUtils.getVersionName(getContext())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // item_divider is not null-checked, so the about item layout must contain it,
                    // while item_shdow may be absent.
                    view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);

                    TextView itemShdow = (TextView) view.findViewById(R.id.item_shdow);
                    if (itemShdow != null)
                        itemShdow.setVisibility(View.INVISIBLE);
                }

                return view;
            } else {
                // reuse an existing switch row only at the position it was made for, as its title,
                // state and tag are set when it is made
                if (view == null || view.getId() != 3
                        || !Integer.valueOf(position).equals(view.findViewById(R.id.ctrl_switch).getTag())) {
    				// A wrapped row from createRow has no id of its own, so at contentSpacing the
    				// id check fails and that row is rebuilt on each call.
    				view = createRow(position, parent);
    			} 
                return view;
    		}
    	}

        /**
         * At contentSpacing, the switch item and a divider are stacked in a vertical LinearLayout,
         * and every other position returns the switch item alone. With contentSpacing at 9, this
         * puts the divider under the Google Drive row.
         */
        private View createRow(int position, ViewGroup parent) {
            View item = null;
            if (position == contentSpacing) {
                LinearLayout container = new LinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                item = container;
                container.addView(createSwitchItem(position, parent));
                container.addView(createDivider());
            } else {
                item = createSwitchItem(position, parent);
            }

            return item;
        }

        private View createSwitchItem(int position, ViewGroup parent) {
            View view;
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.activity_about_list_item_switch, parent, false);
            // Id 3 and the position tag on the switch button are what getView checks before
            // reusing this row.
            view.setId(3);

            String[] list = context.getResources().getStringArray(extraItemIds[position]);

            TextView itemTitle = (TextView)view.findViewById(R.id.item_header);
            itemTitle.setText(list[0]);

            Button itemDesc = (Button)view.findViewById(R.id.ctrl_switch);
            itemDesc.setTag(position);
            itemDesc.setEnabled(isSettingEnabled(position));
            // A tap disables the button before calling registerSetting with the position from its
            // tag. The isEnabled check skips the call when the button is already disabled, so one
            // tap registers once.
            itemDesc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Button button = (Button) view;

                    if (button.isEnabled()) {
                        button.setEnabled(false);

                        registerSetting((Integer)button.getTag());
                    }
                }
            });

            if(position==1){
                View divider = view.findViewById(R.id.item_divider);
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }

    }
}
