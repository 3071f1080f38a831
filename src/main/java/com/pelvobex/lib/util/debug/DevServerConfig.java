/*
 * Chooses the API base URL and provides the dialog that unlocks the debug menu. A server kind and
 * URL are read from a JSON config file on external storage, falling back to a "dev_server" JSON
 * string in SharedPrefs. applyServerConfig turns that pair into AppConstants.baseUrl and reports
 * it to AppConfig, and saveServerConfig writes the pair to both the file and preferences. On first
 * use the static block seeds the server list and starts a thread that appends branch servers from
 * a remote listing, so the shared name array and URL map can grow after the class loads.
 */
package com.pelvobex.lib.util.debug;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.zalrolix.fplib.tools.ToastUtils;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.lib.activities.BaseActivity;
import com.pelvobex.lib.application.AppConstants;
import com.pelvobex.lib.debug.DebugMenuFragment;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevServerConfig {

    /**
     * externalRoot and devConfigFile live in the FileUtil.getFolderName folder, while devBuildDir
     * and devConfigPath live in the getGiftDirName folder. The readers prefer devConfigPath and
     * fall back to devConfigFile.
     */
    public static final String externalRoot = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getFolderName()).toString();
    public static final String devBuildDir = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getGiftDirName()).toString();
    public static final String devConfigFile = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getFolderName(), "/.developerfpg.txt").toString();
    private static final String devConfigPath = TextUtils.concat(Environment.getExternalStorageDirectory() + "/", FileUtil.getGiftDirName(), "/.developerfpg.txt").toString();
    /**
     * Section headers whose first three entries match the first three DebugItemType names.
     */
    public static final String[] debugCategories = new String[]{
            "SERVER",
            "UNIVERSALLY UNIQUE IDENTIFIER",
            "DEBUG ITEMS",
            "TEST FREE GIFT FLOW"
    };
    public static final String[] uuidActions = new String[]{
            "Reset UUID",
            "Copy UUID",
            "First Launch Reset",
            "Copy FireBaseID"
    };
    public static final String[] subProductActions = new String[]{
            "Show SubProduct ID"
    };
    public static final String[] freeGiftActions = new String[]{
            "Select free gift"
    };

    /**
     * Maps a server kind name to its base URL. The branch-fetch thread adds to it after class
     * load.
     */
    public static final Map<String, String> serverUrls;
    /**
     * Replaced with a new array each time a branch is added rather than edited in place, so a
     * reader holding the old array keeps a consistent list.
     */
    public static String[] serverKindNames;
    public static String currentServerKind;

    /**
     * If devBuildDir is missing, the whole externalRoot tree is first copied there and the kind is
     * read from the copy. If that copy throws, the kind is read from devConfigFile in the original
     * folder instead. A non-empty file value wins. Otherwise the "dev_server" preference is
     * parsed, and a missing key gives "" through optString, as does an absent or unparsable string
     * through the catch.
     */
    private static String readServerKind() {
        String serverKind;
        if (isConfigMissing()) {
            try {
                File dir = new File(externalRoot);
                File fileConfig = new File(devBuildDir);
                copyRecursive(dir, fileConfig);
                serverKind = FileUtil.readJsonField(devConfigPath, "SERVER_KIND");
            } catch (Exception e) {
                e.printStackTrace();
                serverKind = FileUtil.readJsonField(devConfigFile, "SERVER_KIND");
            }
        } else {
            serverKind = FileUtil.readJsonField(devConfigPath, "SERVER_KIND");
        }

        if (!TextUtils.isEmpty(serverKind)) {
            return serverKind;
        }

        String raw = SharedPrefs.getString("dev_server");
        try {
            JSONObject jsonObject = new JSONObject(raw);
            return jsonObject.optString("SERVER_KIND");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows the same order as readServerKind for SERVER_URL. Once either reader has created
     * devBuildDir, later calls skip the copy.
     */
    private static String readServerUrl() {
        String customServer;
        if (isConfigMissing()) {
            try {
                File dir = new File(externalRoot);
                File fileConfig = new File(devBuildDir);
                copyRecursive(dir, fileConfig);
                customServer = FileUtil.readJsonField(devConfigPath, "SERVER_URL");
            } catch (Exception e) {
                e.printStackTrace();
                customServer = FileUtil.readJsonField(devConfigFile, "SERVER_URL");
            }
        } else {
            customServer = FileUtil.readJsonField(devConfigPath, "SERVER_URL");
        }

        if (!TextUtils.isEmpty(customServer)) {
            return customServer;
        }

        String raw = SharedPrefs.getString("dev_server");
        try {
            JSONObject jsonObject = new JSONObject(raw);
            return jsonObject.optString("SERVER_URL");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the same JSON, for example {"SERVER_KIND":"CUSTOM","SERVER_URL":...}, to
     * devConfigPath and then commits it to preferences. Only currentServerKind changes here;
     * AppConstants.baseUrl stays as it is until applyServerConfig runs.
     */
    public static void saveServerConfig(String serverKind, String serverUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("SERVER_KIND", serverKind);
            object.put("SERVER_URL", serverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtil.writeTextFile(object.toString(), devConfigPath);
        SharedPrefs.putStringCommit("dev_server", object.toString());
        DevServerConfig.currentServerKind = serverKind;
    }

    /**
     * A non-empty URL always wins, whatever the kind. With no URL, the kind is looked up in
     * serverUrls, and an unknown or empty kind falls back to LIVE. For example, kind "CUSTOM" with
     * an empty URL ends on LIVE, because CUSTOM is only in the name list and not in the map. A
     * branch name resolves only after the background fetch has added it.
     */
    public static void applyServerConfig() {
        String serverKind = readServerKind();
        String serverUrl = readServerUrl();

        if (serverUrl != null && !serverUrl.isEmpty()) {
            DevServerConfig.currentServerKind = serverKind;
            AppConstants.baseUrl = serverUrl;
        } else {
            if (serverUrls.containsKey(serverKind)) {
                DevServerConfig.currentServerKind = readServerKind();
                AppConstants.baseUrl = serverUrls.get(serverKind);
            } else {
                DevServerConfig.currentServerKind = "LIVE";
                AppConstants.baseUrl = serverUrls.get("LIVE");
            }
        }
        // AppConfig receives the kind as the selected id and the resolved URL as the title.
        AppConfig.setSelectedId(DevServerConfig.currentServerKind);
        AppConfig.setSelectedTitle(AppConstants.baseUrl);
    }

    private static boolean isConfigMissing() {
        File file = new File(devBuildDir);
        return !file.exists();
    }

    // Copies a file, or a directory tree, from source to target.
    private static void copyRecursive(File source, File target) throws IOException {
        // A file is copied in 1 KB chunks after its parent folders are created. read returns -1 at
        // end of stream, which ends the loop.
        if (!source.isDirectory()) {
            File targetParent = target.getParentFile();
            if (targetParent != null && !targetParent.exists()) {
                if (!targetParent.mkdirs()) {
                    throw new IOException("Cannot create dir " + targetParent.getAbsolutePath());
                }
            }
            try (InputStream input = new FileInputStream(source);
                 OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            }
        } else {
            // The target folder is created before its children are copied into it, and a folder
            // that cannot be created aborts the copy with an IOException.
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create dir " + target.getAbsolutePath());
            }

            String[] children = source.list();
            for (int i = 0; i < children.length; i++) {
                copyRecursive(new File(source, children[i]), new File(target, children[i]));
            }
        }
    }

    static {
        // The static block runs once, on first use of the class. At that point only LIVE has a
        // URL; CUSTOM is a name with no map entry, so it resolves only through a saved URL.
        serverUrls = new HashMap<>();
        List names = new ArrayList();
        names.add("LIVE");
        serverUrls.put("LIVE", "https://api-us.storefront.example");
        // The request is only built here. It is executed on a separate thread, because Android
        // rejects network calls on the main thread.
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url("https://stage.g.studio.example/github/branches").build();
        names.add("CUSTOM");
        DevServerConfig.serverKindNames = (String[]) names.toArray(new String[names.size()]);
        DevServerConfig.currentServerKind = serverKindNames[0];

        // Fetches the branch servers in the background and adds them to the selectable list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking call made through the Firebase Performance wrapper, so the
                    // request is also recorded by that library.
                    Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONArray branches = jsonObject.getJSONArray("branches");
                    for (int i = 0; i < branches.length(); i++) {
                        JSONObject branch = (JSONObject) branches.get(i);
                        String name = branch.getString("name");
                        String url = branch.getString("url");
                        url = "https://" + url;

                        // Branches are appended after LIVE and CUSTOM. A repeated name appears
                        // twice in the list, while the map keeps the last URL for it.
                        names.add(name);
                        serverUrls.put(name, url);

                        // A parse or network error ends the loop, and branches added before it
                        // stay available.
                        DevServerConfig.serverKindNames = (String[]) names.toArray(new String[names.size()]);
                    }
                } catch (JSONException e) {

                } catch (IOException e) {

                }
            }
        }).start();
    }

    /**
     * NONE is the default type of a new DebugSection.
     */
    public static enum DebugItemType {
        SERVER,
        UNIVERSALLY_UNIQUE_IDENTIFIER,
        DEBUG_ITEMS,
        FREEGIFT_ITEMS,

        NONE,
    }

    public static class DebugSection implements Serializable {
        public String header;
        public DebugItemType type = DebugItemType.NONE;
        /**
         * Starts as an empty list, so a section can take items without a null check.
         */
        public List<DebugItem> items = new ArrayList<>();
    }

    public static class DebugItem implements Serializable {
        public String url;
        public String name;
        public boolean isChecked;
        public DebugItemType type;
    }

    // Asks for the unlock code and opens the debug menu when it matches.
    public static void showUnlockDialog(final androidx.fragment.app.FragmentManager fragment, final Activity activity) {

        // Nothing is shown unless the activity exists and is not finishing.
        if(activity != null && !activity.isFinishing()){

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final LinearLayout linearLayout = new LinearLayout(activity);
            final EditText editText = new EditText(activity);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gives the input field a 10 dp margin on each side.
            layoutParams.leftMargin = (int) UiUtils.dpToPx(activity,10);
            layoutParams.rightMargin = layoutParams.leftMargin;
            editText.setLayoutParams(layoutParams);
            linearLayout.addView(editText);
            editText.setSingleLine();
            editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);

            builder.setTitle(ResourceUtils.getString(com.pelvobex.lib.R.string.debug_unlock_title))
                    .setCancelable(false)
                    .setView(linearLayout)
                    .setPositiveButton(ResourceUtils.getString(com.pelvobex.lib.R.string.debug_unlock_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(dialog != null){
                                    // The dialog is dismissed before the code is checked, so an
                                    // empty or wrong code simply closes it.
                                    dialog.dismiss();
                                }
                                String debugKey = editText.getText().toString();

                                if(TextUtils.isEmpty(debugKey))
                                    return;

                                // The input is compared with the debug_unlock_code string
                                // resource. On a match, the top back-stack entry of the given
                                // FragmentManager is popped and DebugMenuFragment is shown. The
                                // activity must be a BaseActivity; otherwise the cast throws and
                                // the catch shows the message in a toast prefixed "Er: ".
                                if(TextUtils.equals(debugKey,ResourceUtils.getString(com.pelvobex.lib.R.string.debug_unlock_code)))
                                {
                                    fragment.popBackStack();
                                    BaseActivity baseActivity = ((BaseActivity) (activity));
                                    baseActivity.showFragment(new DebugMenuFragment());
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(
                                        activity,
                                        "Er: " + e.getMessage()
                                );
                            }
                        }
                    }).create().show();
        }
    }
}
