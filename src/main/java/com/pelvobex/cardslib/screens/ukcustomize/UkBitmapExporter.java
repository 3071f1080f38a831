/*
 * Starts a camera capture from a fragment, keeps the returned file path and request code, and
 * later reports a path to the BitmapSaveCallback and to Otto bus listeners. The constructor must
 * inject bus before any result is delivered. startCapture must come before saveCapturedFile,
 * because saving only acts on the stored path.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.squareup.otto.Bus;

import java.io.File;

public class UkBitmapExporter {
    public interface BitmapSaveCallback {
        void onImageReady(Bitmap bitmap, String url, boolean save);
    }

    /**
     * Package-private so UkExporterInjector in this package can assign them directly.
     */
    Bus bus;
    ImageLoader component;
    private BitmapSaveCallback callback;
    private int requestCode = 0;
    private String filePath;

    public UkBitmapExporter(BitmapSaveCallback callback) {
        // Inject the bus and the other dependencies
        SincerelyApp.getInstance().getComponent().inject(this);
        this.callback = callback;
    }

    /**
     * The request code is kept and attached to every event posted later. A null path leaves no
     * file to scan, and saveCapturedFile then does nothing.
     */
    public void startCapture(Fragment fragment, final int requestCode) {
        String baseDir = SincerelyApp.getInstance().getPackageName();
        filePath = IntentHelper.captureImage(fragment, ResourceHelper.getString(AppResources.Strings.captureImageTitle), baseDir, 693);
        this.requestCode = requestCode;

        if(filePath != null) {
            DeviceUtils.scanMediaFile(fragment.getActivity(), new File(filePath));
        }
    }

    public void startCapture(Fragment fragment) {
        startCapture(fragment, 0);
    }

    public void saveCapturedFile() {
            if(!TextUtils.isEmpty(filePath)) {
                deliverResult(filePath, true);
                DeviceUtils.scanMediaFile(SincerelyApp.getInstance(), new File(filePath));
            }
    }

    public void deliverPreview(String url) {
        deliverResult(url, false);
    }

    private void deliverResult(String url, boolean save) {
        // The callback always gets a null bitmap. TitledCount goes out for previews and saves
        // alike, while the photo and clearing border events go out only when saving.
        callback.onImageReady(null, url, save);
        bus.post(new Events.TitledCount(url, requestCode));
        if(save) {
            bus.post(new UkEvents.PickerPhotoEvent(requestCode, url));
            postClearEvent();
        }
    }

    private void postClearEvent() {
        UkEvents.BorderEvent e = new UkEvents.BorderEvent(requestCode, "");
        e.setSelected(true);
        bus.post(e);
    }
}
