/*
 * Keeps holiday card designs and return-address templates in process-wide static state, filled
 * from JSON files in the templates directory and refreshed from the server. Both paths go through
 * parseTemplates. It merges parsed objects into the id maps, rebuilds the ordered lists and
 * accumulates raw JSON. fetchFromServer writes that JSON back to disk and stores the display order
 * in SecurePreferencesManager, and a later load from disk rebuilds the lists from that order. One
 * ReentrantLock guards the static state, and parseTemplates calls getReturnAddressTemplate while
 * already holding it. Registered listeners are told the outcome of each fetch in the AsyncTask's
 * post-execute step.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the api calls for holiday card designs and their local cache.
 */
public class HolidayCardTemplateManager {
    /**
     * Serves both as the base name of the templates JSON file and as the name passed to
     * getFileStreamPath for the directory path.
     */
    public static String templatesFileName = "HolidayCardTemplates";
    public static String returnAddressFileName = "ReturningAddressTemplates";
    public static String templatesDirName = "/" + templatesFileName + "/";
    /**
     * Display order of designs: the order of the latest server response, or the order rebuilt from
     * stored names when loading from disk.
     */
    protected static ArrayList<HolidayCardDesign> designs;
    /**
     * Held while local files are read, while templates are parsed or looked up, and while a fetch
     * is being scheduled. It is not held while the background request runs.
     */
    final static Lock lock = new ReentrantLock();
    /**
     * True from the start of fetchFromServer until handleResult runs. While it is true, further
     * fetch calls return at once.
     */
    public static boolean refreshing = false;
    private static HolidayCardTemplateManager instance = null;
    /**
     * Every design parsed in this process, by id. Entries are replaced but never removed, so an id
     * the server stops sending still resolves.
     */
    protected static HashMap<String, HolidayCardDesign> designsById = null;
    protected static HashMap<String, HolidayCard> returnAddressTemplatesById = null;
    /**
     * Per-name copies handed out by getReturnAddressData. Cleared by clearCache and whenever
     * ra_design entries are parsed.
     */
    protected static HashMap<String, HolidayCard> returnAddressCache = new HashMap<String, HolidayCard>();
    protected static ArrayList<HolidayCard> returnAddressTemplates = null;
    /**
     * One raw JSON entry is appended per id the first time that id is parsed in this process, and
     * a design entry is replaced when its id is parsed again. fetchFromServer writes these arrays
     * to the templates file.
     */
    protected static JSONArray designsJson = new JSONArray();
    protected static JSONArray returnAddressJson = new JSONArray();
    /**
     * Maps a design id to its position in designsJson, so a reparsed id overwrites its old entry
     * instead of appending a new one.
     */
    private static HashMap<String, Integer> designsJsonIndex = new HashMap<String, Integer>();
    /**
     * Preference keys are this prefix plus an index, such as DisplayTemplate0, with the number of
     * entries stored under DisplayTemplateCount.
     */
    private static String displayTemplateKey = "DisplayTemplate";
    private static String displayTemplateCountKey = "DisplayTemplateCount";
    private static String returnAddressTemplateKey = "ReturningAddressTemplate";
    private static String returnAddressTemplateCountKey = "ReturningAddressTemplateCount";
    /**
     * Set from holiday_id on every parse whose result is true. An absent key gives an empty
     * string.
     */
    private static String holidayId = null;
    private static String resultKey = "result";
    private static String designsKey = "designs";
    private static String raDesignKey = "ra_design";
    private static String holidayIdKey = "holiday_id";
    private static String appKey = "_app";
    private static String deviceKey = "_device";
    private static String footprintKey = "_footprint";
    private static String succeededKey = "succeeded";
    private static String failedKey = "failed";
    private static String messageKey = "message";

    private ArrayList<Listener> listeners = new ArrayList<Listener>();
    /**
     * Built lazily by getReturnAddressing and kept until clearReturnAddressing.
     */
    protected RecipientAddress returnAddressing = null;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Reads the local files only when no design is loaded yet.
     */
    private HolidayCardTemplateManager() {
        if (!isLoaded()) {
            loadLocalFiles();
        }
    }

    /**
     * Lazily created on the first call, which may read template files from disk.
     */
    public static HolidayCardTemplateManager getInstance() {
        if (instance == null) {
            instance = new HolidayCardTemplateManager();
        }
        return instance;
    }

