package com.zalrolix.fplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentManager;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;

/**
 * Callback interfaces that AppManager exposes through its getters. Only PickerDelegate has a
 * setter there.
 */
public class FBYCallbacks {

    /**
     * Supplies picker behaviour and limits such as multi-select, face detection, preview size and
     * maximum selection count.
     */
    public interface PickerDelegate {

        void prepareActivity(Activity activity);

        boolean handleActivityResult(Activity activity, Intent data);

        void handleIntent(Intent intent);

        Typeface getTypeface(Activity activity, int style);

        long getNumberForName(String timestamp);

        boolean isMultiSelect();
        boolean isFaceDetectionEnabled();
        int getMaxSelectionCount();
        int getPreviewSize();
        boolean canProceed();
    }

    public interface FaceDetectionCallback {

        void onFaceDetected(WDFaceResult detectionResult, Photo photo);
    }

    public interface PhotoListProvider {

        ArrayList<Photo> getPhotos();
    }

    /**
     * Exposes the current selection as path and name lists, along with its count limits.
     */
    public interface SelectionStore {

        ArrayList<String> getSelectedPaths();
        ArrayList<String> getSelectedNames();
        void removeSelectionAt(int index);
        int getMaxCount();
        int getCurrentCount();
    }

    public interface ActivityCallback {

        void onDismiss();
        void onActivityAttached(Activity activity);
        void showFragment(FragmentManager fragment, boolean addToBackStack, boolean transition);
        void onActivityDetached(Activity activity);
    }

    public interface ActionListener {
        void onAccept();
        void onCancel();
        void onRetry();
        void onBack();
        void onFinish();
    }

    public interface SkipClickListener {
        void skipClick();
    }

    /**
     * Adds a close notification on top of the SelectPhotoPicker listener callbacks.
     */
    public interface PickerCloseListener extends SelectPhotoPicker.SelectPhotoPickerListener {

        void onPickerClosed();
    }
}
