package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;

/**
 * Entry point for picking photos: starts SelectPhotoActivity and passes the picker's events to one
 * listener at a time.
 */
public class SelectPhotoPicker {

    private static boolean shown = false;
    private static SelectPhotoMainFragment.InternalSelectPhotoUpdater listenerUpdater;

    public enum PickerMode {
        MODE_SELECTPHOTO,
        MODE_SELECTPHOTO_ADDPAGES,
        MODE_SELECTPHOTO_POP_NODUPLICATE,
        MODE_SINGLECHOICE,
        MODE_SINGLECHOICE_NODUPLICATE;

        /**
         * An ordinal out of range gives MODE_SELECTPHOTO.
         */
        public static PickerMode valueOf(int ordinal) {
            PickerMode[] modes = values();
            if (ordinal < 0 || ordinal >= modes.length) {
                return MODE_SELECTPHOTO;
            }
            return modes[ordinal];
        }
    }

    /**
     * What the host answers before a photo is selected (or the picker closed). The dialog texts
     * are set on the constant by whoever returns it.
     */
    public enum PhotoWillSelectReturnType {
        CAN_SELECT(true),
        COVER_CAN_SELECT(true),
        ASK_CONFIRM_SELECT(false),
        CANNOT_SELECT(false),
        CANNOT_SELECT_DIALOG(false),
        FILE_TOO_LARGE(false);

        private final boolean selectable;
        public String dialogTitle;
        public String dialogMessage;

        PhotoWillSelectReturnType(boolean selectable) {
            this.selectable = selectable;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setDialog(String title, String message) {
            dialogTitle = title;
            dialogMessage = message;
        }
    }

    public interface SelectPhotoPickerListener {

        void ProcessingNextOperation(SelectPhotoMainFragment fragment);

        void LaunchLoginViewWithinFlowEvent(Activity activity, Source source);

        void photoSelected(String label, Photo photo, Album album, WDFaceResult faceResult);

        void photoUnselected(Photo photo);

        PhotoWillSelectReturnType photoWillSelect(Photo photo);

        void pickerCancelled();

        PhotoWillSelectReturnType pickerWillDismissed();

        void pickerDismissed(Context context);

        void showSaveOrderDialog(SelectPhotoActivity activity);

        String getSelectPhotoTitle(PickerMode mode, int count);

        ArrayList<String> getPreviewList();

        boolean enterMultiTilesWorkflow();
    }

    /**
     * Opens the picker. The single-choice modes select one photo at a time. The three flags name
     * offers of the caller's screen; the picker itself has no setting for them.
     */
    public static void show(Activity activity, PickerMode mode, String tips, boolean editVisible,
                            boolean tshirtVisible, boolean freePrintVisible,
                            SelectPhotoPickerListener listener) {
        listenerUpdater = listener == null ? null : new ListenerUpdater(listener);
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(listenerUpdater);

        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("mode", mode.ordinal());
        intent.putExtra("singlemode", mode == PickerMode.MODE_SINGLECHOICE
                || mode == PickerMode.MODE_SINGLECHOICE_NODUPLICATE);
        if (tips != null) {
            intent.putExtra("tips", tips);
        }
        shown = true;
        activity.startActivity(intent);
    }

    /**
     * Drops the listener given to show, and the updater made for it if it is still installed.
     */
    public static void removeSelectPhotoPickerListener() {
        if (listenerUpdater != null && SelectPhotoMainFragment.internalSelectPhotoUpdater == listenerUpdater) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }
        listenerUpdater = null;
    }

    public static boolean isShown() {
        return shown;
    }

    public static void resetIsShown() {
        shown = false;
    }

    /**
     * Hands the main fragment's events to a SelectPhotoPickerListener.
     */
    private static class ListenerUpdater implements SelectPhotoMainFragment.InternalSelectPhotoUpdater {

        private final SelectPhotoPickerListener listener;

        ListenerUpdater(SelectPhotoPickerListener listener) {
            this.listener = listener;
        }

        @Override
        public PhotoWillSelectReturnType willDismissed() {
            return listener.pickerWillDismissed();
        }

        @Override
        public void showSaveOrderDialog(SelectPhotoActivity selectPhotoActivity) {
            listener.showSaveOrderDialog(selectPhotoActivity);
        }

        @Override
        public String getSelectPhotoTitle(PickerMode mode, int count) {
            return listener.getSelectPhotoTitle(mode, count);
        }

        @Override
        public void internalPhotoSelected(View hostView, String album, Photo photo, Album realCurrentAlbum, WDFaceResult faceResult) {
            listener.photoSelected(album, photo, realCurrentAlbum, faceResult);
        }

        @Override
        public void internalPhotoUnselected(View hostView, String album, Photo photo) {
            listener.photoUnselected(photo);
        }

        @Override
        public ArrayList<String> getPreviewList() {
            return listener.getPreviewList();
        }

        @Override
        public void ProcessingNextOperation(SelectPhotoMainFragment selectPhotoFragment) {
            listener.ProcessingNextOperation(selectPhotoFragment);
        }

        @Override
        public void cancelled() {
            listener.pickerCancelled();
        }

        @Override
        public PhotoWillSelectReturnType internalPhotoWillSelect(String album, Photo photo) {
            return listener.photoWillSelect(photo);
        }

        @Override
        public void LaunchLoginViewWithinFlowEvent(Activity context, Source source) {
            listener.LaunchLoginViewWithinFlowEvent(context, source);
        }

        @Override
        public boolean enterMultiTilesWorkflow() {
            return listener.enterMultiTilesWorkflow();
        }

        @Override
        public void dismissed(Activity activity) {
            listener.pickerDismissed(activity);
        }
    }
}
