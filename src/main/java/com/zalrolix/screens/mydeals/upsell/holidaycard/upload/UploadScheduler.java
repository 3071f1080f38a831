package com.zalrolix.screens.mydeals.upsell.holidaycard.upload;

import android.os.Environment;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton that polls the holiday card cart on a Timer thread and feeds items into
 * UploadQueue.
 */
public class UploadScheduler {
    private static final UploadScheduler instance = new UploadScheduler();
    private Timer timer = null;
    private TimerTask timerTask = null;

    public static UploadScheduler getInstance() {
        return instance;
    }
    private UploadScheduler() {
    }

    /*
    Enqueues remote items waiting for their first upload while remote slots are free, then processes the local and remote queues and purges stale uploads.
     */
    private void processItems(long timeSinceUpload, long timeSinceQueued) {

        List<MDHolidayCardCart.CardItem> items;
        // Order matters. Local first attempts take local slots before remote first attempts, and
        // retries only get the remote slots left after that.
        try {
            // First process any local files (once storage is mounted for the local queue)
            processQueue(true, true);
            items = MDHolidayCardCart.getInstance().getCardItems();
            // Items with a plain path, grouped by notes; not uploaded from here
            HashMap<String, ArrayList<MDHolidayCardCart.PhotoItem>> duplicates = new HashMap( );

            for (int i = 0; i < items.size(); i++) {
                MDHolidayCardCart.PhotoItem item = null;
                try {
                    item = items.get(i).getPhotoItem();
                } catch (Exception err) {
                    err.printStackTrace();
                }

                // The slot check comes before the null and path checks, so once remote slots are
                // full the loop stops for every remaining item, including plain-path ones.
                if (UploadQueue.getInstance().hasRemoteSlot() == false) { // No remote slots free
                    break;
                }

                if(item == null ) continue;

                try {
                    String testUri = item.uri;
                    if (testUri == null || testUri.startsWith("/")) {
                        if (duplicates.containsKey(item.notes)) {
                            duplicates.get(item.notes).add(item);
                        } else {
                            ArrayList<MDHolidayCardCart.PhotoItem> list = new ArrayList<MDHolidayCardCart.PhotoItem>();
                            list.add(item);
                            duplicates.put(item.notes, list);
                        }
                    } else if (testUri.startsWith("file://") == false) { // Remote URI
                        if (item != null) {
                            if (item.uploadCompleted == false) {
                                if (item.uploadAttempts == 0) {
                                    long timeInQueue = System.currentTimeMillis() - item.timestampForUpload;
                                    // The timer passes 0, so any remote item stamped in the past
                                    // qualifies.
                                    if (timeInQueue > timeSinceUpload) { // Item has been waiting long enough for its first upload
                                        String _gid = item.itemId;
                                        UploadQueue.getInstance().enqueueUpload(_gid);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        try {
            // Process any file URIs
            processQueue(true, false);

            // Process URIs that might need to be promoted to the upload queue again
            processQueue(false, false);
        } catch (Exception err) {
            err.printStackTrace();
        }

        // This runs in its own try, so stale uploads are purged even if the passes above threw.
        try  {
            UploadQueue.getInstance().purgeStaleUploads();
        }
        catch (Exception err)
        {

        }
    }

    public void processQueue(boolean isLocal, boolean isFirstAttempt) {

        List<MDHolidayCardCart.CardItem> items;
        items = MDHolidayCardCart.getInstance().getCardItems();
        for (int i = 0; i < items.size(); i++) {
            try {
                if (isLocal) {
                    // Stops as soon as the chosen limit is reached. An exception from the check is
                    // only printed, and the item is still processed.
                    if( UploadQueue.getInstance().hasLocalSlot() == false ) {
                        return;
                    }
                } else {
                    if( UploadQueue.getInstance().hasRemoteSlot() == false ) { // No remote slots free
                        return;
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            // Skip any items for which we cannot obtain the PhotoItem
            MDHolidayCardCart.PhotoItem item = items.get(i).getPhotoItem();
            if( item == null ) continue;
            try {
                String testUri = item.uri;
                if (testUri == null || testUri.startsWith("/") ) {     // Skip items without a URI or with a plain path
                    continue;
                }
                boolean isLocalFile = item.uri.startsWith("file://");

                // Ignore items based on our current processing status
                if (isLocal == true && isLocalFile == true && !Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) { // Local storage is unavailable
                    continue;
                }
                if (isLocal == true && isLocalFile == false) { // about to process local files but not a local file, skip
                    continue;
                }
                if (isLocal == false && isLocalFile == true) { // about to process remote files but is a local file, skip
                    continue;
                }
                if (item.uploadCompleted == false)
                    if (isFirstAttempt) {
                        if (item.uploadAttempts == 0) {

                            long timeInQueue = System.currentTimeMillis() - item.timestampForUpload;
                            // The threshold is in milliseconds, so an item stamped 3 ms or more
                            // ago qualifies.
                            if (timeInQueue > 2) { // Item has been waiting long enough for its first upload
                                String _gid = item.itemId;
                                UploadQueue.getInstance().enqueueUpload(_gid);
                            }
                        }
                    } else { // second or third upload
                        boolean doUpload = false;
                        if (item.uploadAttempts == 1) {
                            doUpload = true;
                        } else if (item.uploadAttempts == 2 && item.uploadFailed == true) {
                            doUpload = true;
                        }
                        if (doUpload == true) {
                            String _gid = item.itemId;
                            UploadQueue.getInstance().enqueueUpload(_gid);
                        }
                    }
            }
            catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void start() {
        // Calling start again while running does nothing. stop clears both fields so a later start
        // builds a new Timer, because a cancelled Timer cannot be rescheduled.
        if (timer != null && timerTask != null)
            return;

        // The Timer uses a non-daemon thread, so it keeps running until stop is called.
        timer = new Timer(false);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                processItems(0, 1);
            }
        };
        // First run after 2000 ms, then every 2000 ms measured from the end of the previous run
        // (fixed delay).
        timer.schedule(timerTask, 2000, 2000);
    }

    public void stop() {
        if (timer != null) 
        {
            timer.cancel();
            timer = null;
            timerTask = null;
        }

    }
}
