package com.zalrolix.screens.mydeals.upsell.holidaycard.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.UploadLimits;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.upload.PhotoUploader;

import java.util.ArrayList;
import java.util.List;

public class UploadQueue {

    /**
     * Record of a finished upload, keyed by item name and holding the server's upload id; entries
     * are only added, and are cleared only by reset.
     */
    public class PendingUpload {
        public String itemName;
        public String uploadId;
    }


    /**
     * Entry that occupies a local or remote slot until cancelUpload or purgeStaleUploads removes
     * it; queuedAt is wall-clock milliseconds used for the age check.
     */
    public class QueuedUpload {
        public String itemName;
        public PhotoUploader upload;
        public long queuedAt;
        public boolean local;

        public QueuedUpload(String _itemName, long now, boolean _local) {
            itemName = _itemName;
            queuedAt = now;
            local = _local;
            // The uploader is attached by enqueueUpload after construction, and purgeStaleUploads
            // drops any entry whose upload is still null.
            upload = null;
        }
    }

    private static final UploadQueue instance = new UploadQueue();

    public static UploadQueue getInstance() {
        return instance;
    }

    /**
     * Counted by countUploads to decide free slots, so every add here must be paired with a later
     * removal or the slot stays taken.
     */
    private List<QueuedUpload> queuedUploads = new ArrayList<QueuedUpload>();
    /**
     * Consulted by isQueued so that an item whose upload finished is not enqueued again.
     */
    private List<PendingUpload> pendingUploads = new ArrayList<PendingUpload>();

    /**
     * Replaces both lists with fresh ones instead of clearing them. In-flight PhotoUploaders keep
     * running, and the cancelUpload in their callbacks then finds nothing to remove.
     */
    public void reset() {
       queuedUploads = new ArrayList<QueuedUpload>();
       pendingUploads = new ArrayList<PendingUpload>();
    }

    private UploadQueue() {
    }

    /**
     * Counts queued entries whose local flag matches; each get is wrapped in a try, and null
     * entries are skipped.
     */
    private int countUploads(boolean local) {
        int n = 0;

        for (int i = 0; i < queuedUploads.size(); i++) {
            QueuedUpload candidate = null;
            try {
                candidate = queuedUploads.get(i);
            } catch (Exception err) {

            }
            if (candidate == null) {
                continue;
            }
            if (candidate.local == local) // If this item is local
            {
                n++;
            }
        }

        return n;
    }


    /**
     * A slot is free while the count is strictly below the limit: with a limit of 3, two queued
     * local uploads leave one slot and three leave none.
     */
    public boolean hasLocalSlot() {
        int n = countLocalUploads();

        if (n < UploadLimits.getLocalUploadLimit())
            return true;

        return false;
    }

    /**
     * Same rule against the server limit, counting only entries queued as remote.
     */
    public boolean hasRemoteSlot() {
        int n = countRemoteUploads();

        if (n < UploadLimits.getServerUploadLimit())
            return true;

        return false;
    }

    private int countLocalUploads() {
        return countUploads(true);
    }

    private int countRemoteUploads() {
        return countUploads(false);
    }

    private boolean isLocalFile(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);

