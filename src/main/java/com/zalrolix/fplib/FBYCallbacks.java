/*
 * Groups the interfaces a host app implements to supply settings, data and event handling to the
 * photo picker. AppManager keeps one field for each of six of them.
 */
package com.zalrolix.fplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentManager;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.ArrayList;

public class FBYCallbacks {

    /**
     * The ten abstract members must be supplied by every host; the remaining members have
     * defaults.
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

        // The members below are picker options a host may offer; by default it offers none.
        default boolean handleCreate(SelectPhotoActivity activity, Intent intent) {
            return false;
        }

        default void login(Activity activity) {
        }

        default void launchLogin(PhotoEditActivity activity) {
        }

        default boolean isNewBook() {
            return false;
        }

        default boolean shouldShowBanner() {
            return false;
        }

        default boolean shouldShowCloseBanner() {
            return false;
        }

        default boolean isPremadeBannerEnabled() {
            return false;
        }

        default boolean isPremadeBannerForced() {
            return false;
        }

        default int getFreePrintsPremadeCount() {
            return 0;
        }

        default int getInstagramPremadeCount() {
            return 0;
        }

        /**
         * When the photo with this id was selected; 0 when not known.
         */
        default long getSelectedTime(String photoId) {
            return 0;
        }
    }

    /**
     * Receives each face-detection result together with the photo it was computed for.
     */
    public interface FaceDetectionCallback {

        void onFaceDetected(WDFaceResult detectionResult, Photo photo);
    }

    public interface PhotoListProvider {

        ArrayList<Photo> getPhotos();
    }

    /**
     * Gives read access to the current selection as path and name lists, along with its current
     * count and its cap. Entries are removed by list position.
     */
    public interface SelectionStore {

        ArrayList<String> getSelectedPaths();
        ArrayList<String> getSelectedNames();
        void removeSelectionAt(int index);
        int getMaxCount();
        int getCurrentCount();
    }

    /**
     * Lifecycle hooks for the host. Attach and detach bracket an activity's use, and showFragment
     * passes a FragmentManager along with back-stack and transition choices.
     */
    public interface ActivityCallback {

        void onDismiss();
        void onActivityAttached(Activity activity);
        void onResume(SelectPhotoActivity activity);
        void onPromoOverlayReceive(SelectPhotoActivity activity);
        void onPermissionGranted();
        void showFragment(FragmentManager fragment, boolean addToBackStack, boolean transition);
        void onActivityDetached(Activity activity);
    }

    /**
     * Flow events with no arguments and no return values, so a host can only react to them, not
     * veto them.
     */
    public interface ActionListener {
        void onAccept();
        void onCancel();
        void onRetry();
        void onBack();
        void onFinish();
        void onStart();
        void onStop();
        void beforeNext();
        void onNext();
    }

    public interface SkipClickListener {
        void skipClick();
    }

    /**
     * Adds a close notification to the picker's own listener, so one object can receive both.
     */
    public interface PickerCloseListener extends SelectPhotoPicker.SelectPhotoPickerListener {

        void onPickerClosed();
    }
}
