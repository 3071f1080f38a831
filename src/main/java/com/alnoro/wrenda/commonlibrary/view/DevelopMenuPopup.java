/*
 * Builds a full-screen developer settings popup that shows sections of switches for server
 * environment, UUID actions, show/hide features and other actions, and reports the choices to an
 * ActionListener. show() loads saved sections from ServerConfig, or builds defaults from the name
 * arrays that initItemNames prepared at construction. It renders them, then requests a remote
 * server list and re-renders with those servers merged into the server section. Each row's
 * ToggleListener writes into the shared ServerItem objects in sections. On OK, applyAll saves
 * sections, then reads them by fixed positions and calls the listener for server, show/hide, UUID
 * and other actions, then onApplied.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.AppResources;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.ServerConfig;
import com.alnoro.wrenda.commonlibrary.data.ServerConfig.ServerItem;
import com.alnoro.wrenda.commonlibrary.data.ServerConfig.ServerItemType;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sections list is the single model shared by rendering, the per-row ToggleListeners and the
 * apply methods; nothing reads the switches directly when applying.
 */
public class DevelopMenuPopup extends PopupWindow {
    /**
     * Labels shown as item names. SERVER_ITEM_NAME_UUID_COPY is also compared with item names in
     * addSection to turn that row into a click-to-copy row.
     */
    private static final String SERVER_ITEM_NAME_UUID_COPY = "Copy UUID";
    private static final String SERVER_ITEM_NAME_UUID_CLEANUP = "Reset First Launch/UUID/Deeplink";
    private static final String SERVER_ITEM_NAME_CHECKOUT_ADDRESS = "Face Detection Area";
    private static final String SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_RASTER = "Raster area border";
    private static final String SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_PRINT_PREVIEW = "Text view border";
    private static final String SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_TEMPLATE_ID = "Template ID";
    private static final String SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_SELF_SERVICE_ERROR_CODE = "Self Service Error Code";
    private static final String SERVER_ITEM_NAME_SHOW_ADDRESS_DEBUG_DIALOG = "Address Debug Dialog";

    private static final String SERVER_ITEM_NAME_DISABLE_CC = "Disable CC luhn test";
    private static final String SERVER_ITEM_NAME_DISABLE_BRAINTREE = "Disable Braintree";
    private static final String SERVER_ITEM_NAME_TRACKING_LOG = "Tracking purchase log";

    private static final String SERVER_ITEM_NAME_DISABLE_SMARTY_STREETS = "Disable SmartyStreet feature";

    private static final String SERVER_ITEM_NAME_CLEARTEMPLATES = "Clear templates";


    private static Pattern urlPattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");

    private FragmentActivity activity;

    /**
     * Holds every ServerKind's toString() followed by "HOLIDAYCARD CUSTOM". It also serves as the
     * set of local server names that separates them from fetched servers in filterServerItems and
     * addSection.
     */
    private String[] environmentItems;

    /**
     * Set per product type by initItemNames; product types not listed there leave these null.
     */
    private String[] showHideItems;
    private String[] uuidItems;
    private String[] otherItems;

    private LinearLayout sectionContainer;

    /**
     * The apply methods expect the server, UUID, show/hide and other sections at indexes 0 to 3,
     * the order createDefaultSections builds.
     */
    private ArrayList<ServerConfig> sections = new ArrayList<>();


    private ActionListener listener;

    /**
     * Read once at construction; it picks "us" or "eu" for the default custom address and for
     * fetched server URLs.
     */
    private boolean useUsRegion;
    private ProductType productType;

    /**
     * applyAll fires the callbacks in a fixed order: environment, feature toggles, UUID actions,
     * other actions, then onApplied. copyUuid fires on a row click and onCancelled only from the
     * Cancel button.
     */
    public interface ActionListener {
        void onEnvironmentChanged(ServerKind server, String customServer);
        /**
         * For products other than PhotoBooks, only the first and last flags come from switches;
         * the middle four are passed as false.
         */
        void onFeatureToggled(boolean faceDetectionArea, boolean textViewBorder, boolean rasterAreaBorder, boolean templateId, boolean selfServiceErrorCode, boolean addressDebugDialog);
        /**
         * Which switch feeds which flag depends on the product type; see applyOtherToggles.
         */
        void onOtherActionsChanged(boolean disableCcLuhnTest, boolean trackingPurchaseLog, boolean disableSmartyStreet, boolean clearTemplates, boolean disableBraintree);

