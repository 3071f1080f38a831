package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.DisplayUtil;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {

    protected static final String TAG = "SelectPhotoFragment";

    public static final boolean IS_NEW_SELECTPHOTO = false;

    protected static final String HAVE_SHOWED_PERMISSION_REQUEST = "have_showed_permission_request";

    protected Source source;

    public ViewState state;
    protected Source mLatestSource;
    protected Album mLatestAlbum;
    protected static final String UTF8 = "UTF-8";
    protected String mCameraResultPath = "";
    protected boolean released = false;
    protected Bundle m_savedInstanceState = null;
    protected ImageView mFullScreenView;
    protected int _longClickPos = 0;
    protected int _swipeBeginPosition = -1;
    protected boolean _swipeBeginStatus = false;
    protected boolean _stopSelectAll;
    protected boolean haveShowedPermissionRequest = false;
    protected RelativeLayout emptyFolderView;
    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;
    protected boolean googleDriveReLogin = false;
    protected ProgressBar progressIndicator;
    protected boolean hasSetSoftInputMode = false;
    protected int lastSoftInputMode = -1;
    protected List<Bitmap> faceImages = new ArrayList<>();
    BroadcastReceiver updateNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing adapter for this source, or any other failure here, is only logged and
            // never stops the receiver.
            try {
                parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
            } catch (Exception e) {
                Logger.d(TAG, e.toString());
            }
        }
    };
    public boolean mDropboxListAll = false;

    /**
     * Reloads the local photo list whenever the observed content changes.
     */
    public class LocalContentObserver extends ContentObserver {

        public LocalContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Media changes are ignored unless the local gallery is the source being shown.
            if (source == Source.Local) {
                reloadLocalSource();
            }
        }
    }

    public static class BannerButtonInfo {
        public float xslot;
        public float yslot;
        public float wslot;
        public float hslot;

        /**
         * Arguments are taken in x, y, w, h order and stored unchanged.
         */
        public BannerButtonInfo(float x, float y, float w, float h) {
            xslot = x;
            yslot = y;
            wslot = w;
            hslot = h;
        }
    }

    protected LocalContentObserver contentObserver;

    public SelectPhotoMainFragment parentActivity;

    public DropBoxSelectPhotoFragment mDropboxParentFragment;

    protected int mPreviousPhotoCount;

    protected ArrayList<String> fullScreenUrls
            = new ArrayList<String>();
    protected static final int CAMERA_REQUEST_CODE = 156;
    protected boolean isLandscape = false;
    protected boolean isCreateNewBook = false;
    private boolean isSupportSquarePhoto;
    // Basic layout components
    protected View mSelectPhotoBottomBar;
    protected TextView mSelectAllPhotos;
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected CusGridLayoutManager mLayoutManager;
    protected Album currentAlbum;
    protected boolean mIsSingleSelecting;
    protected TextView mEmptyPhotoViewTxtTitle;
    protected TextView mEmptyInfoBottom;
    protected FrameLayout m_btn_close;
    protected FrameLayout m_layout_banner;
    protected FrameLayout m_layout_banner_premade;
    protected static int cPreferredThumbCount = 3;
    protected Bitmap m_bmp_banner_landscape;
    protected Bitmap m_bmp_banner_portrait;
    protected FrameLayout m_layout_banner_social;
    protected BannerButtonInfo m_banner_social_buttoninfo;
    protected BannerButtonInfo m_banner_social_buttoninfo_portrait = new BannerButtonInfo(0.4533f, 0.4379f, 0.5066f, 0.4509f);
    protected BannerButtonInfo m_banner_social_buttoninfo_landscape = new BannerButtonInfo(0.3883f, 0.5072f, 0.5562f,
            0.3284f);
    protected final float ratio_landscape = 4.8686132f;
    protected final float ratio_portrait = 2.7272727f;
    protected WebView web;
    protected Timer m_timer_clouddrive_check;
    private boolean noPNG;
    private Button googlePhotoLoginBtn;
    private ScrollView googlePhotoLoginContainer;
    public static final String[] PHOTO_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    protected static final int PHOTO_PERMISSION_REQUEST_CODE = 1;
    protected static final int REQUEST_CODE_CAMERA = 0x364;
    protected ViewGroup vgPermissionPrompt;
    // Constants
    public static final String UPDATE_DATE_FROMCART = "cart_date_updated";

    // Recomputes the grid layout once the recycler view has been laid out.
    private final ViewTreeObserver.OnGlobalLayoutListener recycleViewLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Unregister first so this runs only once; updateLayout changes the grid, which would
            // otherwise fire another global layout pass and call back here again.
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Refresh the cached orientation before updateLayout, which runs after a rotation as
            // well as on first layout.
            SelectPhotoFragment.this.isLandscape = isLandscape();
            SizeF screenSize = DisplayUtil.DisplayInfo.getScreenSize();
            // The float screen size is truncated, for example 1080.6 becomes 1080.
            updateLayout((int) screenSize.getWidth(), (int) screenSize.getHeight());
        }
    };

    public static SelectPhotoFragment newInstance(SelectPhotoMainFragment parent, Source source, DisplayMetrics metrics, boolean noPNG, boolean isSupportSquarePhoto) {
        // parent and source are only set on fields. Only the two flags go into the arguments
        // bundle, which is the only part that survives a system re-creation of the fragment.
        SelectPhotoFragment sp = new SelectPhotoFragment();
        sp.parentActivity = parent;
        sp.source = source;
        sp.state = ViewState.Unknown;
        sp.currentAlbum = null;

        Bundle args = new Bundle();
        args.putBoolean("noPNG", noPNG);
        args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
        sp.setArguments(args);
        return sp;
    }

    // Save current source, state and album.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (source != null) {
            // Enums are saved by ordinal, so reordering the Source or ViewState constants changes
            // what a saved state restores to. Null fields write no key at all.
            outState.putInt("source", source.ordinal());
        }
        if (state != null) {
            outState.putInt("state", state.ordinal());
        }
        if (currentAlbum != null) {
            outState.putSerializable("album", currentAlbum);
        }

        super.onSaveInstanceState(outState);
    }

    public void ScrollToCorrectPosition() {
        // DropboxListAll has no provider of its own and reads from the Dropbox provider, but the
        // original source is still passed so the provider can tell the two apart.
        int position = parentActivity.providers
                .get((source == Source.DropboxListAll) ? Source.Dropbox : source)
                .getLastPosition(currentAlbum, source);

        // -1 from the provider means no stored position. Only when the album has none either do we
        // scroll to the top and record 0 on the album.
        if (position == -1 &&
                (currentAlbum == null || currentAlbum.latestPosition == -1)) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
            if (currentAlbum != null) {
                currentAlbum.latestPosition = 0;
            }
        } else {
            // Here the provider had nothing, so the condition above proves currentAlbum is
            // non-null with a latestPosition other than -1.
            if (position == -1) {
                position = currentAlbum.latestPosition;
            }
            mRecyclerView.scrollToPosition(position);
        }
    }
}
