/*
 * Static helpers over a private SharedPreferences file named after the current user id from
 * GiftsManager, so each user id gets its own store. Every call looks the file up again through
 * getPrefs, so a change of user id takes effect on the next read or write. Setters come in two
 * kinds: apply() variants queue the disk write and return at once, and commit() variants block
 * until it is written. Getters return fixed defaults when a key is absent.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelvobex.giftslib.GiftsManager;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefs {

	/**
	 * Not cached, so the file always matches the user id GiftsManager reports at the moment of the
	 * call.
	 */
	private static SharedPreferences getPrefs() {
		return GiftsManager.getInstance().getApplication().getSharedPreferences(GiftsManager.getInstance().getUserId(), Context.MODE_PRIVATE);
	}

	public static Editor getEditor() {
		return getPrefs().edit();
	}
	
	public static String getString(String key) {
		return getPrefs().getString(key, null);
	}
	
	public static void putStringAsync(String key,String data){
        Editor editor = getEditor();
		editor.putString(key,data);
		editor.apply();
	}

	public static void putStringSync(String key,String data){
        Editor editor = getEditor();
		editor.putString(key,data);
		editor.commit();
	}

	public static void putStringCommit(String key, String data) {
		Editor editor = getEditor();
		editor.putString(key, data);
		editor.commit();
	}

	public static void putStringCommitAlt(String key, String data) {
        Editor editor = getEditor();
		editor.putString(key, data);
		editor.commit();
	}
	
	public static int getInt(String key) {
		// A missing key yields -1, so a stored -1 cannot be told apart from an absent key without
		// calling contains.
		return getPrefs().getInt(key, -1);
	}

	public static void putInt(String key, int value) {
        Editor editor = getEditor();
		editor.putInt(key, value);
		editor.apply();
	}

	public static void putIntSync(String key, int value) {
        Editor editor = getEditor();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(String key, long value) {
        Editor editor = getEditor();
		editor.putLong(key, value);
		editor.apply();
	}

	public static void putLongSync(String key, long value) {
        Editor editor = getEditor();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getLong(String key) {
		// Same -1 default as getInt, so use contains to tell a stored -1 from a missing key.
		return getPrefs().getLong(key, -1);
	}


	public static boolean contains(String key) {
		return getPrefs().contains(key);
	}


	/**
	 * All values go into one editor and are written with a single apply, so the batch lands
	 * together. Only String, Integer, Boolean, Float and Long values are stored; a null or any
	 * other type, such as a Double 1.5, is skipped without an error.
	 */
	public static void putAll(HashMap<String,Object> hashMap){
        Editor editor = getEditor();
		for(Map.Entry<String,Object> entry : hashMap.entrySet()){
			Object value = entry.getValue();
			String key = entry.getKey();
			if(value instanceof  String){
				editor.putString(key, (String) value);
			}else if(value instanceof Integer){
				editor.putInt(key, (Integer) value);
			}else if(value instanceof Boolean){
				editor.putBoolean(key, (Boolean) value);
			}else if(value instanceof Float){
				editor.putFloat(key, (Float) value);
			}else if(value instanceof Long){
				editor.putLong(key, ((Long)value).longValue());
			}
		}
		editor.apply();
	}


	public static void remove(String key) {
		getEditor().remove(key).apply();
	}
	
	public static void removeSync(String key) {
		getEditor().remove(key).commit();
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		// Unlike putInt and putLong, this non-Sync setter commits synchronously.
		getEditor().putBoolean(key, value).commit();
	}
}
