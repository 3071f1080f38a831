/*
 * Keeps a process-wide queue of photo uploads for cart items and caps how many run at once, with
 * separate limits for local files and remote ones. startUpload reads an item's details from
 * MDCart, refuses items already queued or already remembered as uploaded, checks the slot limit
 * for the item's kind, then records a QueueEntry and starts a PhotoUploader with a listener. On
 * completion or failure the listener writes the result into the item's MDCart upload state and
 * removes the entry, which frees its slot. Finished uploads go into a names list so they are not
 * queued again until reset clears it.
 */
package com.zalrolix.screens.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.Iterator;
import java.util.Vector;

public class UploadQueue {

	/**
	 * One upload holding a slot; addedTime is the wall-clock millisecond time at enqueue, which
	 * removeExpired compares against its cutoff, and task is the uploader that removeEntry and
	 * cancelAll cancel.
	 */
	public class QueueEntry {
		public String name;
		public long addedTime;
		public boolean primary; // true for a local file, false for a remote one
		public PhotoUploader task;

		public QueueEntry(String name, long addedTime, boolean primary) {
			this.name = name;
			this.addedTime = addedTime;
			this.primary = primary;
			this.task = null;
		}

	};
	
	/**
	 * Record of an upload that finished, added by rememberName; isQueued matches on name only, and
	 * cartId is stored alongside it.
	 */
	public class NameEntry {
		public String name;
		public String cartId;
		
	};

	/** Instance of this singleton class */
	private static final UploadQueue instance = new UploadQueue();
	/**
	 * Uploads that currently hold a slot; countEntries counts them by kind for the limit checks.
	 */
	private Vector<QueueEntry> entries; 
	/**
	 * Names of finished uploads, checked by isQueued so a finished item is not sent again; only
	 * reset clears this list.
	 */
	private Vector<NameEntry> names; 

	private UploadQueue()
	{

		entries = new Vector<UploadQueue.QueueEntry>(); 
		names = new Vector<UploadQueue.NameEntry>(); 
	}

	public static UploadQueue getInstance()
	{		
		return instance;
	}

