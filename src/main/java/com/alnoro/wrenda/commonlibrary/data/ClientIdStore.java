/*
 * Provides a client identifier that survives restarts by keeping it in secure preferences and in a
 * small JSON file on external storage named for the product type. getClientId looks in memory,
 * then in preferences, then in the file, and when nothing is found it generates an upper-case UUID
 * and saves it to both stores. saveClientId and clearClientId write both stores and drop the
 * in-memory copy, so the next read loads the value again. Every method that touches the cache is
 * static synchronized and shares the lock on the class.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class ClientIdStore {
    private static String cachedClientId;

    private static String getClientIdFilePath() {
        // Each listed product gets its own file suffix in a shared ".fp" folder; any other product
        // uses a folder named after its name field, holding ".info.txt".
        switch (AppState.getProductType()) {
            case FreePrints:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.txt";
            case PhotoBooks:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.pb";
            case EasyTitle:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.et";
            case Gifts:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.fg";
            case FPCards:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.fc";
            case InkCards:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.ink";
            case Postagram:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".fp" + File.separator + ".info.pg";
            default:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + AppState.getProductType().name + File.separator + ".info.txt";
        }
    }

    public static synchronized String getClientId() {
        // An empty cache counts as missing, so the lookup runs until a non-empty id has been
        // cached.
        if (TextUtils.isEmpty(cachedClientId)) {
            SecurePreferencesManager sharedPreferences = SecurePreferencesManager.getInstance();
            String clientId = sharedPreferences.getString("client_id", null);
            // The file is read only when preferences hold nothing; a read error is printed and
            // treated as having no id.
            if (clientId == null || clientId.isEmpty()) {
                try {
                    JSONObject clientIds = JsonFiles.readJson(getClientIdFilePath());
                    if (clientIds != null && clientIds.has("client_id")) {
                        clientId = clientIds.optString("client_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (clientId == null || clientId.isEmpty()) {
                // Locale.US keeps the upper-casing independent of the device language.
                // saveClientId clears the cache, which is why the id is cached only after that
                // call returns.
                clientId = UUID.randomUUID().toString().toUpperCase(Locale.US);
                saveClientId(clientId);
            }

            cachedClientId = clientId;
        }

        return cachedClientId;
    }

    public static synchronized void saveClientId(String clientId, boolean fromPartnerApp) {
        SecurePreferencesManager sharedPreferences = SecurePreferencesManager.getInstance();
        sharedPreferences.putString("client_id", clientId);
        sharedPreferences.putBoolean("client_id_from_partners", fromPartnerApp);

        try {
            JSONObject clientIds = new JSONObject();
            clientIds.put("client_id", clientId);
            JsonFiles.writeJson(getClientIdFilePath(), clientIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the cache instead of setting it makes the next getClientId read the value back
        // from preferences.
        cachedClientId = null;
    }

    public static synchronized void saveClientId(String clientId) {
        saveClientId(clientId, false);
    }

    public static synchronized void clearClientId() {
        try {
            File file = new File(getClientIdFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger.d("clearInstalledId", e.getMessage());
        }

        SecurePreferencesManager preferences = SecurePreferencesManager.getInstance();
        // An empty string is written instead of removing the key; getClientId treats empty as
        // missing and, with the file deleted, generates a fresh id.
        preferences.putString("client_id", "");
        preferences.putBoolean("client_id_from_partners", false);

        cachedClientId = null;
    }
}