        return item.uri.startsWith("file://");
    }

    private Source getSource(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);
        return item.getSource();
    }

    private String getLocalPath(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);

        return item.uri.replaceFirst("file://", "");
    }

    /**
     * Returns null when the fallback URI is null or empty, otherwise the same prefix-stripped form
     * as getLocalPath.
     */
    private String getAltLocalPath(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);

        String ret = null;
        if (item.uriFallback != null && !item.uriFallback.isEmpty()) {
            ret = item.uriFallback.replaceFirst("file://", "");
        }

        return ret;
    }

    /**
     * The cart's single GUID is used for every item; itemName is ignored.
     */
    private String getCartId(String itemName) {
        return MDHolidayCardCart.getInstance().getCartGuid();
    }

    private long getFileSize(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);

        long lastModified = item.photoTimestamp;

        return lastModified;
    }

    private String getThumbnailPath (String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);
        if (item != null)
        {
            return item.fileSize;
        }
        return null;
    }

    private String getOriginalPath(String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);
        if (item != null)
        {
            return item.md5;
        }
        return null;
    }

    private String getItemTitle (String itemName) {
        MDHolidayCardCart.PhotoItem item = null;
        item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);
        if (item != null)
        {
            return item.photoId;
        }
        return null;
    }

    /**
     * Returns true if the name matches an entry in either list, so both an upload in flight and
     * one already finished block a new enqueue. TextUtils.equals treats two nulls as equal.
     */
    private boolean isQueued(String itemName) {

        // Check the queue of items to upload
        for (int i = 0; i < queuedUploads.size(); i++) {
            QueuedUpload candidate = null;
            try {
                candidate = queuedUploads.get(i);
            } catch (Exception err) {

            }
            if (candidate == null) {
                continue;
            }
            if (candidate != null && TextUtils.equals(itemName, candidate.itemName)) // If this item is already queued
            {
                return true;
            }
        }

        // Check the queue of completed uploads
        for (int i = 0; i < pendingUploads.size(); i++) {
            PendingUpload candidate = null;
            try {
                candidate = pendingUploads.get(i);
            } catch (Exception err) {

            }
            if (candidate == null) {
                continue;
            }
            if (candidate != null && TextUtils.equals(itemName, candidate.itemName)) // If this item is already uploaded
            {
                return true;
            }
        }

        return false;
    }

    /**
     * When offline, the item is set to one attempt and not failed, and nothing is queued.
     * UploadScheduler's retry pass (processQueue with isFirstAttempt false) later re-enqueues
     * items with exactly one attempt.
     */
    public void enqueueUpload(String itemName) {

        if (!LegacyUtils.isNetworkAvailable((Context) AppState.getApplication())) {
            try {
                MDHolidayCardCart.PhotoItem item = MDHolidayCardCart.getInstance().findPhotoItemById(itemName);
                item.uploadAttempts = 1;
                item.uploadFailed = false;
            } catch (Exception err) {

            }
            return;
        }

        boolean isLocal;
        Source source;
        String inputFileName;
        String altFileName;
        String cartId;
        long fileSize;

        String thumbnailPath;
        String originalPath;
        String itemTitle;

        // All lookups run before the duplicate check and share one catch, so an unknown item or a
        // null uri aborts quietly.
        try {
            isLocal = isLocalFile(itemName);
            source = getSource(itemName);
            inputFileName = getLocalPath(itemName);
            altFileName = getAltLocalPath(itemName);
            cartId = getCartId(itemName);
            fileSize = getFileSize(itemName);

            thumbnailPath = getThumbnailPath(itemName);
            originalPath = getOriginalPath(itemName);
            itemTitle = getItemTitle(itemName);
            if (isQueued(itemName)) {
                return; // This item is already queued. do nothing
            }
        } catch (Exception err) {
            return;
        }

        // Ensure we have sufficient info to process
        if (inputFileName == null || isLocal == false && inputFileName.startsWith("/") == true) { // Its not a local file and its starts with a slash
            return; // Input file is missing or unusable. Do nothing
        }

        // Queue it
        PhotoUploader upload = null;
        QueuedUpload pending = null;
        // Local items take a local slot and are started without the fallback path. A local item
        // that finds all local slots taken falls to the else branch and returns there, so it never
        // uses a remote slot.
        if(isLocal == true && countLocalUploads() < UploadLimits.getLocalUploadLimit()) {        // High priority local uploads
            pending = new QueuedUpload(itemName, System.currentTimeMillis(), true);
            upload = new PhotoUploader(inputFileName, null, itemName, cartId, isLocal, PhotoUploader.UploadType.TYPE_HOLIDAYCARD, source, fileSize, thumbnailPath, originalPath, itemTitle);
        }
        else { // Low priority remote uploads
            if(isLocal == true || countRemoteUploads() >= UploadLimits.getServerUploadLimit()) // no slots free or its a local file
                return;
            pending = new QueuedUpload(itemName, System.currentTimeMillis(), false);
            // Only remote uploads pass altFileName as the second argument.
            upload = new PhotoUploader(inputFileName, altFileName, itemName, cartId, isLocal, PhotoUploader.UploadType.TYPE_HOLIDAYCARD, source, fileSize, thumbnailPath, originalPath, itemTitle);
        }

        // The entry is queued before startUpload so that slot counts include it and the listener's
        // cancelUpload can find it by name.
        pending.upload = upload;
        queuedUploads.add(pending);
        upload.startUpload(new PhotoUploader.UploadListener() {

            @Override
            public void onUploadComplete(PhotoUploader uploader, String uploadId, String itemId, String fileUrl) {
            }

            // nameFromServer is compared case-insensitively with the cart's current GUID. A
            // mismatch leaves the item uncompleted and only frees the slot, logging an event once
            // the item has more than two attempts.
            @Override
            public void onHolidayCardComplete(PhotoUploader uploader, String uploadId, String nameFromServer, String itemId, String resourcePathFile, int cartId, int itemIdInt, String cartGuidFromServer) {
                String name = uploader.getPhotoId();
                String cartID = MDHolidayCardCart.getInstance().getCartGuid();
                Logger.d("test-407", "uploadRequestFinished--->cartID_upload="+nameFromServer+", cartID=" +cartID+", name="+name);

                if(!cartID.equalsIgnoreCase(nameFromServer)) {
                    Logger.d("test-407", "cartID has been changed!" );
                    try {
                        MDHolidayCardCart.PhotoItem item = null;
                        item = MDHolidayCardCart.getInstance().findPhotoItemById(name);
                        if (item.uploadAttempts > 2) {
                            uploader.logEvent("CartID failed:"+cartID);
                        }
                    } catch (Exception err) {

                    } finally {
                        try {
                            cancelUpload(name);
                        } catch (Exception err) {

                        }
                    }
                    return;
                }

                // On a match the name is first recorded in pendingUploads, then the item is marked
                // complete with the upload id and server file name and saved. The finally block
                // frees the slot even if one of these steps threw.
                try {
                    addPending(name, uploadId); // Add to the pending list

                    MDHolidayCardCart.PhotoItem item = null;
                    item = MDHolidayCardCart.getInstance().findPhotoItemById(name);
                    item.uploadCompleted = true;
                    item.uploadTime = uploadId;
                    item.fileNameFromServer = resourcePathFile;
                    MDHolidayCardCart.getInstance().savePhotoItem(MDHolidayCardCart.getInstance().findPhotoItemById(name));

                } catch (Exception err) {

                } finally {
                    try {
                        cancelUpload(name);
                    } catch (Exception err) {

                    }
                }

            }

            // Each failure adds one attempt and resets rotation, the field onProgress fills.
            // processQueue re-enqueues at one attempt, and at two only if uploadFailed is true,
            // which this handler leaves as it is. Attempts above two are logged.
            @Override
            public void onFailure(PhotoUploader uploader) {
                String name = uploader.getPhotoId();

                try {

                    MDHolidayCardCart.PhotoItem item = null;
                    item = MDHolidayCardCart.getInstance().findPhotoItemById(name);
                    item.uploadAttempts++; // Item upload has failed. We'll try once more
                    item.rotation = 0;
                    if (item.uploadAttempts > 2)
                    {
                        uploader.logEvent("Failed");
                    }

                } catch (Exception err) {

                } finally {
                    try {
                        cancelUpload(name);
                    } catch (Exception err) {

                    }
                }
            }
            // The latest progress fraction is stored in the item's rotation field; a missing item
            // is skipped.
            @Override
            public void onProgress(PhotoUploader uploader, float progress) {

                try {
                    String cartID = MDHolidayCardCart.getInstance().getCartGuid();
                    String name = uploader.getPhotoId();

                    Logger.e("cartID="+cartID+" name="+name +" prgress=", String.valueOf(progress));
                    MDHolidayCardCart.PhotoItem item = null;
                    item = MDHolidayCardCart.getInstance().findPhotoItemById(name);
                    if (item != null) {

                        if (progress > 0.01) {
                            item.rotation = progress;
                        }
                        item.rotation = progress;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds the first entry with this name, stopping the scan at a null entry. If one is found,
     * canRetry is called on its uploader and the entry is removed, freeing its slot; unknown names
     * are ignored.
     */
    public void cancelUpload(String itemName) {
        //  Find and remove from the queue
        QueuedUpload candidate = null;
        boolean found = false;
        for (int i = 0; i < queuedUploads.size(); i++) {
            candidate = null;
            try {
                candidate = queuedUploads.get(i);
            } catch (Exception err) {

            }
            if (candidate == null) {
                break;
            }
            if (TextUtils.equals(itemName, candidate.itemName)) {
                found = true;
                break;
            }
        }
        if (found == true) {
            try {

                if (candidate.upload != null) {
                    candidate.upload.canRetry();
                }
            } catch (Exception err) {
            }

            queuedUploads.remove(candidate);
        }

    }

    /**
     * aFewMinutes is 5 × 60 × 1000 = 300000 ms.
     */
    public void purgeStaleUploads() {
        final long aFewMinutes = 5 * 60 * 1000;
        long now = System.currentTimeMillis();

        // Loops over a copy so that removing from queuedUploads mid-iteration does not throw
        // ConcurrentModificationException.
        try {
            // Remove any items that have been waiting too long
            for (QueuedUpload candidate :
                 new ArrayList<QueuedUpload>(queuedUploads)) {
                try {
                    if (candidate.upload == null) {
                        queuedUploads.remove(candidate);
                        continue;
                    }
                    // Inactive uploads get canRetry and are removed. Active ones are removed only
                    // when older than 300000 ms, e.g. queued at t and checked at t + 301000.
                    // Removing an active entry frees its slot while its uploader keeps running.
                    if (!candidate.upload.isActive()) {
                        candidate.upload.canRetry();
                        queuedUploads.remove(candidate);
                    } else {
                        long queueTime = now - candidate.queuedAt;
                        if (queueTime > aFewMinutes) {
                            queuedUploads.remove(candidate);
                        }
                    }

                } catch (Exception err) {

                }
            }
        } catch (Exception err) {

        }

    }

    // Records a finished upload so the item is not queued again
    void addPending(String itemName, String uploadId) {
        // Skips the add when the name is already present, so a repeated completion keeps the first
        // upload id.
        boolean found = false;

        for (int i = 0; i < pendingUploads.size(); i++) {
            PendingUpload candidate = pendingUploads.get(i);

            if (TextUtils.equals(itemName, candidate.itemName)) {
                found = true;
                break;
            }

        }

        if (found == false) {
            PendingUpload item = new PendingUpload();
            item.itemName = itemName;
            item.uploadId = uploadId;
            pendingUploads.add(item);
        }
    }
}
