/*
 * Keeps journal items in memory, keyed by template id, and persists each one as a JSON file named
 * after its template id in the journal directory. A single lazily created instance is shared.
 * getOrCreateItem hands out in-memory items, while loadItem and saveItem move an item between the
 * map and its file, holding the lock around each file read, write and delete. The store also keeps
 * a last-display timestamp in secure preferences. clearAll resets the items, the files and the
 * related cart and template state together.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class JournalStore {

	private static final String TAG = "a";

	private static JournalStore instance;
	public static JournalStore getInstance() {
		if(instance == null){
			instance = new JournalStore();
		}
		return instance;
	}

	protected final Lock lock = new ReentrantLock();

	/**
	 * Keyed by template id; putItem replaces any item already stored under that id.
	 */
	protected HashMap<String, JournalItem> items = new HashMap<>();

	/**
	 * Restored from preferences in the constructor; 0 when never stored.
	 */
	protected long lastDisplayTimeStamp = 0;
	/**
	 * Updates memory and preferences together, so the value survives a restart.
	 */
	public void setLastDisplayTimeStamp(long ts) {
		lastDisplayTimeStamp = ts;

		SecurePreferencesManager.getInstance().putLong("journal_lastDisplayTimeStamp", ts);
	}

	protected JournalStore() {
		lastDisplayTimeStamp = SecurePreferencesManager.getInstance().getLong("journal_lastDisplayTimeStamp", 0L);
	}

	public void putItem(String templateId, JournalItem item) {
		items.put(templateId, item);
	}

	/**
	 * Returns null for a null or empty id. A missing entry is created fresh, not read from disk;
	 * call loadItem first to get the saved version.
	 */
	public JournalItem getOrCreateItem(String templateId) {
		if (TextUtils.isEmpty(templateId)){
			Logger.d(TAG,"templateId==null!");
			return null;
		}
		if (items.get(templateId) == null) {
			JournalItem newItem = new JournalItem(templateId);

			putItem(templateId, newItem);
		}
		return items.get(templateId);
	}

	/**
	 * Works in this order: memory, files, the cart's journal entry, then the last edited JOURNAL
	 * template id. The timestamp is reset to 0 only when the upsell mode is PCU_FROM_DEEPLINK or
	 * PCU_FROM_DRAWER.
	 */
	public void clearAll() {
		items.clear();

		deleteItemFiles();

		MDCart.getInstance().clearJournalItem();

		TemplateCache.getInstance().clearLastEditTemplateId(UpsellProductType.JOURNAL.getValue());

		if (UpsellManager.getInstance().getMode() != null && UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK
				|| UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER)
			setLastDisplayTimeStamp(0L);
	}

	/**
	 * Returns false for an empty id, an id with no in-memory item, a failed write or any
	 * exception. Only the item already in the map is written.
	 */
	public boolean saveItem(String templateId) {
		if (TextUtils.isEmpty(templateId)) {
			return false;
		}

		boolean succeeded = false;
		lock.lock();
		try {
			JournalItem item = items.get(templateId);
			if (item != null) {
				JSONObject json = item.toJson();
				// Save file
				succeeded = JsonFiles.writeJson(MDCart.getJournalDir(AppState.getApplication()) + templateId + ".json", json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return succeeded;
	}


	/**
	 * Returns null when the id is empty or no file exists. The constructor runs first and may add
	 * a blank caption, then loadFromJson replaces the captions if the file has texts. A loaded
	 * item replaces any in-memory item for the id.
	 */
	public JournalItem loadItem(String templateId) {
		if (TextUtils.isEmpty(templateId)) {
			return null;
		}

		JournalItem item = null;
		lock.lock();
		try {
			// Load file
			File file = new File(MDCart.getJournalDir(AppState.getApplication()) + templateId + ".json");
			if (file.exists()) {
				JSONObject json = JsonFiles.readJson("" + file);

				item = new JournalItem(templateId);
				item.loadFromJson(json);

				putItem(templateId, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return item;
	}

	/**
	 * Deletes every saved journal item file; always returns false.
	 */
	public boolean deleteItemFiles() {
		lock.lock();
		try {
			String sDir = MDCart.getJournalDir(AppState.getApplication());
			File fileDir = new File(sDir);
			if (fileDir.exists() && fileDir.isDirectory()) {
				FilenameFilter filter = new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.endsWith(".json");
					}
				};
				// Only names ending in .json are removed. A failed delete is logged and the loop
				// moves on to the next file.
				String[] list = fileDir.list(filter);
				for (int i = 0; i < list.length; i++) {
					try {
						if (!new File(fileDir + "/" + list[i]).delete()) {
							Logger.d(TAG, "Item delete failed by : " + list[i]);
						}
					} catch (Exception e) {
						Logger.d(TAG, "Item delete failed by : " + list[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		return false;
	}
}
