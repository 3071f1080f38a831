package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;

/**
 * Notes that the device's pictures changed (a new camera picture, a finished media scan), so the
 * local photo list is rebuilt the next time it is shown.
 */
public class MediaStoreImageUpdateManager {

    private static final MediaStoreImageUpdateManager instance = new MediaStoreImageUpdateManager();

    public boolean bLocalImageUpdated = false;

    public static MediaStoreImageUpdateManager getInstance() {
        return instance;
    }

    public static class LocalImageUpdateReceiver extends BroadcastReceiver {

        public LocalImageUpdateReceiver(Activity activity) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance().bLocalImageUpdated = true;
        }
    }

    public static void registerLocalImageUpdateReceiver(Activity activity, LocalImageUpdateReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Camera.ACTION_NEW_PICTURE);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        filter.addDataScheme("content");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing for a null receiver.
     */
    public static void unregisterLocalImageUpdateReceiver(Activity activity, LocalImageUpdateReceiver receiver) {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
