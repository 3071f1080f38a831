package com.zalrolix.fplib.workflow.selectphoto;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {


    private ScrollView googlePhotoLoginContainer;

    protected static final String TAG;


    protected WebView web;                                  // shown in the Login state

    protected Source source;

    protected boolean googleDriveReLogin = false;

    public ViewState state;                                 // the state for display album list or photo list
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected ProgressBar progressIndicator;
    protected Album mLatestAlbum;
    public DropBoxSelectPhotoFragment mDropboxParentFragment;
    public SelectPhotoMainFragment parentActivity;
    protected View mSelectPhotoBottomBar;
    protected Album currentAlbum;
    protected TextView mSelectAllPhotos;



    /**
     * Returns true when the back step was handled here by moving up one folder or back to the
     * album list, and false when the caller should handle it. Only the PhotoList state can return
     * true.
     */
    @Override
    public boolean goBackIfNeeded() {
        boolean goBack = state == ViewState.PhotoList;

        // From the login page, back is never handled here. For Facebook the permission retry
        // counter is reset so the next login attempt starts from zero.
        if (state == ViewState.Login){
            if (Source.Facebook == source) {
                FacebookGalleryProvider facebookProvider = (FacebookGalleryProvider)parentActivity.providers.get(source);
                facebookProvider.mPermissionTry = 0;
            }
            goBack = false;
        }
        else if(state == ViewState.AlbumList){
            goBack = false;
        }
        else if(state == ViewState.PhotoList){
            // These sources are not navigated upward here, so back from their photo list always
            // goes to the caller.
            if (Source.Instagram == source  || Source.RecentPhotos == source) {
                goBack = false;
            }
            else if (Source.Dropbox == source || Source.DropboxListAll == source) {
                goBack = true;
                if(currentAlbum != null)
                {
                    String currentPath = currentAlbum.name;
                    if(currentPath != null && currentPath.compareToIgnoreCase("/") == 0)
                    {
                        goBack = false;
                    }
                }
                else
                {
                    goBack = false;
                }
                if (goBack) {
                    // DropboxListAll has no provider of its own and reuses the Dropbox entry in
                    // the providers map.
                    DropboxGalleryProvider dropboxApiWrapper = (DropboxGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source);
                    currentAlbum = dropboxApiWrapper.getParentAlbum(currentAlbum);
                    setupGridSource(false);
                }
                // Runs on every back press from a Dropbox photo list, whether or not the view
                // moved up a folder.
                DropboxThumbnailCacher.sharedController().ShutDown();
            } else if (Source.OneDrive == source) {
                // The OneDrive root is the album named "root", compared without case.
                goBack = true;
                if(currentAlbum != null)
                {
                    String rootpath=currentAlbum.name;
                    if(rootpath != null && rootpath.compareToIgnoreCase("root") == 0){
                        goBack = false;
                    }
                }
                if (goBack) {
                    if (currentAlbum != null) {
                        OneDriveGalleryProvider oneDriveGalleryProvider = (OneDriveGalleryProvider) parentActivity.providers.get(source);
                        currentAlbum = oneDriveGalleryProvider.getParentAlbum(currentAlbum);
                        setupGridSource(false);
                    }
                    else {
                        Album rootAlbum = parentActivity.providers.get(source).getRootAlbum();
                        if(currentAlbum == rootAlbum){
                            goBack = false;
                        }
                    }
                }
            } else if (Source.GoogleDrive == source) {
                // Google Drive uses the same "root" name rule. A null current album stops here
                // instead of moving up.
                goBack = true;
                if(currentAlbum != null)
                {
                    String rootpath=currentAlbum.name;
                    if(rootpath != null && rootpath.compareToIgnoreCase("root") == 0){
                        goBack = false;
                    }
                }
                else
                {
                    goBack = false;
                }
                if (goBack) {
                    if (currentAlbum != null) {
                        GoogleDriveGalleryProvider googleDriveProvider = (GoogleDriveGalleryProvider) parentActivity.providers.get(source);
                        currentAlbum = googleDriveProvider.getParentAlbum(currentAlbum);
                        // The parent lookup can return null. Falling back to the provider's root
                        // album keeps currentAlbum non-null after moving up.
                        if(currentAlbum == null){
                            currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        }
                        setupGridSource(false);
                    }
                }
            } else if (Source.SnapFish == source) {
                // SnapFish identifies its root by album id, not by name. The grid is refreshed
                // before the decision is made.
                refreshGrid();
                goBack = true;
                if(currentAlbum != null)
                {
                    String rootpath=currentAlbum.id;
                    if(rootpath != null && rootpath.compareToIgnoreCase("root") == 0){
                        goBack = false;
                    }
                }
                else
                {
                    goBack = false;
                }
                if (goBack) {
                    if (currentAlbum != null) {
                        SnapFishGalleryProvider snapFishGalleryProvider = (SnapFishGalleryProvider) parentActivity.providers.get(source);
                        currentAlbum = snapFishGalleryProvider.getParentAlbum(currentAlbum);
                        // Moving up into the root switches to the album list before the grid is
                        // rebuilt, so setupGridSource sees the new state.
                        if (currentAlbum.id.equalsIgnoreCase("root")) {
                            changeViewStateTo(ViewState.AlbumList);
                        }
                        setupGridSource(false);
                    }
                    else if (currentAlbum == null) {
                        goBack = false;
                    }
                }
            } else{
                // All other sources have two levels, so back returns from photos to albums. Both
                // albums are cleared so the rebuilt grid shows the album list.
                goBack = true;
                changeViewStateTo(ViewState.AlbumList);
                currentAlbum = null;
                mLatestAlbum = null;
                refreshGrid();
                setupGridSource(false);
            }
        }
        // The state or album may have changed above, so the bottom bar is recomputed on every back
        // press.
        setBottomBar();
        return goBack;
    }


    /**
     * Changes visibility only when needed, and does nothing if the indicator is not created yet.
     */
    public void showProgress(){
        if (progressIndicator != null && progressIndicator.getVisibility() != View.VISIBLE) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(String Provider, String ActionItem){
        if (progressIndicator != null && progressIndicator.getVisibility() != View.VISIBLE) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the indicator keeps its layout space.
     */
    @Override
    public void hideProgress(){
        if (progressIndicator != null && progressIndicator.getVisibility() == View.VISIBLE) {
            progressIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the Login state shows the web view, and select-all is disabled in Login and AlbumList.
     * Google Photos (Picasa) uses its own login container instead. Any exception is printed and
     * swallowed, so a failure before the assignment below leaves the old state in place.
     */
    public void changeViewStateTo(ViewState viewState) {

        try {
            if (Source.Picasa == source) {
                googlePhotoChangeViewStateTo(viewState);
            } else {
                if (this.web != null) {
                    this.web.setVisibility(ViewState.Login == viewState ? View.VISIBLE : View.INVISIBLE);
                    if (ViewState.Login == viewState) {
                        parentActivity.setenableSelectAll(false);
                        this.web.requestFocus(View.FOCUS_DOWN);
                    }
                    else
                     if(ViewState.AlbumList == viewState) {
                         parentActivity.setenableSelectAll(false);
                     }
                }
            }

            // Set before setBottomBar, which reads state when its runnable runs.
            this.state = viewState;

            setBottomBar();
            // In V2 mode the soft input mode is switched on only for the login page. The top bar
            // left text is shown only for the photo list.
            if(parentActivity.isSelectPhotoV2Mode())
            {
                if (viewState == ViewState.Login) {
                    updateParentActivitySoftInputMode(true);
                } else {
                    updateParentActivitySoftInputMode(false);
                }
                if (ViewState.PhotoList == viewState) {
                    parentActivity.updateTopBarLeftText(LocaleUtils.getStringResource(ResourceIds.StringIds.photo_list_top_bar_left));
                }
                else{
                    parentActivity.updateTopBarLeftText(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The web view is always hidden for Google Photos. Its login uses googlePhotoLoginContainer,
     * which is shown only in Login while not re-logging in to Google Drive.
     */
    public void googlePhotoChangeViewStateTo(ViewState viewState) {

        try {
            if (this.web != null) {
                this.web.setVisibility(View.INVISIBLE);
                if (ViewState.Login == viewState)
                {
                    parentActivity.setenableSelectAll(false);
                    this.web.requestFocus(View.FOCUS_DOWN);
                }
                else
                    if(ViewState.AlbumList == viewState) {
                        parentActivity.setenableSelectAll(false);
                    }
            }
            if(googlePhotoLoginContainer != null)
            {
                googlePhotoLoginContainer.setVisibility(ViewState.Login == viewState && !googleDriveReLogin ? View.VISIBLE : View.GONE);
            }


            this.state = viewState;
            setBottomBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread, so the bar follows the state and source as they are when the
     * runnable runs, not when it was posted. For Dropbox sources the work goes to
     * mDropboxParentFragment when it is set.
     */
    protected void setBottomBar(){

        parentActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // In the no-duplicate pop picker mode the "visible" path is skipped even in
                // PhotoList, and the hide path below decides instead.
                boolean bDisblePre = parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE;

                // true only for a multi-select photo list outside change-layout mode. It is passed
                // as the "show" flag to the hide methods.
                boolean bottom_enable = state == ViewState.PhotoList && !parentActivity.isSingleSelectMode() && !parentActivity.isChangeLayout();
                if((state == ViewState.PhotoList ) && !bDisblePre) {
                    if((source == Source.Dropbox || source==Source.DropboxListAll) && mDropboxParentFragment != null) {
                        mDropboxParentFragment.setBottomBarVisible();
                    }else {
                        setBottomBarVisible();
                    }
                }else{
                    if((source == Source.Dropbox || source == Source.DropboxListAll) && (mDropboxParentFragment != null)) {
                        mDropboxParentFragment.setBottomBarHide(bottom_enable);
                    }
                    else {
                        // If every photo of the current album was already selected earlier, the
                        // bar is hidden whatever bottom_enable says.
                        if(isCurAlbumAllPreviousSelected()){
                            setBottomBarHide(false);
                        }else {
                            setBottomBarHide(bottom_enable);
                        }
                    }

                }
                if (state == ViewState.PhotoList) {
                    if((source==Source.Dropbox||source == Source.DropboxListAll) && mDropboxParentFragment != null)
                    {
                        mDropboxParentFragment.setBottomNavigationVisible();
                    }
                } else {
                    if((source==Source.Dropbox||source == Source.DropboxListAll) && mDropboxParentFragment != null)
                    {
                        mDropboxParentFragment.setBottomNavigationBarHide();
                    }
                }
                // In the multi-tiles workflow this overrides whatever was set above, for this
                // fragment and for the Dropbox parent.
                if(parentActivity.enterMultiTilesWorkflow())
                {
                    if(isCurAlbumAllPreviousSelected()){
                        setBottomBarHide(false);
                        if(mDropboxParentFragment!=null) {
                            mDropboxParentFragment.setBottomBarHide(false);
                        }
                    }else{
                        setBottomBarHide(bottom_enable);
                        if(mDropboxParentFragment!=null) {
                            mDropboxParentFragment.setBottomBarHide(bottom_enable);
                        }
                    }
                }
            }
        });
    }
    /**
     * Dropbox delegates to its parent fragment when one is set. Otherwise the label is always
     * "deselect all" and is shown only while the current album has a selected photo.
     */
    public void updateDeleteAll(){
        if(source ==Source.Dropbox || source == Source.DropboxListAll) {
            if(mDropboxParentFragment !=null){
                mDropboxParentFragment.updateDeleteAll();
                return;
            }
        }
        mSelectAllPhotos.setText(getString(ResourceIds.StringIds.deselect_all));
        if(IsCurAlbumExistSelectedPhoto())
        {
            mSelectAllPhotos.setVisibility(View.VISIBLE);
            mSelectAllPhotos.setEnabled(true);
            mSelectAllPhotos.setTextColor(getResources().getColor(ResourceIds.BackgroundIds.bottom_bar_active));
        }else{
            mSelectAllPhotos.setVisibility(View.INVISIBLE);
            mSelectAllPhotos.setEnabled(false);
            mSelectAllPhotos.setTextColor(getResources().getColor(ResourceIds.BackgroundIds.bottom_bar_inactive));
        }
    }
    /**
     * Camera bottom-bar mode always wins and switches to the camera layout.
     */
    @Override
    public void setBottomBarVisible()
    {
        if (AppManager.getInstance().getSettings().getSelectPhotoSettings().isCameraBottomBarMode()) {
            setBottomBarHide(true);
            return;
        }

        if(mSelectPhotoBottomBar == null){
            return;
        }
        // An adapter for the current source must already be in mixRecycleAdapters, because there
        // is no null check here.
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        // The count text is shown only for multi-select with photos present, outside change-layout
        // and add-pages modes.
        if (photoCount > 0 && !parentActivity.isSingleSelectMode() && !parentActivity.isChangeLayout() && !parentActivity.isSelectPhotoAddPagesMode()) {
            mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text).setVisibility(View.VISIBLE);
            mSelectPhotoBottomBar.setVisibility(View.VISIBLE);

            if (this.IsCurAlbumAllSelected()) {
                this.mSelectAllPhotos.setEnabled(true);
                this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.deselect_all));
            } else if(!parentActivity.isSingleSelectMode()){
                this.mSelectAllPhotos.setEnabled(true);
                this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.select_all));
            }
            else {
                this.updateDeleteAll();
            }
        }else {

            // With no photos, or in the excluded modes, the bar stays visible but without the
            // count text.
            if(mSelectPhotoBottomBar!=null) {
                View bottomBar=(View) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text);
                bottomBar.setVisibility(View.GONE);
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                if(mRecyclerView!=null)
                {
                    mRecyclerView.getLayoutParams();
                }
            }
        }
    }

    /**
     * Below 500 photos, the select or deselect label comes from checking the current album. From
     * 500 up, the caller's bAllSelected flag is used instead. For example, 499 photos are checked
     * and 500 use the flag.
     */
    @Override
    public void setBottomBarVisibleOnFlag(boolean bAllSelected){
        if(AppManager.getInstance().getSettings().getSelectPhotoSettings().isCameraBottomBarMode()) {
            setBottomBarHide(true);
            return;
        }

        if(mSelectPhotoBottomBar==null) return;
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        if (photoCount > 0) {
            if((source==Source.Dropbox||source == Source.DropboxListAll) && mDropboxParentFragment != null)
            {
                mDropboxParentFragment.setBottomBarVisibleOnFlag(bAllSelected);
            }else {
                mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text).setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                if (photoCount < 500) {
                    if (this.IsCurAlbumAllSelected()) {
                        this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.deselect_all));
                    } else {
                        this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.select_all));
                    }
                    if (this.isCurAlbumAllPreviousSelected())
                        this.setBottomBarHide(false);

                } else {
                    if (bAllSelected) {
                        this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.deselect_all));
                    } else {
                        this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.select_all));
                    }
                }
            }
        }
        else{
            // With no photos the bar is hidden, including the Dropbox parent's path.
            setBottomBarHide(true);
        }
    }
    /**
     * The camera layout is used only when there is no parent, or when the parent is in V2 mode and
     * does not hide the bar. Otherwise the bar is gone.
     */
    public void showBottomBarWithCamera()
    {
        if(mSelectPhotoBottomBar == null)
            return;

        if(parentActivity == null || (!parentActivity.isHideBottomBar() && parentActivity.isSelectPhotoV2Mode())) {

            // Dropbox sources never show this bar in camera mode.
            if (source == Source.Dropbox || source == Source.DropboxListAll)
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            else
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);

            mSelectPhotoBottomBar.setBackgroundResource(ResourceIds.BackgroundIds.bottom_bar_active);

            TextView countText = (TextView) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text);
            if (countText != null) {
                countText.setVisibility(View.GONE);
            }
            ImageView infoIcon = (ImageView) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.info_icon);
            if (infoIcon != null) {
                infoIcon.setVisibility(View.GONE);
            }
            View cameraIcon = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.camera_icon);
            if (cameraIcon != null) {
                // Instagram hides the whole bar rather than showing the camera icon.
                if (source == Source.Instagram) {
                    mSelectPhotoBottomBar.setVisibility(View.GONE);
                }
                else
                    cameraIcon.setVisibility(View.VISIBLE);
            }

            View line = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.bottom_line);
            if (line != null) {
                line.setVisibility(View.VISIBLE);
            }
        }
        else {
            mSelectPhotoBottomBar.setVisibility(View.GONE);
        }

    }
    /**
     * The flag means "show": true makes the bar visible and false hides it. In camera bottom-bar
     * mode the flag is ignored and the camera layout is used.
     */
    @Override
    public void setBottomBarHide(boolean bEnable){
        if (AppManager.getInstance().getSettings().getSelectPhotoSettings().isCameraBottomBarMode()) {
            showBottomBarWithCamera();
            return;
        }

        if( mSelectPhotoBottomBar == null ) {
            return;
        }
        if (parentActivity.isSingleSelectMode()){
            TextView textView = (TextView) mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text);
            if(textView != null){
                 textView.setVisibility(View.GONE);
            }
        }
        // Select-all stays enabled in both cases. Only its label switches between select and
        // deselect, depending on whether the album has any selection.
        if(bEnable)
        {
            mSelectPhotoBottomBar.setVisibility(View.VISIBLE);

            if(this.IsCurAlbumExistSelectedPhoto())
            {
                this.mSelectAllPhotos.setEnabled(true);
                this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.deselect_all));
            }
            else
            {
                this.mSelectAllPhotos.setEnabled(true);
                this.mSelectAllPhotos.setText(getString(ResourceIds.StringIds.select_all));
            }
        }
        else
        {
            mSelectPhotoBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the cached adapter when it already has data, and otherwise rebuilds through
     * setupGridSource. The album list checks item count and the photo list checks photo count.
     * Other states, such as Login, do nothing.
     */
    public void refreshGridSource() {
        if(parentActivity == null)
        {
            Logger.d(TAG,  "refreshGridSource: parentActivity = null");
            return;
        }
        switch (state) {
            case AlbumList:
            {
                PhotoAlbumRecycleViewAdapter recycleViewAdapter=  parentActivity.mixRecycleAdapters.get(source);
                if(recycleViewAdapter !=null && recycleViewAdapter.getItemCount()>0){
                    this.mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
                    parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
                }else{
                    setupGridSource(false);
                }
                break;
            }
            case PhotoList: {

               PhotoAlbumRecycleViewAdapter recycleViewAdapter=  parentActivity.mixRecycleAdapters.get(source);
               if(recycleViewAdapter !=null && recycleViewAdapter.getPhotoCount()>0){
                   this.mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
                   parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
               }else{
                   setupGridSource(false);
               }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The scroll control shows from 9 photos up: 8 gives false and 9 gives true. An adapter for
     * the source must exist.
     */
    protected boolean shallScroolShouldShow(){
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        return photoCount>=9;
    }

}
