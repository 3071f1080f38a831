/*
 * Runs one process-wide 2-second timer that scans the cart and asks UploadQueue to start uploads
 * while slots are free. Each tick splits the cart into local items, remote items and a label map
 * of items with a null or slash-prefixed URI. It then runs a first pass that starts status-0 items
 * and a second pass that starts status-1 items and manually retried status-2 items, with local
 * items before remote ones in each pass. Local items need a primary slot and remote items a
 * secondary slot.
 */
package com.zalrolix.screens.upload;

import android.os.Environment;

import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadScheduler
{
    /**
     * Eagerly created singleton shared by every progress screen.
     */
    private static final UploadScheduler instance = new UploadScheduler();
    private Timer timer = null;
    private TimerTask timerTask = null;

    private UploadScheduler()
    {

    }

    public static UploadScheduler getInstance()
    {
        return instance;
    }

    /**
     * An empty or null cart returns from inside the first try, so removeExpired is also skipped on
     * that tick.
     */
    private void pollUploads(long queueDelay, long uploadInterval)
    {
        try
        {
            List<MDCartItem> items = MDCart.getInstance().getItems();
            if (items == null || items.size() == 0)
                return;

            // one queue for local photos, another one for remote photos
            List<MDCartItem> localItems = new ArrayList<MDCartItem>();
            List<MDCartItem> remoteItems = new ArrayList<MDCartItem>();

            HashMap<String, ArrayList<MDCartItem>> map = new HashMap<String, ArrayList<MDCartItem>>();
            partitionItems(items, localItems, remoteItems, map);

            // Running both first passes before the second passes lets status-0 items take free
            // slots ahead of status-1 and retried items.
            uploadItems(localItems, true, true);
            uploadItems(remoteItems, false, true);

            uploadItems(localItems, true, false);
            uploadItems(remoteItems, false, false);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            UploadQueue.getInstance().removeExpired();
        } catch (Exception e)
        {

        }
    }

    private void partitionItems(List<MDCartItem> items, List<MDCartItem> localItems, List<MDCartItem> remoteItems, HashMap<String, ArrayList<MDCartItem>> map)
    {
        for (int n = 0; n < items.size(); n++)
        {
            MDCartItem item = null;
            try
            {
                item = items.get(n);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (item == null)
                continue;
            String uri = item.getUri();
            if (item.getSource() == Source.Local || (uri != null && uri.startsWith("file://")))
            {
                localItems.add(item);
            } else
            {
                if (uri == null || uri.startsWith("/"))
                {
                    if (map.containsKey(item.getLabel()))
                    {
                        map.get(item.getLabel()).add(item);
                    } else
                    {
                        ArrayList<MDCartItem> papList = new ArrayList<MDCartItem>();
                        papList.add(item);
                        map.put(item.getLabel(), papList);
                    }
                } else
                {
                    remoteItems.add(item);
                }
            }
        }
    }

    /**
     * Stops as soon as the needed slot type is full; if the slot check throws, the error is logged
     * and the item is still considered.
     */
    public void uploadItems(List<MDCartItem> items, boolean bLocal, boolean bFirst)
    {
        for (int n = 0; n < items.size(); n++)
        {
            try
            {
                if (bLocal && !UploadQueue.getInstance().hasPrimarySlot())
                    break;
                if (!bLocal && !UploadQueue.getInstance().hasSecondarySlot())
                    break;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            MDCartItem item = items.get(n);
            if (item == null)
                continue;

            try
            {
                String uri = item.getUri();

                // Items with a null or slash-prefixed URI are never uploaded here.
                if (uri == null || uri.startsWith("/"))
                    continue;

                boolean bItemLocal = item.getUri().startsWith("file://");
                // Local file items wait while external storage is not mounted.
                if (bLocal && bItemLocal && !Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
                    continue;
                if (bLocal && !bItemLocal)
                    continue;
                if (!bLocal && bItemLocal)
                    continue;

                MDCart.UploadState uploadState = item.getUploadState();

                if (uploadState == null)
                    continue;

                if (uploadState.isUploadCompleted(item))
                    continue;

                // The first pass starts status-0 items whose timestampForUpload is more than 2 ms
                // old; a timestamp 1 ms old is left for a later tick.
                if (bFirst && uploadState.uploadStatus == 0)
                {
                    long ts = System.currentTimeMillis() - uploadState.timestampForUpload;
                    if (ts > 2)
                    {
                        UploadQueue.getInstance().startUpload(item.getItemId());
                    }
                } else if (!bFirst && (uploadState.uploadStatus == 1 || (uploadState.uploadStatus == 2 && uploadState.manuelRetried)))
                {
                    UploadQueue.getInstance().startUpload(item.getItemId());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void startTimer()
    {
        // A second call while the timer is running is ignored.
        if (timer != null && timerTask != null)
            return;

        timer = new Timer(false);
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                pollUploads(0, 1);
            }
        };
        // First poll after 2000 ms, then every 2000 ms, on a non-daemon timer thread.
        timer.schedule(timerTask, 2000, 2000);
    }

    /**
     * Clears both fields so the next startTimer creates a new timer.
     */
    public void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }
}
