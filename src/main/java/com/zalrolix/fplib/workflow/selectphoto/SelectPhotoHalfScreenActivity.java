/*
 * Abstract activity that places a subclass-supplied preview fragment and the photo picker fragment
 * in one ConstraintLayout, moving the picker between collapsed, half-screen and full-screen
 * ConstraintSets with a 250 ms transition. onCreate registers a bus subscriber for the whole
 * activity lifetime, sets the layout and calls initUI. initUI captures the sets, configures the
 * picker, asks the subclass for the preview fragment and commits both fragments. Bus events, the
 * back key and options menu items change the status, and subclasses learn of opening, closing,
 * completion and camera photos through abstract callbacks. The preview fragment is installed as
 * the picker's shared updater at start-up and on every resume.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseActivity;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.BottomPickerFullScreenEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.squareup.otto.Subscribe;

/**
 * 带预览fragment的半屏选照片activity，通过ConstraintSet在收起、半屏、全屏三种状态间切换
 */
public abstract class SelectPhotoHalfScreenActivity extends FBYBaseActivity {

    private static final String TAG = "SelectPhotoHalfScreenActivity";

    /**
     * Restored into the picker on every onStart; setLastestAlbum writes the album.
     */
    private Album mLatestAlbum;
    private Source mLatestSource;

    /**
     * Must be assigned by initPreviewFragment before showFragments runs, because showFragments
     * calls isAdded on it.
     */
    protected AddPhotoFragment mPreviewFragment;
    private SelectPhotoMainFragment mSelectPhotoMainFragment;

    /**
     * The same three states as SelectPhotoBottomView's enum, but a distinct type.
     */
    public enum SELECTPHOTO_STATUS {
        COLLAPSE, HALFSCREEN, FULLSCREEN
    };

    /** 当前的view的状态 */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
    /**
     * Read once in initUI; changes made after onCreate do not reach the picker.
     */
    protected boolean isRadioMode = true;

    /**
     * The collapsed set is cloned from the inflated layout; the half and full sets come from their
     * own layout files.
     */
    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    private ConstraintLayout constraintLayout;

