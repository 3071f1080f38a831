package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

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
import com.zalrolix.screens.mydeals.upsell.ink_stamp.InkStampKeys;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.HolidayCardManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

///
/// Reads template definitions from JSON (file or server) and contains
/// instances of StampTemplate objects which define the attributes
/// of each template.
///
/// A singleton instance holds the listeners of the remote request.
///

public class StampTemplateManager {
    // The template cache name used for local storage
    public static String TEMPLATE_CACHE_FILE = "InkStampTemplates";
    public static String TEMPLATE_DIR_PATH = "/HolidayCardTemplates/";

    // Used to lock the singleton while asynch calls are made/processed
    // to ensure thread sanity.
    static final Lock loadLock = new ReentrantLock();

    // The collection of template definitions (discovered) for the app
    protected static ArrayList<StampTemplate> templates;
    // The map of template names to know types (discovered)
    protected static HashMap<String, StampTemplate> templatesById;
    // The list of all json template data
    protected static JSONArray allTemplatesJson = new JSONArray();
    // Is the collection of templates being queried
    public static boolean loading = false;
    // The current holiday identifier
    private static String holidayId = null;
    // Keys of the template web response
    private static String RESULT_KEY = "result";
    /**
     * These keys are also used when writing the cache file, so the stored file has the shape of a
     * server response and goes through the same parser.
     */
    private static String DESIGNS_KEY = "designs";
    private static String HOLIDAY_ID_KEY = "holiday_id";
    // Reported to listeners when the request succeeded.
    private static String SUCCEEDED_RESULT = "succeeded";
    // Reported to listeners when the request failed without a message.
    private static String FAILED_RESULT = "failed";
    // The key of the message field sent from the server which will identify the
    // failure.
    private static String MESSAGE_KEY = "message";
    // Preference keys of the displayed templates
    private static String DISPLAY_TEMPLATE_PREFIX = "DisplayTemplate";
    /**
     * The count and the names DisplayTemplate0 to DisplayTemplateN-1 together restore the display
     * order from disk.
     */
    private static String DISPLAY_TEMPLATE_COUNT_KEY = "DisplayTemplateCount";
    // The singleton instance.
    private static StampTemplateManager instance = null;
    // Listeners notified when a template request finishes
    private ArrayList<TemplateListener> listeners;
    private HashMap<String, Object> requestParams;
    private static String APP_PARAM_KEY = "_app", DEVICE_PARAM_KEY = "_device",
            FOOTPRINT_PARAM_KEY = "_footprint";

    /**
     * The disk cache is read only when no templates are in memory yet.
     */
    private StampTemplateManager() {
        listeners = new ArrayList<TemplateListener>();
        requestParams = new HashMap<String, Object>();
        if (!this.hasTemplates()) {
            this.loadCachedTemplates();
        }
    }

    /**
     * The instance is created lazily without locking, so the first call should come from a single
     * thread.
     */
    public static StampTemplateManager getInstance() {
        if (instance == null) {
            instance = new StampTemplateManager();
        }
        return instance;
    }

    public static String getHolidayId() {
        return holidayId;
    }

