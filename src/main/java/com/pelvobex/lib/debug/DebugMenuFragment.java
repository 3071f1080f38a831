/*
 * Shows a debug screen for picking a dev server, running UUID reset and copy actions, and opening
 * a free-gift flow. Once storage permission is granted, it builds the `sections` list either from
 * a saved serialized copy or from the `DevServerConfig` arrays, then renders each section as a
 * header with switch rows. `ItemCheckListener` keeps each item's `isChecked` in step with its
 * switch by child index, so rendered row order must match `section.items` order. The toolbar save
 * action writes `sections` to a file, applies each section, and may then store a custom server
 * URL.
 */
package com.pelvobex.lib.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alnoro.wrenda.commonlibrary.data.CommonDataCache;
import com.zalrolix.fplib.tools.ToastUtils;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.ProductHelper;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.debug.DevServerConfig;
import com.pelvobex.lib.util.debug.DevServerConfig.DebugItem;
import com.pelvobex.lib.util.debug.DevServerConfig.DebugItemType;
import com.pelvobex.lib.util.debug.DevServerConfig.DebugSection;
import com.pelvobex.lib.util.file.FileUtil;
import com.pelvobex.lib.util.permission.PermissionHelper;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import rx.Observer;

public class DebugMenuFragment extends BaseFragment {

