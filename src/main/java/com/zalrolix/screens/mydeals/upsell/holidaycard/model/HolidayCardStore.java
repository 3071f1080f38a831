/*
 * Lazily created singleton that manages the holiday card cart directory on disk and a few values
 * kept in secure preferences. Construction scans the cart directory for ".csl" files and parses
 * each into the cart, then loads the promo-shown flag and the last recorded choice. Static helpers
 * delete cached files and read or write rendered overlay data in ".image" files named by an MD5
 * hash of the render parameters, so readCachedData and writeCachedData must build the same key
 * string. recordChoice and trackView report user actions through EventTracker, and their results
 * are only logged.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tracking.EventTracker;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Holiday Card Store. Reads and writes saved Holiday Card orders, cached renders and related preferences.
 */
public class HolidayCardStore {
    /**
     * Created on the first getInstance call.
     */
    private static HolidayCardStore instance = null;
    /**
     * Mirrors the "lastClicked" preference; 0 until a choice is recorded.
     */
    private int lastClickedChoice = 0;
    private String lastHolidayId;

    private boolean initialized;
    private boolean hasLocalOrders;
    /**
     * Cached copy of the "hasHCPCUShown" preference, kept in step by setHcpcuShown.
     */
    private boolean hcpcuShown;
    /**
     * trackView sends this region's name(); defaults to pcu.
     */
    private MyDealsOrigin pcuRegion = MyDealsOrigin.pcu;

    public static HolidayCardStore getInstance() {
        if (instance == null) {
            instance = new HolidayCardStore();
        }
        return instance;
    }

    /**
     * Reads the cart directory and preferences, so the first getInstance call does file reads on
     * the calling thread.
     */
    private HolidayCardStore() {
        hasLocalOrders = loadSavedOrders();
        hcpcuShown = loadHcpcuShown();
        lastClickedChoice = SecurePreferencesManager.getInstance().getInt("lastClicked", 0);
        lastHolidayId = SecurePreferencesManager.getInstance().getString("lastHolidayId", "");
    }