	/**
	 * Counts entries whose primary flag matches, so true counts local uploads and false counts
	 * remote ones.
	 */
	private int countEntries(boolean primary) {
		QueueEntry e;
		int count = 0;

		// Vector synchronizes each single call but not the loop, so if the list shrinks between
		// size() and get(), get throws and that index is skipped instead of failing the count.
		for (int i=0; i<entries.size(); i++) {
			e = null;

			try {
				e = entries.get(i);
			} catch (Exception e1) {
				e = null;
			}

			if (e != null) {
				if (e.primary == primary) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Example: with a local limit of 3 and three local entries queued, cnt is 3, 3 >= 3, so no
	 * slot is free.
	 */
	public boolean hasPrimarySlot() {
		int cnt = countPrimary();

		if (cnt >= com.zalrolix.common.UploadLimits.getLocalUploadLimit()) {
			return false;
		}

		return true;
	}

	public boolean hasSecondarySlot() {
		int cnt = countSecondary();

		if (cnt >= com.zalrolix.common.UploadLimits.getServerUploadLimit()) {
			return false;
		}

		return true;
	}

	private int countPrimary() {
		return countEntries(true);
	}

	private int countSecondary() {
		return countEntries(false);
	}

	/**
	 * If findItemById returns null, getUri() throws here; startUpload calls this inside a try, so
	 * the upload is then abandoned.
	 */
	private boolean isLocalFile(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		return item.getUri().startsWith("file://");
	}

	private Source getSource(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);
		return item.getSource();
	}

	private String getLocalPath(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		return item.getUri().replaceFirst("file://", "");
	}

	private String getImagePath(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		String uriFallBack = item.getUriFallBack();

		if (uriFallBack != null) {
			uriFallBack = uriFallBack.replaceFirst("file://", "");
		}

		return uriFallBack;
	}

	private String getCartId(String name) {
		return MDCart.getInstance().getCartGuid();
	}

	private long getItemSize(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		return item.getPhotoCreateTime();
	}

	private String getProductCode(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		if (item != null) {
			return item.getFileSize();
		}

		return null;
	}

	private String getItemType(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		if (item != null) {
			return item.getMd5();
		}

		return null;
	}

	private String getItemName(String name) {
		MDCart.MDCartItem item = MDCart.getInstance().findItemById(name);

		if (item != null) {
			return item.getPhotoId();
		}

		return null;
	}

	/**
	 * Returns 0 when the item has no upload state; getSelectedTime below follows the same rule.
	 */
	private long getFetchedTime(String name) {
		MDCart.UploadState uploadState = MDCart.getInstance().getUploadState(name);

		if (uploadState != null) {
			return uploadState.timestampFetched;
		}

		return 0;
	}

	private long getSelectedTime(String name) {
		MDCart.UploadState uploadState = MDCart.getInstance().getUploadState(name);

		if (uploadState != null) {
			return uploadState.timestampSelected;
		}

		return 0;
	}

	/**
	 * Checks both the active entries and the remembered finished names, so an item is refused
	 * while it uploads and after it completes, until reset; TextUtils.equals makes the match exact
	 * and null-aware.
	 */
	private boolean isQueued(String name) {
		int i;
		QueueEntry e;

		for (i=0; i<entries.size(); i++) {

			e = null;

			try {
				e = entries.get(i);
			} catch (Exception e1) {
				e = null;
			}

			if (e != null) {
				if (TextUtils.equals(name, e.name)) {
					return true;				
				}
			}   				
		}

		for (i=0; i<names.size(); i++) {

			NameEntry n = null;

			try {
				n = names.get(i);
			} catch (Exception e1) {
				n = null;
			}

			if (n != null) {
				if (TextUtils.equals(name, n.name)) {
					return true;				
				}
			}   				
		}

		return false;
	}

	/**
	 * Does nothing unless the network is up, the item's details can be read, it is neither queued
	 * nor remembered, its path qualifies and a slot of its kind is free.
	 */
	public void startUpload(final String name) {
		QueueEntry qe;
		PhotoUploader uploader;
		MDCart.UploadState uploadState;
		String localPath, imagePath, cartId;
		String productCode, itemType;
		String itemName;
		long itemSize;
		boolean isLocalFile;
		long fetchedTime;
		long selectedTime;
		
		Source source;

		// When offline, sets the upload state's status to 1, clears manuelRetried and returns
		// without queueing; a missing state is caught and only printed.
		if (!LegacyUtils.isNetworkAvailable((Context) AppState.getApplication())) {
			try {
				uploadState = MDCart.getInstance().getUploadState(name);
				uploadState.uploadStatus = 1;
				uploadState.manuelRetried = false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			return;
		}

		// All lookups share one try, so any exception, such as one from a missing cart item,
		// abandons the upload without touching its state.
		try {
			isLocalFile = isLocalFile(name);
			source = getSource(name);
			localPath = getLocalPath(name);
			imagePath = getImagePath(name);
			cartId = getCartId(name);
			itemSize = getItemSize(name);
			productCode = getProductCode(name);
			itemType = getItemType(name);
			itemName = getItemName(name);
			fetchedTime = getFetchedTime(name);
			selectedTime = getSelectedTime(name);

			if (isQueued(name)) {
				return;
			}
		} catch (Exception e1) {
			return;
		} 

		if ((localPath == null) || (!isLocalFile && localPath.startsWith("/"))) {
			return;
		}

		// Local uploads pass no fallback path, while remote ones also pass imagePath; the entry is
		// added before startUpload, so a callback that fires at once still finds it to remove.
		if (isLocalFile && countPrimary() < com.zalrolix.common.UploadLimits.getLocalUploadLimit()) {
			qe = new QueueEntry(name, System.currentTimeMillis(), true);

			uploader = new PhotoUploader(localPath, null, name, cartId, isLocalFile, source, itemSize, productCode, itemType, itemName, fetchedTime, selectedTime);
			qe.task = uploader;	                	
			entries.add(qe);
		}
		else if (!isLocalFile && countSecondary() < com.zalrolix.common.UploadLimits.getServerUploadLimit()) {
			qe = new QueueEntry(name, System.currentTimeMillis(), false);

			uploader = new PhotoUploader(localPath, imagePath, name, cartId, isLocalFile, source, itemSize, productCode, itemType, itemName, fetchedTime, selectedTime);
			qe.task = uploader;	                	
			entries.add(qe);	                	
		}
		else {
			return;
		}

		uploader.startUpload(new PhotoUploader.UploadListener() {

			@Override
			public void onUploadComplete(PhotoUploader task,
					String uploadCompletedTime, String cartID_upload, String guid) {

				// The id is taken from the task, so each callback reaches its own entry and state
				// when several uploads run.
				String name = task.getPhotoId();
		        
		        String cartID = MDCart.getInstance().getCartGuid();
				Logger.d("test-407", "uploadRequestFinished--->cartID_upload="+cartID_upload+", cartID="+cartID+", name="+name);
				// A different GUID means the cart changed while uploading, so the result is
				// discarded and only the entry is removed; the event is logged when the status
				// counter is above 2.
				if(!cartID.equalsIgnoreCase(cartID_upload))
				{
					//It means swith to a different cart or reset cart infomation.
					Logger.d("test-407", "cartID has been changed!");
					try {
	        			MDCart.UploadState us = MDCart.getInstance().getUploadState(name);
	        			if (us.uploadStatus>2)
	        				task.logEvent("CartID failed:"+cartID);
					}catch (Exception e) {
						e.printStackTrace();
					}finally
					{
					      try {
				              removeEntry(name);
				            } catch (Exception e) {
				            }
					}
					return;
				} 
				
				try {
					// On success the name is remembered first, then the state is filled in and the
					// item saved; the finally block frees the slot even if saving throws.
					rememberName(name, cartID_upload);

					MDCart.UploadState uploadState = MDCart.getInstance().getUploadState(name);				            	
					uploadState.cartID = cartID_upload;
					uploadState.uploadCompleted = true;
					uploadState.uploadedCompleteTime = uploadCompletedTime;
					uploadState.guid = guid;
					MDCart.getInstance().saveItem(MDCart.getInstance().findItemById(name));

				} catch (Exception e3) {
					e3.printStackTrace();
				}finally
				{
					try {
			              removeEntry(name);
			            } catch (Exception e) {
			            }
				}
			}

			@Override
			public void onHolidayCardComplete(PhotoUploader task,
					String HolidayCardGuid, String HolidayCardPrice,
					String created, String lastmodified, int status,
					int pageCount, String HolidayCardName) {
			}			

			@Override
			public void onFailure(PhotoUploader task) {
				String name = task.getPhotoId();
				MDCart.UploadState uploadState;

				try {
					uploadState = MDCart.getInstance().getUploadState(name);
					// uploadStatus counts failures. Example: status 2 becomes 3, 3 > 2, so Failed
					// is logged, as it is on every later failure.
					uploadState.uploadStatus++;
					uploadState.uploadProgress = 0;

					if (uploadState.uploadStatus>2)
						task.logEvent("Failed");
				} catch (Exception e2) {
					e2.printStackTrace();
				}finally
				{
					try {
			              removeEntry(name);
			            } catch (Exception e) {
			            }
				}
			}

			@Override
			public void onProgress(PhotoUploader task, float progress) {
				try 
				{
					String cartID = MDCart.getInstance().getCartGuid();
					String name = task.getPhotoId();
					Logger.e("cartID="+cartID+" name="+name+" prgress=",String.valueOf(progress));
					
					// A missing state is skipped, so progress for an item no longer in the cart is
					// dropped.
					MDCart.UploadState uploadState = MDCart.getInstance().getUploadState(name);

					if (uploadState != null) {
						if(progress >0.01)
							uploadState.uploadProgress = progress;
						uploadState.uploadProgress = progress;
					}
				} catch (Exception e) {
		          e.printStackTrace();
				}
				
			}


		});

	}

	// remove the first matching item from the queue
	public void removeEntry(String ID) {
		int i;
		QueueEntry r = null;
		QueueEntry e;

		try {
			for (i=0; i<entries.size(); i++) {
				e = entries.get(i);

				if (e.name == ID) {
					r = e;
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// With no match the queue is unchanged; a task whose cancel throws is still taken off the
		// list.
		if (r != null) {
			try {
				if (r.task != null) {
					r.task.cancel();
				}
			} catch (Exception e1) {
			}

			entries.remove(r);
		}
	}

	// cancel ALL upload tasks
	void cancelAll() {
		// An exception while iterating stops cancelling the rest, but clear() still empties the
		// list, so every slot is freed.
		try {
			for (QueueEntry e: entries) {
				if (e.task != null) {
					e.task.cancel();
				}
			}
		} catch (Exception e1) {           
		}   

		entries.clear();
	}

	// frees up slots and stops hanging tasks
	public void removeExpired() {   
		// Drops entries with no task, cancels and drops entries whose task is inactive, and drops
		// entries older than the cutoff; each entry has its own try, so one failure does not stop
		// the sweep.
		try {
			Iterator<QueueEntry> it = entries.iterator();
			while (it.hasNext()) {
				QueueEntry e = it.next();
				try {

					if (e.task == null) {
						it.remove();
						continue;	            		
					}

					if (!e.task.isActive()) {

						e.task.cancel();
						it.remove();
						continue;	            		
					}

					// 300000 ms is five minutes; an entry added at t and checked at t+300001 gives
					// 300001 > 300000 and is removed.
					if (System.currentTimeMillis() - e.addedTime > 300000) {
						it.remove();

						continue;
					}
				} 
				catch (Exception e1) {
				}
			}
		} 
		catch (Exception e1) {
		}    
	}


	/**
	 * Empties both lists, so items that had finished can be queued again afterwards.
	 */
	public void reset() {
		cancelAll();
		names.clear();
	}

	// remember an uploaded item so that it is not queued again
	void rememberName(String name, String cartId) {
		// Adds a name once; an existing entry whose name matches ignoring case leaves the list
		// unchanged and keeps its original cartId.
		int i;
		NameEntry n;

		for (i=0; i<names.size(); i++) {
			n = names.get(i);

			if (name == null) {
				continue;
			}

			if (name.equalsIgnoreCase(n.name)) {
				return;
			}
		}

		n = new NameEntry();
		n.name = name;
		n.cartId = cartId;
		names.add(n);
	}	
}