    public static String getHolidayId() {
        return holidayId;
    }

    /**
     * Duplicate registrations are ignored, so a listener is notified once per fetch.
     */
    public void addListener(Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<Listener>();
        }

        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Check if holiday cards design templates are loaded
     *
     * @return true if at least one design is loaded
     */
    public static boolean isLoaded() {

        // Only designs count here; loaded return-address templates alone leave this false.
        return designs != null && designs.size() > 0;
    }

    /**
     * Returns null when no design is loaded. An unknown id makes the templates file be parsed
     * again under the lock, which can pick up designs written by a fetch, and the map is checked
     * once more.
     */
    public static HolidayCardDesign getDesign(String designName) {
        if (!isLoaded())
            return null;

        lock.lock();
        try {
            if (!designsById.containsKey(designName)) {
                // Load again
                HolidayCardTemplateManager.loadFile(getTemplatesDir(), templatesFileName + ".json");
                // Still not found?
                if (!designsById.containsKey(designName))
                    return null;
            }

            return designsById.get(designName);
        } finally {
            lock.unlock();
        }
    }

    /**
     * An unknown name triggers one reparse of the return-address file, and null is returned if it
     * is still absent.
     */
    public static HolidayCard getReturnAddressTemplate(String name) {
        lock.lock();
        try {
            if (!returnAddressTemplatesById.containsKey(name)) {
                HolidayCardTemplateManager.loadFile(getTemplatesDir(), returnAddressFileName + ".json");
                if (!returnAddressTemplatesById.containsKey(name))
                    return null;
            }

            return returnAddressTemplatesById.get(name);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The first request for a name stores the result of copy() and later calls return that same
     * cached object. Changes a caller makes to it stay visible until the cache is cleared.
     */
    public HolidayCard getReturnAddressData(String name) {
        lock.lock();
        try {
            if (!returnAddressCache.containsKey(name)) {
                HolidayCard card = getReturnAddressTemplate(name);
                // Get a copy of card
                HolidayCard copyCard = card.copy();
                returnAddressCache.put(name, copyCard);
            }
            return returnAddressCache.get(name);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes both the stored JSON and the in-memory object, so the next getReturnAddressing
     * builds the address again.
     */
    public void clearReturnAddressing() {
        SecurePreferencesManager.getInstance().remove("HCReturnAddressing");
        returnAddressing = null;
    }

    public void clearCache() {
        returnAddressCache.clear();
    }

    public RecipientAddress getReturnAddressing() {
        // Without a base callback nothing is built and returnAddressing stays as it was.
        if (UpsellManager.getInstance().getBaseCallback() == null) {
            return null;
        }
        if (returnAddressing == null) {
            String addressString = SecurePreferencesManager.getInstance().getString("HCReturnAddressing", null);
            JSONObject objAddressing = null;
            try {
                // An empty or malformed stored string leaves objAddressing null, so the else
                // branch below fills the address from the callback's profile fields.
                if (!TextUtils.isEmpty(addressString)) {
                    objAddressing = new JSONObject(addressString);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            returnAddressing = new RecipientAddress();
            if (TextUtils.isEmpty(addressString) == false && objAddressing != null) {
                returnAddressing.fromJson(objAddressing);
            } else {
                returnAddressing.setFirstName(UpsellManager.getInstance().getBaseCallback().getFirstName());
                returnAddressing.setLastName(UpsellManager.getInstance().getBaseCallback().getLastName());
                returnAddressing.setAddress1(UpsellManager.getInstance().getBaseCallback().getAddress1());
                returnAddressing.setAddress2(UpsellManager.getInstance().getBaseCallback().getAddress2());
                returnAddressing.setCity(UpsellManager.getInstance().getBaseCallback().getCity());
                returnAddressing.setCountry(UpsellManager.getInstance().getBaseCallback().getCountry());
                returnAddressing.setState(UpsellManager.getInstance().getBaseCallback().getState());
                returnAddressing.setPhone(UpsellManager.getInstance().getBaseCallback().getPhone());
                returnAddressing.setZipCode(UpsellManager.getInstance().getBaseCallback().getZipCode());
            }
        }
        return returnAddressing;
    }

    /**
     * Returns the shared list itself, or null when no design is loaded.
     */
    public ArrayList<HolidayCardDesign> getDesigns() {
        if (isLoaded() == false) {
            return null;
        }

        if (designs == null) {
            return null;
        }

        return designs;
    }

    /**
     * Gated on designs being loaded, so this returns null while no design is loaded even if
     * return-address templates exist.
     */
    public ArrayList<HolidayCard> getReturnAddressTemplates() {
        if (isLoaded() == false) {
            return null;
        }

        if (returnAddressTemplates == null) {
            return null;
        }

        return returnAddressTemplates;
    }

    /**
     * Load the template files stored in the templates directory
     *
     * @return always false
     */
    public boolean loadLocalFiles() {
        // Held across all files, so other users of the lock wait until every file has been parsed.
        lock.lock();

        try {
            final String dir = getTemplatesDir();
            File folder = new File(dir);
            // A missing directory leaves all state untouched.
            if (!folder.exists()) {
                return false;
            }

            // Only names ending in .json are parsed, in the order File.list returns them. A design
            // in a later file with the same id replaces the earlier one.
            String[] allFileNames = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".json");
                }
            });

            if (allFileNames.length > 0) {
                for (String filename : allFileNames)
                    loadFile(dir, filename);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }

        return false;
    } // end loadLocalFiles

    public void fetchFromServer() {
        // A call during an earlier fetch does nothing, and its caller's listeners still receive
        // the earlier fetch's result because the listener list is shared.
        if (refreshing) {
            return;
        }
        lock.lock();
        refreshing = true;

        try {
            // Collected on the calling thread and passed to the task as args[0], args[1] and
            // args[2].
            String app = AppState.getUserAgent();
            String device = AppState.getClientId();
            String footprint = LegacyUtils.getContentPath(AppState.getApplication().getContentResolver());

            TaskExecutor.executeTask(new AsyncTask<String, Void, ArrayList<String>>() {

                @Override
                protected ArrayList<String> doInBackground(String... args) {
                    return loadTemplates(args);
                }

                @Override
                protected void onPostExecute(ArrayList<String> res) {
                    handleResult(res);
                }

                protected ArrayList<String> loadTemplates(String... args) {
                    ArrayList<String> results = new ArrayList<String>();

                    try {
                        String app = args[0];
                        String device = args[1];
                        String footprint = args[2];

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put(appKey, app);
                        params.put(deviceKey, device);
                        params.put(footprintKey, footprint);

                        JSONObject response = null;

                        int retryTimes = 0;
                        // try Max 3 times.
                        while (retryTimes++ < 3) {
                            try {
                                response = RetrofitClient.createService(FPApiStores.class).urlHCTemplate(params).execute().body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (response != null && response.opt(resultKey) != null) {
                                // Taken again on the background thread, so parsing, the file write
                                // and the preference writes run as one step against other lock
                                // users.
                                lock.lock();
                                try {
                                    if (parseTemplates(response, true)) {
                                        String path = getTemplatesDir();

                                        JSONObject obj = new JSONObject();
                                        obj.put(resultKey, true);
                                        // designsJson holds every design parsed in this process,
                                        // including those read from local files, so the written
                                        // file can hold more designs than this response.
                                        obj.put(designsKey, designsJson);
                                        obj.put(holidayIdKey, holidayId);
                                        obj.put(raDesignKey, returnAddressJson);

                                        JsonFiles.writeJson(path + "/" + templatesFileName + ".json", obj);
                                        // DisplayTemplate0 onward store the response order, and
                                        // the count written below tells disk loads how many
                                        // entries to read.
                                        for (int i = 0; i < designs.size(); i++) {
                                            SecurePreferencesManager.getInstance().putString(
                                                    displayTemplateKey + String.valueOf(i), designs.get(i).getName());
                                        }
                                        for (int i = 0; returnAddressTemplates != null && i < returnAddressTemplates.size(); i++) {
                                            SecurePreferencesManager.getInstance().putString(
                                                    returnAddressTemplateKey + String.valueOf(i), returnAddressTemplates.get(i).getCardId());
                                        }

                                        SecurePreferencesManager.getInstance().putInt(displayTemplateCountKey,
                                                designs.size());
                                        SecurePreferencesManager.getInstance().putInt(returnAddressTemplateCountKey,
                                                returnAddressTemplates == null ? 0 : returnAddressTemplates.size());

                                        // A first element of "succeeded" is what handleResult
                                        // treats as success.
                                        results.add(succeededKey);
                                        break;
                                    }
                                } finally {
                                    lock.unlock();
                                }
                            } else {
                                try {
                                    Thread.sleep(5 * 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // After three failed attempts, the server's message is reported if the
                        // last response carried one, otherwise "failed".
                        if (results.size() == 0) {
                            String message = failedKey;
                            if (response != null && response.opt(messageKey) != null) {
                                message = response.getString(messageKey);
                            }
                            results.add(message);
                        }

                    } catch (Exception ex) {
                        results.add(failedKey);
                        ex.printStackTrace();
                    }
                    return results;
                }

                protected void handleResult(ArrayList<String> result) {
                    // refreshing is cleared before listeners run, so a listener can start a new
                    // fetch.
                    refreshing = false;
                    // The HolidayCardStore cache is cleared only when the parsed holiday id is
                    // non-empty and differs from the store's last one.
                    if (!TextUtils.isEmpty(holidayId) && !holidayId.equals(HolidayCardStore.getInstance().getLastHolidayId())) {
                        HolidayCardStore.clearCache();
                    }
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            if (listeners.get(i) != null) {
                                // Success means the first element equals "succeeded", ignoring
                                // case. Otherwise onFailure gets that first element, such as a
                                // server message or "failed", or null when the list is empty.
                                if (result != null && result.size() > 0 && result.get(0).compareToIgnoreCase(succeededKey) == 0) {
                                    listeners.get(i).onSuccess();
                                } else {
                                    if (result != null && result.size() > 0) {
                                        listeners.get(i).onFailure(result.get(0));
                                    } else {
                                        listeners.get(i).onFailure(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }, new String[]{app, device, footprint});
        } finally {
            lock.unlock();
        }
    }

    /**
     * Get the path of the directory where templates are stored
     *
     * @return the path
     */
    public static String getTemplatesDir() {
        Context appContext = AppState.getApplication().getApplicationContext();
        // Normally the path of templatesFileName inside the app's private files directory. The
        // cache-directory fallbacks apply only when that path is empty.
        String templatesDir = appContext.getFileStreamPath(templatesFileName).getPath();
        if (templatesDir == null || templatesDir.isEmpty()) {
            // Without mounted external storage on a tablet, fall back to the internal cache directory
            if (!"mounted".equals(Environment.getExternalStorageState()) && LegacyUtils.isTabletDevice()) {
                templatesDir = appContext.getCacheDir().getPath();
            } else
                templatesDir = LegacyUtils.getCacheDirectory(appContext).getPath();
        }
        // The trailing slash lets callers append file names directly, as getDesign does with
        // templatesFileName + ".json".
        templatesDir += "/";

        return templatesDir;
    }

    public static void loadFile(String dir, String filename) {
        try {
            String path = dir + filename;

            // Read and parse errors are printed and swallowed. isJsonFormat is false, so the
            // display order comes from the stored preferences.
            JSONObject jsonObject = JsonFiles.readJson(path);

            parseTemplates(jsonObject, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when obj has result set to true and nothing throws. Parsed objects merge
     * into the existing maps instead of replacing them.
     */
    private static boolean parseTemplates(JSONObject obj, boolean isJsonFormat) {
        if (obj == null) {
            return false;
        }
        lock.lock();
        try {
            if (obj != null && obj.opt(resultKey) != null && obj.getBoolean(resultKey)) {
                HashMap<String, HolidayCardDesign> map = designsById;
                if (map == null) {
                    map = new HashMap<String, HolidayCardDesign>();
                }

                holidayId = obj.optString(holidayIdKey);
                // A holiday id that differs from the store's last one resets its hcpcu shown flag.
                if (!TextUtils.isEmpty(holidayId) && !holidayId.equals(HolidayCardStore.getInstance().getLastHolidayId())) {
                    HolidayCardStore.getInstance().setHcpcuShown(false);
                }

                if (obj.opt(designsKey) != null) {
                    final JSONArray jsonArray = obj.getJSONArray(designsKey);
                    if (jsonArray == null) {
                        return false;
                    }
                    ArrayList<HolidayCardDesign> cards = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element makes the cast throw. The call then returns false,
                        // and earlier elements stay merged when designsById already existed.
                        JSONObject item = (JSONObject) jsonArray.get(i);

                        final HolidayCardDesign design = new HolidayCardDesign(item);
                        if (isJsonFormat) {
                            cards.add(design);
                        }
                        // add to the cache.
                        if (map.containsKey(design.getName()) == true) {
                            // Remove previous one from the cache.
                            map.remove(design.getName());
                            // Then add the new one into cache.
                            map.put(design.getName(), design);
                            // A reparsed id overwrites its raw entry in place, so designsJson
                            // keeps one entry per id.
                            Integer index = designsJsonIndex.get(design.getName());
                            if (index != null) {
                                designsJson.put(index.intValue(), item);
                            }
                        } else {
                            // add to the cache.
                            map.put(design.getName(), design);
                            // save the json for storage.
                            designsJsonIndex.put(design.getName(), designsJson.length());
                            designsJson.put(designsJson.length(), item);
                        }

                    }
                    designsById = map;
                    // Server data (isJsonFormat true) sets designs to exactly this response's
                    // order. File data rebuilds the list from the stored names.
                    if (isJsonFormat) {
                        designs = cards;
                    } else {
                        // The count defaults to 10 when never stored. Missing names and unknown
                        // ids are skipped: with count 3, names A, B and C stored and only A and C
                        // in the map, designs becomes [A, C].
                        int length = SecurePreferencesManager.getInstance().getInt(displayTemplateCountKey, 10);
                        if (designs == null) {
                            designs = new ArrayList<>();
                        } else {
                            designs.clear();
                        }
                        for (int i = 0; i < length; i++) {
                            String designName = SecurePreferencesManager.getInstance().getString(displayTemplateKey + String.valueOf(i), null);
                            if (designName != null) {
                                HolidayCardDesign design = map.get(designName);
                                if (design != null) {
                                    designs.add(design);
                                }
                            }
                        }
                    }
                }

                HashMap<String, HolidayCard> cardMap = returnAddressTemplatesById;
                if (cardMap == null) {
                    cardMap = new HashMap<String, HolidayCard>();
                }

                final JSONArray jsonArray = obj.optJSONArray(raDesignKey);
                // An absent or empty ra_design leaves the return-address state and its cache
                // unchanged.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<HolidayCard> cards = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = (JSONObject) jsonArray.get(i);

                        final HolidayCard design = new HolidayCard(item);
                        if (isJsonFormat) {
                            cards.add(design);
                        }
                        // add to the cache.
                        if (cardMap.containsKey(design.getCardId()) == true) {
                            // Remove previous one from the cache.
                            cardMap.remove(design.getCardId());
                            // Then add the new one into cache.
                            cardMap.put(design.getCardId(), design);
                        } else {
                            // add to the cache.
                            cardMap.put(design.getCardId(), design);
                            // save the json for storage.
                            returnAddressJson.put(returnAddressJson.length(), item);
                        }

                    }
                    returnAddressTemplatesById = cardMap;
                    // Cached copies are dropped, so getReturnAddressData copies from the newly
                    // parsed templates.
                    returnAddressCache.clear();
                    if (isJsonFormat) {
                        returnAddressTemplates = cards;
                    } else {
                        int length = SecurePreferencesManager.getInstance().getInt(returnAddressTemplateCountKey, 10);
                        if (returnAddressTemplates == null) {
                            returnAddressTemplates = new ArrayList<>();
                        } else {
                            returnAddressTemplates.clear();
                        }
                        for (int i = 0; i < length; i++) {
                            String cardId = SecurePreferencesManager.getInstance().getString(returnAddressTemplateKey + String.valueOf(i), null);
                            if (cardId != null) {
                                // getReturnAddressTemplate takes the lock again, which
                                // ReentrantLock allows. An unknown id triggers a reload of the
                                // return-address file and is skipped if still absent.
                                HolidayCard cardData = HolidayCardTemplateManager.getReturnAddressTemplate(cardId);
                                if (cardData != null) {
                                    returnAddressTemplates.add(cardData);
                                }
                            }
                        }

                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.unlock();
        }

        return true;
    }

    /**
     * onFailure receives the server's message, "failed", or null when the fetch produced no
     * result.
     */
    public static interface Listener {
        public void onSuccess();

        public void onFailure(String message);
    }
}
