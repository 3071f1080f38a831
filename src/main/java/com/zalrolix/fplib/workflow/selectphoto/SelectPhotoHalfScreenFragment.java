/*
 * Hosts a photo picker that moves between collapsed, half-screen and full-screen layouts by
 * applying one of three ConstraintSets to a single ConstraintLayout with an animated transition.
 * onCreateView builds the sets and two child fragments in one child transaction: a preview
 * fragment supplied by the subclass through initPreviewFragment, and a SelectPhotoMainFragment set
 * up for multi-select half-screen mode. Status changes come from the public show and dismiss
 * methods, from back presses, and from Otto bus events received between onStart and onStop.
 * Subclasses provide the preview fragment, which is cast to SelectPhotoHalfScreenInterface, and
 * react to the opened, closed, done and camera-photo hooks.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.model.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.squareup.otto.Subscribe;

public abstract class SelectPhotoHalfScreenFragment extends FBYBaseFragment
{
    private static final String TAG = SelectPhotoHalfScreenActivity.class.getSimpleName();
    private View rootView;
    /**
     * Starts collapsed because the collapse ConstraintSet is cloned from the layout as inflated,
     * so the initial status matches what is on screen.
     */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
    private ConstraintLayout constraintLayout;
    /**
     * Collapse is captured from the live layout, while half and full are read from separate layout
     * resources; switching status swaps constraints only and keeps the same views.
     */
    private ConstraintSet mConstraintSet_Collpase, mConstraintSet_Full, mConstraintSet_Half;
    /**
     * Assigned by the subclass in initPreviewFragment and cast to SelectPhotoHalfScreenInterface,
     * so it must be set before showFragments runs and must implement that interface.
     */
    protected Fragment mPreviewFragment;
    private SelectPhotoMainFragment mSelectPhotoMainFragment;
    /**
     * Handed back to the main fragment on each start so it can reopen the last place; when both
     * this and mLatestSource are null, Local with no album is used instead.
     */
    private Album mLatestAlbum;
    private Source mLatestSource;
    @Override
    protected void release() {
        if (mSelectPhotoMainFragment != null) {
            DropboxThumbnailCacher.sharedController().ShutDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(LayoutIds.fragment_select_photo_half_screen, container, false);
        // The face detection manager is initialised with this context on every view creation,
        // before the child fragments are built.
        FaceDetectionManager.getInstance().init(this.getContext());
        initUI();
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Registering here and unregistering in onStop limits bus-driven layout changes to the
        // started period.
        DataHolder.getInstance().register(ottoBusEventHandler);
        try {
            if(mSelectPhotoMainFragment != null){
                // For example, a saved source of Dropbox with a null album still counts as a saved
                // location and is restored; with both null the Local fallback below is used.
                if(mLatestAlbum != null || mLatestSource != null) {
                    mSelectPhotoMainFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                    return;
                }
            }
            mSelectPhotoMainFragment.setPreviousSourceLocation(Source.Local, null);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        DataHolder.getInstance().unregister(ottoBusEventHandler);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The updater is set through a static method, so resuming points it back at this
        // fragment's preview.
        if (mPreviewFragment != null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater((SelectPhotoHalfScreenInterface) mPreviewFragment);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is passed to the main fragment; any other code goes to the Facebook
        // provider's callback manager, and any exception on that path is logged rather than
        // thrown.
        if (requestCode == 101) {
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            try {
                FacebookGalleryProvider providerFB = (FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders().get(Source.Facebook);
                providerFB.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                Logger.d(TAG, e.toString());
            }
        }
    }

    /**
     * Returns false when collapsed so the host handles back itself. Full screen steps down to half
     * screen; at half screen the main fragment decides, and a true result collapses the picker and
     * fires onPickerClosed. Either way the press is consumed.
     */
    public boolean onBackPressed() {
        if (mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            return false;
        }
        if (mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }
        else {
            if (mSelectPhotoMainFragment.goBackIfNeeded()) {
                setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
                onPickerClosed();
            }
        }
        return true;
    }

    private void initUI() {
        mConstraintSet_Collpase = new ConstraintSet();
        mConstraintSet_Half = new ConstraintSet();
        mConstraintSet_Full = new ConstraintSet();
        constraintLayout = rootView.findViewById(ViewIds.constraint_layout);

        // Cloning from the live layout has to happen before any applyTo, or the collapsed state
        // would be lost.
        mConstraintSet_Collpase.clone(constraintLayout);
        mConstraintSet_Half.clone(getContext(), LayoutIds.select_photo_half_screen_half);
        mConstraintSet_Full.clone(getContext(), LayoutIds.select_photo_half_screen_full);
        AppManager.getInstance().setActive(true);

        mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        mSelectPhotoMainFragment.setChangeLayout(true);
        mSelectPhotoMainFragment.setSingleSelectMode(false);
        mSelectPhotoMainFragment.setHalfScreenSelectMode(true);

        // Must come before showFragments, which dereferences mPreviewFragment.
        initPreviewFragment();
        showFragments();
    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        // Null or unchanged status returns early, so repeated events do not restart the animation.
        if (status == null || (status != null && mStatus == status)) {
            return;
        }
        mStatus = status;

        AutoTransition autoTransition = new AutoTransition();
        // beginDelayedTransition has to precede applyTo so the constraint change is animated over
        // 250 ms rather than applied at once.
        autoTransition.setDuration(250);
        switch (status) {
            case HALFSCREEN:
                TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
                mConstraintSet_Half.applyTo(constraintLayout);
                break;
            case FULLSCREEN:
                TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
                mConstraintSet_Full.applyTo(constraintLayout);
                break;
            case COLLAPSE:
            // Any status other than half or full falls back to the collapsed constraints.
            default:
                TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
                mConstraintSet_Collpase.applyTo(constraintLayout);
                break;
        }
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return mStatus;
    }

    public void showSelectPhoto(){
        // The opened hook runs before the layout expands; dismissing below does the reverse,
        // collapsing first and then calling onPickerClosed.
        onPickerOpened();
        setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
    }

    public void dimissSelectPhoto(){
        setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        onPickerClosed();
    }



    /**
     * If Dropbox is not marked signed in but the Auth class holds a non-empty OAuth2 token, the
     * provider stores its keys and the provider is marked logged in; failures are printed and
     * leave the status unchanged.
     */
    private void _checkLoginStatus(){
        if(DropboxGalleryProvider.getSignStatus()==false){
            DropboxGalleryProvider providerDB = (DropboxGalleryProvider)mSelectPhotoMainFragment.providers.get(Source.Dropbox);
            if(!TextUtils.isEmpty(Auth.getOAuth2Token())||(DropboxGalleryProvider.getSignStatus()==true)){
                try{
                    providerDB.storeKeys();
                    DropboxGalleryProvider.setLoggedIn(true);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    private void setLastestAlbum(Album lAlbum){
        mLatestAlbum = lAlbum;
    }

    private void saveLatesAlbum(){
        if(mSelectPhotoMainFragment!= null) {
            ((SelectPhotoMainFragment) mSelectPhotoMainFragment).saveLatestAlbum();
        }
    }

    /**
     * Each child is shown if already added, otherwise added to its container, so the method can
     * run again without duplicating fragments.
     */
    private void showFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (mPreviewFragment.isAdded()) {
            transaction.show(mPreviewFragment);
        } else {
            transaction.add(ViewIds.preview_fragment_container, mPreviewFragment);
        }

        if (mSelectPhotoMainFragment.isAdded()) {
            transaction.show(mSelectPhotoMainFragment);
        } else {
            transaction.add(ViewIds.select_photo_fragment_container, mSelectPhotoMainFragment);
        }
        try {
            // A commit after state has been saved throws IllegalStateException; it is caught so
            // view creation continues.
            transaction.commit();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        // Ties the preview to the main fragment's selection updates once both are placed.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater((SelectPhotoHalfScreenInterface) mPreviewFragment);
    }

    /**
     * Subclass hooks: the preview fragment to host, a photo arriving from the camera event,
     * completion from the dismiss button, and picker open and close notifications.
     */
    public abstract void initPreviewFragment();
    public abstract void onCameraPhoto(Photo photo);
    public abstract void onDone();
    public abstract void onPickerOpened();
    public abstract void onPickerClosed();


    // Bus subscriber that moves the picker between collapsed, half and full screen.
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(BackEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoDismissEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
            onPickerClosed();
            onDone();
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(SelectPhotoFullScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);
        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(FullScreenEvent event) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(PhotoIndex photoIndex) {
            // A null event is ignored; otherwise the contained photo is passed to onCameraPhoto
            // unchecked.
            if (photoIndex == null) {
                return;
            }
            Photo photo = photoIndex.getPhoto();

            onCameraPhoto(photo);
        }
    };

    /**
     * The three layout states that setSelectPhotoStatus maps onto the three ConstraintSets.
     */
    public enum SELECTPHOTO_STATUS
    {
        COLLAPSE,
        HALFSCREEN,
        FULLSCREEN
    }
}
