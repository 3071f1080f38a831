/*
 * Hosts a two-page photo picker for a Dropbox gallery. Page 0 lists all photos
 * (Source.DropboxListAll) and page 1 browses folders (Source.Dropbox), and a bottom navigation bar
 * switches between them and saves the choice in Preferences. The factory sets the parent
 * SelectPhotoMainFragment and source, onCreateView builds both child SelectPhotoFragment pages,
 * and onViewCreated wires the pager, navigation, select-all toggle, full-screen and camera
 * buttons, so the pager-dependent methods assume onViewCreated has run. Most selection, navigation
 * and gallery-callback methods forward to whichever child the pager shows. Bottom-bar visibility
 * comes from the parent's per-source adapters and modes, and a requested location is held until
 * the children exist or report that they have loaded.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.android.Auth;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds.ColorIds;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.StringIds;
import com.zalrolix.fplib.ResourceIds.StyleIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.tools.ToastUtils;
import com.zalrolix.fplib.tools.CameraUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;

import java.io.File;
import java.util.ArrayList;

public class DropBoxSelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {
    protected static final String TAG = DropBoxSelectPhotoFragment.class.getSimpleName();
    /**
     * Preferences key for the last chosen tab, 0 for all photos and 1 for folders; onViewCreated
     * reads it with a default of 1 and the navigation listener rewrites it.
     */
    public static final String DROPBOXSELECTPOSITION = "DropboxSelectPhotoPosition";

    protected Album currentAlbum;
    /**
     * Path returned by CameraUtils.startCameraCapture, kept in a field so onActivityResult can
     * hand the same file to the parent once the capture activity returns.
     */
    protected String mCameraResultPath = "";

    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult; the
     * capture code below is separate and is matched in onActivityResult, so the two callbacks are
     * told apart.
     */
    protected static final int CAMERA_REQUEST_CODE = 156;
    protected static final int REQUEST_CODE_CAMERA = 868;
    protected boolean isCreateNewBook = false;

    /**
     * Set by the factory before the fragment is added; onCreateView finishes the host activity
     * when it is null, and most methods below dereference it without a check.
     */
    public SelectPhotoMainFragment parentActivity;
    /**
     * Forced to PhotoList in onCreateView; setBottomBarVisible only shows the select-all label
     * while the state is PhotoList.
     */
    public ViewState state;
    protected Source source;

    protected BottomNavigationView mBottomNavigationBar;
    protected View mSelectPhotoBottomBar;
    protected TextView mSelectAllPhotos;
    protected ImageView mFullScreenView;
    private DisplayMetrics dmDefault;
    private boolean noPNG;
    protected View LinearLayout_seperator_line_0;
    private boolean isSupportSquarePhoto;

    /**
     * Location requested before both child pages exist; initFragments and subViewDidLoaded later
     * replay it onto the matching child.
     */
    public Album mLatestAlbum;
    public Source mLatestSource;

    protected Bundle m_savedInstanceState = null;
    /**
     * Slot 0 holds the all-photos page and slot 1 the folders page; both are filled by
     * initFragments or lazily by the adapter and are indexed directly by the pager's current item.
     */
    private SelectPhotoFragment[] fragmentList = new SelectPhotoFragment[2];
    NonScrollViewPager mViewpager;
    /**
     * Pager adapter over the two cached child pages; getCount is the array length, so the pager
     * has exactly two pages.
     */
    class DropBoxPhotoServicesAdapter extends FragmentPagerAdapter {
        public DropBoxPhotoServicesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Reuses the page already built by initFragments, so the pager and this fragment's
                // forwarding methods work on the same instances.
                SelectPhotoFragment fragment = fragmentList[position];
                if(fragment != null)
                {
                    return fragment;
                }
                else
                {
                    // Lazy fallback: position 0 gets DropboxListAll and any other position
                    // Dropbox; unlike initFragments it does not replay the pending location, set
                    // mDropboxListAll or pass isCreateNewBook.
                    fragment = SelectPhotoFragment.newInstance(parentActivity, position == 0 ? Source.DropboxListAll : Source.Dropbox, dmDefault, noPNG, isSupportSquarePhoto);
                    fragment.mDropboxParentFragment = DropBoxSelectPhotoFragment.this;
                    fragmentList[position] = fragment;
                    return fragment;
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Reached only when building the page threw, so the pager still receives a fragment to
            // show.
            return new Fragment();
        }

        @Override
        public int getCount() {
            return fragmentList.length;
        }

    }

    DropBoxPhotoServicesAdapter mPhotoServicesAdapter;

    /**
     * subViewDidLoaded and subView2DidLoaded record that the all-photos or folders child has
     * reported loading; paired with the public Initialized flags they let the navigation listener
     * build each grid only while the page is loaded but not yet initialized.
     */
    private boolean subViewDidLoaded = false;
    public boolean subViewInitialized = false;
    private boolean subView2DidLoaded = false;
    public boolean subView2Initialized = false;
    /**
     * Last tab chosen, 0 or 1; loaded from Preferences and used by subViewDidLoaded when no
     * pending source decides the tab.
     */
    private  int mPreviousLocation = 0;

    /**
     * Puts the parent and source directly into fields and the two flags into the arguments Bundle.
     * Only the arguments survive recreation by the framework; a recreated instance has a null
     * parentActivity, and onCreateView then finishes the activity.
     */
    public static DropBoxSelectPhotoFragment newDropboxInstance(SelectPhotoMainFragment mainFragment,
                                                                        Source source,
                                                                        DisplayMetrics dm,
                                                                        boolean noPNG, boolean isSupportSquarePhoto) {
        DropBoxSelectPhotoFragment dropBoxSelectPhotoFragment = new DropBoxSelectPhotoFragment();
        dropBoxSelectPhotoFragment.parentActivity = mainFragment;
        dropBoxSelectPhotoFragment.source = source;
        dropBoxSelectPhotoFragment.state = ViewState.Unknown;
        dropBoxSelectPhotoFragment.currentAlbum = null;
        Bundle args = new Bundle();
        args.putBoolean("noPNG", noPNG);
        args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
        dropBoxSelectPhotoFragment.setArguments(args);
        return dropBoxSelectPhotoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate: source = " + source + " this = " + this);
    }


    /**
     * Creates each missing child once. Both receive the pending location when one is set and
     * inherit isCreateNewBook, and only slot 0 is flagged mDropboxListAll. It must run after
     * parentActivity and the argument flags are set, as onCreateView does.
     */
    private void initFragments() {
        if (fragmentList[0] == null) {
            SelectPhotoFragment selectPhotoFragment = SelectPhotoFragment.newInstance(parentActivity, Source.DropboxListAll, dmDefault, noPNG, isSupportSquarePhoto);
            selectPhotoFragment.mDropboxParentFragment = DropBoxSelectPhotoFragment.this;
            if(mLatestAlbum != null || mLatestSource != null) {
                selectPhotoFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }
            selectPhotoFragment.mDropboxListAll = true;
            fragmentList[0] = selectPhotoFragment;
            fragmentList[0].setIsCreateNewBook(isCreateNewBook);
        }
        if (fragmentList[1] == null) {
            // The folders page uses this fragment's own source, which onCreateView has just set to
            // Dropbox.
            SelectPhotoFragment selectPhotoFragment = SelectPhotoFragment.newInstance(parentActivity, source, dmDefault, noPNG, isSupportSquarePhoto);
            selectPhotoFragment.mDropboxParentFragment = DropBoxSelectPhotoFragment.this;
            if(mLatestAlbum != null || mLatestSource != null) {
                selectPhotoFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
            }
            fragmentList[1] = selectPhotoFragment;
            fragmentList[1].setIsCreateNewBook(isCreateNewBook);
        }


    }

    @Override
    public void onPageScrolled() {
        // Nothing to forward before onViewCreated has created the pager.
        if (mViewpager == null || mViewpager.getCurrentItem() == -1) {
            return;
        }
        if (fragmentList != null
                && fragmentList[mViewpager.getCurrentItem()] != null) {
            // The page being scrolled to is reset to its photo list before it gets the event, then
            // the adapter is notified so the pager rebinds.
            fragmentList[mViewpager.getCurrentItem()].changeViewStateTo(ViewState.PhotoList);
            fragmentList[mViewpager.getCurrentItem()].onPageScrolled();
            mPhotoServicesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setupGridSource(boolean showAlbum) {
        if (mViewpager == null || mViewpager.getCurrentItem() == -1) {
            return;
        }
        if (fragmentList != null
                && fragmentList[mViewpager.getCurrentItem()] != null) {
            fragmentList[mViewpager.getCurrentItem()].changeViewStateTo(ViewState.PhotoList);
            fragmentList[mViewpager.getCurrentItem()].setupGridSource(false);
        }
    }

    @Override
    public int getItemCountSameDateTitle(String title, int type) {
        // Returns -1 when no page is available, which callers can tell apart from a real count of
        // 0.
        if (mViewpager != null && mViewpager.getCurrentItem() != -1 && fragmentList != null && fragmentList[mViewpager.getCurrentItem()] != null) {
            return fragmentList[mViewpager.getCurrentItem()].getItemCountSameDateTitle(title, type);
        }
        return -1;
    }
    @Override
    public void OnClearAllSameDateTileFromCurrentAlbum(String title, int type) {
        // Like the other one-line forwarders below, this assumes the pager exists and the current
        // slot is filled.
        fragmentList[mViewpager.getCurrentItem()].OnClearAllSameDateTileFromCurrentAlbum(title, type);
    }


    @Override
    public void setBottomBarVisibleOnFlag(boolean isItemSelected) {
        if (AppManager.getInstance().getSettings().isBottomBarHidden()) {
            setBottomBarHide(true);
            return;
        }
        if (mSelectPhotoBottomBar == null || parentActivity.isSingleNoDuplicateSelectMode()) {
            return;
        }

        // Emptiness is tested on the adapter of the visible page: DropboxListAll for page 0,
        // source for page 1.
        if (parentActivity.mixRecycleAdapters.get(mViewpager.getCurrentItem() == 0 ? Source.DropboxListAll : source).getPhotoCount() <= 0) {

            setBottomBarHide(true);
            return;
        } else {
            // large albums rely on the passed flag instead of checking every photo
            if(parentActivity.mixRecycleAdapters.get(source).getPhotoCount() < 500) {
                if (IsCurAlbumAllSelected()) {
                    mSelectAllPhotos.setText(getString(StringIds.unselect_all));
                } else {
                    mSelectAllPhotos.setText(getString(StringIds.select_all));
                }
            }
            else
            {
                if(isItemSelected) {
                    mSelectAllPhotos.setText(getString(StringIds.unselect_all));
                }
                else {
                    mSelectAllPhotos.setText(getString(StringIds.select_all));
                }
            }

        }

    }

    /**
     * When a new book is being created, the navigation bar is lifted off the parent bottom while
     * the visible page has photos and pinned back to it when the page is empty; otherwise
     * updateBottomNavigationBarLayoutParams does the layout.
     */
    public void setBottomNavigationVisible()
    {
        if(!isCreateNewBook)
        {
            updateBottomNavigationBarLayoutParams();
        }
        else
        {
            if (parentActivity.mixRecycleAdapters.get(mViewpager.getCurrentItem() == 0 ? Source.DropboxListAll : source).getPhotoCount() > 0) {
                if(mBottomNavigationBar != null)
                {
                    if(source == Source.Dropbox || source == Source.DropboxListAll)
                    {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomNavigationBar.getLayoutParams();
                        if(!parentActivity.isSelectPhotoV2Mode()) {
                            // For RelativeLayout boolean rules an anchor of 0 turns the rule off
                            // and a nonzero value turns it on, so this clears ALIGN_PARENT_BOTTOM.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        }
                        mBottomNavigationBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                if(mBottomNavigationBar != null)
                {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomNavigationBar.getLayoutParams();
                    if(!parentActivity.isSelectPhotoV2Mode()) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    }
                    // In the empty case the bar is made visible only for the Dropbox source, not
                    // for DropboxListAll.
                    if(source == Source.Dropbox)
                    {
                        mBottomNavigationBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * With photos present and the select bar visible, the navigation bar stops aligning to the
     * parent bottom so both bars fit. Otherwise it aligns to the bottom, or in V2 mode drops its
     * ABOVE anchor and aligns to the top. The bar is always made visible at the end.
     */
    private void updateBottomNavigationBarLayoutParams()
    {
        if(mBottomNavigationBar == null)
        {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBottomNavigationBar.getLayoutParams();
        if (parentActivity.mixRecycleAdapters.get(mViewpager.getCurrentItem() == 0 ? Source.DropboxListAll : source).getPhotoCount() > 0) {
            if (mSelectPhotoBottomBar != null && mSelectPhotoBottomBar.getVisibility() == View.VISIBLE) {

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            else
            {
                if(!parentActivity.isSelectPhotoV2Mode()) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                }
                else
                {
                    layoutParams.removeRule(RelativeLayout.ABOVE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                }
            }
        } else {

            if(!parentActivity.isSelectPhotoV2Mode()) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            }
            else
            {
                layoutParams.removeRule(RelativeLayout.ABOVE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            }
        }
        // Assigning the modified params back makes the view lay out again with the changed rules.
        mBottomNavigationBar.setLayoutParams(layoutParams);
        mBottomNavigationBar.setVisibility(View.VISIBLE);
    }

    /**
     * Used in single-select mode. The label always reads "unselect all" and is enabled and shown
     * in the theme colour only when the visible page has a selected photo.
     */
    public void updateDeleteAll() {
        boolean isCurAlbumExistSelectedPhoto = fragmentList[mViewpager.getCurrentItem()].IsCurAlbumExistSelectedPhoto();
        mSelectAllPhotos.setText(getString(StringIds.unselect_all));

        if (isCurAlbumExistSelectedPhoto) {
            mSelectAllPhotos.setEnabled(true);
            mSelectAllPhotos.setTextColor(getResources().getColor(ColorIds.theme_primary));
        } else {
            mSelectAllPhotos.setEnabled(false);
            mSelectAllPhotos.setTextColor(getResources().getColor(ColorIds.text_disabled));
        }
    }

    @Override
    public void setBottomBarVisible() {
        if (AppManager.getInstance().getSettings().isBottomBarHidden()) {
            setBottomBarHide(true);
            return;
        }
        // The select-all label may only appear on a photo list when neither single-select nor
        // change-layout mode is active.
        boolean isItemSelected = state == ViewState.PhotoList && !parentActivity.isSingleSelectMode() && !parentActivity.isChangeLayout();
        if (mSelectPhotoBottomBar == null || parentActivity.isSingleNoDuplicateSelectMode()) {
            if (mSelectPhotoBottomBar != null) {
                mSelectPhotoBottomBar.findViewById(ViewIds.tv_select_all).setVisibility(View.GONE);
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Any of these conditions hides the select-all label. The bar itself stays visible only
        // outside half-screen mode and only while the visible page has photos.
        if (parentActivity.mixRecycleAdapters.get(mViewpager.getCurrentItem() == 0 ? Source.DropboxListAll : source).getPhotoCount() <= 0 || !isItemSelected || SelectPhotoMainFragment.internalSelectPhotoUpdater == null
                || SelectPhotoMainFragment.internalSelectPhotoUpdater.enterMultiTilesWorkflow() || parentActivity.isSelectPhotoAddPagesMode()) {
            if (mSelectPhotoBottomBar != null) {
                mSelectPhotoBottomBar.findViewById(ViewIds.tv_select_all).setVisibility(View.GONE);
                if (parentActivity.isHalfScreenSelectMode()) {
                    mSelectPhotoBottomBar.setVisibility(View.GONE);
                } else {
                    if (parentActivity.mixRecycleAdapters.get(mViewpager.getCurrentItem() == 0 ? Source.DropboxListAll : source).getPhotoCount() > 0) {
                        mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        mSelectPhotoBottomBar.setVisibility(View.GONE);
                    }
                }
            }
            return;
        } else {
            // Otherwise the bar and the label are both shown, and the code below chooses the label
            // text.
            mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
            mSelectPhotoBottomBar.findViewById(ViewIds.tv_select_all).setVisibility(View.VISIBLE);
        }

        if (IsCurAlbumAllSelected()) {
            mSelectAllPhotos.setEnabled(true);
            mSelectAllPhotos.setText(getString(StringIds.unselect_all));
        }
        else {
            // Single-select mode defers to updateDeleteAll, which disables the label when nothing
            // is selected.
            if(parentActivity.isSingleSelectMode())
            {
               updateDeleteAll();
            }
            else {
                mSelectAllPhotos.setEnabled(true);
                mSelectAllPhotos.setText(getString(StringIds.select_all));
            }
        }
    }

    @Override
    public void setBottomBarHide(boolean isTransparent) {
        if(parentActivity.isSelectPhotoV2Mode())
        {
            showBottomBarWithCamera();
            return;
        }
        if (mSelectPhotoBottomBar != null) {
            if(parentActivity.isSingleSelectMode()) {
                TextView deleteAll = (TextView) mSelectPhotoBottomBar.findViewById(ViewIds.tv_select_all);
                if (deleteAll != null) {
                    deleteAll.setVisibility(View.GONE);
                }
            }
            if (isTransparent) {
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            }
            else
            {
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                boolean isCurAlbumExistSelectedPhoto = IsCurAlbumExistSelectedPhoto();
                if (isCurAlbumExistSelectedPhoto) {
                    mSelectAllPhotos.setEnabled(true);
                    mSelectAllPhotos.setText(getString(StringIds.unselect_all));
                } else {
                    mSelectAllPhotos.setEnabled(true);
                    mSelectAllPhotos.setText(getString(StringIds.select_all));
                }
            }
        }
    }

    /**
     * Scans the parent adapter for this fragment's source and returns true at the first photo that
     * counts as selected on the current page. An empty adapter yields false, and so does a state
     * and source outside the listed ones; after onCreateView sets source to Dropbox the condition
     * holds.
     */
    public boolean IsCurAlbumExistSelectedPhoto() {
        if (state == ViewState.PhotoList
                || source == Source.Dropbox || source == Source.DropboxListAll
                || source == Source.OneDrive || source == Source.GoogleDrive) {
            boolean isCurAlbumExistAlreadySelectPhoto = false;
            int length = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            for (int i = 0; i < length; i++) {
                // Stops the scan if the parent or its adapter map is gone partway through.
                if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                    break;
                }
                Photo singlePhoto = parentActivity.mixRecycleAdapters.get(source).getItem(i);
                if (singlePhoto == null) {
                    continue;
                }
                // A photo counts only when its border status is neither NONE_SELECTED nor
                // OTHER_PAGE_SELECTED, so photos selected for other pages are ignored.
                isCurAlbumExistAlreadySelectPhoto = parentActivity.isSelectedPhoto(singlePhoto) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED && parentActivity.isSelectedPhoto(singlePhoto) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED;
                if (isCurAlbumExistAlreadySelectPhoto) {
                    return isCurAlbumExistAlreadySelectPhoto;
                }
            }
            return isCurAlbumExistAlreadySelectPhoto;
        }
        return false;
    }

    /**
     * V2-style bar. It is hidden when the parent hides bottom bars or is not in V2 mode. Otherwise
     * it gets the primary colour, select-all and full-screen are hidden, and the camera button and
     * divider are shown; each lookup is null-checked so an absent view is skipped.
     */
    public void showBottomBarWithCamera() {
        if (mSelectPhotoBottomBar != null) {
            if (parentActivity != null && (parentActivity.isHideBottomBar() || !parentActivity.isSelectPhotoV2Mode())) {
                mSelectPhotoBottomBar.setVisibility(View.GONE);

            } else {
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setBackgroundResource(ColorIds.theme_primary);
                TextView deleteAll = (TextView) mSelectPhotoBottomBar.findViewById(ViewIds.tv_select_all);
                if (deleteAll != null) {
                    deleteAll.setVisibility(View.GONE);
                }
                ImageView isFullScreenIcon = (ImageView) mSelectPhotoBottomBar.findViewById(ViewIds.iv_full_screen);
                if (isFullScreenIcon != null) {
                    isFullScreenIcon.setVisibility(View.GONE);
                }

                View cameraView = mSelectPhotoBottomBar.findViewById(ViewIds.camera_button);
                if (cameraView != null) {
                    cameraView.setVisibility(View.VISIBLE);
                }

                View div = mSelectPhotoBottomBar.findViewById(ViewIds.bottom_bar_divider);
                if (div != null) {
                    div.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public void setBottomNavigationBarHide()
    {
        if(mBottomNavigationBar != null)
        {
            mBottomNavigationBar.setVisibility(View.GONE);
        }
    }

    @Override
    public Album getCurrentAlbum() {
        // Album of the visible page, not the currentAlbum field of this fragment.
        return fragmentList[mViewpager.getCurrentItem()].getCurrentAlbum();
    }

    @Override
    public boolean goBackIfNeeded() {
        return fragmentList[mViewpager.getCurrentItem()].goBackIfNeeded();
    }

    @Override
    public boolean goBackToRoot() {
        // Returns false when no page is available, so the caller handles back navigation itself.
        if (mViewpager.getCurrentItem() == -1 || fragmentList[mViewpager.getCurrentItem()] == null) {
            return false;
        }
        return fragmentList[mViewpager.getCurrentItem()].goBackToRoot();
    }
    @Override
    public boolean isSameTitleAllSelected(String date) {
        return fragmentList[mViewpager.getCurrentItem()].isSameTitleAllSelected(date);
    }

    @Override
    public void loginSuccess() {
        fragmentList[mViewpager.getCurrentItem()].loginSuccess();
    }

    @Override
    public void loginFailed() {
        fragmentList[mViewpager.getCurrentItem()].loginFailed();
    }

    @Override
    public boolean IsCurAlbumExistPhotos() {
        // Returns true when no page is available, whereas IsCurAlbumAllSelected below returns
        // false in the same case.
        if(mViewpager == null || mViewpager.getCurrentItem() == -1 || fragmentList == null || fragmentList[mViewpager.getCurrentItem()] == null)
        {
            return true;
        }
        return fragmentList[mViewpager.getCurrentItem()].IsCurAlbumExistPhotos();
    }

    @Override
    public boolean IsCurAlbumAllSelected() {
        if(mViewpager == null || mViewpager.getCurrentItem() == -1 || fragmentList == null || fragmentList[mViewpager.getCurrentItem()] == null)
        {
            return false;
        }
        return fragmentList[mViewpager.getCurrentItem()].IsCurAlbumAllSelected();
    }

    @Override
    public void unselectPhotoFromRootAlbum(Photo photo) {
        fragmentList[mViewpager.getCurrentItem()].unselectPhotoFromRootAlbum(photo);
    }

    @Override
    public void unselectPhotoFromCurrentAlbum(Photo photo) {
        fragmentList[mViewpager.getCurrentItem()].unselectPhotoFromCurrentAlbum(photo);
    }

    @Override
    public void OnClearAllFromCurrentAlbum() {
        fragmentList[mViewpager.getCurrentItem()].OnClearAllFromCurrentAlbum();
    }

    @Override
    public void refreshGrid() {
        fragmentList[mViewpager.getCurrentItem()].refreshGrid();
    }

    @Override
    public void OnSelectAllFromCurrentAlbum() {

        fragmentList[mViewpager.getCurrentItem()].OnSelectAllFromCurrentAlbum();
    }

    @Override
    public void stopSelectAll(boolean isStop) {

        // Reaches both pages, not just the visible one, so a stop also applies to the hidden page;
        // both slots must already exist.
        fragmentList[0].stopSelectAll(isStop);
        fragmentList[1].stopSelectAll(isStop);
    }


    @Override
    public void OnSelectAllSameDateTitleFromCurrentAlbum(String title) {
       fragmentList[mViewpager.getCurrentItem()].OnSelectAllSameDateTitleFromCurrentAlbum(title);
    }
    @Override
    public SelectPhotoFragment.LocalContentObserver getContentObserver() {
        // Returns null before the pager exists.
        if(mViewpager == null || mViewpager.getCurrentItem() == -1)
        {
            return null;
        }
        return fragmentList[mViewpager.getCurrentItem()].getContentObserver();
    }

    @Override
    public void setIsCreateNewBook(boolean iscreate) {
        isCreateNewBook = iscreate;
    }


    @Override
    public void setPreviousSourceLocation(Source source ,Album album)
    {
        if(album == null)
        {
            return;
        }
        if(fragmentList[0] != null && fragmentList[1] != null) {

            mLatestSource = album.from;

            if(mLatestSource == Source.DropboxListAll) {
                fragmentList[0].setPreviousSourceLocation(mLatestSource, album);
            }
            else if(mLatestSource == Source.Dropbox) {

                fragmentList[1].setPreviousSourceLocation(mLatestSource, album);
            }
        }
        else {
            mLatestSource = album.from;
            mLatestAlbum = album;
        }
    }

    @Override
    public void hideProgress() {
        fragmentList[mViewpager.getCurrentItem()].hideProgress();
    }

    @Override
    public void gotPhoto(Album album, Photo photo) {
        // Provider callbacks go to whichever page is visible when they arrive.
        fragmentList[mViewpager.getCurrentItem()].gotPhoto(album, photo);
    }

    @Override
    public void gotCover(Album album, Bitmap cover) {
        fragmentList[mViewpager.getCurrentItem()].gotCover(album, cover);
    }

    @Override
    public void gotThumb(Album album, Photo photo, Bitmap thumb) {
        fragmentList[mViewpager.getCurrentItem()].gotThumb(album, photo, thumb);
    }

    @Override
    public boolean finishGotAlbum(Album album) {
        return fragmentList[mViewpager.getCurrentItem()].finishGotAlbum(album);
    }

    @Override
    public void gotAlbum(Album album) {
        fragmentList[mViewpager.getCurrentItem()].gotAlbum(album);
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public ViewState getState() {
        return state;
    }

    @Override
    public void setenableSelectAll(boolean enable) {
        // The select-all enable flag lives on the parent, so it is forwarded there.
        parentActivity.setenableSelectAll(enable);
    }


    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType selectItem(String name, Activity activity) {
        // Name-based selection is not handled by this container: this returns null and
        // deSelectItem returns false.
        return null;
    }

    @Override
    public boolean deSelectItem(String name) {
        return false;
    }

    @Override
    public boolean EnableImageView() {
        return false;
    }

    @Override
    public ArrayList<String> getImageUrls() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void IMyImageViewScrollPosition(int position) {

    }

    @Override
    public void relogin() {

    }

    @Override
    public void processError() {

    }

    @Override
    public boolean onFinished() {
        return false;
    }

    @Override
    public void OnClearLastSelectPhoto() {
        // Radio-mode clear: unselects the parent's last selected photo from its album and
        // refreshes the title, and does nothing unless both the photo and the album are known.
        if (parentActivity == null) {
            return;
        }
        Photo lastPhoto = parentActivity.getLastSelectedPhotoInRadioMode();
        Album lastAlbum = parentActivity.getLastSelectedAlbumInRadioMode();
        if (lastPhoto != null && lastAlbum != null) {
            parentActivity.onPhotoIsUnselected(lastAlbum.name, lastPhoto, lastAlbum);
            parentActivity.updateTitleText();
        }
    }
    @Override
    public boolean isCurrentPageSelected(String name) {
        return false;
    }

    @Override
    public boolean isItemSelected(String name) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView: parentActivity = " + parentActivity + "  source = "
                + source + "this = " + this);
        try {
            // parentActivity is set only by the factory, so a null value means the fragment was
            // built some other way; the host activity is finished and no view is returned.
            if (parentActivity == null) {
                getActivity().finish();
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Overrides what the factory passed: the folders page always uses Dropbox, and the view
        // starts in the photo list.
        source = Source.Dropbox;
        state = ViewState.PhotoList;
        m_savedInstanceState = savedInstanceState;
        if(getArguments() != null) {
            // Without arguments the defaults are PNG allowed and square photos supported.
            noPNG = getArguments().getBoolean("noPNG", false);
            isSupportSquarePhoto = getArguments().getBoolean("isSupportSquarePhoto", true);
        }
        // Children are built before inflation so the adapter created in onViewCreated finds both
        // slots filled.
        initFragments();

        View v;
        // V2 mode uses its own layout. Both layouts are inflated through a themed context so
        // select_photo_theme applies to this view tree only.
        if(parentActivity.isSelectPhotoV2Mode())
        {
            v = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), StyleIds.select_photo_theme)).inflate(LayoutIds.fragment_dropbox_select_photo_v2, container, false);
        }
        else
        {
            v = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), StyleIds.select_photo_theme)).inflate(LayoutIds.fragment_dropbox_select_photo, container, false);
        }

        try {
            if(parentActivity == null)
            {
                parentActivity = (SelectPhotoMainFragment) getParentFragment();
            }
            // Fills only fields that are still null from the saved Bundle, reading source and
            // state as enum ordinals and the album as a Serializable.
            if(m_savedInstanceState != null)
            {
                if(source == null) {
                    int sourceIndex = m_savedInstanceState.getInt("source");
                    source = Source.values()[sourceIndex];
                }
                if(state == null) {
                    int stateIndex = m_savedInstanceState.getInt("state");
                    state = ViewState.values()[stateIndex];
                }

                if(currentAlbum == null) {
                    Object object = m_savedInstanceState.getSerializable("album");
                    if (object != null) {
                        currentAlbum = (Album) object;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager ties both pages' lifecycles to this fragment.
        mPhotoServicesAdapter = new DropBoxPhotoServicesAdapter(getChildFragmentManager());
        mViewpager = (NonScrollViewPager) view.findViewById(ViewIds.view_pager);
        mViewpager.setAdapter(mPhotoServicesAdapter);
        // Alpha is 1 only at positions exactly 0 and 1, so any page partway through a transition
        // is invisible. For example, a page at position 0.4 gets alpha 0, so a tab switch shows no
        // visible slide.
        mViewpager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) {    // [-Infinity,-1)
                    page.setAlpha(0);
                } else if (position < 0) {    // [-1,0)
                    page.setAlpha(0);
                } else if (position == 0) {   // 0
                    page.setAlpha(1);
                } else if (position < 1) { // (0,1)
                    page.setAlpha(0);
                } else if (position == 1) { // 1
                    page.setAlpha(1);
                } else { // (1,+Infinity]
                    page.setAlpha(0);
                }
            }
        });
        // A limit of 2 is more than the number of other pages, so neither page is destroyed while
        // the other is shown.
        mViewpager.setOffscreenPageLimit(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // View.setNestedScrollingEnabled exists only from Lollipop on, hence the version
            // check.
            mViewpager.setNestedScrollingEnabled(false);
        }
        mSelectAllPhotos = (TextView) view.findViewById(ViewIds.tv_select_all);
        mSelectAllPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's own text is the toggle state: "unselect all" means clear everything
                // and flip to "select all"; any other text means select everything and flip to
                // "unselect all".
                if (getString(StringIds.unselect_all).equals(mSelectAllPhotos.getText().toString())) {
                    mSelectAllPhotos.setText(getString(StringIds.select_all));
                    parentActivity.setClearAllPhotos();
                } else {
                    mSelectAllPhotos.setText(getString(StringIds.unselect_all));
                    parentActivity.setSelectAllPhotos();
                }

            }
        });

        // A default of 1 opens the folders tab when no choice has been saved.
        mPreviousLocation = Preferences.getInstance().getInt(DROPBOXSELECTPOSITION, 1);
        mSelectPhotoBottomBar = view.findViewById(ViewIds.select_photo_bottom_bar);

        mBottomNavigationBar = (BottomNavigationView) view.findViewById(ViewIds.bottom_navigation);
        mBottomNavigationBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == ViewIds.nav_all_photos) {
                    mViewpager.setCurrentItem(0);
                    // The static provider flag is switched to all-photos listing before the page
                    // loads its grid.
                    DropboxGalleryProvider.S_LISTALLPHOTOS = true;
                    fragmentList[0].changeViewStateTo(ViewState.PhotoList);
                    if(fragmentList[0].getCurrentAlbum() == null)
                    {
                        // A page with no album yet starts from the root album of the provider
                        // registered for source.
                        fragmentList[0].currentAlbum = parentActivity.providers
                                .get(source)
                                .getRootAlbum();
                    }
                    currentAlbum = fragmentList[0].getCurrentAlbum();
                    // The grid is built here only after the child has reported loading and before
                    // it counts as initialized; login state is synced first so the provider can
                    // list.
                    if (subViewDidLoaded && !subViewInitialized)
                    {
                        _checkLoginStatus();
                        fragmentList[0].setupGridSource(false);
                    }
                    // The tab is saved so the next opening restores it, and this page's adapter is
                    // refreshed.
                    mPreviousLocation = 0;
                    Preferences.getInstance().putInt(DROPBOXSELECTPOSITION, mPreviousLocation);
                    parentActivity.mixRecycleAdapters.get(Source.DropboxListAll).notifyDataSetChanged();
                } else if (item.getItemId() == ViewIds.nav_folders) {

                    // The folders branch sets the album before switching pages, then clears the
                    // static flag so the provider lists folders.
                    if(fragmentList[1].getCurrentAlbum() == null)
                    {
                        fragmentList[1].currentAlbum = parentActivity.providers
                                .get(source)
                                .getRootAlbum();
                    }

                    mViewpager.setCurrentItem(1);
                    fragmentList[1].changeViewStateTo(ViewState.PhotoList);
                    DropboxGalleryProvider.S_LISTALLPHOTOS = false;

                    if (subView2DidLoaded && !subView2Initialized && source == Source.Dropbox)
                    {
                        _checkLoginStatus();
                        fragmentList[1].setupGridSource(false);
                    }
                    mPreviousLocation = 1;
                    Preferences.getInstance().putInt(DROPBOXSELECTPOSITION, mPreviousLocation);
                    parentActivity.mixRecycleAdapters.get(Source.Dropbox).notifyDataSetChanged();

                }
                return true;
            }
        });

        // Passing null still marks the bar clickable, so taps on its empty area are consumed and
        // do not reach views behind it.
        mSelectPhotoBottomBar.setOnClickListener(null);
        mFullScreenView = (ImageView) view.findViewById(ViewIds.iv_full_screen);
        mFullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewpager == null || mViewpager.getCurrentItem() == -1) {
                    return;
                }
                // Opens the full-screen preview of the page the pager shows.
                fragmentList[mViewpager.getCurrentItem()].GotoFullScreenPreview();
            }
        });
        mPhotoServicesAdapter.notifyDataSetChanged();

        // Only V2 mode shows the separator line and wires the camera button.
        if(parentActivity.isSelectPhotoV2Mode())
        {
            LinearLayout_seperator_line_0 = view.findViewById(ViewIds.separator_line);
            LinearLayout_seperator_line_0.setVisibility(View.VISIBLE);
            showBottomBarWithCamera();
            View cameraView = mSelectPhotoBottomBar.findViewById(ViewIds.camera_button);
            if (cameraView != null) {
                cameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() == null) {
                            return;
                        }
                        // Without camera permission, a request is made and capture continues in
                        // onRequestPermissionsResult; with it, capture starts at once.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(
                                getContext(), Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    CAMERA_REQUEST_CODE);
                        }
                        else {
                            mCameraResultPath = CameraUtils.startCameraCapture(DropBoxSelectPhotoFragment.this,
                                    LocaleUtils.getStringResource(StringIds.camera_capture_title),
                                    LocaleUtils.getStringResource(StringIds.camera_capture_text),
                                    REQUEST_CODE_CAMERA);
                            // The returned file is registered with the media scanner only when a
                            // path came back.
                            if (mCameraResultPath != null) {
                                CameraUtils.scanMediaFile(getActivity(), new File(mCameraResultPath));
                            }
                        }
                    }
                });
            }

        }

    }

    /**
     * Syncs login state. It returns at once if the provider already reports signed in; otherwise a
     * non-empty OAuth2 token from the Dropbox Auth helper makes it store the keys and mark the
     * provider logged in. A failure is printed and ignored.
     */
    private void _checkLoginStatus() {
        if (DropboxGalleryProvider.getSignStatus()) {
            return;
        }
        DropboxGalleryProvider dropboxProvider = (DropboxGalleryProvider) parentActivity.providers
                .get(Source.Dropbox);
        if (!TextUtils.isEmpty(Auth.getOAuth2Token()) || DropboxGalleryProvider.getSignStatus()) {

            try {
                dropboxProvider.storeKeys();
                DropboxGalleryProvider.setLoggedIn(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback from a child page when it has loaded. The all-photos branch posts its work to the
     * UI thread, while the folders branch updates the navigation bar on the calling thread.
     */
    public void subViewDidLoaded(Source source) {
        if (source == Source.DropboxListAll) {
            if(!subViewDidLoaded) {
                // The flag is set before a tab is selected, because setSelectedItemId runs the
                // navigation listener, which builds the grid only when this flag is true.
                subViewDidLoaded = true;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once both pages exist, the pending location is replayed onto the page
                        // matching its source.
                        if(fragmentList != null && fragmentList[0] != null && fragmentList[1] != null) {
                            if (mLatestSource == Source.DropboxListAll) {
                                fragmentList[0].setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                            } else if (mLatestSource == Source.Dropbox){
                                fragmentList[1].setPreviousSourceLocation(mLatestSource, mLatestAlbum);
                            }
                        }
                        // A pending DropboxListAll location picks the all-photos tab. With no
                        // Dropbox-related pending location, the saved tab decides:
                        // mPreviousLocation 0 selects all photos here, while 1 is left to the
                        // folders branch.
                        if(mLatestSource == Source.DropboxListAll) {
                            mBottomNavigationBar.setSelectedItemId(ViewIds.nav_all_photos);
                        }
                        else if(mLatestSource != Source.Dropbox && mLatestSource != Source.DropboxListAll) {
                            if(mPreviousLocation == 0) {
                                mBottomNavigationBar.setSelectedItemId(ViewIds.nav_all_photos);
                            }
                        }
                    }
                });
            }
        } else if (source == Source.Dropbox) {
            if (!subView2DidLoaded) {
                subView2DidLoaded = true;
            }
            // Mirror of the all-photos case: a pending Dropbox location, or a saved tab of 1 with
            // no Dropbox-related pending location, selects the folders tab.
            if(mLatestSource == Source.Dropbox) {
                mBottomNavigationBar.setSelectedItemId(ViewIds.nav_folders);
            }
            else if(mLatestSource != Source.Dropbox && mLatestSource != Source.DropboxListAll) {
                if(mPreviousLocation == 1) {
                    mBottomNavigationBar.setSelectedItemId(ViewIds.nav_folders);
                }
            }
        }
    }

    public int getCurrentView() {
        if (mViewpager != null) {
            // Returns -1 before the pager exists, the same sentinel the forwarding methods test
            // for.
            return mViewpager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "onResume:  this = " + this);
        try {
            super.onResume();

            // With no token and no signed-in provider, failure is reported only while the parent
            // shows a Dropbox source; isLogining is cleared in either case.
            if (TextUtils.isEmpty(Auth.getOAuth2Token()) && !DropboxGalleryProvider.getSignStatus()) {
                if(parentActivity.getCurrentSource() == Source.Dropbox || parentActivity.getCurrentSource() == Source.DropboxListAll) {
                    loginFailed();
                }
                DropboxGalleryProvider.isLogining = false;
            } else {
                // With a token, keys are stored. While the provider is not yet marked logged in,
                // the visible page is reset to its photo list, given the root album if its album
                // or path is missing, and asked to build its grid; then logged-in is set so later
                // resumes skip this reload.
                try {
                    ((DropboxGalleryProvider) parentActivity.providers
                            .get(Source.Dropbox)).storeKeys();
                    if(mViewpager != null && mViewpager.getCurrentItem() != -1) {
                        if (!DropboxGalleryProvider.GetLoggedIn()) {
                            fragmentList[mViewpager.getCurrentItem()].changeViewStateTo(ViewState.PhotoList);
                            if (fragmentList[mViewpager.getCurrentItem()].currentAlbum == null
                                    || fragmentList[mViewpager.getCurrentItem()].currentAlbum.path == null) {
                                fragmentList[mViewpager.getCurrentItem()].currentAlbum = parentActivity.providers
                                        .get(source == Source.DropboxListAll ? Source.Dropbox : source)
                                        .getRootAlbum();
                            }
                            fragmentList[mViewpager.getCurrentItem()].setupGridSource(false);
                        }
                    }
                    DropboxGalleryProvider.setLoggedIn(true);
                }  catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a capture result with RESULT_OK is forwarded, using the path saved when capture
        // started.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                procCameraPhoto(mCameraResultPath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE ) {

            // the results are empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once permission is granted, capture starts the same way as from the camera
                // button.
                mCameraResultPath = CameraUtils.startCameraCapture(DropBoxSelectPhotoFragment.this,
                        LocaleUtils.getStringResource(StringIds.camera_capture_title),
                        LocaleUtils.getStringResource(StringIds.camera_capture_text),
                        REQUEST_CODE_CAMERA);

                if (mCameraResultPath != null) {
                    CameraUtils.scanMediaFile(getActivity(), new File(mCameraResultPath));
                }
            } else {
                // Denied or interrupted requests only show a toast; no capture is started.
                ToastUtils.showLong(getContext(),
                        LocaleUtils.getStringResource(StringIds.camera_permission_denied));

            }
        }
    }
    private void procCameraPhoto(final String path) {

        // The parent processes the captured file; nothing happens if the parent is gone.
        if (parentActivity != null) {
            parentActivity.procCameraPhoto(path);
        }
    }
}
