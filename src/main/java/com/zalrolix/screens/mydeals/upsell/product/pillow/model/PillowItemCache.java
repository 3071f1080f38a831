/*
 * Keeps pillow items in an in-memory map keyed by template id, saves each one to a
 * "<templateId>.json" file in the pillow directory from MDCart, and stores a last-display
 * timestamp in secure preferences. putItem and getOrCreateItem work only on the map. saveItem
 * writes the mapped item to disk, and loadItem reads a file back and replaces the map entry.
 * deleteCachedFiles removes the files, and clearAll wipes the map, the files, the cart's pillow
 * item and the last-edited template id. The lock is held around each disk operation in these
 * methods.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Item cache for pillow items
 */
public class PillowItemCache {

	//=================
	// Static members
	//=================
	private static final String			logTag = "a";
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static PillowItemCache instance;

	//=================
	// Members
	//=================
	protected HashMap<String, PillowItem> pillowItems;
	/**
	 * Mirrors the "pillow_lastDisplayTimeStamp" preference: the constructor restores it and
	 * setLastDisplayTimeStamp writes it through.
	 */
	protected long					lastDisplayTimeStamp;
	/**
	 * Held only around the file work in saveItem, loadItem and deleteCachedFiles; the map methods
	 * do not take it.
	 */
	protected final Lock			lock;

	//=================
	// Life cycle
	//=================
	/**
	 * Constructor
	 */
	protected PillowItemCache() {
		this.pillowItems = new HashMap<String, PillowItem>();
		this.lastDisplayTimeStamp = 0;
		this.lock = new ReentrantLock();
		// Replaces the 0 set above with the stored value, which defaults to 0 when nothing has
		// been saved yet.
		lastDisplayTimeStamp = SecurePreferencesManager.getInstance().getLong("pillow_lastDisplayTimeStamp", 0);
	}

	/**
	 * Get singleton
	 * @return Singleton instance
	 */
	public static PillowItemCache getInstance() {
		if( instance == null ) {
			instance = new PillowItemCache();
		}
		return instance;
	}
	
	public void setLastDisplayTimeStamp(long lastDisplayTimeStamp) {
		this.lastDisplayTimeStamp = lastDisplayTimeStamp;
		// Persisting the value lets a later constructor read it back after the process restarts.
		SecurePreferencesManager.getInstance().putLong("pillow_lastDisplayTimeStamp", lastDisplayTimeStamp);
	}

	//=================
	// Utility
	//=================
	/**
	 * Puts item into the item cache
	 * @param templateId TemplateID key
	 * @param item PillowItem
	 */
	public void putItem(String templateId, PillowItem item) {
		this.pillowItems.put(templateId, item);
	}

	/**
	 * Gets item from cache, creating it if absent
	 * @param templateId TemplateID key
	 */
	public PillowItem getOrCreateItem(String templateId) {
		// A null or empty id creates no entry and returns null, so callers must handle null.
		if (TextUtils.isEmpty(templateId)) {
			Logger.d(logTag, "templateId==null!");
			return null;
		}
		PillowItem item = this.pillowItems.get(templateId);
		if (item == null) {
			item = new PillowItem(templateId);
			putItem(templateId, item);
		}
		// Returns the map entry, which is either the existing item or the one just created.
		return this.pillowItems.get(templateId);
	}

	public void clearAll() {
		this.pillowItems.clear();
		deleteCachedFiles();
		MDCart.getInstance().clearPillowItem();
		TemplateCache.getInstance().clearLastEditTemplateId(UpsellProductType.PILLOW.getValue());

		UpsellManager um = UpsellManager.getInstance();
		// The timestamp is reset to 0 only when the upsell mode is the deeplink or drawer source;
		// in other modes it is kept.
		if(um.getMode() != null && um.getMode() == UpsellSource.PCU_FROM_DEEPLINK || um.getMode() == UpsellSource.PCU_FROM_DRAWER){
			setLastDisplayTimeStamp(0);
		}
	}

	public boolean saveItem(String templateId) {
		// An empty id returns false before the lock is taken.
		if (TextUtils.isEmpty(templateId)) return false;
		lock.lock();
		try {
			boolean result = false;
			PillowItem item = pillowItems.get(templateId);
			if (item != null) {
				JSONObject obj = item.toJson();
				String pillowDir = MDCart.getPillowDir(AppState.getApplication());
				// For id "t1" the file is the pillow directory string followed directly by
				// "t1.json".
				String itemPath = pillowDir + templateId +".json";
				result = JsonFiles.writeJson(itemPath, obj);
			}
			// Returns false when the map has no item for the id; an exception is printed and also
			// ends with false below.
			return result;
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			lock.unlock();
		}
		return false;
	}

	/**
	 * On success the map entry is replaced even if one already exists, so unsaved in-memory
	 * changes to that item are lost; it returns null when no file exists.
	 */
	public PillowItem loadItem(String templateId) {
		if( TextUtils.isEmpty(templateId)) return null;
		PillowItem item = null;
		lock.lock();
		try {
			String pillowDir = MDCart.getPillowDir(AppState.getApplication());
			File file = new File(pillowDir+templateId+".json");
			if( file.exists() ) {
				JSONObject obj = JsonFiles.readJson(file+"");
				item = new PillowItem(templateId);
				item.fromJson(obj);
				putItem(templateId, item);
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
			// If reading or parsing fails, putItem was not reached and the map is left unchanged.
			item = null;
		}
		finally {
			lock.unlock();
		}
		return item;
	}

	/**
	 * Delete every single item cached on the disk
	 * @return Always false
	 */
	public boolean deleteCachedFiles() {
		lock.lock();
		try {
			String pillowDir = MDCart.getPillowDir(AppState.getApplication());
			File directory = new File(pillowDir);
			if( directory.exists() && directory.isDirectory()) {
				// Only ".json" files are removed; anything else in the directory stays.
				String[] names = directory.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith(".json");
					}
				});
				for( String name : names ) {
					// Each file has its own try block, so one failed delete does not stop the
					// rest.
					try {
						File file = new File(directory+"/"+name);
						if(!file.delete()) {
							Logger.d(logTag,"Item delete failed by : " + name);
						}
					}
					catch( Exception e ) {
						Logger.d(logTag,"Item delete failed by : " + name);
					}
				}
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		finally {
			lock.unlock();
		}
		return false;
	}


} // end of class
