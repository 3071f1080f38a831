/*
 * Keeps dynamic upsell items in memory and on disk behind one lazily created instance. Active
 * items sit in one map keyed by item id, per-product snapshots sit in itemsByCart, and copies of
 * pending items keep the order they were added in. restoreItems and loadItems refill the active
 * map from a snapshot. saveItem and loadItemFromFile move single items between the active map and
 * per-uid JSON files under the cart's dynamic directory, and the file steps take one shared lock.
 * clearDynamicItems resets memory, files, stored preferences and flags in one pass.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Dynamic products item manager. Keeps the active items, the items per cart, the pending items and their files on disk.
 */
public class DynamicItemManager
{

	private static DynamicItemManager instance;

	/**
	 * Maps a product id to the item map stored for it by putItemsForCart.
	 */
	private HashMap<String, HashMap<String, DynamicItem>> itemsByCart = new HashMap<String, HashMap<String, DynamicItem>>();
	private HashMap<String, DynamicItem> items = new HashMap<String, DynamicItem>();

	/**
	 * A LinkedHashMap keeps pending items in first-added order, and adding an existing uid again
	 * replaces the value without moving it.
	 */
	private HashMap<String, DynamicItem> pendingItems = new LinkedHashMap<String, DynamicItem>();

	private DynamicItem currentItem;

	private boolean hasLoaded = false;

	private boolean enabled = false;


	/**
	 * One lock guards saveItem, loadItemFromFile and deleteAllItemFiles, so file reads, writes and
	 * deletes never overlap one another.
	 */
	protected final Lock lock = new ReentrantLock(); // For lock/unlock file operations

	private boolean persistent = false;


	private boolean suspended = false;

	protected long lastDisplayTime = 0;


	protected DynamicItemManager()
	{
		// Restores the last display time saved under the same key that setLastDisplayTime writes,
		// or 0 if it was never stored.
		lastDisplayTime = SecurePreferencesManager.getInstance().getLong("dynamic_lastDisplayTimeStamp", 0);

	}

	public static DynamicItemManager getInstance()
	{
		// Creates the instance on the first call and returns that same object on every later call.
		if (instance == null)
		{
			instance = new DynamicItemManager();
		}

		return instance;
	}


	//Pending Items manager.
	public void addPendingItem(DynamicItem item)
	{
		if (item == null)
		{
			return;
		}

		// Stores a duplicate keyed by the item's uid rather than the passed object, and a later
		// item with the same uid replaces it.
		pendingItems.put(item.getUid(), item.duplicate());
	}


	public void clearPendingItems()
	{
		pendingItems.clear();
	}


	public HashMap<String, DynamicItem> getPendingItems()
	{
		// Returns the live map, so changes a caller makes show up in the manager.
		return pendingItems;
	}


	//Operation on active Items Manager
	public DynamicItem getOrCreateItem(String itemId)
	{
		if (TextUtils.isEmpty(itemId))
		{
			return null;
		}

		DynamicItem item = items.get(itemId);

		if (item == null)
		{
			// A new item takes the key of the first SKU of the selected offer, so the offer must
			// have at least one SKU.
			item = new DynamicItem(itemId, UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getKey());
			putItem(itemId, item);
		}
		return item;

	}


	/**
	 * Differs from loadItems only in also dropping pending items.
	 */
	public void restoreItems(String productId)
	{
		items.clear();
		pendingItems.clear();
		// Expects a map stored for productId, because putAll on a missing entry throws
		// NullPointerException.
		items.putAll(itemsByCart.get(productId));
	}


	public void loadItems(String productId)
	{
		items.clear();
		items.putAll(itemsByCart.get(productId));
	}


	public void putItemsForCart(String productId, HashMap<String, DynamicItem> items)
	{
		// Stores the given map object itself, so later changes to it also change the stored
		// snapshot.
		itemsByCart.put(productId, items);

	}


	public HashMap<String, HashMap<String, DynamicItem>> getItemsByCart()
	{
		return itemsByCart;
	}

	public void setLastDisplayTime(long lastDisplayTime)
	{
		this.lastDisplayTime = lastDisplayTime;
		SecurePreferencesManager.getInstance().putLong("dynamic_lastDisplayTimeStamp", this.lastDisplayTime);

	}


	public void putItem(String itemId, DynamicItem item)
	{
		items.put(itemId, item);
	}