        void copyUuid();
        void onUuidReset();
        /**
         * Fired by applyUuidActions when the UUID item at index 2 is checked; onFourthUuidAction
         * is the same for index 3.
         */
        void onThirdUuidAction();
        void onFourthUuidAction();

        void onApplied();
        void onCancelled();
    }

    /**
     * Inflates the layout, wires Cancel and OK, and sizes the window to fill its parent. It is
     * made focusable so the address fields can take typing. It then prepares item names for the
     * current product; no rows are built until show().
     */
    public DevelopMenuPopup(FragmentActivity activity) {
        super(activity);
        this.useUsRegion = CountryChecks.isUsa();
        this.productType = AppState.getProductType();
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(AppResources.LayoutIds.develop_menu_popup, null);
        this.sectionContainer = (LinearLayout) contentView.findViewById(AppResources.ViewIds.section_container);

        contentView.findViewById(AppResources.ViewIds.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips saving, so the next show() reloads sections from file and drops
                // switch changes made since the last OK.
                if (DevelopMenuPopup.this.listener != null) {
                    DevelopMenuPopup.this.listener.onCancelled();
                }
                dismiss();
            }
        });

        contentView.findViewById(AppResources.ViewIds.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK saves, reports the choices and dismisses; see applyAll.
                applyAll();
            }
        });

        if (AppState.getLaunchCount() != 0) {
            View rootView = contentView.findViewById(AppResources.ViewIds.popup_background);
            rootView.setBackgroundColor(AppState.getLaunchCount());
        }

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half-transparent black (alpha 0x80) is drawn behind the content.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        initItemNames(productType);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    private void initItemNames(ProductType productType) {

        // Example: if ServerKind had four values, the array gets those four names at indexes 0 to
        // 3 and "HOLIDAYCARD CUSTOM" at index 4.
        int env_length = ServerKind.values().length;
        environmentItems = new String[env_length + 1];
        for (int i = 0; i < env_length; i++) {
            environmentItems[i] = ServerKind.values()[i].toString();
        }
        environmentItems[env_length] = "HOLIDAYCARD CUSTOM";

        // The apply methods read these lists by position, so reordering an array changes which
        // callback flag each switch drives.
        switch (productType) {
            case FPCards:
            case FreePrints:
            case InkCards:
            case Postagram:
                // uuidItems[1] is the reset entry. addSection marks it by this position, and
                // applyUuidActions fires onUuidReset for index 1.
                uuidItems = new String[] { SERVER_ITEM_NAME_UUID_COPY, SERVER_ITEM_NAME_UUID_CLEANUP };
                showHideItems = new String[] { SERVER_ITEM_NAME_CHECKOUT_ADDRESS, "Show Address Debug Dialog" };
                otherItems = new String[] { SERVER_ITEM_NAME_DISABLE_CC, SERVER_ITEM_NAME_TRACKING_LOG, SERVER_ITEM_NAME_DISABLE_SMARTY_STREETS, SERVER_ITEM_NAME_DISABLE_BRAINTREE};
                break;
            case PhotoBooks:
                uuidItems = new String[] { SERVER_ITEM_NAME_UUID_COPY, SERVER_ITEM_NAME_UUID_CLEANUP };
                // Six entries, in the same order as the six onFeatureToggled flags, which
                // applyShowHideToggles passes through for PhotoBooks.
                showHideItems = new String[] { "Face Detection area"
                        , SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_PRINT_PREVIEW
                        , SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_RASTER
                        , SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_TEMPLATE_ID
                        , SERVER_ITEM_NAME_CHECKOUT_ADDRESS_VIEW_SELF_SERVICE_ERROR_CODE
                        , SERVER_ITEM_NAME_SHOW_ADDRESS_DEBUG_DIALOG
                };
                // Order is CC, clear templates, SmartyStreet, Braintree. applyOtherToggles feeds
                // index 1 to clearTemplates and index 2 to disableSmartyStreet to match the
                // callback's arguments.
                otherItems = new String[] { "Disable CC Luhn Test", SERVER_ITEM_NAME_CLEARTEMPLATES, SERVER_ITEM_NAME_DISABLE_SMARTY_STREETS, SERVER_ITEM_NAME_DISABLE_BRAINTREE};
                break;
            case EasyTitle:
            case PhotoTitles:
                uuidItems = new String[] { SERVER_ITEM_NAME_UUID_COPY, SERVER_ITEM_NAME_UUID_CLEANUP };
                showHideItems = new String[] { SERVER_ITEM_NAME_CHECKOUT_ADDRESS, "Show Address Debug Dialog" };
                // Three entries (CC, SmartyStreet, Braintree), read by the final branch of
                // applyOtherToggles as indexes 0, 1 and 2.
                otherItems = new String[] { SERVER_ITEM_NAME_DISABLE_CC, SERVER_ITEM_NAME_DISABLE_SMARTY_STREETS, SERVER_ITEM_NAME_DISABLE_BRAINTREE};
                break;
            default:
                break;
        }
    }
    
    public void show() {
        if (activity == null) {
            return;
        }
        // Anchored to the bottom of the activity's content view; with MATCH_PARENT on both sides
        // it covers the screen. The rows are filled in after the window is already shown.
        showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        // Saved sections take priority; defaults are built only when loading from file returns
        // null.
        ArrayList<ServerConfig> localSections = ServerConfig.getServerDevelopModelInfoFromFile();
        if (localSections != null) {
            sections = localSections;
        } else {
            sections = createDefaultSections();
        }

        // Rebuilding on every show() means rows always reflect the freshly loaded model rather
        // than views from an earlier showing.
        populateSections();

    }
    
    /**
     * Renders the current sections at once, then asks for a remote server list. Success rebuilds
     * the server section and re-renders everything; the failure and finish callbacks are empty, so
     * the local rendering stays as it is.
     */
    private void populateSections() {
        sectionContainer.removeAllViews();
        for (ServerConfig section : sections) {
            addSection(section);
        }


        RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl("http://s3.amazonaws.com/config.example/feature-branch.json"), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback casts its result to JSONObject, so the request is expected to
                // deliver a parsed JSON object.
                handleResponse((JSONObject) result);
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }

            // Merges local and fetched servers so fetched ones sit before the last two local
            // entries. Example: five local items L0 to L4 give insertIndex 3, so fetched A and B
            // produce L0 L1 L2 A B L3 L4.
            public void handleResponse(JSONObject object) {
                List<ServerItem> serverNetworkJsonItems = parseServerItems(object);
                // filterServerItems drops fetched entries from the previous list, so repeated
                // fetches replace them instead of piling up. When it returns null (no server
                // section), envItems stays empty.
                List<ServerItem> serverLocalJsonItems = filterServerItems();
                List<ServerItem> envItems = new ArrayList<ServerItem>();
                if (serverLocalJsonItems != null) {
                    envItems.addAll(serverLocalJsonItems);
                    int insertIndex = serverLocalJsonItems.size() - 2;
                    for (ServerItem item : serverNetworkJsonItems) {
                        // insert fetched servers before the last two local entries
                        envItems.add(insertIndex++, item);
                    }
                }

                // Checked states carry over by name. A fetched server chosen earlier stays chosen
                // when the new list has an entry with the same name.
                for (ServerConfig section : sections) {
                    if (section.type == ServerItemType.SERVER) {
                        for (ServerItem oldItem : section.items) {
                            for (ServerItem newItem : envItems) {
                                if (newItem.name.equals(oldItem.name)) {
                                    newItem.isChecked = oldItem.isChecked;
                                }
                            }
                        }
                        // The section's item list is replaced, so its old row views no longer
                        // match it by index; the full re-render below rebuilds the rows and their
                        // listeners.
                        section.items = envItems;
                    }
                }
                // add sections to the parent view
                sectionContainer.removeAllViews();
                for (ServerConfig section : sections) {
                    addSection(section);
                }
            }
        });
    }

    /**
     * Builds one section view: a header, then one row per item. Each row's switch gets a
     * ToggleListener that holds the row's index, so the rows in itemParent must stay aligned
     * one-to-one with section.items.
     */
    private void addSection(ServerConfig section) {
        if (section == null)  {
            return;
        }
        LinearLayout sectionView = (LinearLayout) View.inflate(activity, AppResources.LayoutIds.develop_menu_section, null);
        TextView headerTV = (TextView) sectionView.findViewById(AppResources.ViewIds.section_header);
        headerTV.setText(section.header);
        LinearLayout itemParent = (LinearLayout) sectionView.findViewById(AppResources.ViewIds.section_items);
        // When nothing is checked in the section whose header equals the SERVER type's string,
        // LIVE is checked in the model before rows are built, so its switch comes up on. Other
        // sections are left as they are.
        boolean isNoSelected = true;
        for (ServerItem item : section.items) {
            if (item.isChecked) {
                isNoSelected = false;
                break;
            }
        }
        if (isNoSelected) {
            for (ServerItem item : section.items) {
                if (TextUtils.equals(section.header,ServerItemType.SERVER.toString())&&ServerKind.LIVE.toString().equalsIgnoreCase(item.name)) {
                    item.isChecked = true;
                }
            }
        }
        for (int i = 0, size = section.items.size(); i < size; i++) {
            ServerItem item = section.items.get(i);
            View itemView = View.inflate(activity, AppResources.LayoutIds.develop_menu_item, null);
            itemParent.addView(itemView);
            TextView itemName = (TextView) itemView.findViewById(AppResources.ViewIds.item_name);
            itemName.setText(item.name);
            SwitchCompat toggle = (SwitchCompat) itemView.findViewById(AppResources.ViewIds.item_switch);
            // The listener is attached before setChecked, so restoring a checked item runs
            // ToggleListener too. For server rows this runs uncheckAll and selectOnly over the
            // rows added so far.
            CompoundButton.OnCheckedChangeListener listener = new ToggleListener(section, itemParent, i, activity);
            toggle.setOnCheckedChangeListener(listener);
            toggle.setChecked(item.isChecked);

            // The reset switch, found through its position uuidItems[1], gets a content
            // description.
            if (section.type == ServerItemType.UNIVERSALLY_UNIQUE_IDENTIFIER && uuidItems[1].equals(item.name)) {
                toggle.setContentDescription("uuid reset");
            }

            // The copy row acts as a button: its switch is hidden and a click on the whole row
            // calls copyUuid. Its checked state is never used.
            if (section.type == ServerItemType.UNIVERSALLY_UNIQUE_IDENTIFIER && SERVER_ITEM_NAME_UUID_COPY.equals(item.name)) {
                // Hide toggle for this one

                toggle.setVisibility(View.GONE);
                // Click to copy UUID
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DevelopMenuPopup.this.listener != null) {
                            DevelopMenuPopup.this.listener.copyUuid();
                        }
                    }
                });
            }

            // Server rows whose names are not local environment names are fetched entries; their
            // URL, kept in item.tag, is shown as a label.
            if (TextUtils.equals(section.header, ServerItemType.SERVER.toString()) && !Arrays.asList(environmentItems).contains(section.items.get(i).name)) {
                TextView tagTV = (TextView) itemView.findViewById(AppResources.ViewIds.item_tag);
                tagTV.setVisibility(View.VISIBLE);
                tagTV.setText(item.tag);
            }

            // The CUSTOM row gets an address field. It is prefilled with the saved tag, or with a
            // default built from the region. It is editable only while the switch is on, and each
            // edit is written to item.tag for applyServerSelection to validate.
            if (TextUtils.equals(section.header,ServerItemType.SERVER.toString()) && ServerKind.CUSTOM.toString().equalsIgnoreCase(section.items.get(i).name)) {
                EditText customServerTV = (EditText) itemView.findViewById(AppResources.ViewIds.custom_server_input);
                String defaultUrl = "https://relxxxx-api.pre-" + (this.useUsRegion ? "us" : "eu") + ".example";
                customServerTV.setText(TextUtils.isEmpty(item.tag) ? defaultUrl : item.tag);
                customServerTV.setVisibility(View.VISIBLE);
                customServerTV.setEnabled(toggle.isChecked());
                customServerTV.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        item.tag = s.toString();
                    }
                });
            }

            // The "HOLIDAYCARD CUSTOM" row has no visible switch and its field is always editable.
            // selectOnly and clearAllChecked skip this row's field, so it stays enabled.
            if (TextUtils.equals(section.header,ServerItemType.SERVER.toString()) && "HOLIDAYCARD CUSTOM".equalsIgnoreCase(section.items.get(i).name)) {
                toggle.setVisibility(View.GONE);
                EditText customServerTV = (EditText) itemView.findViewById(AppResources.ViewIds.custom_server_input);

                customServerTV.setText(TextUtils.isEmpty(item.tag) ? "" : item.tag);
                customServerTV.setVisibility(View.VISIBLE);
                customServerTV.setEnabled(true);
                customServerTV.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override
                    public void afterTextChanged(Editable s) {
                        item.tag = s.toString();
                    }
                });
            }
        }
        sectionContainer.addView(sectionView);
    }

    /**
     * Reads the array stored under the product type's name; each entry needs "name" and "url".
     * Outside the US, a URL with "yastage" but not "yastage-eu" gets "yastage-eu"; otherwise
     * "{region}" becomes "us" or "eu". For example, "api-{region}" becomes "api-eu". A
     * JSONException stops the loop and returns the entries parsed so far, possibly none.
     */
    private List<ServerItem> parseServerItems(JSONObject json) {
        String serverName, url;
        ServerItem item;
        List<ServerItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray(productType.name);
            for (int i=0;i< jsonArray.length();i++){
                JSONObject obj  = (JSONObject) jsonArray.get(i);
                serverName = obj.getString("name");
                url = obj.getString("url");
                if (!useUsRegion && url.contains("yastage") && !url.contains("yastage-eu")) {
                    url = url.replace("yastage", "yastage-eu");
                } else {
                    url = url.replace("{region}", useUsRegion ? "us" : "eu");
                }
                item = new ServerConfig.ServerItem();
                item.name = serverName;
                item.tag = url;
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns only the local-name items of the first server section, in their existing order, or
     * null when there is no server section.
     */
    private List<ServerItem> filterServerItems() {
        for (ServerConfig section : sections) {
            if (section.type == ServerItemType.SERVER) {
                List<ServerItem> items = new ArrayList<>();
                for (ServerItem item : section.items) {
                    if (Arrays.asList(environmentItems).contains(item.name)) {
                        items.add(item);
                    }
                }
                return items;
            }
        }
        return null;
    }

    /**
     * The order of these four sections is what the apply methods rely on when they read indexes 0
     * to 3.
     */
    private ArrayList<ServerConfig> createDefaultSections() {
        ArrayList<ServerConfig> sections = new ArrayList<>();
        sections.add(createSection(ServerItemType.SERVER, environmentItems));
        sections.add(createSection(ServerItemType.UNIVERSALLY_UNIQUE_IDENTIFIER, uuidItems));
        sections.add(createSection(ServerItemType.SHOW_HIDE_ACTION, showHideItems));
        sections.add(createSection(ServerItemType.OTHER_ACTION, otherItems));
        return sections;
    }
    
    /**
     * The header comes from the type's name field, which addSection compares with the SERVER
     * type's toString(). Every item starts unchecked with no tag.
     */
    private ServerConfig createSection(ServerItemType type, String[] items) {
        ServerConfig section = new ServerConfig();
        section.type = type;
        section.header = section.type.name;
        for (String itemText : items) {
            ServerItem item = new ServerItem();
            item.name = itemText;
            item.isChecked = false;
            section.items.add(item);
        }
        return section;
    }



    /**
     * Bound to one row: its section, the container holding that section's rows, and the row's
     * index. Rows in the container map to section.items by position.
     */
    private static class ToggleListener implements CompoundButton.OnCheckedChangeListener {
        ServerConfig section;
        LinearLayout container;
        int index;
        Context context;
        
        public ToggleListener(ServerConfig section, LinearLayout container, int index, Context context) {
            super();
            this.section = section;
            this.container = container;
            this.index = index;
            this.context = context;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (section.type == ServerItemType.SERVER) {
                    // uncheckAll turns the other switches off, which runs their listeners and
                    // clears the model. selectOnly runs afterwards, so its write of the chosen
                    // flag is the last one and is not cleared again.
                    uncheckAll();
                    selectOnly(buttonView);
                } else {
                    setChildChecked(buttonView, true);
                }
            } else {
                if (section.type == ServerItemType.SERVER ||
                        section.type == ServerItemType.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                    clearAllChecked();
                } else {
                    setChildChecked(buttonView, false);
                }
            }
        }

        /**
         * Finds the row whose switch is buttonView by identity and stores the state at the same
         * index in section.items.
         */
        private void setChildChecked(CompoundButton buttonView, boolean isChecked) {
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View childRoot = container.getChildAt(i);
                SwitchCompat toggle = (SwitchCompat) childRoot.findViewById(AppResources.ViewIds.item_switch);
                if (buttonView.equals(toggle)) {
                    toggle.setChecked(isChecked);
                    section.items.get(i).isChecked = isChecked;
                    break;
                }
            }
        }
        
        /**
         * Sets each row's switch and model flag to true only for buttonView. It also enables only
         * that row's address field; the "HOLIDAYCARD CUSTOM" field is skipped and stays enabled.
         */
        private void selectOnly(CompoundButton buttonView) {
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = container.getChildAt(i);
                SwitchCompat toggle = (SwitchCompat) child.findViewById(AppResources.ViewIds.item_switch);
                toggle.setChecked(buttonView.equals(toggle));
                section.items.get(i).isChecked = buttonView.equals(toggle);
                if (!section.items.get(i).name.equalsIgnoreCase("HOLIDAYCARD CUSTOM")) {
                    View customServerTV = child.findViewById(AppResources.ViewIds.custom_server_input);
                    customServerTV.setEnabled(buttonView.equals(toggle));
                }
            }
        }

        /**
         * Clears model flags and disables the address fields but leaves the switches untouched;
         * switches are handled by uncheckAll and by the user's own tap.
         */
        private void clearAllChecked() {
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = container.getChildAt(i);
                section.items.get(i).isChecked = false;
                if (!section.items.get(i).name.equalsIgnoreCase("HOLIDAYCARD CUSTOM")) {
                    View customServerTV = child.findViewById(AppResources.ViewIds.custom_server_input);
                    customServerTV.setEnabled(false);
                }
            }
        }
        
        /**
         * Touches only the switches. The model changes come from each switch's own listener when
         * setChecked(false) changes its state.
         */
        private void uncheckAll() {
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View childRoot = container.getChildAt(i);
                SwitchCompat toggle = (SwitchCompat) childRoot.findViewById(AppResources.ViewIds.item_switch);
                if (toggle.isChecked()) {
                    toggle.setChecked(false);
                }
            }
        }
        
    }

    /**
     * Saving happens first, so choices persist even without a listener. The apply steps after it
     * may still change flags in memory, such as falling back to LIVE or clearing UUID flags.
     */
    private void applyAll() {
        ServerConfig.saveServerDevelopModelInfoToFile(sections);
        if (listener == null) {
            this.dismiss();
            return;
        }
        applyServerSelection();
        applyShowHideToggles();
        applyUuidActions();
        applyOtherToggles();
        this.listener.onApplied();
        this.dismiss();
    }

    /**
     * The first checked server item decides. STAGE, PRE and LIVE map straight to their ServerKind.
     * Any other checked item, custom or fetched, is treated as an address taken from its trimmed
     * tag. With nothing checked, LIVE is only marked in the model and no callback fires.
     */
    private void applyServerSelection() {
        ServerConfig serverSection = sections.get(0); 
        if (serverSection == null) {
            return;
        }
        boolean hasServerSelected = false;
        List<ServerItem> items = serverSection.items;
        for (int i = 0, size = items.size(); i < size; i++) {
            ServerItem item = items.get(i);
            if (!item.isChecked) {
                continue;
            }
                if (ServerKind.STAGE.toString().equals(item.name) ||
                        ServerKind.PRE.toString().equals(item.name) ||
                        ServerKind.LIVE.toString().equals(item.name)) {
                    // PRE is the starting value and is replaced by STAGE or LIVE. The surrounding
                    // check ensures the name is one of those three.
                    ServerKind server = ServerKind.PRE;
                    if (ServerKind.STAGE.toString().equals(item.name)) {
                        server = ServerKind.STAGE;
                    } else if (ServerKind.LIVE.toString().equals(item.name)) {
                        server = ServerKind.LIVE;
                    }
                    this.listener.onEnvironmentChanged(server, null);
                } else {
                    // Example: a tag of "   " trims to empty, so the item is unchecked, LIVE is
                    // checked and onEnvironmentChanged(LIVE, null) fires.
                    String customServer = items.get(i).tag != null?items.get(i).tag.trim():"";
                    if (TextUtils.isEmpty(customServer) || !urlPattern.matcher(customServer).matches()) {
                        item.isChecked = false;
                        selectDefaultLive();
                        this.listener.onEnvironmentChanged(ServerKind.LIVE, null);
                    } else {
                        this.listener.onEnvironmentChanged(ServerKind.CUSTOM, customServer);
                    }
                }
                hasServerSelected = true;
                break;
        }
        if (!hasServerSelected) {
            selectDefaultLive();
        }
        
    }

    /**
     * Actions are chosen by index: 1 resets, 2 and 3 call the third and fourth actions, and 0
     * (copy) does nothing here. Every flag is then set to false, so each action fires once per
     * apply.
     */
    private void applyUuidActions() {
        ServerConfig uuidSection = sections.get(1); 
        if (uuidSection == null) {
            return;
        }
        List<ServerItem> items = uuidSection.items;
        for (int i = 0, size = items.size(); i < size;i++ ) {
            if (i == 1 && items.get(i).isChecked) {
                this.listener.onUuidReset();
            } else if (i == 2 && items.get(i).isChecked) {
                this.listener.onThirdUuidAction();
            } else if (i == 3 && items.get(i).isChecked) {
                this.listener.onFourthUuidAction();
            }
            items.get(i).isChecked = false;
        }
    }

    /**
     * PhotoBooks passes its six switches through in order. The other lists have two entries: index
     * 0 feeds the first flag and index 1 the last.
     */
    private void applyShowHideToggles() {
        ServerConfig showHideSection = sections.get(2);
        if (showHideSection == null) {
            return;
        }
        List<ServerItem> items = showHideSection.items;
        if (this.productType == ProductType.PhotoBooks) {
            this.listener.onFeatureToggled(items.get(0).isChecked, items.get(1).isChecked, items.get(2).isChecked, items.get(3).isChecked, items.get(4).isChecked, items.get(5).isChecked);
        } else {
            this.listener.onFeatureToggled(items.get(0).isChecked, false, false, false, false, items.get(1).isChecked);
        }
    }

    /**
     * The final branch covers the remaining product lists, such as the three-entry EasyTitle and
     * PhotoTitles lists, mapping indexes 0, 1 and 2 to CC, SmartyStreet and Braintree.
     */
    private void applyOtherToggles() {
        ServerConfig otherSection = sections.get(3);
        if (otherSection == null) {
            return;
        }
        List<ServerItem> items = otherSection.items;
        if (this.productType == ProductType.PhotoBooks) {
            this.listener.onOtherActionsChanged(items.get(0).isChecked, false, items.get(2).isChecked, items.get(1).isChecked, items.get(3).isChecked);
        } else if (this.productType == ProductType.FreePrints || this.productType == ProductType.FPCards
                || this.productType == ProductType.InkCards || this.productType == ProductType.Postagram) {
            // FreePrints, FPCards, InkCards and Postagram lists are CC, Tracking, SmartyStreet,
            // Braintree, in the same order as the callback.
            this.listener.onOtherActionsChanged(items.get(0).isChecked, items.get(1).isChecked, items.get(2).isChecked, false, items.get(3).isChecked);
        } else {
            this.listener.onOtherActionsChanged(items.get(0).isChecked, false, items.get(1).isChecked, false, items.get(2).isChecked);
        }
    }

    /**
     * Marks the item whose name exactly equals LIVE's toString() as checked. It leaves other
     * items' flags and all switches unchanged.
     */
    private void selectDefaultLive() {
        ServerConfig serverSection = sections.get(0);
        List<ServerItem> items = serverSection.items;
        for (ServerItem item : items) {
            if (TextUtils.equals(item.name, ServerKind.LIVE.toString())) {
                item.isChecked = true;
            }
        }
    }
}
