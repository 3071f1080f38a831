/*
 * Holds the developer-only server selection. A static initializer seeds a synchronized name-to-URL
 * map and a branch list, then starts a background thread that appends branches fetched as JSON.
 * loadServer resolves the active server from a JSON config file, falling back to the developer
 * file or the "dev_server" preference, and pushes the result into ApiConfig.apiUrl and AppConfig.
 * saveServer writes the same two keys to both the file and the preference. A password dialog gates
 * the debug menu by comparing the MD5 hex of the typed text against a string resource.
 */
package com.pelvobex.cardslib.util.b;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.ApiConfig;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppInfo.Brand;
import com.pelvobex.cardslib.debug.DebugMenuActivity;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.giftslib.core.AppConfig;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugServerConfig {

    /**
     * Maps a server name to its base URL. It is synchronized because the fetch thread started in
     * the static initializer puts into it while other code may read it.
     */
    public static final Map<String, String> serverUrls;

    /**
     * Tags a DebugSection or DebugItem; NONE is the default type of a new DebugSection.
     */
    public enum DebugItemType {
        SERVER,
        UNIVERSALLY_UNIQUE_IDENTIFIER,
        DEBUG_ITEMS,
        NONE
    }

    /**
     * External-storage folder that is copied into the dev directory when needsDirMigration reports
     * that directory missing.
     */
    public static final String rootDir = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getInkFolderName()).toString();
    /**
     * The .developer.txt file inside rootDir, read as the fallback config when the directory copy
     * or the config read throws.
     */
    public static final String developerFile = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getInkFolderName(), ("/.developer" + ".txt")).toString();

    /**
     * Display strings; sectionHeaders match the first three DebugItemType constants by text and
     * order.
     */
    public static final String[] sectionHeaders = new String[]{"SERVER", "UNIVERSALLY UNIQUE IDENTIFIER", "DEBUG ITEMS"};
    public static final String[] uuidActions = new String[]{"Reset UUID", "Copy UUID", "First Launch Reset"};
    public static final String[] debugToggles = new String[]{"Show SubProduct ID", "Show Face Boxes", "Disable PCA 12 Hours Limit"};

    /**
     * Server names offered for selection. The fetch thread replaces the whole array after each
     * added branch, and volatile makes each new complete array visible to other threads.
     */
    public static volatile String[] branches;
    /**
     * Starts as branches[0], which is LIVE; saveServer and loadServer reassign it.
     */
    public static volatile String currentServer;

    static {
        // LIVE goes first and CUSTOM second, so until the fetch ends branches is {LIVE, CUSTOM},
        // and fetched names follow CUSTOM.
        final List<String> serverNames = new ArrayList<>();
        serverNames.add("LIVE");

        serverUrls = Collections.synchronizedMap(new HashMap<String, String>());
        serverUrls.put("STAGE", "https://stage.api.example");
        Brand brand = AppInfoHolder.getInstance().getAppInfo().getBrand();
        // The LIVE URL depends on the app brand: this one brand gets the EU host, and every other
        // brand gets the US host.
        if (brand == Brand.FCUK) {
            serverUrls.put("LIVE", "https://eu.api.example");
        } else {
            serverUrls.put("LIVE", "https://us.api.example");
        }

        final OkHttpClient client = new OkHttpClient();
        // The request target is the app info's getAppName value; the call runs on the thread
        // below, so class loading does not wait on the network.
        final Request request = new Request.Builder().url(AppInfoHolder.getInstance().getAppInfo().getAppName()).build();
        serverNames.add("CUSTOM");

        branches = serverNames.toArray(new String[serverNames.size()]);
        currentServer = branches[0];

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    String contents = response.body().string();
                    JSONObject jsonObject = new JSONObject(contents);
                    JSONArray jsonArray = jsonObject.getJSONArray("branches");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        String serverName = object.getString("name");
                        String serverUrl = object.getString("url");
                        serverNames.add(serverName);
                        // A fetched name equal to an existing key overwrites its URL; a fetched
                        // "LIVE" would replace the brand URL and appear twice in branches.
                        serverUrls.put(serverName, "https://" + serverUrl);
                        branches = serverNames.toArray(new String[serverNames.size()]);
                    }
                } catch (JSONException | IOException e) {
                    //Ignore this error
                }
            }
        });
        thread.start();
    }

    /**
     * Reads SERVER_KIND. If the dev directory is missing, it first copies rootDir there, and if
     * that throws it reads developerFile instead. An empty result falls back to the "dev_server"
     * preference JSON, and an unparsable preference gives "".
     */
    private static String getServerKind() {
        String kind;
        if (needsDirMigration()) {
            try {
                // The copy runs only while the target is absent; once it succeeds, later calls
                // read the config file directly.
                FileUtils.copyDirectory(new File(rootDir), new File(getDevDirPath()));
                kind = FileUtil.readJsonString(getConfigPath(), "SERVER_KIND");
            } catch (Exception e) {
                e.printStackTrace();
                kind = FileUtil.readJsonString(developerFile, "SERVER_KIND");
            }
        } else {
            kind = FileUtil.readJsonString(getConfigPath(), "SERVER_KIND");
        }
        if (!TextUtils.isEmpty(kind)) {
            return kind;
        }

        // saveServer stores the same JSON here, so the preference is a second copy of the file's
        // setting.
        String config = PrefsHelper.getString("dev_server");
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optString("SERVER_KIND");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows getServerKind step for step for the SERVER_URL key. When loadServer calls both and
     * the copy keeps failing, the copy is attempted on each call.
     */
    private static String getServerUrl() {
        String url;
        if (needsDirMigration()) {
            try {
                FileUtils.copyDirectory(new File(rootDir), new File(getDevDirPath()));
                url = FileUtil.readJsonString(getConfigPath(), "SERVER_URL");
            } catch (Exception e) {
                e.printStackTrace();
                url = FileUtil.readJsonString(developerFile, "SERVER_URL");
            }
        } else {
            url = FileUtil.readJsonString(getConfigPath(), "SERVER_URL");
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        String config = PrefsHelper.getString("dev_server");
        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optString("SERVER_URL");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Directory whose absence makes the getters copy rootDir before reading.
     */
    private static String getDevDirPath() {
        return AppInfoHolder.getInstance().getAppInfo().getAppId();
    }

    /**
     * Path of the JSON config file that saveServer writes and both getters read.
     */
    private static String getConfigPath() {
        return AppInfoHolder.getInstance().getAppInfo().getApiKey();
    }

    /**
     * Persists {"SERVER_KIND": name, "SERVER_URL": url} to the config file and to the preference,
     * then updates currentServer. ApiConfig.apiUrl is not changed here, so a new URL applies only
     * after the next loadServer.
     */
    public static void saveServer(String serverName, String serverUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SERVER_KIND", serverName);
            jsonObject.put("SERVER_URL", serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtil.writeText(jsonObject.toString(), getConfigPath());
        PrefsHelper.putStringAsync(("dev_server"), jsonObject.toString());

        currentServer = serverName;
    }

    /**
     * A non-empty stored URL wins as-is. Otherwise the stored kind is looked up in serverUrls, and
     * a kind with no entry falls back to LIVE. For example, kind STAGE with an empty URL picks the
     * STAGE entry, while CUSTOM with an empty URL falls to LIVE because CUSTOM has no map entry. A
     * fetched branch is found only if the fetch thread has already added it.
     */
    public static void loadServer() {
        String localServerKind = getServerKind();
        String localServerUrl = getServerUrl();

        if (localServerUrl == null || localServerUrl.isEmpty()) {
            if (serverUrls.containsKey(localServerKind)) {
                // Reads the kind again rather than reusing localServerKind, which repeats the file
                // lookup.
                currentServer = getServerKind();
                ApiConfig.apiUrl = serverUrls.get(localServerKind);
            } else {
                currentServer = "LIVE";
                ApiConfig.apiUrl = serverUrls.get("LIVE");
            }
        } else {
            currentServer = localServerKind;
            ApiConfig.apiUrl = localServerUrl;
        }

        AppConfig.setSelectedId(currentServer);
        AppConfig.setSelectedTitle(ApiConfig.apiUrl);
    }

    /**
     * Returns the lowercase hex MD5 of the bytes of s in the platform default charset, 32
     * characters long. It returns null when hashing throws, including for a null s.
     */
    public static String md5(String s) {
        String hashCode = null;

        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
            char[] hexChars;
            byte[] bytes = messageDigest;
            hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                // Masking undoes sign extension: byte -1 becomes 255, both nibbles are 15, and the
                // pair is written as "ff".
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }
            hexString.append(hexChars);
            hashCode = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashCode;
    }

    private static boolean needsDirMigration() {
        File file = new File(getDevDirPath());
        return !file.exists();
    }

    /**
     * Shows a non-cancelable single-line prompt. On confirm, the dialog is dismissed, an empty
     * entry does nothing, and an entry whose md5 equals the debug_password_hash string starts
     * DebugMenuActivity for result with request code 4353.
     */
    public static void showDebugPasswordDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LinearLayout layout = new LinearLayout(activity);
        final EditText input = new EditText(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10dp side margins, applied through the LinearLayout wrapper that the dialog holds as its
        // view.
        layoutParams.leftMargin = (int) DeviceUtils.dipToPx(activity, 10);
        layoutParams.rightMargin = layoutParams.leftMargin;
        input.setLayoutParams(layoutParams);
        layout.addView(input);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        builder.setTitle(ResourceHelper.getString(AppResources.Strings.debug_password_title))
                .setCancelable(false)
                .setView(layout)
                .setPositiveButton(ResourceHelper.getString(AppResources.Strings.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String passwordEntered = input.getText().toString();

                        if (TextUtils.isEmpty(passwordEntered)) {
                            return;
                        }

                        // The comparison is on lowercase hex text, so the resource must store the
                        // digest in that form.
                        if (TextUtils.equals(DebugServerConfig.md5(passwordEntered), ResourceHelper.getString(AppResources.Strings.debug_password_hash))) {
                            activity.startActivityForResult(new Intent(activity, DebugMenuActivity.class), 4353);
                        }
                    }
                }).create().show();
    }

    /**
     * A titled group of DebugItems whose type defaults to NONE.
     */
    public static class DebugSection implements Serializable {
        public DebugItemType type = DebugItemType.NONE;
        public String header;
        public List<DebugItem> items = new ArrayList<>();
    }

    /**
     * One entry of a DebugSection; unlike DebugSection, its type starts as null.
     */
    public static class DebugItem implements Serializable {
        public DebugItemType type;
        public String name;
        public String url;
        public boolean isChecked;
    }
}
