/*
 * Shows a debug screen of switch sections (server choice, UUID actions, debug toggles), built from
 * DebugServerConfig or restored from a saved file, and applies them when Apply is chosen. Each
 * resume checks storage permission, reloads serverGroups and inflates one header view per section.
 * The switch listeners write their states straight into the shared DebugItem objects. On Apply,
 * saveAndExit walks the sections in order and performs each section's effect. It then writes the
 * list back to file unless the file was deleted meanwhile, sets the result and finishes.
 */
package com.pelvobex.cardslib.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.wrenda.commonlibrary.data.CommonDataStore;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.AppResources.Colors;
import com.pelvobex.cardslib.AppResources.Drawable2;
import com.pelvobex.cardslib.AppResources.Id;
import com.pelvobex.cardslib.AppResources.Layout2;
import com.pelvobex.cardslib.AppResources.Strings;
import com.pelvobex.cardslib.activities.BaseActivity;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.util.permission.PermissionManager;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.b.DebugServerConfig;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class DebugMenuActivity extends BaseActivity {

    /**
     * Both permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    public static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * This is the model shared by the views, the switch listeners and saveAndExit. loadServerList
     * may replace the whole list with a deserialized one, so populateViews must run after it for
     * listeners to hold the current section objects.
     */
    private ArrayList<DebugServerConfig.DebugSection> serverGroups = new ArrayList();
    private LinearLayout container;
    private EditText customUrlInput;
    /**
     * Set by clearServerListAndRestart so that saveAndExit does not write back the file that was
     * just deleted.
     */
    private boolean serverListCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout2.activity_debug_menu);
        container = findViewById(Id.debug_menu_container);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the list from file or defaults, so switch changes not
        // yet applied are discarded.
        loadDebugMenu();
    }

    private void loadDebugMenu() {
        // Only the write permission is checked, though both are requested. Until the grant
        // arrives, the screen stays empty and onRequestPermissionsResult builds it instead.
        if (PermissionManager.getInstance().isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            loadServerList();
            populateViews();
        } else {
            PermissionManager.getInstance().requestPermissions(this, PERMISSIONS, 1, true);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(Id.toolbar);
        TextView titleView = findViewById(Id.toolbar_title);
        toolbar.setTitle("");
        titleView.setText(ResourceHelper.getString(Strings.debug_menu));
        toolbar.setNavigationIcon(Drawable2.ic_back_arrow);
        toolbar.getNavigationIcon().setColorFilter(ResourceHelper.getColor(Colors.nav_icon_tint), PorterDuff.Mode.SRC_IN);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugMenuActivity.this.onBackPressed();
            }
        });
    }

    private void populateViews() {
        // Needed because populateViews runs on every resume and after the permission grant;
        // without it, sections would stack up as duplicates.
        container.removeAllViews();
        for (DebugServerConfig.DebugSection section : serverGroups) {
            addGroupView(section);
        }
        TextView deeplinkView = new TextView(this);
        deeplinkView.setText("open myDeals debugMenu >>>");
        deeplinkView.setOnClickListener(v -> DebugMenuActivity.this.openDebugDeals(v));
        int padding = LegacyUtils.dpToPixels(this, 15.0f);
        deeplinkView.setPadding(padding, padding, 0, padding);
        container.addView(deeplinkView);
    }

    private void openDebugDeals(View view) {
        DealsFacade.getInstance().openDeals(this);
    }

    private void addGroupView(DebugServerConfig.DebugSection section) {
        if (section == null) {
            return;
        }
        // The custom_server_url field is hidden for UUID and DEBUG_ITEMS sections. It stays
        // visible for SERVER and NONE sections, and the Apply handler reads it later by id.
        LinearLayout headerView = (LinearLayout) View.inflate(this, Layout2.item_debug_section, null);
        TextView titleView = headerView.findViewById(Id.section_title);
        titleView.setText(section.header);

        LinearLayout groupContainer = (LinearLayout) headerView.findViewById(Id.section_items);
        if (section.type == DebugServerConfig.DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER) {
            EditText editText = headerView.findViewById(Id.custom_server_url);
            editText.setVisibility(View.GONE);
        }
        if (section.type == DebugServerConfig.DebugItemType.DEBUG_ITEMS) {
            EditText editText = headerView.findViewById(Id.custom_server_url);
            editText.setVisibility(View.GONE);
        }
        int itemCount = section.items.size();
        for (int i = 0; i < itemCount; i++) {
            DebugServerConfig.DebugItem item = section.items.get(i);
            View itemView = View.inflate(this, Layout2.item_debug_option, null);
            groupContainer.addView(itemView);
            TextView itemTitle = itemView.findViewById(Id.option_name);
            itemTitle.setText(item.name);

            SwitchCompat itemSwitch = itemView.findViewById(Id.option_switch);
            // The listener is attached before setChecked, so an initial state that differs from
            // the inflated switch fires it during the build. Because each row is added before its
            // listener runs, groupContainer then holds only rows 0 to i.
            itemSwitch.setOnCheckedChangeListener(new DebugMenuActivity.ItemSwitchListener(section, groupContainer, i, this));
            itemSwitch.setChecked(item.isChecked);
            // The "Copy UUID" row hides its switch and copies on tap, without waiting for Apply.
            if (section.type == DebugServerConfig.DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER && "Copy UUID".equals(item.name)) {
                itemSwitch.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyUuid();
                    }
                });
            }
        }
        container.addView(headerView);
    }

    /**
     * Restores the saved section list, or builds the default one when nothing is saved.
     */
    private void loadServerList() {
        // If loading throws, or the saved object is not an ArrayList, serverGroups stays empty and
        // only the deals entry is shown.
        serverGroups.clear();
        try {
            Serializable object = FileUtil.loadObject("save_server_list");
            if (object == null) {
                // Header index 0 takes the branch names and 1 the UUID actions. Every later index
                // takes debugToggles, with its type decided by addGroup.
                for (int i = 0; i < DebugServerConfig.sectionHeaders.length; i++) {
                    if (i == 0) {
                        addGroup(i, DebugServerConfig.branches);
                    } else if (i == 1) {
                        addGroup(i, DebugServerConfig.uuidActions);
                    } else {
                        addGroup(i, DebugServerConfig.debugToggles);
                    }
                }
            } else {
                try {
                    serverGroups = (ArrayList<DebugServerConfig.DebugSection>) object;
                    // Saved UUID checks are cleared because applyGroup runs each checked UUID
                    // action; kept checks would repeat those actions on every Apply.
                    resetUuidChecks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetUuidChecks() {
        for (DebugServerConfig.DebugSection group : serverGroups) {
            if (group.type == DebugServerConfig.DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER ) {
                for (DebugServerConfig.DebugItem item : group.items) {
                    item.isChecked = false;
                }
            }
        }
    }

    /**
     * The index fixes the section type: 0 is SERVER, 1 is UUID, 2 is DEBUG_ITEMS and anything
     * higher is NONE. For example, index 0 with currentServer equal to one branch name marks that
     * item checked and every other one unchecked. An item's url is its serverUrls entry, or an
     * empty string when the map is null, the name is empty or the name has no entry.
     */
    private void addGroup(int index, String[] types) {
        DebugServerConfig.DebugSection section = new DebugServerConfig.DebugSection();
        if (index == 0) {
            section.type = DebugServerConfig.DebugItemType.SERVER;
        } else if (index == 1) {
            section.type = DebugServerConfig.DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER;
        }else if (index == 2) {
            section.type = DebugServerConfig.DebugItemType.DEBUG_ITEMS;
        } else {
            section.type = DebugServerConfig.DebugItemType.NONE;
        }
        section.header = DebugServerConfig.sectionHeaders[index];
        for (String name : types) {
            DebugServerConfig.DebugItem item = new DebugServerConfig.DebugItem();
            item.name = name;
            if (DebugServerConfig.serverUrls != null && !TextUtils.isEmpty(name) && DebugServerConfig.serverUrls.containsKey(name)) {
                item.url = DebugServerConfig.serverUrls.get(name);
            } else {
                item.url = "";
            }
            if (section.type == DebugServerConfig.DebugItemType.SERVER) {
                item.isChecked = name.equals(DebugServerConfig.currentServer);
            } else {
                item.isChecked = false;
            }
            section.items.add(item);
        }
        serverGroups.add(section);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else if (item.getItemId() == 0) {
            saveAndExit();
        }
        if (item.getTitle().equals("Apply") && DebugServerConfig.currentServer.equals("CUSTOM")) {
            customUrlInput = findViewById(Id.custom_server_url);
            DebugServerConfig.saveServer("CUSTOM", customUrlInput.getText().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndExit() {
        // Groups are applied in list order, then the whole list, checks included, is written back
        // unless the saved list was cleared.
        int groupCount = serverGroups.size();
        for (int i = 0; i < groupCount; i++) {
            applyGroup(serverGroups.get(i));
        }
        if (!serverListCleared) {
            FileUtil.saveObject(serverGroups, "save_server_list");
        }
        setResult(4352);
        finish();
    }

    /**
     * SERVER saves only the first checked item and returns. UUID runs one action per checked row,
     * matched by position rather than name. DEBUG_ITEMS writes the first three rows' states
     * whether checked or not. NONE sections and null groups do nothing. For example, with UUID
     * rows 0 and 2 both checked, resetAppData runs twice: once directly and once inside
     * clearServerListAndRestart.
     */
    private void applyGroup(DebugServerConfig.DebugSection group) {
        if (group == null) {
            return;
        }
        if (group.type == DebugServerConfig.DebugItemType.SERVER) {
            int itemCount = group.items.size();
            for (int i = 0; i < itemCount; i++) {
                DebugServerConfig.DebugItem item = group.items.get(i);
                if (item.isChecked) {
                    DebugServerConfig.saveServer(item.name, item.url);
                    return;
                }
            }
        } else if (group.type == DebugServerConfig.DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER ) {
            int itemCount = group.items.size();
            for (int i = 0; i < itemCount; i++) {
                DebugServerConfig.DebugItem item = group.items.get(i);
                if (item.isChecked) {
                    if (i == 0) {
                        resetAppData();
                    } else if (i == 1) {
                        copyUuid();
                    } else if (i == 2) {
                        clearServerListAndRestart();
                    }
                }
            }
        } else if (group.type == DebugServerConfig.DebugItemType.DEBUG_ITEMS ) {
            int itemCount = group.items.size();
            for (int i = 0; i < itemCount; i++) {
                DebugServerConfig.DebugItem item = group.items.get(i);
                if (i == 0) {
                    setSubproductEnabled(item.isChecked);
                } else if (i == 1) {
                    setFaceBoxesEnabled(item.isChecked);
                } else if (i == 2) {
                    setPcaTimeLimitDisabled(item.isChecked);
                }
            }
        }

    }

    private void setSubproductEnabled(boolean state){
        PrefsHelper.putBooleanSync("show_subproduct", state);
    }

    private void setFaceBoxesEnabled(boolean state){
        PrefsHelper.putBooleanSync("show_face_boxes", state);
    }

    private void setPcaTimeLimitDisabled(boolean state){
        PrefsHelper.putBooleanSync("disable_pca_12_hours_limit", state);
    }

    /**
     * The session, cached contacts, analytics event and LoggedOutEvent are handled only after
     * api.logout() succeeds. That can happen after saveAndExit has already finished this activity.
     * A failure shows an error dialog instead.
     */
    private void logOut() {
        ErrorIgnoringSubscriber logOutSubscriber = new ErrorIgnoringSubscriber<DefaultResponse>() {
            @Override
            public void onFailure(Throwable throwable) {
                ExceptionHelper.showErrorDialog(DebugMenuActivity.this, throwable);
            }

            @Override
            public void onSuccess(DefaultResponse defaultResponse) {
                sessionStore.logout();
                CacheStore.clearCachedContacts();
                analytics.trackEvent("Action: Account - Selected Log Out");
                eventBus.post(new Payloads.LoggedOutEvent());
            }
        };
        api.logout().subscribe(logOutSubscriber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 0 is what onOptionsItemSelected matches, and 2 is MenuItem.SHOW_AS_ACTION_ALWAYS,
        // keeping Apply on the toolbar.
        menu.add(0, 0, 0, "Apply").setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 comes from loadDebugMenu. A denial closes the screen, a grant builds the
        // list, and other codes are ignored.
        switch (requestCode) {
            case 1: {
                if (!PermissionManager.getInstance().allGranted(grantResults)) {
                    finish();
                } else {
                    loadServerList();
                    populateViews();
                }
                return;
            }
        }
    }

    /**
     * Each row's listener holds its section, that section's row container and its position. Rows
     * are matched by comparing the toggled button with each row's switch, relying on rows being
     * added in the same order as section.items.
     */
    private static class ItemSwitchListener implements CompoundButton.OnCheckedChangeListener {
        LinearLayout container;
        DebugServerConfig.DebugSection group;
        int position;
        Context context;

        ItemSwitchListener(DebugServerConfig.DebugSection group, LinearLayout container, int position, Context context) {
            this.group = group;
            this.container = container;
            this.position = position;
            this.context = context;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (group.type == DebugServerConfig.DebugItemType.SERVER) {
                    uncheckOthers();
                    checkOnly(buttonView);
                    return;
                }
                updateSiblings(buttonView, true);
            } else if (group.type == DebugServerConfig.DebugItemType.SERVER) {
                uncheckAll();
            } else {
                updateSiblings(buttonView, false);
            }
        }

        /**
         * setChecked with the state the switch already has does not fire the listener again. The
         * useful effect is writing item i's flag and returning at the first match.
         */
        private void updateSiblings(CompoundButton buttonView, boolean isChecked) {
            int itemCount = container.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                SwitchCompat otherItem = container.getChildAt(i).findViewById(Id.option_switch);
                if (buttonView.equals(otherItem)) {
                    otherItem.setChecked(isChecked);
                    group.items.get(i).isChecked = isChecked;
                    return;
                }
            }
        }

        /**
         * Sets each row's switch and model flag to whether that row is the tapped one, so at most
         * one item in the section ends up checked.
         */
        private void checkOnly(CompoundButton buttonView) {
            int itemCount = container.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                SwitchCompat otherItem = container.getChildAt(i).findViewById(Id.option_switch);
                otherItem.setChecked(buttonView.equals(otherItem));
                group.items.get(i).isChecked = buttonView.equals(otherItem);
            }
        }

        /**
         * Changes only the model; no switch view is touched.
         */
        private void uncheckAll() {
            for (DebugServerConfig.DebugItem item : group.items) {
                item.isChecked = false;
            }
        }

        /**
         * This also unchecks the tapped switch itself, since it is already on when the listener
         * runs. checkOnly restores it afterwards.
         */
        void uncheckOthers() {
            int itemCount = container.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                SwitchCompat otherItem = container.getChildAt(i).findViewById(Id.option_switch);
                if (otherItem.isChecked()) {
                    otherItem.setChecked(false);
                }
            }
        }
    }

    /**
     * Copies the user id, or else the session token, to the clipboard.
     */
    private void copyUuid() {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("UUID", getUuid());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * The "UID" preference takes priority over "session_token". The method returns null when both
     * are empty.
     */
    public String getUuid() {
        String uuid;

        if (!TextUtils.isEmpty(PrefsHelper.getString("UID"))) {
            uuid = PrefsHelper.getString("UID");
        } else if (!TextUtils.isEmpty(PrefsHelper.getString("session_token"))) {
            uuid = PrefsHelper.getString("session_token");
        } else {
            uuid= null;
        }
        return uuid;
    }

    /**
     * The saved list is deleted and serverListCleared set, so saveAndExit does not recreate the
     * file. The app directory named after the current server URL is also deleted before the data
     * reset.
     */
    private void clearServerListAndRestart() {
        FileUtil.deleteInternalFile("save_server_list");
        serverListCleared = true;
        FileUtil.deleteFile(SincerelyApp.getInstance().getDir(SincerelyApp.getInstance().getServerUrl(), 0).getPath());
        resetAppData();
    }

    /**
     * The local info file, all prefs and CommonDataStore are cleared first. logOut then contacts
     * the server, and its success callback clears the session store and cached contacts again.
     */
    private void resetAppData() {
        FileUtil.deleteInfo();
        sessionStore.clearAllPrefs();
        CommonDataStore.reset();
        logOut();
    }
}