	public void clearDynamicItems()
	{
		Logger.i("DynamicItemManager", "clearDynamicItems");
		// Drops only the snapshot of the currently selected product, and snapshots of other
		// products stay.
		itemsByCart.remove(DynamicProductManager.getInstance()
		                                        .getSelectedProductId());
		items.clear();
		currentItem = null;
		deleteAllItemFiles();
		clearPendingItems();
		setPersistent(false);

		setSuspended(false);

		SecurePreferencesManager.getInstance().remove("cart_dynamic_item_uid");
		TemplateCache.getInstance().clearLastEditTemplateId(UpsellProductType.DYNAMIC.getValue());
		// Because of how the conditions group, the display time is reset only when the mode is
		// PCU_FROM_DEEPLINK or PCU_FROM_DRAWER.
		if ((UpsellManager.getInstance().getMode() != null) && (UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DEEPLINK) || (UpsellManager.getInstance().getMode() == UpsellSource.PCU_FROM_DRAWER))
		{
			setLastDisplayTime(0);
		}

	}
	//End Operation on active items


	//Create/Save/Load Files
	/**
	 * Write single item setting to disk
	 *
	 * @param uid item ID
	 * @return write result
	 */
	public boolean saveItem(String uid)
	{
		// Returns false without taking the lock when the product manager is not ready or the uid
		// is empty.
		if (!DynamicProductManager.getInstance().isReady())
		{
			return false;
		}
		if (TextUtils.isEmpty(uid))
		{
			return false;
		}

		boolean ret = false;
		lock.lock();
		try
		{
			DynamicItem item = items.get(uid);
			// Only items in the active map are written, and a uid missing from the map returns
			// false.
			if (item != null)
			{
				JSONObject itemJson = item.toJson();
				// For uid "a1" the file is the dynamic directory path followed by "a1.json", the
				// same name loadItemFromFile reads.
				String itemJsonFile = MDCart.getDynamicDir(AppState.getApplication()) + uid + ".json";

				ret = JsonFiles.writeJson(itemJsonFile, itemJson);

			}
		}
		catch (Exception e)
		{
			// ignore error, just no record
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}

		return ret;
	}


	/**
	 * Load item from its file on disk
	 *
	 * @param uid item ID
	 * @return DynamicItem
	 */
	public DynamicItem loadItemFromFile(String uid)
	{
		if (!DynamicProductManager.getInstance().isReady())
		{
			return null;
		}

		if (TextUtils.isEmpty(uid))
		{
			return null;
		}

		DynamicItem item = null;
		lock.lock();
		try
		{
			File f = new File(MDCart.getDynamicDir(AppState.getApplication()) + uid + ".json");
			// If no file exists, the method returns null and leaves the active map unchanged.
			if (f.exists())
			{
				JSONObject itemJsonObj = JsonFiles.readJson("" + f);
				item = new DynamicItem();
				item.loadFromJson(itemJsonObj);
				item.addMissingToCart();

				// Places the loaded item in the active map, replacing any item already held under
				// that uid.
				putItem(uid, item);
			}
		}
		catch (Exception e)
		{
			// ignore error, just no record
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}

		return item;
	}


	public boolean deleteAllItemFiles()
	{
		boolean ret = true;
		lock.lock();
		try
		{
			String path = MDCart.getDynamicDir(AppState.getApplication());

			File directory = new File(path);
			if (!directory.exists() || !directory.isDirectory())
			{
				// Returns false when the directory is missing, and the finally block still
				// releases the lock.
				return false;
			}

			// to filter the json files in the folder and delete them one by one
			String[] list = directory.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".json");
				}
			});
			for (String file : list)
			{
				try
				{
					boolean successful = new File(directory + "/" + file).delete();

					if (!successful)
					{
						// One failed delete does not stop the loop; the method returns false if
						// any file could not be removed.
						ret = false;
						Logger.d("DynamicItemManager", "Item delete failed by : " + file);
					}
				}
				catch (Exception e)
				{
					ret = false;
					Logger.d("DynamicItemManager", "Item delete failed by : " + file);
				}
			}
		}
		catch (Exception e)
		{
			// ignore error, just no record
			ret = false;
			e.printStackTrace();
		}
		finally
		{
			lock.unlock();
		}

		return ret;
	}


	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
		// Also marks the product manager's session active or inactive to match.
		DynamicProductManager.getInstance()
		                     .setSessionActive(this.persistent);
	}

	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

}