    /**
     * Both permissions are requested together under request code 1, but only the write permission
     * is checked before rendering.
     */
    public static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    private LinearLayout sectionContainer;
    private EditText customEditText;
    private View contentView;
    /**
     * Holds the model shared by rendering, the switch listeners and saving. `loadSections` may
     * replace it with the deserialized list, so listeners hold the section objects of whichever
     * list was current when rendered.
     */
    private ArrayList<DebugSection> sections = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads from the file or the defaults
        // and rebuilds the rows, replacing any unsaved switch changes.
        showSectionsOrRequestPermission();
    }

    private void showSectionsOrRequestPermission() {
        if (PermissionHelper.getInstance().isGranted(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Load must come before render, because `renderSections` only walks the current
            // `sections` list.
            loadSections();
            renderSections();
        } else {
            PermissionHelper.getInstance().requestPermissions(getActivity(), permissions,
                                                              1,
                                                              true);
        }
    }

    @Override
    public boolean isAnimating() {

        // Posts the "home" key event each time this is queried, then returns the base class's
        // answer unchanged.
        eventBus.post(new EventWrappers.KeyValuePair("home"));

        return super.isAnimating();
    }

    @Override
    protected String getScreenTitle() {
        return ResourceUtils.getString(R.string.debug_menu_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHostBarsShown(false);
    }


    private void setupDebugToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(R.color.toolbar_icon),
                                                   PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundResource(R.color.toolbar_background);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new EventWrappers.KeyValuePair("home"));
            }
        });

        toolbar.getMenu().findItem(R.id.action_secondary).setVisible(false);

        toolbar.getMenu().findItem(R.id.action_save).setVisible(true);

        toolbar.getMenu().findItem(R.id.action_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Saving and applying runs first, so a checked server item stores its own name and
                // URL before the custom branch below can overwrite the "CUSTOM" entry.
                saveAndApply();

                if (DevServerConfig.currentServerKind.equals("CUSTOM")) {
                    // `findViewById` returns the first `custom_input` in the content tree. Every
                    // section layout has one, so with the default list this is the server
                    // section's field.
                    customEditText = contentView.findViewById(R.id.custom_input);
                    DevServerConfig.saveServerConfig("CUSTOM", customEditText.getText().toString());
                }
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });
    }

    private void renderSections() {

        // Clearing first keeps repeated renders after each resume from stacking duplicate
        // sections.
        sectionContainer.removeAllViews();
        for (DebugSection section : sections) {
            renderSection(section);
        }
    }

    private void renderSection(DebugSection section) {

        if (section == null) {
            return;
        }

        LinearLayout root = (LinearLayout) View.inflate(getActivity(), R.layout.debug_section, null);
        TextView label = root.findViewById(R.id.section_header);
        label.setText(section.header);

        LinearLayout container = root.findViewById(R.id.section_items);

        //hide the custom input for these section types
        if (section.type == DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER) {
            EditText customEditText = root.findViewById(R.id.custom_input);
            customEditText.setVisibility(View.GONE);
        }
        if (section.type == DebugItemType.DEBUG_ITEMS || section.type == DebugItemType.FREEGIFT_ITEMS) {
            EditText customEditText = root.findViewById(R.id.custom_input);
            customEditText.setVisibility(View.GONE);
        }

        // Row i is added as child i of `container` and bound to item i. `ItemCheckListener` relies
        // on this pairing when it writes back by index.
        int size = section.items.size();

        for (int i = 0; i < size; i++) {

            DebugItem item = section.items.get(i);
            View child = View.inflate(getActivity(), R.layout.debug_item, null);
            container.addView(child);

            TextView nameText = child.findViewById(R.id.item_name);
            nameText.setText(item.name);

            SwitchCompat switchCompat = child.findViewById(R.id.item_switch);
            // The listener is attached before the initial `setChecked`, so restoring a checked
            // item fires it. In a SERVER section this unchecks the rows already added and sets the
            // model flags for items 0..i, so at most one of them stays checked.
            switchCompat.setOnCheckedChangeListener(new ItemCheckListener(section, container, i, getActivity()));
            switchCompat.setChecked(item.isChecked);


            // These two UUID rows act as buttons: their switch is hidden and a tap copies
            // immediately, without waiting for save. They are matched by display name, whereas
            // `applySection` picks UUID actions by position.
            if (section.type == DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER && "Copy UUID".equals(item.name)) {
                switchCompat.setVisibility(View.GONE);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyUuid();
                    }
                });
            }

            if (section.type == DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER && "Copy FireBaseID".equals(item.name)) {
                switchCompat.setVisibility(View.GONE);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyFirebaseId();
                    }
                });
            }
            // Every free-gift row opens the same picker, whatever its name.
            if (section.type == DebugItemType.FREEGIFT_ITEMS) {
                switchCompat.setVisibility(View.GONE);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showGiftPicker();
                    }
                });
            }



        }

        sectionContainer.addView(root);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with `onStop`, so bus events reach this fragment only while it is
        // started.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_debug_menu, null);
        // Kept so the save handler can find the custom input after creation.
        contentView = v;
        sectionContainer = (LinearLayout) v.findViewById(R.id.sections_container);

        setupDebugToolbar();

        return v;
    }


    private void openGiftFlow(String subproductId) {
        if (eventBus == null) {
            System.out.println("NULL");
        }
        // Leaves this screen first, then posts the chosen product id so another subscriber can
        // open the gift flow.
        getParentFragmentManager().popBackStack();
        eventBus.post(new ScreenModels.NameOnly(subproductId));
    }

    private void showGiftPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final CharSequence[] items = {"Blanket", "Mug"};

        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Choice index 1 ("Mug") maps to MUG. Any other index, in practice 0 ("Blanket"),
                // maps to BLANKET.
                String subId = item != 1
                               ? ProductHelper.ProductType.BLANKET.getId()
                               : ProductHelper.ProductType.MUG.getId();
                System.out.println("Jordan go to id= " + subId);
                openGiftFlow(subId);
                dialog.dismiss();
            }
        });
        builder.setTitle("Which one?");
        builder.show();
    }


    // =============================== Data Manipulation ===============================
    private static class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * `section` is the model this listener writes into, and the children of `container` are
         * that section's rows in item order.
         */
        DebugSection section;
        LinearLayout container;
        int index;
        Context context;

        ItemCheckListener(DebugSection section, LinearLayout container, int index, Context context) {
            this.section = section;
            this.container = container;
            this.index = index;
            this.context = context;
        }

        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isChecked) {

            if (isChecked) {
                if (section.type == DebugItemType.SERVER) {
                    // Each checked switch turned off here re-enters this method with false, which
                    // runs `uncheckAllItems` and clears the whole model. `checkExclusive` must
                    // therefore run afterwards to restore the chosen item's flag.
                    uncheckAllViews();
                    checkExclusive(cb);
                } else {
                    setChildChecked(cb, true);

                }


            } else {

                // Turning off any switch in a SERVER section clears every item's flag in the model.
                // The other switches keep their current look.
                if (section.type == DebugItemType.SERVER) {

                    uncheckAllItems();

                } else {
                    setChildChecked(cb, false);
                }

            }


        }

        /**
         * Finds the row whose switch is the same view as `viewToCheck` and copies `value` into the
         * item at that index. The `setChecked` call is a no-op here because the switch already
         * holds `value`. If no row matches, the model is left unchanged.
         */
        private void setChildChecked(CompoundButton viewToCheck, boolean value) {

            int size = container.getChildCount();

            for (int i = 0; i < size; i++) {

                View child = container.getChildAt(i);

                SwitchCompat switchCompat = child.findViewById(R.id.item_switch);
                if (viewToCheck.equals(switchCompat)) {
                    switchCompat.setChecked(value);
                    section.items.get(i).isChecked = value;
                    break;
                }
            }
        }

        /**
         * Sets each switch and its item to whether it is the clicked one. For example, clicking
         * row 2 of 3 gives flags false, true, false.
         */
        private void checkExclusive(CompoundButton viewToCheck) {

            int size = container.getChildCount();

            for (int i = 0; i < size; i++) {

                View child = container.getChildAt(i);

                SwitchCompat switchCompat = child.findViewById(R.id.item_switch);

                switchCompat.setChecked(viewToCheck.equals(switchCompat));
                section.items.get(i).isChecked = viewToCheck.equals(switchCompat);
            }
        }

        /**
         * Touches only the model. The switches keep their current look until `checkExclusive` or a
         * re-render updates them.
         */
        private void uncheckAllItems() {
            for (DebugItem item : section.items) {
                item.isChecked = false;
            }
        }

        /**
         * Only switches that are checked are changed, so each one triggers a single listener call
         * with false.
         */
        void uncheckAllViews() {
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {

                View child = container.getChildAt(i);

                SwitchCompat switchCompat = child.findViewById(R.id.item_switch);

                if (switchCompat.isChecked()) {
                    switchCompat.setChecked(false);
                }
            }
        }
    }

    private void loadSections() {

        // Cleared first so a reload never appends to rows from an earlier load.
        sections.clear();

        try {
            Serializable destination = FileUtil.loadObject("save_server_list");

            // A null result is treated as no saved list and leads to building the defaults from
            // `DevServerConfig`.
            if (destination == null) {
                //no save file found
                for (int i = 0; i < DevServerConfig.debugCategories.length; i++) {
                    // The category index picks the item array: 0 server kinds, 1 UUID actions, 2
                    // subproduct actions, and any higher index free-gift actions. `addSection`
                    // then drops index 2.
                    if (i == 0) {
                        addSection(i, DevServerConfig.serverKindNames);
                    } else if (i == 1) {
                        addSection(i, DevServerConfig.uuidActions);
                    } else if (i == 2) {
                        addSection(i, DevServerConfig.subProductActions);
                    } else {
                        addSection(i, DevServerConfig.freeGiftActions);
                    }
                }
            } else {
                try {
                    // The unchecked cast only fails if the object is not an `ArrayList`. A
                    // `ClassCastException` is caught and printed, leaving `sections` empty, and
                    // the element types are not checked here.
                    sections = (ArrayList<DebugSection>) destination;
                    // UUID actions run once on save, so their flags are cleared after loading.
                    // Otherwise a stored true would re-run the reset or copy on the next save.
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
        for (DebugSection section : sections) {
            if (section.type == DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                for (DebugItem item : section.items) {
                    item.isChecked = false;
                }
            }
        }
    }

    /**
     * Maps a category index to a section type and builds its items. Index 2 returns before adding
     * anything, so with four categories the list ends up with three sections: SERVER,
     * UNIVERSALLY_UNIQUE_IDENTIFIER and FREEGIFT_ITEMS.
     */
    private void addSection(int index, String[] strings) {

        DebugSection section = new DebugSection();

        if (index == 0) {
            section.type = DebugItemType.SERVER;
        } else {
            if (index == 1) {
                section.type = DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER;
            } else {
                if (index == 2) {
                    //no section is added for index 2
                    return;
                } else {
                    if (index == 3) {
                        section.type = DebugItemType.FREEGIFT_ITEMS;
                    } else {
                        section.type = DebugItemType.NONE;
                    }
                }
            }
        }

        section.header = DevServerConfig.debugCategories[index];

        for (String val : strings) {

            DebugItem item = new DebugItem();
            item.name = val;

            // Each item's URL is looked up by its name in `serverUrls`. Empty names, a missing
            // map, or a missing key all give "".
            if (DevServerConfig.serverUrls != null &&
                !TextUtils.isEmpty(val) &&
                DevServerConfig.serverUrls.containsKey(val)) {

                item.url = DevServerConfig.serverUrls.get(val);

            } else {
                item.url = "";
            }

            if (section.type == DebugItemType.SERVER) {
                // A server item starts checked only when its name equals `currentServerKind`, so
                // with distinct names at most one is checked.
                item.isChecked = val.equals(DevServerConfig.currentServerKind);
            } else {
                item.isChecked = false;
            }


            section.items.add(item);
        }

        sections.add(section);
    }

    private void saveAndApply() {
        // The list is saved before any action runs, so a failure while applying still leaves the
        // new selections on disk.
        FileUtil.saveObject(sections, "save_server_list");
        int size = sections.size();

        for (int i = 0; i < size; i++) {
            applySection(sections.get(i));
        }

        // Posted after every section has been applied.
        eventBus.post(new ScreenModels.ExpandAction());
    }

    /**
     * Null sections are skipped. Each type applies differently, and FREEGIFT_ITEMS only logs here
     * because its rows act on tap.
     */
    private void applySection(DebugSection object) {

        if (object == null) {
            return;
        }
        if (object.type == DebugItemType.SERVER) {
            //handle server
            int size = object.items.size();

            for (int i = 0; i < size; i++) {
                DebugItem item = object.items.get(i);

                if (item.isChecked) {
                    DevServerConfig.saveServerConfig(item.name, item.url);
                    // Only the first checked server item is stored.
                    break;
                }
            }

        } else {
            if (object.type == DebugItemType.UNIVERSALLY_UNIQUE_IDENTIFIER) {
                // UUID actions

                int size = object.items.size();

                for (int i = 0; i < size; i++) {

                    DebugItem item = object.items.get(i);

                    if (item.isChecked) {
                        // UUID actions are chosen by position: 0 resets app state, 1 copies the
                        // id, 2 clears cached files and then also resets. Reordering `uuidActions`
                        // changes which action runs.
                        if (i == 0) {
                            resetAppState();
                        } else if (i == 1) {
                            copyUuid();
                        } else if (i == 2) {
                            clearCacheAndFiles();
                        }
                    }
                }

            } else {
                if (object.type == DebugItemType.DEBUG_ITEMS) {

                    int size = object.items.size();
                    for (int i = 0; i < size; i++) {
                        DebugItem item = object.items.get(i);
                        // Only the first debug item is read, and both its true and false states
                        // are written to the preference.
                        if (i == 0) {
                            setShowSubproduct(item.isChecked);
                        }
                    }
                } else if (object.type == DebugItemType.FREEGIFT_ITEMS) {
//freegift
                    System.out.println("Jordan handle gift");
                }
            }
        }

    }

    private void setShowSubproduct(boolean showSubproduct) {
        SharedPrefs.putBoolean("show_subproduct", showSubproduct);
    }

    private void logoutUser() {
        // On a successful logout response it logs the user out locally, clears cached contacts and
        // posts a `SwipeAction`. Errors show a dialog instead.
        Observer subscriber = new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showErrorDialog(getActivity(), e);
            }

            @Override
            public void onNext(Object response) {
                // The cast assumes the logout call emits a `DefaultResponse`.
                handleResponse((DefaultResponse) response);

            }

            public void handleResponse(DefaultResponse rsp) {

                appPrefs.logOut();
                ReservoirCache.clearContacts();

                eventBus.post(new ScreenModels.SwipeAction());
            }
        };
        apiService.logout().subscribe(subscriber);
    }

    private void copyUuid() {

//copy UUID
        System.out.println("Jordan copy");
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip text may be null when neither a UID nor a session token is stored. Unlike the
        // FireBase copy, no toast is shown.
        ClipData clip = ClipData.newPlainText("UUID", getUidOrSessionToken());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Prefers the stored UID, falls back to the session token, and returns null when both are
     * empty.
     */
    public String getUidOrSessionToken() {
        if (!TextUtils.isEmpty(SharedPrefs.getString("UID"))) {
            return SharedPrefs.getString("UID");
        } else if (!TextUtils.isEmpty(SharedPrefs.getString("session_token"))) {
            return SharedPrefs.getString("session_token");
        }
        return null;
    }

    private void copyFirebaseId() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String firebaseId = SharedPrefs.getString("firebase_id");
        ClipData clip = ClipData.newPlainText("FireBase ID", firebaseId);
        ToastUtils.show(getContext(), "Copied FireBaseID :" + firebaseId);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    private void clearCacheAndFiles() {

        // Removes the app directory named after the gift CDN URL before the general reset runs.
        File file = GiftsManager.getInstance().getApplication().getDir(GiftsManager.getInstance().getCdnUrl(), 0);
        FileUtil.deleteFile(file.getPath());

//reset app here
        resetAppState();
    }

    private void resetAppState() {
        // Local files, preference data and caches are cleared before the logout request is sent,
        // so the server response is handled on already-cleared state.
        FileUtil.deleteInfoFile();
        appPrefs.clearData();

        appPrefs.clearCache();
        CommonDataCache.clear();

        logoutUser();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 1 matches the request in showSectionsOrRequestPermission. The sections render only if every
        // permission was granted.
        if (requestCode == 1) {
            // A result without every permission granted leaves the screen empty until the next
            // resume asks again.
            if (PermissionHelper.getInstance().allGranted(grantResults)) {
                loadSections();
                renderSections();
            }
        }

    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return false;
    }
}