    /**
     * Returns true only when the cart directory exists and holds at least one ".csl" file; files
     * that fail to parse are skipped but still count. A missing directory is created and the
     * result is false. Any exception leaves initialized false and returns false.
     */
    public boolean loadSavedOrders() {
        try {
            if (TextUtils.isEmpty(MDHolidayCardCart.getInstance().loadCartGuid())) {
                hasLocalOrders = false;
            }
            String cartDir = MDHolidayCardCart.getInstance().getCartDirectory(AppState.getApplication());
            File dir = new File(cartDir);
            if (dir.exists() && dir.isDirectory()) {
                String[] dirFiles = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });
                if (dirFiles.length > 0) {
                    for (String filename : dirFiles) {
                        try {
                            // The File's string form is joined to the file name with "/".
                            JSONObject json = JsonFiles.readJson(dir + "/" + filename);
                            MDHolidayCardCart.getInstance().parseCardItem(json);
                        } catch (Exception ignored) {
                        }
                    }
                    hasLocalOrders = true;
                } else {
                    hasLocalOrders = false;
                }
            } else {
                dir.mkdirs();
                hasLocalOrders = false;
            }
            initialized = true;
        } catch (Exception e) {
            hasLocalOrders = false;
            initialized = false;
        }
        return hasLocalOrders;
    }

    /**
     * Resets the overlay-prompt flag, deletes the ".csl" and ".psl" files, then clears the
     * template cache. The "HolidayCardItems" directory is removed recursively only if one of those
     * steps throws. Files with other extensions, including ".image" renders, stay. The finally
     * block clears the cart and drops its instance either way.
     */
    public static void clearCache() {
        try {
            SecurePreferencesManager.getInstance().putBoolean(MDHolidayCardCart.overlayPrompted, false);
            String cartDir = MDHolidayCardCart.getInstance().getCartDirectory(AppState.getApplication());
            File dir = new File(cartDir);
            if (dir.exists() && dir.isDirectory()) {
                String[] dirFiles = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".csl");
                    }
                });
                for (String f : dirFiles) {
                    try {
                        String fn = dir + "/" + f;
                        new File(fn).delete();
                    } catch (Exception ignored) {
                    }
                }
                String[] dirFiles2 = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return s.endsWith(".psl");
                    }
                });
                for (String f : dirFiles2) {
                    try {
                        String fn = dir + "/" + f;
                        new File(fn).delete();
                    } catch (Exception ignored) {
                    }
                }
            }
            HolidayCardTemplateManager.getInstance().clearCache();
        } catch (Exception e) {
            // Delete items
            String itemsDirPath = AppState.getApplication().getFileStreamPath("HolidayCardItems").getPath();
            deleteRecursively(new File(itemsDirPath));
        } finally {
            // Clear cart
            MDHolidayCardCart.getInstance().clearCart();
            MDHolidayCardCart.getInstance().clearInstance();
        }
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty. A path
     * that does not exist is neither file nor directory, so nothing happens, and failed deletes
     * are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File f : files) {
                    deleteRecursively(f);
                }
                file.delete();
            }
        }
    }

    /**
     * Example: text "Joy", style "red", orientation 0, index 2, selWJson "1.5", version "3", font
     * "Serif" give "Joy-red-0-2-1.5-3-Serif" if formatText leaves "Joy" unchanged; its MD5 hex
     * plus ".image" names the file. The %d values follow the default locale, so keys match only
     * when both methods format them under the same locale.
     */
    public static String readCachedData(String overlayText, String style, int orientation, int index, String selWJson, String version, String fontName) {
        // The cache file is named after a hash of all the render parameters
        String formatRender = "%s-%s-%d-%d-%s-%s-%s";
        overlayText = MDHolidayCardCart.formatText(overlayText);
        String cumIdentifier = String.format(Locale.getDefault(),
                formatRender,
                overlayText,
                style,
                orientation,
                index,
                selWJson,
                version,
                fontName);
        String id = Md5Utils.md5Hex(cumIdentifier);
        // The cart directory string is joined to the file name with no separator added.
        String dataPath = MDHolidayCardCart.getInstance().getCartDirectory(AppState.getApplication()) + id + ".image";
        File f = new File(dataPath);
        if (f.exists()) {
            InputStreamReader is = null;
            try {
                FileInputStream fis = new FileInputStream(f);
                is = new InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(is);
                String line = null;
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators, so any line breaks in the file are removed from
                // the result.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                return sb.toString();
            } catch (Exception e) {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                // Any read error returns null, the same as a missing file, so callers cannot tell
                // a miss from a failure.
                return null;
            }
        }
        return null;
    }

    /**
     * The key format, argument order and formatText call must match readCachedData exactly, or the
     * written file is never found; whrRatio fills the slot of selWJson. Returns false on any
     * exception.
     */
    public static boolean writeCachedData(String stringToFormat, String cacheStyle, int cacheOrientation, int cacheIndex, String whrRatio, String version, String fontName, String base64Data) {
        try {
            String format = "%s-%s-%d-%d-%s-%s-%s";
            stringToFormat = MDHolidayCardCart.formatText(stringToFormat);
            String overlayText = String.format(Locale.getDefault(),
                    format,
                    stringToFormat,
                    cacheStyle,
                    cacheOrientation,
                    cacheIndex,
                    whrRatio,
                    version,
                    fontName);
            String overlayId = Md5Utils.md5Hex(overlayText);
            String dataPath = MDHolidayCardCart.getInstance().getCartDirectory(AppState.getApplication()) + overlayId + ".image";
            File overlayFile = new File(dataPath);
            // FileUtils.write also replaces an existing file's contents.
            if (overlayFile.exists()) {
                overlayFile.delete();
                overlayFile.createNewFile();
            }
            FileUtils.write(overlayFile, base64Data, "UTF-8");
            return true;
        } catch (Exception err) {

        }
        return false;
    }

    /**
     * Returns false outside the US, UK and IE app types whatever is stored; otherwise returns the
     * stored flag unchanged.
     */
    public boolean shouldShowHcpcu() {
        if (AppState.getAppType() != CountryCode.COUNTRY_US
                && AppState.getAppType() != CountryCode.COUNTRY_UK
                && AppState.getAppType() != CountryCode.COUNTRY_IE) {
            return false;
        }
        return hcpcuShown;
    }

    private boolean loadHcpcuShown() {
        return SecurePreferencesManager.getInstance().getBoolean("hasHCPCUShown", false);
    }

    public void setHcpcuShown(boolean shown) {
        SecurePreferencesManager.getInstance().putBoolean("hasHCPCUShown", shown);
        this.hcpcuShown = shown;
    }

    public String getLastHolidayId() {
        return this.lastHolidayId;
    }

    /**
     * Reports to the server only when id is non-null and either id or clicked differs from what
     * was last recorded; clicked is stored every time, even with a null id. Example: after ("h1",
     * 2), recordChoice("h1", 2) sends nothing, while recordChoice("h1", 3) sends holiday_id h1
     * with choice_type PURCHASED. Codes other than 1 to 3 are sent as SEEN.
     */
    public void recordChoice(String id, int clicked) {
        if (id != null && (!id.equals(this.lastHolidayId) || clicked != this.lastClickedChoice)) {
            SecurePreferencesManager.getInstance().putString("lastHolidayId", id);
            this.lastHolidayId = id;
            String package_type = "SEEN";
            if (clicked == 1) { //1: no thanks, 2:save for later, 3:purchased
                package_type = "NOTHANKS";
            } else if (clicked == 2) {
                package_type = "SAVE4LATER";
            } else if (clicked == 3) {
                package_type = "PURCHASED";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("holiday_id", id);
            params.put("choice_type", package_type);
            sendChoiceToServer(params);
        }
        SecurePreferencesManager.getInstance().putInt("lastClicked", clicked);
        this.lastClickedChoice = clicked;
    }

    public MyDealsOrigin getPcuRegion() {
        return this.pcuRegion;
    }

    /**
     * A null region stops trackView from sending until a region is set again.
     */
    public void setPcuRegion(MyDealsOrigin region) {
        this.pcuRegion = region;

    }

    /**
     * The result is only logged; a failure leaves the stored choice unchanged and is not retried.
     */
    private void sendChoiceToServer(HashMap<String, String> params) {
        EventTracker.getInstance().trackHolidayCardChoice(params, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.d("UPDATE_CUSTOM_TYPE", "SUCCESS");
            }

            @Override
            public void onFailure(String message) {
                Logger.d("UPDATE_CUSTOM_TYPE", "FAILED" + message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends nothing when the id or pcuRegion is null.
     */
    public void trackView(String holiday_id) {
        if (null != holiday_id && null != pcuRegion) {
            EventTracker.getInstance().trackHolidayCardView(holiday_id, pcuRegion.name(), new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.d("trackHolidayCardView", "SUCCESS");
                }

                @Override
                public void onFailure(String message) {
                    Logger.d("trackHolidayCardView", "FAILED");
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

}
