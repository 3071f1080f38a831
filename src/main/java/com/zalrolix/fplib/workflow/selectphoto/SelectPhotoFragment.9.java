package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.device.DisplayInfo;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import java.util.ArrayList;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver,
        ISelectPhotoInterface, MyImageView.IMyImageViewDelegate
{
    public static class BannerButtonInfo {
        public float xslot = 0.0f;
        public float yslot = 0.0f;
        public float wslot = 0.0f;
        public float hslot = 0.0f;

        public BannerButtonInfo(float x, float y, float w, float h) {
            xslot = x;
            yslot = y;
            wslot = w;
            hslot = h;
        }
    }
    public SelectPhotoMainFragment parentActivity;
    /** Used to keep a reference with the Source. */
    protected Source source;
    public ViewState state;
    protected Album currentAlbum;

    protected FrameLayout m_layout_banner_social;
    protected FrameLayout m_layout_banner_premade;

    protected static int cPreferredThumbCount;
    // Members for webview
    protected WebView web ;

    protected GridLayoutCustomRecyclerView mRecyclerView;
    // Layout manager of the photo grid.
    protected CusGridLayoutManager mLayoutManager;

    protected int _longClickPos = 0;
    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;

    protected boolean hasSetSoftInputMode = false;
    protected int lastSoftInputMode = -1;

    // Empty photo Views
    protected TextView mEmptyInfoBottom;
    protected TextView mEmptyPhotoViewTxtTitle;

    protected ArrayList<String> fullScreenUrls = new ArrayList<String>();

    protected boolean isLandscape = false;

    protected boolean isCreateNewBook = false;

    @Override
    public void IMyImageViewScrollPosition(int value) {
    }

    /**
     * Always returns false, also after the browser has been opened, so callers cannot use the
     * result to tell whether it opened.
     */
    public boolean GotoFullScreenPreview() {
        try {
            if (parentActivity.isSelectPhotoV2Mode()) {
                return false;
            }
            // The album list has no photo pages to browse.
            if (state == ViewState.AlbumList) {
                return false;
            }
            fullScreenUrls = _getPhotoUrls();
            if (fullScreenUrls == null || fullScreenUrls.size() <= 0) {
                return false;
            }

            Intent intent = new Intent(parentActivity.getActivity(), FullScreenPhotoBrowserActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("isFromHalfScreenSelectPhoto", parentActivity.isHalfScreenSelectMode());
            b.putBoolean("isFromSingleModeSelectPhoto", parentActivity.isSingleSelectMode());
            b.putInt("CurrentPosition", getLatestSelectedPhotoPosition());
            b.putInt("SelectedItems", getAllSelectedCount());
            b.putBoolean("singlemode", parentActivity.isSingleSelectMode());
            // The browser receives only the ordinal, so reordering PickerMode changes what this
            // value means on the other side.
            b.putInt("mode", parentActivity.getPickerMode().ordinal());
            b.putBoolean("forceEnableSelectMode", parentActivity.isForceEnableSelectMode());
            b.putBoolean("IsLocalPhotoPreview", getSource() == Source.Local);
            intent.putExtras(b);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            FullScreenPhotoBrowserActivity.setSelectStatusManager(this); // static reference to myself. Must bring it with startActivity().
            parentActivity.getActivity().startActivity(intent);
            parentActivity.getActivity().overridePendingTransition(ResourceIds.AnimationIds.previewEnter,
                    ResourceIds.AnimationIds.previewExit); // open animation
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    //FullScreen
    public boolean GotoFullScreenPreview(int scrollTopPos) {
        try {
            if (parentActivity.isSelectPhotoV2Mode()) {
                return false;
            }
            // -1 means start from the first fully visible grid item. For these cloud sources the
            // grid can hold folders, which get no page in the browser, so the start moves forward
            // past them.
            if (scrollTopPos == -1) {
                int TopPos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                Photo curPhoto = parentActivity.mixRecycleAdapters.get(source).getItem(TopPos);
                if (curPhoto.from == Source.Dropbox || curPhoto.from == Source.GoogleDrive || curPhoto.from == Source.OneDrive) {
                    while (parentActivity.mixRecycleAdapters.get(source).getItem(TopPos).isAlbum()) {
                        TopPos++;
                    }
                }
                scrollTopPos = TopPos;
            }

            if (state == ViewState.AlbumList) {
                return false;
            }
            // Kept as an adapter position; it is turned into a page index further down.
            _longClickPos = scrollTopPos;
            fullScreenUrls = _getPhotoUrls();
            if (fullScreenUrls == null || fullScreenUrls.size() <= 0) {
                return false;
            }
            scrollTopPos = _reCorrectPositionFromPhoto(parentActivity.mixRecycleAdapters.get(
                    source).getItem(_longClickPos));
            Intent intent = new Intent(parentActivity.getActivity(), FullScreenPhotoBrowserActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("isFromHalfScreenSelectPhoto", parentActivity.isHalfScreenSelectMode());
            b.putBoolean("isFromSingleModeSelectPhoto", parentActivity.isSingleSelectMode());
            b.putInt("CurrentPosition", scrollTopPos);
            b.putInt("SelectedItems", getAllSelectedCount());
            b.putBoolean("singlemode", parentActivity.isSingleSelectMode());
            b.putInt("mode", parentActivity.getPickerMode().ordinal());
            b.putBoolean("forceEnableSelectMode", parentActivity.isForceEnableSelectMode());
            b.putBoolean("IsLocalPhotoPreview", getSource() == Source.Local);
            intent.putExtras(b);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            FullScreenPhotoBrowserActivity.setSelectStatusManager(this); // static reference to myself. Must bring it with startActivity().
            parentActivity.getActivity().startActivity(intent);
            // open animation
            parentActivity.getActivity().overridePendingTransition(ResourceIds.AnimationIds.previewEnter,
                    ResourceIds.AnimationIds.previewExit);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }


    // make a url list for full screen browsing
    protected ArrayList<String> _getPhotoUrls() {
        ArrayList<String> photoUrls = new ArrayList<String>();

        if (state == ViewState.PhotoList || source == Source.Dropbox || source == Source.DropboxListAll
                || source == Source.OneDrive || source == Source.GoogleDrive) {
            int albumCount = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            for (int i = 0; i < photoCount; i++) {
                Photo photo = null;
                try {
                    if (parentActivity == null) {
                        return null;
                    }
                    if (parentActivity.mixRecycleAdapters == null) {
                        return null;
                    }

                    photo = parentActivity.mixRecycleAdapters.get(source).getItem(
                            i + albumCount);
                    // Date tiles get no page.
                    if (photo == null || photo.isDateTile == true) {
                        continue;
                    }

                    if (photo.from == Source.Local) {
                        photoUrls.add(photo.path);
                    }
                    else if ((photo.from == Source.Dropbox
                            || photo.from == Source.GoogleDrive || photo.from == Source.OneDrive)
                            && parentActivity.mixRecycleAdapters.get(source).getItem(
                            i + albumCount).isAlbum()) {
                        // folders are not added
                    }
                    else if (photo.from == Source.Instagram) {
                        photoUrls.add(photo.pathFallBack);
                    }
                    else {
                        photoUrls.add(photo.lowResPath);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return photoUrls;
    }

    @Override
    public boolean isItemSelected(String url) {
        boolean isSelected = false;
        if (parentActivity != null && parentActivity.mixRecycleAdapters != null) {
            int photoPosition = _getItemPositionFromUrl(url);
            if (photoPosition == -1) {
                return isSelected;
            }
            Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(photoPosition);
            if (photo != null && parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    /**
     * Unlike isItemSelected, a url with no position counts as selected here.
     */
    @Override
    public boolean isCurrentPageSelected(String url) {
        boolean isSelected = false;
        if (parentActivity != null && parentActivity.mixRecycleAdapters != null) {
            int photoPosition = _getItemPositionFromUrl(url);
            if (photoPosition == -1) {
                // Position not found: treat the page as selected.
                isSelected = true;
                return isSelected;
            }
            Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(photoPosition);
            if (photo != null && parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType selectItem(String url, Activity context) {
        int photoPosition = _getItemPositionFromUrl(url);
        if (photoPosition != -1) {
            SelectPhotoPicker.PhotoWillSelectReturnType ret = OnSelectPhotoItem(photoPosition, context, currentAlbum);

            ret.isSelectable();
            if (currentAlbum != null && parentActivity != null) {
                currentAlbum.latestPosition = photoPosition;
                // tmpAlbum is the same object as currentAlbum, so setting its source here also
                // changes currentAlbum.
                Album tmpAlbum = currentAlbum;
                if (source == Source.DropboxListAll) {
                    tmpAlbum.from = Source.DropboxListAll;
                }
                try {
                    // For DropboxListAll the Dropbox provider is used, with the album marked as
                    // DropboxListAll.
                    parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox
                            : source).setOperatedPosition(
                            source == Source.DropboxListAll ? tmpAlbum : currentAlbum
                            , source, photoPosition);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (source == Source.DropboxListAll) {
                    parentActivity.setLatestPosition(tmpAlbum);
                }
                else {
                    parentActivity.setLatestPosition(currentAlbum);
                }
            }
            return ret;
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
    }

    @Override
    public boolean deSelectItem(String url) {
        int photoPosition = _getItemPositionFromUrl(url);
        if (photoPosition != -1) {
            OnClearSelectionPhotoItem(photoPosition);
            if (currentAlbum != null && parentActivity != null) {
                currentAlbum.latestPosition = photoPosition;
                Album tmpAlbum = currentAlbum;
                if (source == Source.DropboxListAll) {
                    tmpAlbum.from = Source.DropboxListAll;
                }
                parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox
                        : source).setOperatedPosition(
                        source == Source.DropboxListAll ? tmpAlbum : currentAlbum
                        , source, photoPosition);
                if (source == Source.DropboxListAll) {
                    parentActivity.setLatestPosition(tmpAlbum);
                }
                else {
                    parentActivity.setLatestPosition(currentAlbum);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onFinished() {
        if (parentActivity.isSingleSelectMode()) {
            if (parentActivity.getPickerMode() != SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                parentActivity.dismiss();
            }
        }
        else if (parentActivity.isHalfScreenSelectMode()) {
            parentActivity.getActivity().finish();
        }
        else {
            parentActivity.onNextPressedDefault();
        }
        return true;
    }

    @Override
    public ArrayList<String> getImageUrls() {
        return fullScreenUrls;
    }

    // return the url Position.
    protected int _getItemPositionFromUrl(String url_str) {
        if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
            return 0;
        }

        if (url_str == null) {
            return -1;
        }
        try {
            int albumCount = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            Photo photo;
            for (int i = 0; i < photoCount; i++) {
                photo = parentActivity.mixRecycleAdapters.get(source).getItem(i + albumCount);
                if (photo == null || photo.isDateTile == true) {
                    continue;
                }

                if (photo.from == Source.Local) {
                    if (photo.path.compareToIgnoreCase(url_str) == 0) {
                        return i + albumCount;
                    }
                }
                else if ((photo.from == Source.Dropbox
                        || photo.from == Source.GoogleDrive || photo.from == Source.OneDrive)
                        && photo.getClass() != null && photo.getClass().getName() != null
                        && photo.isAlbum()) {
                    continue;
                }
                else if (photo.from == Source.Instagram) {
                    if (photo.path.compareToIgnoreCase(url_str) == 0
                            || photo.pathFallBack.compareToIgnoreCase(url_str) == 0) {
                        return i + albumCount;
                    }
                }
                else if (!TextUtils.isEmpty(photo.lowResPath)) {
                    if (photo.lowResPath.compareToIgnoreCase(url_str) == 0) {
                        return i + albumCount;
                    }
                }
            }
        }
        catch (Exception ex) {}

        return -1;
    }

    // compute correct Position for fullscreen scroll.
    protected int _reCorrectPositionFullScreen(int scrollTopPos, int scrollrunLen) {

        int trueCompletePos = scrollrunLen + scrollTopPos;
        int startPos = scrollTopPos + parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int endPos = startPos + scrollrunLen;
        Photo photo = null;

        for (int i = startPos; i < endPos; i++) {
            photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);
            if (photo != null && photo.isDateTile == true) {
                trueCompletePos++;
            }
        }
        return trueCompletePos;
    }

    // compute correct Position for full screen scroll.
    protected int _reCorrectPositionFromPhoto(Photo targetPhoto) {
        int hr_title = 0;
        int albumCount = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        Photo photo = null;

        int i = albumCount;
        for (; i < photoCount + albumCount; i++) {
            photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);
            if (photo == null) {
                continue;
            }
            if (photo.isDateTile == true) {
                hr_title--;
                continue;
            }
            if (photo.from == Source.Local) {
                if (photo.path.compareToIgnoreCase(targetPhoto.path) == 0) {
                    return i + hr_title - albumCount;
                }
            }
            else if ((photo.from == Source.Dropbox
                    || photo.from == Source.GoogleDrive || photo.from == Source.OneDrive)
                    && parentActivity.mixRecycleAdapters.get(source).getItem(i).isAlbum()) {
                hr_title--;
            }
            else {
                if (photo.lowResPath.compareToIgnoreCase(targetPhoto.lowResPath) == 0) {
                    return i + hr_title - albumCount;
                }
            }
        }
        return i + hr_title - albumCount;
    }

    protected int positionYComputeItemPosition(int positionY) {
        return -1;
    }

    protected void computeScrollBarPosition(int imgSel, int recycleId) {
    }

    protected void jumpToMyBooksFreeprintsBooks() {
    }

    protected void jumpToSelectSocialSite() {
    }

    public boolean isLandscape() {
        return DisplayInfo.isLowMemory(getActivity());
    }

    /**
     * Sets whether the fragment is used to create a new book.
     *
     * @param isCreateNewBook true if used as create a new book fragment, otherwise false for using
     *                        as existing book.
     */
    @Override
    public void setIsCreateNewBook(boolean isCreateNewBook) {
        this.isCreateNewBook = isCreateNewBook;
    }

    // Shows or hides the banners for the current source.
    protected void updateBanner() {
        if (AppState.getProductType() == ProductType.PhotoBooks) {
            if ((source == Source.FreePrints
                    && AppManager.getInstance().getPickerDelegate() != null
                    && AppManager.getInstance().getPickerDelegate().getFreePrintsPremadeCount() > 0)
                    || (source == Source.Instagram
                    && AppManager.getInstance().getPickerDelegate() != null
                    && AppManager.getInstance().getPickerDelegate().getInstagramPremadeCount() > 0)) {
                if (m_layout_banner_social != null) {
                    m_layout_banner_social.setVisibility(View.GONE);
                }
                if (m_layout_banner_premade != null) {
                    m_layout_banner_premade.setVisibility(View.VISIBLE);
                }

            }
            else {
                if (m_layout_banner_social != null) {
                    m_layout_banner_social.setVisibility(View.GONE);
                }
                if (m_layout_banner_premade != null) {
                    m_layout_banner_premade.setVisibility(View.GONE);
                }

            }
        }
    }

    public Bitmap loadBitmap(int resId) {
        Bitmap bitmapCache = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmapCache = decodeSafeImage(getContext(), resId, options, true);

        return bitmapCache;
    }

    protected Bitmap decodeSafeImage(Context context, int resId, BitmapFactory.Options options, boolean retry) {
        Bitmap bitmap = null;
        try {
            options.inSampleSize = options.inSampleSize * (retry ? 2 : 1);
            bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        }
        catch (Exception ee) {
            ee.printStackTrace();
            if (retry) {
                bitmap = decodeSafeImage(context, resId, options, true);
            }
        }
        catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            System.gc();//force garbage collection
            if (retry) {
                bitmap = decodeSafeImage(context, resId, options, true);
            }
        }

        return bitmap;
    }

    /**
     * Landscape uses 8 columns over the full width. Portrait uses 3 columns in V2 mode, else 4,
     * and first takes one pixel per column off the width. Example: a portrait width of 1080 with 4
     * columns gives (1080 - 4) / 4 = 269 px per thumbnail.
     */
    private void updateLayout(int w, int h) {
        if (mRecyclerView != null && getActivity() != null) {
            if (isLandscape()) {
                longScreenSlide = w;
                shortScreenSlide = h;
                // cPreferredThumbCount is static, so every instance sees the last value set here.
                cPreferredThumbCount = 8;
            }
            else {
                longScreenSlide = h;
                shortScreenSlide = w;
                cPreferredThumbCount = parentActivity.isSelectPhotoV2Mode() ? 3 : 4;
                w = shortScreenSlide - cPreferredThumbCount;
            }

            mLayoutManager.setSpanCount(cPreferredThumbCount);
            int photoSize = w / cPreferredThumbCount;

            if (parentActivity != null) {
                parentActivity.setPhotoSourceSize(photoSize, photoSize);
            }

            updateEmptyPhotoView();
        }
    }

    /**
     * A height of 0 means the grid has not been laid out yet, and that case takes the last branch.
     * Below 120 dp in landscape, the title is centred and the bottom text is hidden. Otherwise the
     * title sits above the get-started view and the bottom text shows.
     */
    private void updateEmptyPhotoView() {
        if (mRecyclerView.getHeight() > 0 && (
                mRecyclerView.getHeight() < LegacyUtils.dpToPx(getContext(), 120.0F) || shortScreenSlide < LegacyUtils.dpToPx(getContext(), 120.0F))
                && isLandscape()) {
            if (mEmptyInfoBottom != null) {
                mEmptyInfoBottom.setVisibility(View.INVISIBLE);
            }
            if (mEmptyPhotoViewTxtTitle != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyPhotoViewTxtTitle.getLayoutParams();
                // A value of 0 removes the rule.
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
        }
        else if (mRecyclerView.getHeight() >= LegacyUtils.dpToPx(getContext(), 120.0F)
                && !isLandscape()) {
            if (mEmptyPhotoViewTxtTitle != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.ViewIds.emptyPhotoViewGetStarted);
                mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
            if (mEmptyInfoBottom != null) {
                mEmptyInfoBottom.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (mEmptyPhotoViewTxtTitle != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.ViewIds.emptyPhotoViewGetStarted);
                mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
            if (mEmptyInfoBottom != null) {
                mEmptyInfoBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * WebView calls must run on the UI thread. Nothing is posted once the activity is gone or
     * finishing.
     */
    private void loadUrlInMainThread(final String url) {
        Activity mainActvity = getActivity();
        if (mainActvity == null || mainActvity.isFinishing()) {
            return;
        }
        mainActvity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl(url);
            }
        });
    }

    /**
     * The window's own mode is stored only on the first forced call, while lastSoftInputMode is
     * still -1. This way a second forced call does not save ADJUST_RESIZE as the mode to restore.
     * The mode is restored only if this fragment forced it, and then the -1 marker is set again.
     */
    private void updateParentActivitySoftInputMode(boolean isForceSoftInputMode) {
        if (isForceSoftInputMode) {
            if (getActivity() == null) {
                return;
            }
            if (lastSoftInputMode < 0) {
                lastSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
            }
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hasSetSoftInputMode = true;
        }
        else {
            if (getActivity() == null) {
                return;
            }
            if (hasSetSoftInputMode && lastSoftInputMode >= 0) {
                getActivity().getWindow().setSoftInputMode(lastSoftInputMode);
                hasSetSoftInputMode = false;
                lastSoftInputMode = -1;
            }
        }
    }

    @Override
    public boolean EnableImageView() {
        return false;
    }

    /** Receive content change by MediaStore. */
    public class LocalContentObserver extends ContentObserver {
        public LocalContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Reload Local album when the content was changed.
            if (source == Source.Local) {
                reloadLocalSource();
            }
        }
    }
}
