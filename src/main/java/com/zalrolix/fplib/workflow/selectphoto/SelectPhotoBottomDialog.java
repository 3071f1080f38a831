/*
 * Shows the photo picker as a bottom sheet dialog. onCreateView inflates the layout, initialises
 * face detection and adds a half-screen SelectPhotoMainFragment to the child container. onStart
 * registers an Otto handler on the DataHolder bus, restores the previous source location and sets
 * the peek height to half the screen. onStop unregisters the handler. Bus events update mStatus
 * and forward camera photos and the done action to the optional listener.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.ExpandEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.squareup.otto.Subscribe;

/**
 * Photo Selector class.
 * It shows photo sources and list photos.
 */
public class SelectPhotoBottomDialog extends BottomSheetDialogFragment {

    public enum SELECTPHOTO_STATUS {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN
    }

    public interface ISelectPhotoDialogListner {
        void onCameraPhoto(Photo photo);
        void onDone();
    }

    /**
     * Behaviour of the sheet's parent view, obtained in fixHeight; it stays null until onStart has
     * run with a view.
     */
    private BottomSheetBehavior<View> mBottomSheetBehavior;
    /**
     * Current display state; bus events change it through setSelectPhotoStatus.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;

    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    private View rootView;

    // previous source and album
    private Album mLatestAlbum;
    private Source mLatestSource;

    private ISelectPhotoDialogListner listner;

    /**
     * No-argument constructor used when the framework recreates the fragment; the listener is then
     * null, and the event handlers skip their listener calls.
     */
    public SelectPhotoBottomDialog() {
    }

    public SelectPhotoBottomDialog(ISelectPhotoDialogListner listner) {
        this.listner = listner;
    }


    // BottomSheetDialog
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // dragging the sheet puts it back to the collapsed state
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                // Any drag forces the sheet back to the collapsed state, which uses the
                // half-screen peek height set in fixHeight, so the user cannot drag it to another
                // height.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.dialog_select_photo_bottom, container, false);
        // Face detection is initialised with this context before the picker fragment is built.
        FaceDetectionManager.getInstance().init(getContext());
        initUI();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectPhotoMainFragment != null) {
            // The Dropbox thumbnail cacher is shut down only if the picker fragment was created.
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus handler is registered here and unregistered in onStop, so events only arrive
        // while the dialog is started.
        DataHolder.getInstance().register(ottoBusEventHandler);
        try {

            if (mSelectPhotoMainFragment != null) {
                // If a latest album or source is known, both are passed to the fragment; otherwise
                // it starts at the local source with no album.
                if (mLatestAlbum != null || mLatestSource != null) {
                    mSelectPhotoMainFragment.setPreviousSourceLocation(
                            mLatestSource, mLatestAlbum);
                } else {
                    mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
                }
            } else {
                mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Height fixing runs in onStart rather than onCreateView because the root view only gets
        // the sheet container as its parent once the dialog has been shown.
        fixHeight();
    }

    @Override
    public void onStop() {
        super.onStop();
        DataHolder.getInstance().unregister(ottoBusEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the Facebook provider's callback manager; a missing or
        // mismatched provider is only logged.
        try {
            ((FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook))
                    .callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Init UI
     */
    private void initUI() {

        // need to reset the active flag.
        AppManager.getInstance().setActive(true);

        // A new fragment is built on each view creation and set to the changed layout,
        // multi-select and half-screen select modes before it is added.
        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        // 强制
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);

        showFragments();
    }

    // puts the main fragment into the dialog's container
    private void showFragments() {

        // A fragment that is already added is just shown; otherwise it goes into
        // select_photo_container. A commit after the state was saved is only logged.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (mSelectPhotoMainFragment.isAdded()) {
            transaction.show(mSelectPhotoMainFragment);
        } else {
            transaction.add(ResourceIds.ViewIds.select_photo_container, mSelectPhotoMainFragment);
        }

        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // change the BottomSheetDialog height
    private void fixHeight() {
        if (rootView == null)
            return;
        // The behaviour belongs to the root view's parent, the sheet container of the dialog. The
        // peek height is half the screen, for example 1920 pixels gives 960.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);

        int height = getResources().getDisplayMetrics().heightPixels;
        mBottomSheetBehavior.setPeekHeight(height / 2);
    }

    /**
     * A null status is ignored, and a status equal to the current one leaves mStatus unchanged.
     */
    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        if (status != null) {
            if(status != null && mStatus != status) {
                mStatus = status;
            }
        }
    }

    private final Object ottoBusEventHandler = new Object() {

        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(BackEvent backEvent) {
            // 全屏照片返回到select photo
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        }

        // The dismiss event collapses the status and tells the listener the selection is done.
        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoDismissEvent selectPhotoDimiss) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            if (listner != null) {
                listner.onDone();
            }
        }

        // ExpandEvent sets FULLSCREEN, while FullScreenEvent below sets HALFSCREEN.
        @Subscribe
        public void onSelectPhotoFullScreenEvent(ExpandEvent expandEvent) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(FullScreenEvent fullscreenEvent) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        // A PhotoIndex event passes its photo to the listener's onCameraPhoto; a null event is
        // ignored.
        @Subscribe
        public void onSelectPhotoTakePhotoEvent(PhotoIndex photoIndex) {
            if (photoIndex == null) {
                return;
            }
            Photo photo = photoIndex.getPhoto();
            if (listner != null) {
                listner.onCameraPhoto(photo);
            }
        }
    };
}