    @Override
    protected void release() {
        // Shuts down the Dropbox thumbnail cacher only if the picker fragment was created.
        if (this.mSelectPhotoMainFragment != null) {
            DropboxThumbnailCacher.sharedController()
                    .ShutDown();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives events for the whole
     * activity lifetime and not only while the picker is open.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(BackEvent event) {
            // Back from the top bar collapses the picker and calls onPickerClosed without onDone.
            SelectPhotoHalfScreenActivity.this.setSelectPhotoStatus(
                    SELECTPHOTO_STATUS.COLLAPSE);
            SelectPhotoHalfScreenActivity.this.onPickerClosed();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoDismissEvent event) {
            // Dismiss collapses the picker, then calls onPickerClosed and finally onDone, in that
            // order.
            SelectPhotoHalfScreenActivity.this.setSelectPhotoStatus(
                    SELECTPHOTO_STATUS.COLLAPSE);
            SelectPhotoHalfScreenActivity.this.onPickerClosed();
            SelectPhotoHalfScreenActivity.this.onDone();
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(BottomPickerFullScreenEvent event) {
            // BottomPickerFullScreenEvent expands the picker to full screen.
            SelectPhotoHalfScreenActivity.this.setSelectPhotoStatus(
                    SELECTPHOTO_STATUS.FULLSCREEN);

        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(FullScreenEvent event) {
            // FullScreenEvent returns the picker to half screen.
            SelectPhotoHalfScreenActivity.this.setSelectPhotoStatus(
                    SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(PhotoIndex photoIndex) {
            // A null event is ignored; otherwise its photo is handed to the subclass.
            if (photoIndex == null) {
                return;
            }
            Photo photo = photoIndex.getPhoto();
            SelectPhotoHalfScreenActivity.this.onCameraPhoto(photo);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataHolder.getInstance().register(this.ottoBusEventHandler);
        this.setContentView(R.layout.activity_select_photo_half_screen);
        // collapse_view starts visible to match the initial COLLAPSE status.
        this.findViewById(R.id.collapse_view)
                .setVisibility(View.VISIBLE);

        FaceDetectionManager.getInstance().init(this);

        // initUI needs the content view to be set first, because it looks up constraint_layout and
        // clones it.
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataHolder.getInstance().unregister(this.ottoBusEventHandler);
        // Clearing the static updater drops the reference to this activity's preview fragment.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // If an album or a source was recorded, both are passed even when one of them is null;
            // otherwise the picker resumes at Source.Local with no album. Failures are printed.
            if (this.mSelectPhotoMainFragment != null && (this.mLatestAlbum != null
                    || this.mLatestSource != null)) {
                this.mSelectPhotoMainFragment.setPreviousSourceLocation(this.mLatestSource,
                        this.mLatestAlbum);
            } else if (this.mSelectPhotoMainFragment != null) {
                this.mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mPreviewFragment != null) {
            // Reinstalls the preview fragment as the class-level updater, which another picker may
            // have replaced while this activity was paused.
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(this.mPreviewFragment);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 回调给 FB sdk
        try {
            ((FacebookGalleryProvider) this.mSelectPhotoMainFragment.getProviders()
                    .get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When collapsed, the normal activity back behaviour runs; full screen steps down to half
        // screen; half screen collapses and notifies only when goBackIfNeeded returns true.
        if (this.mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            super.onBackPressed();
        } else if (this.mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            this.setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else {
            if (this.mSelectPhotoMainFragment.goBackIfNeeded()) {
                this.setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
                this.onPickerClosed();
            }
        }
    }

    private void initUI() {
        // 默认为COLLAPSE 收缩状态
        this.mConstraintSet_Collpase = new ConstraintSet();
        this.mConstraintSet_Half = new ConstraintSet();
        this.mConstraintSet_Full = new ConstraintSet();

        constraintLayout = (ConstraintLayout) this
                .findViewById(R.id.constraint_layout);

        // Cloned before any set is applied, so the collapsed set records the XML state.
        this.mConstraintSet_Collpase.clone(constraintLayout);
        this.mConstraintSet_Half.clone(this, R.layout.select_photo_half_screen_half);
        this.mConstraintSet_Full.clone(this, R.layout.select_photo_half_screen_full);

        AppManager.getInstance().setActive(true);

        this.mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        this.mSelectPhotoMainFragment.setChangeLayout(true);
        this.mSelectPhotoMainFragment.setSingleSelectMode(false);
        this.mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        this.mSelectPhotoMainFragment.setRadioMode(this.isRadioMode);
        // Radio and multi-radio modes are always set to opposite values.
        this.mSelectPhotoMainFragment.setMultiRadioMode(!this.isRadioMode);
        // The subclass must create the preview fragment here, before showFragments uses it.
        this.initPreviewFragment();

        this.showFragments();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any existing items before the superclass builds the menu.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids 1000, 1001 and 1002 select collapsed, half and full screen; every item is
        // reported as handled.
        if (item.getItemId() == 1000) {
            this.setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        } else if (item.getItemId() == 1001) {
            this.setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else if (item.getItemId() == 1002) {
            this.setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }
        return true;

    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        if (status == null) {
            return;
        }
        // Repeated statuses return early, so the visibility of collapse_view is updated only on a
        // real change.
        if (this.mStatus == status) {
            return;
        }

        this.mStatus = status;
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(250);

        switch (status) {
            case HALFSCREEN:
                // This class uses the platform android.transition TransitionManager, not the
                // androidx one.
                TransitionManager.beginDelayedTransition(constraintLayout,
                        autoTransition);
                this.mConstraintSet_Half.applyTo(constraintLayout);
                break;

            case FULLSCREEN:
                TransitionManager.beginDelayedTransition(constraintLayout,
                        autoTransition);
                this.mConstraintSet_Full.applyTo(constraintLayout);
                break;

            case COLLAPSE:
            default:
                TransitionManager.beginDelayedTransition(constraintLayout,
                        autoTransition);
                this.mConstraintSet_Collpase.applyTo(constraintLayout);
                break;
        }

        // collapse_view is visible only while the picker is collapsed.
        this.findViewById(R.id.collapse_view)
                .setVisibility(
                        status == SELECTPHOTO_STATUS.COLLAPSE ? View.VISIBLE : View.GONE);
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return this.mStatus;
    }

    public void showSelectPhoto() {
        // Opening notifies before expanding, whereas closing collapses before notifying.
        this.onPickerOpened();
        this.setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
    }

    public void dimissSelectPhoto() {
        this.setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        this.onPickerClosed();
    }

    private void _checkLoginStatus() {
        DropboxGalleryProvider dropbox = null;
        // Runs only when the provider is not yet signed in: a non-empty OAuth2 token stores the
        // keys and marks the provider logged in. Any exception, including a missing Dropbox
        // provider, is printed and leaves the flag unchanged.
        if (DropboxGalleryProvider.getSignStatus() != true) {
            dropbox = (DropboxGalleryProvider) this.mSelectPhotoMainFragment.providers
                    .get(Source.Dropbox);

            String token = Auth.getOAuth2Token();

            if (!TextUtils.isEmpty(token) || DropboxGalleryProvider.getSignStatus()) {
                try {
                    dropbox.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setLastestAlbum(Album album) {
        this.mLatestAlbum = album;
    }

    public void saveLatestAlbum() {
        if (this.mSelectPhotoMainFragment != null) {
            this.mSelectPhotoMainFragment.saveLatestAlbum();
        }
    }

    private void showFragments() {
        // 首次放入容器，之后复用已添加的fragment
        FragmentTransaction transaction = this
                .getSupportFragmentManager()
                .beginTransaction();
        // Each fragment is added on the first commit and only shown afterwards.
        if (this.mPreviewFragment.isAdded()) {
            transaction.show(this.mPreviewFragment);
        } else {
            transaction.add(R.id.preview_container, this.mPreviewFragment);
        }

        if (this.mSelectPhotoMainFragment.isAdded()) {
            transaction.show(this.mSelectPhotoMainFragment);
        } else {
            transaction.add(R.id.select_photo_container,
                    this.mSelectPhotoMainFragment);
        }

        try {
            // A plain commit throws IllegalStateException after state has been saved; the
            // exception is caught and printed, and the updater is set regardless.
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(this.mPreviewFragment);
    }

    public void setSelectPhotoRadioMode(boolean isRadio) {
        // Takes effect only if called before initUI runs in onCreate.
        this.isRadioMode = isRadio;
    }

    /**
     * Receives the photo from a PhotoIndex bus event.
     */
    public abstract void onCameraPhoto(Photo photo);

    public abstract void onPickerOpened();

    public abstract void onPickerClosed();

    /**
     * Called after onPickerClosed when a dismiss event arrives.
     */
    public abstract void onDone();

    /**
     * 由子类创建预览fragment并赋值给mPreviewFragment
     */
    public abstract void initPreviewFragment();
}
