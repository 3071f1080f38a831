/*
 * Reads and writes app-private SharedPreferences in a file named by SincerelyApp's getPartnerId(),
 * reopened through getPreferences on every call. Async methods use apply, which updates memory at
 * once and writes to disk in the background. Sync and Commit methods use commit, which blocks
 * until the disk write finishes, and its success flag is discarded.
 */
package com.pelvobex.cardslib.util.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvobex.cardslib.application.SincerelyApp;

import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}
	
	public static void putStringAsync(String key, String value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(key, value);
		editor.apply();
	}
	
	public static void putStringSync(String key, String value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Behaves exactly like putStringSync.
	 */
	public static void putStringCommit(String key, String value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putString(key, value);
		editor.commit();
	}
	
	
	/**
	 * Missing keys read as -1, so a stored -1 can't be told from an absent key without contains;
	 * getLong works the same way.
	 */
	public static int getInt(String key) {
		return getPreferences().getInt(key, -1);
	}
	
	public static void putIntAsync(String key, int value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void putIntSync(String key, int value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putLongAsync(String key, long value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public static void putLongSync(String key, long value) {
		SharedPreferences.Editor editor = getEditor();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getLong(String key) {
		return getPreferences().getLong(key, -1);
	}

	public static boolean contains(String key) {
		return getPreferences().contains(key);
	}

	/**
	 * All values are staged on one editor and written with a single apply; values of any other
	 * type, such as Double or null, are skipped without notice.
	 */
	public static void putAll(HashMap<String, Object> values) {
		SharedPreferences.Editor editor = getEditor();

		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object v = entry.getValue();
			String key = entry.getKey();

			if (v instanceof String) {
				editor.putString(key, (String) v);
			} else if (v instanceof Integer) {
				editor.putInt(key, (Integer) v);
			} else if (v instanceof Boolean) {
				editor.putBoolean(key, (Boolean) v);
			} else if (v instanceof Float) {
				editor.putFloat(key, (Float) v);
			} else if (v instanceof Long) {
				editor.putLong(key, (Long) v);
			}
		}

		editor.apply();
	}

	public static void removeAsync(String key) {
		getEditor().remove(key).apply();
	}

	public static void remove(String key) {
		getEditor().remove(key).commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void putBooleanSync(String key, boolean value) {
		getEditor().putBoolean(key, value).commit();
	}

	/**
	 * Returns an uncommitted editor; its changes take effect only once the caller calls apply or
	 * commit.
	 */
	public static SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}
	
	private static SharedPreferences getPreferences() {
		SincerelyApp app = SincerelyApp.getInstance();
		return app.getSharedPreferences(app.getPartnerId(), Context.MODE_PRIVATE);
	}
}