    /**
     * Duplicate listeners are ignored. Listeners stay referenced until removed.
     */
    public void addListener(TemplateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<TemplateListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TemplateListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Looks only at the displayed list. templatesById may hold templates even when this returns
     * false.
     */
    public static boolean hasTemplates() {
        if (templates == null || templates.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches the id against all known templates, not only the displayed ones.
     */
    public static boolean containsTemplate(String templateName) {
        if (!hasTemplates()) {
            return false;
        }
        return templatesById.containsKey(templateName);
    }

    /**
     * Returns null when the displayed list is empty, even if the map has the id. The reload below
     * also rebuilds the displayed list from preferences.
     */
    public static StampTemplate getTemplate(String templateName) {
        loadLock.lock();
        try {
            if (!hasTemplates()) {
                return null;
            }
            // if we don't have the template try to load it from disk again
            if (!templatesById.containsKey(templateName)) {
                // if we don't have the template after reloading, then return null
                StampTemplateManager.loadTemplateFile(getTemplateDirectory(),
                        StampTemplateManager.TEMPLATE_CACHE_FILE + ".json");
                if (!templatesById.containsKey(templateName)) {
                    return null;
                }
            }
            return templatesById.get(templateName);
        } finally {
            loadLock.unlock();
        }
    }

    /**
     * Returns the shared live list, or null when it is empty.
     */
    public ArrayList<StampTemplate> getTemplates() {
        if (!StampTemplateManager.hasTemplates()) {
            return null;
        }
        if (StampTemplateManager.templates == null) {
            return null;
        }
        return templates;
    }

    ///
    // This method looks in the local cache directory for files
    // to load templates. This is step #1 in loading of the templates.
    // It returns false in every case.
    ///
    public boolean loadCachedTemplates() {
        // The lock covers the whole directory scan so two scans do not interleave their merges.
        loadLock.lock();
        try {
            String templatePath = getTemplateDirectory();
            File directory = new File(templatePath);
            if (!directory.exists()) {
                return false;
            }
            String[] children = directory.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".json");
                }
            });

            // There must at least be one file to consume
            if (children.length > 0) {
                // Iterate on the files in the matching directory
                // and process attempt to locate templates.
                for (String file : children) {
                    // Every .json file is merged into the same map. A later file replaces
                    // templates with the same id, and the displayed list is rebuilt after each
                    // file.
                    StampTemplateManager.loadTemplateFile(templatePath, file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadLock.unlock();
        }
        return false;
    }

    public void fetchTemplates() {
        // If we are loading already then skip the load call
        if (loading) {
            return;
        }

        loadLock.lock();
        try {
            loading = true;

            // The task receives the user agent, client id and Android id in this order.
            // requestTemplates reads them as the app, device and footprint values.
            TaskExecutor.executeTask(new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    return requestTemplates((String[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    deliverResult((ArrayList<String>) result);
                }

                protected ArrayList<String> requestTemplates(
                        String... parameters) {
                    ArrayList<String> responses = new ArrayList<String>();

                    try {
                        String appParam = parameters[0];
                        String deviceParam = parameters[1];
                        String footPrintParam = parameters[2];

                        // Build the parameter post request
                        HashMap<String, String> postParams = new HashMap<String, String>();
                        postParams.put(APP_PARAM_KEY, appParam);
                        postParams.put(DEVICE_PARAM_KEY, deviceParam);
                        postParams.put(FOOTPRINT_PARAM_KEY, footPrintParam);
                        postParams.put("pricingB", "0");
                        postParams.put("product", "stamp");

                        // Keep trying if it fails
                        JSONObject result = null;
                        // Up to three attempts. A response without "result" sleeps 5 s before the
                        // next try, including after the last one. A response that has "result" but
                        // fails to parse retries at once.
                        for (int i = 0; i < 3; ++i) {
                            try {
                                FPApiStores apiService = RetrofitClient
                                        .createService(FPApiStores.class);
                                result = apiService
                                        .urlHCTemplate(postParams).execute().body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // If data was failed then sleep and retry
                            if (result == null || result.opt(RESULT_KEY) == null) {
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                continue;
                            }

                            // Attempt to parse the templates from the json
                            loadLock.lock();
                            try {
                                if (StampTemplateManager.parseTemplates(result,
                                        true)) {
                                    // Success, write to file system
                                    String path = StampTemplateManager
                                            .getTemplateDirectory();

                                    // Put the updated templates into single json
                                    // package to persist to disk for future use
                                    JSONObject json = new JSONObject();
                                    // The cache file repeats the server shape: result true, the
                                    // accumulated designs and the holiday id. That lets
                                    // loadTemplateFile parse it with the same code.
                                    json.put(RESULT_KEY, true);
                                    json.put(DESIGNS_KEY, allTemplatesJson);
                                    json.put(HOLIDAY_ID_KEY, holidayId);
                                    JsonFiles.writeJson(path + "/"
                                            + TEMPLATE_CACHE_FILE + ".json", json);

                                    // store the names of the displayed templates
                                    for (int index = 0; index < templates.size(); index++) {
                                        SecurePreferencesManager
                                                .getInstance()
                                                .putString(
                                                        InkStampKeys
                                                                .getInstance()
                                                                .prefixKey(
                                                                        DISPLAY_TEMPLATE_PREFIX
                                                                                + String.valueOf(index)),
                                                        templates.get(index)
                                                                .getName());
                                    }
                                    // handle the update of the count or stored
                                    // display size
                                    SecurePreferencesManager.getInstance().putInt(
                                            InkStampKeys.getInstance().prefixKey(
                                                    DISPLAY_TEMPLATE_COUNT_KEY),
                                            templates.size());

                                    responses.add(SUCCEEDED_RESULT);
                                    break;
                                }
                            } finally {
                                loadLock.unlock();
                            }
                        }

                        // Without a success, the server's message is reported if present,
                        // otherwise "failed".
                        if (responses.size() == 0) {
                            String status = FAILED_RESULT;
                            if (result != null && result.opt(MESSAGE_KEY) != null) {
                                status = result.getString(MESSAGE_KEY);
                            }
                            responses.add(status);
                        }
                        return responses;

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any unexpected exception reports "failed".
                        responses.add(FAILED_RESULT);
                        return responses;
                    }
                }

                // Runs on the UI thread after the request. If the parsed holiday id differs from
                // the last one seen, the holiday card cache is cleared before the listeners are
                // told.
                protected void deliverResult(ArrayList<String> responses) {
                    StampTemplateManager.loading = false;
                    if (!TextUtils.isEmpty(holidayId) && !holidayId.equals(HolidayCardManager.getInstance()
                            .getLastHolidayId())) {
                        HolidayCardManager.clearCache();
                    }
                    if (listeners == null) {
                        return;
                    }
                    for (int i = 0; i < listeners.size(); i++) {
                        TemplateListener listener = listeners.get(i);
                        if (listener == null) {
                            continue;
                        }
                        // The first response decides the callback. "succeeded" is compared
                        // case-insensitively, and any other text is passed to onTemplatesFailed.
                        if (responses != null
                                && responses.size() > 0
                                && responses.get(0).compareToIgnoreCase(
                                        SUCCEEDED_RESULT) == 0) {
                            listener.onTemplatesLoaded();
                        } else if (responses != null && responses.size() > 0) {
                            listener.onTemplatesFailed(responses.get(0));
                        } else {
                            listener.onTemplatesFailed(null);
                        }
                    }
                }
            }, new String[] { AppState.getUserAgent(),
                    AppState.getClientId(), AppState.getAndroidId() });
        } finally {
            loadLock.unlock();
        }
    }

    ///
    // Returns the directory in which the template files are cached.
    ///
    public static String getTemplateDirectory() {
        // Compute the template directory
        Context context = AppState.getApplication().getApplicationContext();
        // getFileStreamPath gives a path named after TEMPLATE_CACHE_FILE under the app's private
        // files directory.
        String path = context.getFileStreamPath(TEMPLATE_CACHE_FILE).getPath();
        if (!TextUtils.isEmpty(path)) {
            // already have a path
        }
        // If no external storage then use the cache directory
        else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && LegacyUtils.isTabletDevice()) {
            File cachePath = context.getCacheDir();
            path = cachePath.getPath();
        } else {
            File cachePath = LegacyUtils.getCacheDirectory(context);
            path = cachePath.getPath();
        }
        // Callers append file names directly, so the trailing slash is required.
        path += "/";

        return path;
    }

    ///
    // Loads a single template from the local cache directory.
    ///
    public static void loadTemplateFile(String templatePath, String file) {
        // Phase 1: Load template from JSON file given the path
        try {
            // Parsed with refresh false, so it merges into the map and rebuilds the displayed list
            // from preferences. Errors are logged and ignored.
            JSONObject json = JsonFiles.readJson(templatePath + file);
            StampTemplateManager.parseTemplates(json, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///
    // Creates a template object from the jsonTemplate definition and if
    // a instance of the template already exists an update occurs, else it is
    // cached into the template list for later use.
    ///
    private static boolean parseTemplates(JSONObject json, boolean refresh) {
        // Guard
        if (json == null) {
            return false;
        }

        if (json != null) {
            try {
                // Phase 1: check the result is true
                if (json.opt(RESULT_KEY) == null || !json.getBoolean(RESULT_KEY)) {
                    return false;
                }

                // Phase 2: reuse the existing template map or create one
                HashMap<String, StampTemplate> templateMap = templatesById;
                if (templateMap == null) {
                    templateMap = new HashMap<String, StampTemplate>();
                }
                // Every parse overwrites holidayId, with "" when absent. A non-empty id that
                // differs from the last one resets the seen-upsell flag.
                holidayId = json.optString(HOLIDAY_ID_KEY);
                if (!TextUtils.isEmpty(holidayId)) {
                    String lastId = HolidayCardManager.getInstance()
                            .getLastHolidayId();
                    if (!holidayId.equals(lastId)) {
                        HolidayCardManager.getInstance().setHasSeenUpsell(false);
                    }
                }

                // Phase 3: the designs key has to be present in
                // order to parse out
                if (json.opt(DESIGNS_KEY) != null) {
                    JSONArray designsArray = json.getJSONArray(DESIGNS_KEY);
                    if (designsArray == null) {
                        return false;
                    }

                    // Phase 4: create a template list for the object
                    ArrayList<StampTemplate> tempList = new ArrayList<StampTemplate>();

                    // Phase 5: iterate the templates and attempt to create
                    // template object for each
                    // and add to the manager collection... Note this will
                    // rebuild the entire list of templates.
                    for (int index = 0; index < designsArray.length(); index++) {
                        // Each entry must be a JSON object or the parse fails. The existing map is
                        // changed in place, so templates replaced before a failing entry stay
                        // replaced.
                        JSONObject designObject = (JSONObject) designsArray
                                .get(index);
                        StampTemplate template = new StampTemplate(designObject);
                        if (refresh) {
                            tempList.add(template);
                        }

                        // Determine if it contains the template (this matches
                        // by name)
                        if (templateMap.containsKey(template.getName())) {
                            // A known id is replaced in the map and its stored design object in
                            // allTemplatesJson is replaced as well.
                            templateMap.remove(template.getName());
                            templateMap.put(template.getName(), template);
                            for (int j = 0; j < allTemplatesJson.length(); j++) {
                                if (allTemplatesJson.getJSONObject(j).optString(StampTemplate.ID_KEY)
                                        .equals(template.getName())) {
                                    allTemplatesJson.put(j, designObject);
                                    break;
                                }
                            }
                            continue;
                        }
                        // new template, add to all templates list
                        templateMap.put(template.getName(), template);
                        JSONArray jSONArray = allTemplatesJson;
                        jSONArray.put(jSONArray.length(), designObject);

                    }
                    templatesById = templateMap;
                    if (refresh) {
                        templates = tempList;
                    }
                    // build the visible templates from disk values
                    else {
                        // grab the displayed template count from preferences
                        int templateCount = SecurePreferencesManager
                                .getInstance().getInt(
                                        InkStampKeys.getInstance().prefixKey(
                                                DISPLAY_TEMPLATE_COUNT_KEY),
                                        10);
                        if (templates == null) {
                            templates = new ArrayList<StampTemplate>();
                        } else {
                            templates.clear();
                        }
                        for (int i = 0; i < templateCount; i++) {
                            String templateName = SecurePreferencesManager
                                    .getInstance().getString(
                                            InkStampKeys
                                                    .getInstance()
                                                    .prefixKey(
                                                            DISPLAY_TEMPLATE_PREFIX
                                                                    + String
                                                                            .valueOf(i)),
                                            null);
                            if (templateName != null) {
                                StampTemplate template = templatesById.get(templateName);
                                if (template != null) {
                                    templates.add(template);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Called on the UI thread from deliverResult. onTemplatesFailed receives the server message or
     * "failed".
     */
    public static interface TemplateListener {
        public void onTemplatesLoaded();

        public void onTemplatesFailed(String message);
    }
}
