/*
 * Process-wide singleton that stores the user's last holiday-card choice in secure preferences,
 * sends choice and view events to the event tracker, and loads or clears the cart's card files on
 * disk. Building the instance runs the field initializers in textual order before the constructor
 * body. So loadCachedCards first reads every .csl file in the cart directory into
 * MDSelfInkStampCart, then the upsell flag is read, and only after that does the constructor load
 * the last choice and holiday id. clearCache is static and needs no instance. Every preference key
 * passes through InkStampKeys.prefixKey, so reads and writes must use the same raw key.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.InkStampKeys;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

import org.json.JSONObject;

public class HolidayCardManager {

    private static HolidayCardManager instance;

    //  the user's last recorded holiday id
    private String lastHolidayId;

    private int lastChoice = 0;

    private MyDealsOrigin productType = MyDealsOrigin.pcu;  // default.

    /**
     * Lazy and unsynchronized: the first caller builds the instance, and the preference and disk
     * reads happen on that caller's thread.
     */
    public static HolidayCardManager getInstance() {

        if (instance == null) {
            instance = new HolidayCardManager();
        }

        return instance;
    }

    private HolidayCardManager() {
        lastChoice = SecurePreferencesManager.getInstance().getInt(InkStampKeys.getInstance().prefixKey("lastClicked"), 0);
        lastHolidayId = SecurePreferencesManager.getInstance().getString(InkStampKeys.getInstance().prefixKey("lastHolidayId"), "");
    }

    /**
     * Becomes true only when loadCachedCards finishes without an exception. It has no initializer,
     * so the value written during construction is not overwritten afterwards.
     */
    private boolean loaded;

    //  check if the user has valid cached cards.
    private boolean hasCachedCards = loadCachedCards();

    public boolean loadCachedCards() {
        try {
            // An empty restored cart sets false here, but every branch of the directory scan below
            // assigns the field again, so the scan decides the result.
            if (TextUtils.isEmpty(MDSelfInkStampCart.getInstance().restoreCart())) {
                hasCachedCards = false;
            }

            String dirPath = MDSelfInkStampCart.getInstance().getCartDirectory(AppState.getApplication());

            final File f = new File(dirPath);
            if (f.exists() && f.isDirectory()) {

                String[] knownTypes = f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });

                // True as soon as one .csl file exists, even if parsing fails, because errors are
                // caught per file. Example: two files with one unreadable gives one parsed card
                // and a result of true.
                if (knownTypes.length > 0) { //  available.

                    for (String knownType : knownTypes) {
                        try {
                            JSONObject jCard = JsonFiles.readJson(f + "/" + knownType);
                            MDSelfInkStampCart.getInstance().parseCardItem(jCard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    hasCachedCards = true;
                } else {
                    hasCachedCards = false;
                }

            } else {
                // A missing directory is created, and the result is false.
                f.mkdirs();
                hasCachedCards = false;
            }

            this.loaded = true;

        } catch (Exception e) {
            e.printStackTrace();
            this.hasCachedCards = false;
            this.loaded = false;
        }



        return hasCachedCards;
    }

    public static void clearCache() {

        try {

            // Resets the flag stored under overlayDialogPromptedKey to false before any file is
            // removed.
            SecurePreferencesManager.getInstance().putBoolean(InkStampKeys.getInstance().prefixKey(MDSelfInkStampCart.overlayDialogPromptedKey), false);

            String dirPath = MDSelfInkStampCart.getInstance().getCartDirectory(AppState.getApplication());

            final File f = new File(dirPath);
            if (f.exists() && f.isDirectory()) {

                String[] leaf = f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });

                for (String item : leaf) {
                    try {
                        new File(f + "/" + item).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A second pass removes .psl files; other files and the directory itself stay.
                leaf = f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".psl");
                    }
                });

                for (String item : leaf) {
                    try {
                        new File(f + "/" + item).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // If the directory pass throws, the code falls back to recursively deleting the path
            // that getFileStreamPath returns for the joined key.
            final File f = new File(AppState.getApplication().getFileStreamPath(InkStampKeys.getInstance().joinKey("HolidayCardItems","sis_","")).getPath());
            deleteRecursively(f);
        } finally {
            // The in-memory cart is cleared and reset whether or not file deletion succeeded.
            MDSelfInkStampCart.getInstance().clearCart();
            MDSelfInkStampCart.getInstance().resetInstance();

        }
    }

    /**
     * Depth-first, so children are removed before their directory, because File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory is left alone, and delete
     * results are ignored.
     */
    public static void deleteRecursively(File f) {
        if (f.isFile())
            f.delete();
        else if(f.isDirectory()) {
            File[] children = f.listFiles();
            if(children == null || children.length == 0){
                f.delete();
                return;
            }
            for (File child : children) {
                deleteRecursively(child);
            }
            f.delete();
        }
    }


    /**
     * Read from preferences once when the instance is built; setHasSeenUpsell updates the
     * preference and this field together.
     */
    private boolean hasSeenUpsell = loadHasSeenUpsell();

    private boolean loadHasSeenUpsell() {
        return SecurePreferencesManager.getInstance().getBoolean(InkStampKeys.getInstance().prefixKey("hasHCPCUShown"), false);
    }

    public void setHasSeenUpsell(boolean hasSeenUpsell) {
        SecurePreferencesManager.getInstance().putBoolean(InkStampKeys.getInstance().prefixKey("hasHCPCUShown"), hasSeenUpsell);
        this.hasSeenUpsell = hasSeenUpsell;
    }

    public String getLastHolidayId() {
        return lastHolidayId;
    }

    /**
     * @param choiceType 1: no thanks, 2: save for later, 3: purchased, any other value: seen
     */
    public void recordChoice(String holidayId, int choiceType) {
        // Example: recordChoice("h1", 2) called twice sends one SAVE4LATER event, and a following
        // recordChoice("h1", 3) sends PURCHASED. A null id sends nothing and leaves lastHolidayId
        // unchanged.
        if (holidayId != null && (!holidayId.equals(lastHolidayId) || choiceType != lastChoice)) {  //  如果点击的与上一次的不同，再记录；否则，无意义
            SecurePreferencesManager.getInstance().putString(InkStampKeys.getInstance().prefixKey("lastHolidayId"), holidayId);
            lastHolidayId = holidayId;

            // Any value outside 1 to 3, such as 0 or 4, maps to SEEN.
            String choice = choiceType == 1 ? "NOTHANKS" : (choiceType == 2 ? "SAVE4LATER" : (choiceType == 3 ? "PURCHASED" : "SEEN"));
            HashMap<String, String> params = new HashMap<>();
            params.put("holiday_id", holidayId);
            params.put("choice_type", choice);
            trackChoice(params);
        }

        // Written on every call, even when no event was sent or the id was null, so lastChoice
        // always holds the latest choiceType.
        SecurePreferencesManager.getInstance().putInt(InkStampKeys.getInstance().prefixKey("lastClicked"), choiceType);
        lastChoice = choiceType;
    }

    public MyDealsOrigin getProductType() {
        return productType;
    }

    public void setProductType(MyDealsOrigin type) {
        productType = type;
    }

    /**
     * Nothing waits on the result: success and failure are only logged, and onFinish does nothing.
     */
    private void trackChoice(HashMap<String, String> params) {
        EventTracker.getInstance().trackHolidayCardChoice(params, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((JSONObject)o);
            }
            private void handleSuccess(JSONObject response) {
                Logger.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
            }

            @Override
            public void onFailure(String errorResponse) {
                Logger.d("UPDATE_CUSTOM_TYPE", "FAILED" + errorResponse);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void trackHolidayCardView(String holidayId) {
        // Skipped when the id or productType is null. productType stays pcu until setProductType
        // changes it, and it is sent as the enum constant's name.
        if (holidayId != null && productType != null) {
            EventTracker.getInstance().trackHolidayCardView(holidayId, productType.name(), new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((JSONObject)o);
                }
                private void handleSuccess(JSONObject response) {
                    Logger.d("trackHolidayCardView", "SUCCESS");
                }

                @Override
                public void onFailure(String errorResponse) {
                    Logger.d("trackHolidayCardView", "FAILED");
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
}
