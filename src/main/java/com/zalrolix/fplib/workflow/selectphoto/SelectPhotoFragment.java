/*
 * Shows one photo source's albums or photos in a RecyclerView grid. It turns taps, drag swipes,
 * long presses and WebView login pages into calls on the parent SelectPhotoMainFragment, whose
 * per-source adapters, providers and selection data it reads and changes. onPageScrolled either
 * starts a login or calls setupGridSource, which asks the source's provider to enumerate. The
 * provider answers through gotAlbum, gotPhoto and finishGotAlbum, which fill the shared adapter
 * and restore the scroll position. The state field (Login, AlbumList, PhotoList) decides which
 * branch each step takes, and currentAlbum holds the album being listed.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.DisplayHelper;
import com.alnoro.wrenda.commonlibrary.tools.DisplayUtil;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.PermissionManager;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.dropbox.core.android.Auth;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ProductType.ProductKind;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.LoginEvent;
import com.zalrolix.fplib.tools.CameraUtils;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.tools.ToastUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.DateTitleViewHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.SpacesItemDecoration;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.freeprints.FreePrintsGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.PathScheme;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Photo grid for one Source, hosted inside a SelectPhotoMainFragment. The parent owns the
 * adapters, the providers and the selection; this fragment turns taps, swipes and WebView logins
 * into calls on them.
 *
 * Fragment showing the albums and photos of one photo source for selection.
 *
 * Grid fragment for one Source that shows either its album list or the photos of currentAlbum,
 * depending on state, and receives the gallery provider callbacks. Callbacks that arrive after
 * released is set are dropped, except that gotAlbum still hands off to another source.
 */
public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {

    protected static final String TAG = "SelectPhotoFragment";

    public static final boolean IS_NEW_SELECTPHOTO = false;

    /**
     * Preferences key that onRequestPermissionsResult sets to true whenever any permission answer
     * arrives. onResume and setupGridSource read the same key through its literal string.
     * setupGridSource shows the in-grid permission prompt only once this key is true, so the first
     * visit without permission gets the system dialog instead of the prompt.
     */
    protected static final String HAVE_SHOWED_PERMISSION_REQUEST = "have_showed_permission_request";

    // shown in the Login state
    /** Used to keep a reference with the Source. */
    protected Source source;

    /**
     * 画面状態
     */
    public ViewState state;
    /**
     * Source and album recorded by setPreviousSourceLocation. setupGridSource reopens mLatestAlbum
     * for Local, and finishGotAlbum resumes into it for the cloud sources. transmitToOtherSource
     * clears both once the parent has been told to restore the previous source's location, so the
     * hand-off happens a single time.
     */
    protected Source mLatestSource;
    protected Album mLatestAlbum;
    protected static final String UTF8 = "UTF-8";
    /**
     * File path returned by CameraUtils.startCameraCapture. onActivityResult passes it to
     * procCameraPhoto only when request 868 comes back with RESULT_OK, so a cancelled capture
     * leaves it unused until the next capture overwrites it.
     */
    protected String mCameraResultPath = "";
    /**
     * Set by release(). The WebView client, loginSuccess, loginFailed, gotCover, gotThumb,
     * gotPhoto and reloadLocalSource return early once it is true. gotAlbum and finishGotAlbum
     * still run transmitToOtherSource first, so late provider answers do not touch a grid whose
     * adapter has been detached.
     */
    protected boolean released = false;
    protected Bundle m_savedInstanceState = null;
    protected ImageView mFullScreenView;
    /**
     * Adapter position that was long-pressed to open the full-screen browser. On return,
     * refreshBackFromFullScreen adds FullScreenPhotoBrowserActivity._offsetpos to it to decide
     * where to scroll and what to store as the album's latestPosition.
     */
    protected int _longClickPos = 0;
    /**
     * Adapter position where the current drag selection started, or -1 when no drag is in
     * progress. The long-click listener opens the preview only while it is -1, and
     * cancelSelectRange resets it 500 ms after a drag ends.
     */
    protected int _swipeBeginPosition = -1;
    /**
     * Whether the photo under the drag start was PAGE_SELECTED. Cells inside the drag span get the
     * opposite value, and cells the drag leaves again get this value back. A drag that starts on a
     * selected photo therefore deselects.
     */
    protected boolean _swipeBeginStatus = false;
    /**
     * Set through stopSelectAll. The selection and scan loops below that test it stop early once
     * it is true. The public select and clear entry points reset it to false before they scan, so
     * a stop request only affects the pass that is running.
     */
    protected boolean _stopSelectAll = false;
    /**
     * 初回のみ、必要パーミッション未実施の場合、requestPermissionsをコールする
     */
    protected boolean haveShowedPermissionRequest = false;
    /**
     * Overlay shown by gotPhoto when a provider reports neither an album nor a photo. refreshGrid
     * and the next non-empty gotPhoto hide it again and make the grid visible. setupGridSource
     * also checks it, so Picasa albums are not enumerated again while the overlay is showing.
     */
    protected RelativeLayout emptyFolderView;
    /**
     * Long and short screen sides in pixels. They are set from the display metrics in onCreateView
     * and from the root view size in updateLayout. Portrait thumbnails are sized from the short
     * side, and updateEmptyPhotoView compares the short side with 120 dp.
     */
    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;
    /** 如果是离开SelectPhotoFragment去Picansa做"Add Account",这个变量为true，其他时候都为false */
    protected boolean googleDriveReLogin = false;
    protected ProgressBar progressIndicator;
    /**
     * Together with lastSoftInputMode (-1 when nothing is saved), this lets
     * updateParentActivitySoftInputMode put back the window's original soft-input mode once after
     * the Login state forced ADJUST_RESIZE.
     */
    protected boolean hasSetSoftInputMode = false;
    protected int lastSoftInputMode = -1;
    protected List<Bitmap> faceImages = new ArrayList<>();
    /**
     * Redraws this source's whole adapter when a local broadcast with action cart_date_updated
     * arrives; that is the same string as UPDATE_DATE_FROMCART. The receiver is registered at the
     * end of onCreateView and unregistered in onDestroyView. A missing adapter throws inside the
     * try and is only logged.
     */
    BroadcastReceiver updateNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
            } catch (Exception e) {
                Logger.d(TAG, e.toString());
            }
        }
    };
    /**
     * When true, setupGridSource binds the DropboxListAll adapter instead of this source's own. In
     * the photo list it also keeps the adapter's existing items instead of clearing them before
     * enumeration.
     */
    public boolean mDropboxListAll = false;

    /** Receive content change by MediaStore. */
    public class LocalContentObserver extends ContentObserver {

        /**
         * The handler decides which thread onChange runs on. onCreateView passes a Handler created
         * on the thread that runs onCreateView.
         */
        public LocalContentObserver(Handler handler) {
            super(handler);
        }

        // The observer watches MediaStore images, so changes only matter while the local
        // gallery is shown.
        // Media-store changes reload only the local gallery. Other sources ignore them.
        // Reload Local album when the content was changed.
        @Override
        public void onChange(boolean selfChange) {
            if (source == Source.Local) {
                reloadLocalSource();
            }
        }
    }

    /**
     * Four float slot values copied from the constructor. The portrait and landscape instances
     * below are built from fixed fractions.
     */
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

    /**
     * Registered in onCreateView on MediaStore.Images.Media.EXTERNAL_CONTENT_URI with descendants
     * included, and unregistered in onDestroyView through the parent's activity. It therefore
     * reloads the local gallery only while this view exists.
     */
    protected LocalContentObserver contentObserver;

    /**
     * Despite the name, this holds a SelectPhotoMainFragment. newInstance assigns it directly.
     * After the system recreates this fragment it stays null until onCreateView recovers it
     * through getParentFragment. Many methods dereference it without a null check, so code that
     * runs before onCreateView has to expect it to be missing.
     */
    public SelectPhotoMainFragment parentActivity;

    /**
     * Set when this grid sits inside a Dropbox container. For Dropbox and DropboxListAll, the
     * bottom-bar, select-all and navigation calls go to the container instead of this fragment's
     * own bar. onCreateView tells the container that this subview has loaded.
     */
    public DropBoxSelectPhotoFragment mDropboxParentFragment;

    /**
     * Size of the parent's photo data source when the view was built. In single-select mode a tap
     * is ignored once the size has grown by one or more since then. Example: 3 at creation and 4
     * after one pick gives 4 - 3 = 1, so further taps do nothing.
     */
    protected int mPreviousPhotoCount;

    /**
     * URLs of the listed photos in adapter order. _getPhotoUrls rebuilds the list before each
     * full-screen launch, and the browser reads it through getImageUrls.
     */
    protected ArrayList<String> fullScreenUrls
            = new ArrayList<String>();
    /**
     * Request code for the runtime CAMERA permission that the camera button asks for.
     * onRequestPermissionsResult starts the capture when the permission comes back granted. The
     * capture itself uses request code 868, which onActivityResult handles.
     */
    protected static final int CAMERA_REQUEST_CODE = 156;
    protected boolean isLandscape = false;
    /**
     * Set through setIsCreateNewBook. The premade banners for FreePrints and Instagram can appear
     * only when it is true and the parent is not in add-pages mode.
     */
    protected boolean isCreateNewBook = false;
    /**
     * Read from the arguments with a default of true. Like noPNG, setupGridSource pushes it into
     * the provider through the BaseGalleryProvider setters before each enumeration.
     */
    private boolean isSupportSquarePhoto;
    // Basic layout components
    protected View mSelectPhotoBottomBar;
    protected TextView mSelectAllPhotos;
    // layout variables
    // the state for display album list or photo list
    protected GridLayoutCustomRecyclerView mRecyclerView;
    // Layout manager of the photo grid.
    protected CusGridLayoutManager mLayoutManager;
    /**
     * Album whose contents the grid lists, or null when none is open. Click handling, selection
     * bookkeeping and provider position tracking all go through it. At the root, a Dropbox folder
     * is named "/", OneDrive and GoogleDrive roots are named "root", and the SnapFish root has the
     * id "root". The back navigation below relies on these names.
     */
    protected Album currentAlbum;
    /**
     * True while a single-select tap is being processed, so a second tap during that time is
     * ignored. It is cleared at the end of the click runnable, or when the tapped frame reports
     * that it cannot be selected.
     */
    protected boolean mIsSingleSelecting;
    protected TextView mEmptyPhotoViewTxtTitle;
    // Empty photo Views
    protected TextView mEmptyInfoBottom;
    protected FrameLayout m_btn_close;
    protected FrameLayout m_layout_banner;
    protected FrameLayout m_layout_banner_premade;
    /**
     * Grid span count. It is static, so every instance shares it and the last one to lay out sets
     * it: 8 in landscape, otherwise 3 in V2 mode and 4 elsewhere. The layout manager, the swipe
     * listener's row count and updateLayout's thumbnail width all read it.
     */
    protected static int cPreferredThumbCount = 3;
    /**
     * Banner bitmaps. onDestroy recycles them and sets them to null.
     */
    protected Bitmap m_bmp_banner_landscape;
    protected Bitmap m_bmp_banner_portrait;
    protected FrameLayout m_layout_banner_social;
    protected BannerButtonInfo m_banner_social_buttoninfo;
    protected BannerButtonInfo m_banner_social_buttoninfo_portrait = new BannerButtonInfo(0.4533f, 0.4379f, 0.5066f, 0.4509f);
    protected BannerButtonInfo m_banner_social_buttoninfo_landscape = new BannerButtonInfo(0.3883f, 0.5072f, 0.5562f,
            0.3284f);
    protected final float ratio_landscape = 4.8686132f;
    protected final float ratio_portrait = 2.7272727f;
    // Members for webview
    protected WebView web;
    protected Timer m_timer_clouddrive_check;
    /**
     * Read from the arguments and handed to each provider through setNoPNG before enumeration.
     */
    private boolean noPNG;
    /**
     * Login button and its container for Source.Picasa. googlePhotoChangeViewStateTo shows the
     * container only in the Login state and only while googleDriveReLogin is false.
     */
    private Button googlePhotoLoginBtn;
    private ScrollView googlePhotoLoginContainer;

    /**
     * The permission that reads the device's photos: storage access on older Android versions,
     * READ_MEDIA_IMAGES on Android 13 and later (each is granted only on its own versions).
     */
    public static final String[] PHOTO_PERMISSION = new String[]{Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for the photo permission. onRequestPermissionsResult and the prompt button use
     * the literal 1 for the same request, so changing this value alone changes nothing.
     */
    protected static final int PHOTO_PERMISSION_REQUEST_CODE = 1;
    protected static final int REQUEST_CODE_CAMERA = 0x364;
    /**
     * Prompt asking for photo access; setPermissionLocation centres it. setupGridSource shows it
     * when the Local source lacks permission and a permission answer has already been recorded
     * once, and hides it when the permission is present.
     */
    protected ViewGroup vgPermissionPrompt;
    // Constants
    public static final String UPDATE_DATE_FROMCART = "cart_date_updated";

    // Recomputes the grid layout once the recycler view has been laid out.
    private final ViewTreeObserver.OnGlobalLayoutListener recycleViewLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, because global layout callbacks repeat on every
            // layout pass. One recomputation after the first layout is enough; later size changes
            // arrive through the root view's size observer.
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Layout can finish after the fragment has left its activity, when isLandscape and
            // updateLayout would have no activity to read.
            if (getActivity() == null) {
                return;
            }
            SelectPhotoFragment.this.isLandscape = isLandscape();
            // The span count and thumbnail size are taken from the whole screen size, not from the
            // recycler's own measured size.
            SizeF screenSize = DisplayUtil.DisplayInfo.getScreenSize();
            updateLayout((int) screenSize.getWidth(), (int) screenSize.getHeight());
        }
    };

    /**
     * Fields are assigned directly, so only noPNG and isSupportSquarePhoto travel in the
     * arguments. After system recreation, source, state and album come back from
     * onSaveInstanceState, and parentActivity comes back from getParentFragment in onCreateView.
     * The state starts as Unknown, which setupGridSource and refreshGridSource skip until
     * onPageScrolled or a click sets a real one.
     */
    public static SelectPhotoFragment newInstance(SelectPhotoMainFragment parent, Source source, DisplayMetrics metrics, boolean noPNG, boolean isSupportSquarePhoto) {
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
        // Enums are stored by ordinal, and onCreateView reads them back with
        // values()[getInt(...)]. Reordering the Source or ViewState constants would change what an
        // already saved bundle means. The album is stored as a Serializable.
        if (source != null) {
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

    /**
     * DropboxListAll has no provider of its own and shares the Dropbox one. The provider's stored
     * position wins. If it is -1, the album's latestPosition is used. If both are -1, the grid
     * goes to the top and the album's position becomes 0. Example: provider -1 and latestPosition
     * 42 scrolls to row 42.
     */
    public void ScrollToCorrectPosition() {
        int position = parentActivity.providers
                .get((source == Source.DropboxListAll) ? Source.Dropbox : source)
                .getLastPosition(currentAlbum, source);

        if (position == -1 &&
                (currentAlbum == null || currentAlbum.latestPosition == -1)) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
            if (currentAlbum != null) {
                currentAlbum.latestPosition = 0;
            }
        } else {
            if (position == -1) {
                position = currentAlbum.latestPosition;
            }
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.d(TAG, "onCreateView: parentActivity = " + parentActivity + "  source = " + source + "this = " + this);
        try
        {
            // A fragment recreated by the system has no parent reference yet. The activity is
            // asked to finish, but the view is still built, and the parent is looked up again
            // through getParentFragment further down.
            if (parentActivity == null)
            {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        m_savedInstanceState = savedInstanceState;
        // Inflating through a ContextThemeWrapper applies select_photo_theme to the whole layout,
        // whatever the host activity's theme is.
        LayoutInflater innerInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), ResourceIds.StyleIds.select_photo_theme));
        View view = innerInflater.inflate(ResourceIds.LayoutIds.fragment_select_photo, container, false);

        if (AppState.getInstance() != null){
            AppState.getInstance().notifyVisited();
        }

        final SelectPhotoRootView rootView= view.findViewById(ResourceIds.ViewIds.select_photo_root);
        // Orientation and grid size are recomputed whenever the root view changes size.
        // updateLayout is posted to a Handler, so it runs after the current callback returns
        // instead of inside onSizeChanged.
        rootView.setSizeChangedObserver(new SelectPhotoRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(final int newWidth, final int newHeight, int oldWidth, int oldHeight) {
                isLandscape=newWidth>newHeight?true:false;
                final Handler handler =new Handler();
                final Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(newWidth,newHeight);
                    }
                };
                handler.post(runnable);
            }
        });

        //Camera/Photo Permission Prompt
        vgPermissionPrompt = (ViewGroup)view.findViewById(ResourceIds.ViewIds.permission_prompt);
        Button btnPermissionResquest = (Button) view.findViewById(ResourceIds.ViewIds.btn_permission_request);
        setPermissionLocation();

        vgPermissionPrompt.setVisibility(View.INVISIBLE);
        btnPermissionResquest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission may already be granted by the time the button is tapped. In that
                // case the grid loads directly; otherwise the permission is requested again with
                // request code 1.
                if (PermissionManager.getInstance().hasPermissions(getContext(), PHOTO_PERMISSION)) {
                    setupGridSource(false);
                    return;
                }

                PermissionManager.getInstance().requestPermissions(SelectPhotoFragment.this, PHOTO_PERMISSION, 1, true, false);
            }
        });


        if (getArguments() != null) {
            noPNG = getArguments().getBoolean("noPNG", false);
            isSupportSquarePhoto = getArguments().getBoolean("isSupportSquarePhoto", true);
        }
        try {
            if (parentActivity == null) {
                parentActivity = (SelectPhotoMainFragment) SelectPhotoFragment.this.getParentFragment();
            }
            // Restore what a previous instance saved
            if( m_savedInstanceState != null ) {
                // Only fields that are still null are filled. A fragment built by newInstance
                // already has its source and an Unknown state, so saved values matter only after
                // system recreation. A missing key reads as 0, which is the first enum constant.
                if (source == null) {
                    source = Source.values()[m_savedInstanceState.getInt("source")];
                }
                if( state == null) {
                    state = ViewState.values()[m_savedInstanceState.getInt("state")];
                }
                if( currentAlbum == null ) {
                    Serializable scrapAlbum = m_savedInstanceState.getSerializable("album");
                    if( scrapAlbum != null ) {
                        currentAlbum = (Album) scrapAlbum;
                    }
                }
            }

            // The banner starts hidden. Only the PhotoBooks product with the FreePrints or
            // Instagram source can show it.
            m_layout_banner = (FrameLayout)view.findViewById(ResourceIds.ViewIds.layout_banner);
            m_layout_banner.setVisibility(View.GONE);
            m_layout_banner_social = (FrameLayout)view.findViewById(ResourceIds.ViewIds.banner_social);
            m_layout_banner_premade = (FrameLayout)view.findViewById(ResourceIds.ViewIds.banner_premade);
            //Show premade and social banners only when book type is PB
            if ((AppState.getProductType() == ProductType.PhotoBooks)) {
                if (source == Source.FreePrints) {
                    // The banner stays hidden when no new book is being created or when pages are
                    // being added. Otherwise a forced banner shows, and an enabled banner shows
                    // until the user taps close. Close stores
                    // premade_books_selectphoto_hasclickclose, so the banner stays closed on later
                    // visits.
                    boolean exit = Preferences.getInstance().getBoolean("premade_books_selectphoto_hasclickclose", false);
                    if (isCreateNewBook == false || parentActivity.isSelectPhotoAddPagesMode()) {
                        m_layout_banner.setVisibility(View.GONE);
                    } else {
                        if (AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().isPremadeBannerForced()) {
                            m_layout_banner.setVisibility(View.VISIBLE);
                        }else if(exit == false && AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().isPremadeBannerEnabled() ){
                            m_layout_banner.setVisibility(View.VISIBLE);
                        }else{
                            m_layout_banner.setVisibility(View.GONE);
                        }

                        updateBanner();
                    }

                    m_btn_close = (FrameLayout)view.findViewById(ResourceIds.ViewIds.btn_close);
                    m_btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Preferences.getInstance().putBoolean("premade_books_selectphoto_hasclickclose", true);
                            m_layout_banner.setVisibility(View.GONE);
                        }
                    });
                    TextView mybooks = (TextView) view.findViewById(ResourceIds.ViewIds.tv_my_books);
                    if (AppManager.getInstance().getPickerDelegate()  != null) {
                        mybooks.setTypeface(AppManager.getInstance().getPickerDelegate().getTypeface(getActivity(), 3));
                    }

                    TextView tv = (TextView) view.findViewById(ResourceIds.ViewIds.tv_banner_text);

                    tv.setText(getString(ResourceIds.StringIds.banner_text_freeprints));
                    RelativeLayout rLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.layout_my_books);
                    rLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpToMyBooksFreeprintsBooks();
                        }
                    });
                }
                else if ( source == Source.Instagram ) {
                    // Same rules as the FreePrints banner, but the close state is kept under its
                    // own key with the _instagram suffix, so closing one banner does not close the
                    // other.
                    boolean exit = Preferences.getInstance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false);
                    if ( isCreateNewBook == false || parentActivity.isSelectPhotoAddPagesMode()) {
                        m_layout_banner.setVisibility(View.GONE);
                    } else {
                        if (AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().isPremadeBannerForced() ) {
                            m_layout_banner.setVisibility(View.VISIBLE);
                        }else if(exit == false && AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().isPremadeBannerEnabled() ){
                            m_layout_banner.setVisibility(View.VISIBLE);
                        }else{
                            m_layout_banner.setVisibility(View.GONE);
                        }

                        updateBanner();
                    }

                    m_btn_close = (FrameLayout) view.findViewById(ResourceIds.ViewIds.btn_close);
                    m_btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Preferences.getInstance().putBoolean("premade_books_selectphoto_hasclickclose_instagram", true);
                            m_layout_banner.setVisibility(View.GONE);
                        }
                    });
                    TextView mybooks = (TextView) view.findViewById(ResourceIds.ViewIds.tv_my_books);
                    if (AppManager.getInstance().getPickerDelegate()  != null) {
                        mybooks.setTypeface(AppManager.getInstance().getPickerDelegate()   .getTypeface(getActivity(), 3));
                    }
                    TextView tv = (TextView) view.findViewById(ResourceIds.ViewIds.tv_banner_text);
                    tv.setText(getString(ResourceIds.StringIds.banner_text_instagram));
                    RelativeLayout rLayout = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.layout_my_books);
                    rLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpToMyBooksFreeprintsBooks();
                        }
                    });
                }
                else
                {
                    m_layout_banner.setVisibility(View.GONE);
                }
            }

            mRecyclerView = (GridLayoutCustomRecyclerView) view.findViewById(ResourceIds.ViewIds.photo_recycler_view);
            web = (WebView) view.findViewById(ResourceIds.ViewIds.web_view);

            // JavaScript is enabled so the provider login pages can run. The wide viewport setting
            // honours the pages' viewport meta tags. setSavePassword(false) keeps the WebView from
            // offering to store typed passwords.
            WebSettings settings = web.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            progressIndicator = (ProgressBar) view.findViewById(ResourceIds.ViewIds.progress_indicator);

            // Initial span count from the display's current shape: 8 columns when it is wider than
            // tall, otherwise 3 in V2 mode and 4 elsewhere. updateLayout recomputes it once the
            // grid has real dimensions.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels > dm.heightPixels) {
                longScreenSlide = dm.widthPixels;
                shortScreenSlide = dm.heightPixels;
                cPreferredThumbCount = 8;
            } else {
                longScreenSlide = dm.heightPixels;
                shortScreenSlide = dm.widthPixels;
                if (parentActivity.isSelectPhotoV2Mode()) {
                    cPreferredThumbCount = 3;
                }
                else {
                    cPreferredThumbCount = 4;
                }

            }

            if( mRecyclerView != null ) {
                mLayoutManager = new CusGridLayoutManager(mRecyclerView.getContext(), cPreferredThumbCount, GridLayoutManager.VERTICAL, false);
                // Album rows come first in the adapter (positions below getAlbumCount) and take
                // the full row. Date tiles also take the full row for Local, Picasa, Dropbox and
                // DropboxListAll; every other item takes one column. With 4 columns and 2 albums,
                // positions 0 and 1 take 4 spans each and position 2 takes 1. Any exception falls
                // back to 1.
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            // Albums and date titles take a whole row
                            if (position < parentActivity.mixRecycleAdapters.get(source).getAlbumCount()) {
                                return mLayoutManager.getSpanCount();
                            } else {
                                if (source == Source.Local || source == Source.Picasa || source == Source.Dropbox
                                        || source ==  Source.DropboxListAll) {
                                    if (parentActivity.mixRecycleAdapters.get(source).getItem(position).isDateTile) {
                                        return mLayoutManager.getSpanCount();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        return 1;
                    }
                });
                // Raises the recycled-view pool limits for view types 0 to 4 to 30 or 20 each, so
                // fast scrolling can reuse more cells before inflating new ones.
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(4, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(3, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 20);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.addItemDecoration(new SpacesItemDecoration(0));
                // The adapter belongs to the parent and is shared per source. This grid only binds
                // it, and release() unbinds it.
                mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
            }
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(recycleViewLayoutChangeListener);
            // Drag selection. from is the drag start, to is the current cell, and min and max are
            // the furthest cells reached earlier in the drag (-1 when none). Cells between from
            // and to get the opposite of _swipeBeginStatus. Cells outside that span but inside min
            // to max get _swipeBeginStatus back, so dragging back shrinks the selection. Example:
            // start at 10 unselected, drag to 14, then back to 12 with max 14: rows 10 to 12 stay
            // selected and 13 and 14 are cleared.
            mRecyclerView.setSwipeMoveListener(new GridLayoutCustomRecyclerView.OnSwipeMoveListener()
            {
                @Override
                public void onSelectRange(int from, int to, int min, int max)
                {
                    Logger.d(TAG + "swipe", "from is: " + from + " to is:" + to);

                    // Back on the start cell: every cell covered earlier, except the start itself,
                    // returns to the start status. The start cell keeps whatever the drag gave it.
                    if (from == to)
                    {
                        for (int i = min; i <= max; i++)
                        {
                            if (i != from)
                                setSelected(i, _swipeBeginStatus);
                        }
                        return;
                    }
                    // Dragging upward: to is smaller than from, so the active span runs from to up
                    // to from.
                    if (to < from)
                    {
                        // First event of a new drag, so the start status is read once.
                        // _swipeBeginStatus is only raised to true here; cancelSelectRange is what
                        // brings it back to false.
                        if (_swipeBeginPosition != from)
                        {
                            Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(from);
                            int delta = 0;

                            // Look further on until a photo is found
                            while (photo == null)
                            {
                                Logger.warn(TAG, "photo = null");
                                photo = parentActivity.mixRecycleAdapters.get(source).getItem(from + ++delta);
                            }
                            if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)
                                _swipeBeginStatus = true;

                            Logger.d(TAG + "swipe", "begin is: " + from + " select status is:" + _swipeBeginStatus);
                            _swipeBeginPosition = from;
                        }
                        // The active span gets the opposite state. Then cells above to that were
                        // covered earlier (min up to to-1) and cells below from (from+1 up to max)
                        // are put back to the start status.
                        for (int i = to; i <= from; i++)
                            setSelected(i, !_swipeBeginStatus);
                        if (min > -1)
                        {
                            for (int i = min; i < to; i++)
                            {
                                if (i != from)
                                    setSelected(i, _swipeBeginStatus);
                            }
                        }
                        if (max > -1)
                        {
                            for (int i = from + 1; i <= max; i++)
                                setSelected(i, _swipeBeginStatus);
                        }
                    } else
                    {
                        // Dragging downward mirrors the branch above. from up to to gets the
                        // opposite state, and cells past to up to max, and from min up to from-1,
                        // are put back.
                        if (_swipeBeginPosition != from)
                        {
                            Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(from);
                            int delta = 0;

                            // Look further on until a photo is found
                            while (photo == null)
                            {
                                Logger.warn(TAG, "photo = null");
                                photo = parentActivity.mixRecycleAdapters.get(source).getItem(from + ++delta);
                            }
                            if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)
                                _swipeBeginStatus = true;

                            Logger.d(TAG + "swipe", "begin is: " + from + " select status is:" + _swipeBeginStatus);
                            _swipeBeginPosition = from;
                        }
                        for (int i = from; i <= to; i++)
                            setSelected(i, !_swipeBeginStatus);
                        if (max > -1 && max > to)
                        {
                            Logger.d(TAG + "swipe", "Unselect items: ");
                            for (int i = to + 1; i <= max; i++)
                            {
                                if (i != from)
                                    setSelected(i, _swipeBeginStatus);
                            }
                        }
                        if (min > -1)
                        {
                            Logger.d(TAG + "swipe", "min > -1: ");
                            for (int i = min; i < from; i++)
                                setSelected(i, _swipeBeginStatus);
                        }
                    }
                }

                @Override
                public void cancelSelectRange()
                {
                    // The reset waits 500 ms. Until it runs, the long-click listener still sees a
                    // drag start and does not open the full-screen preview. A new drag that starts
                    // on the same cell within that time keeps the recorded status.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _swipeBeginPosition = -1;
                            _swipeBeginStatus = false;
                            Logger.d(TAG + "swipe", "_swipeBeginPosition set to -1");
                        }
                    }, 500);
                }

                @Override
                public int getLatestPosition()
                {
                    // Gives the swipe logic the album's saved scroll position, or -1 when no album
                    // is open.
                    if (currentAlbum != null)
                        return currentAlbum.latestPosition;
                    else
                        return -1;
                }

                @Override
                public int getRowCount()
                {
                    // Row width in cells for the swipe logic; it is the shared span count.
                    return cPreferredThumbCount;
                }
            });


            mRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });


            // Item taps. In the album list a tap opens the album. In the photo list it toggles the
            // photo's selection, or selects or clears a whole date group when the item is a date
            // tile.
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, final int position, final View v) {
                    Logger.d(TAG, "click on " + position);
                    switch (state) {
                        case AlbumList:
                        {
                            // The state switches to PhotoList before the item is checked, so a tap
                            // on a row that is not an album still leaves the album list. An opened
                            // album starts with its operated position reset to 0.
                            changeViewStateTo(ViewState.PhotoList);

                            if (parentActivity.mixRecycleAdapters.get(source).getItem(position) instanceof Album) {
                                currentAlbum = (Album) parentActivity.mixRecycleAdapters.get(source).getItem(position);
                                parentActivity.providers.get(source).setOperatedPosition(currentAlbum, source, 0);
                                if( parentActivity != null )
                                    parentActivity.setLatestPosition(currentAlbum);
                                setupGridSource(false);
                            }
                            break;
                        }
                        case PhotoList:
                            // Taps are ignored while DeviceUtils.isFeatureEnabled() returns true.
                            if (DeviceUtils.isFeatureEnabled()) {
                                return;
                            }
                            // The click already arrives on the UI thread, where runOnUiThread runs
                            // the block at once.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (v == null || currentAlbum == null) {
                                        return;
                                    }
                                    Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);
                                    if (photo == null) {
                                        Logger.warn(TAG, "photo = null");
                                        return;
                                    }
                                    // A date title selects or clears all photos of that date
                                    if (photo != null && photo.isDateTile) {
                                        ImageView selector = (ImageView) v.findViewById(ResourceIds.ViewIds.date_title_selector);
                                        if (!TextUtils.isEmpty(photo.dateTitle)) {
                                            // Single-select mode cannot pick a whole date group.
                                            if (parentActivity.isSingleSelectMode()) {
                                                return;
                                            }

                                            // If every photo under this title is already selected,
                                            // the tap clears the group; otherwise it selects the
                                            // group. The selector icon is switched before the
                                            // parent does the work.
                                            if (isSameTitleAllSelected(photo.dateTitle)) {
                                                selector.setImageResource(ResourceIds.DrawableIds.date_title_unselected);
                                                selector.setImageDrawable(DateTitleViewHolder.tintDrawable(selector.getDrawable(),
                                                        getResources().getColorStateList(ResourceIds.BackgroundIds.date_title_tint)));
                                                parentActivity.clearAllSameDateTitlePhotos(photo.dateTitle, position);
                                            } else {
                                                selector.setImageResource(ResourceIds.DrawableIds.date_title_selected);
                                                parentActivity.onSelectAllSameDateTitle(photo.dateTitle, position);
                                            }
                                        }
                                        return;
                                    }
                                    // Two guards for single-select mode: a tap that is already
                                    // being processed, and a photo already added since this view
                                    // was built (see mPreviousPhotoCount).
                                    if (parentActivity.isSingleSelectMode() && mIsSingleSelecting) {
                                        return;
                                    }
                                    if (parentActivity.isSingleSelectMode() && (parentActivity.getPhotoDataSource().size() - mPreviousPhotoCount) >= 1) {
                                        return;
                                    }
                                    if (parentActivity.isSingleSelectMode()) {
                                        mIsSingleSelecting = true;
                                    }
                                    BorderImageView imageFrame = (BorderImageView) v.findViewById(ResourceIds.ViewIds.border_image);
                                    // A frame that reports it cannot be selected ends the tap and
                                    // releases the single-select guard.
                                    if (imageFrame != null && imageFrame.canSelected() == false) {
                                        mIsSingleSelecting = false;
                                        return;
                                    }
                                    // checkAlbum opens cloud folders (Dropbox, GoogleDrive,
                                    // OneDrive) instead of selecting them. For a real photo, the
                                    // low-resolution image is requested from ImageLoader first.
                                    // onPhotoIsClicked then toggles the photo in the parent and
                                    // returns the new status, which the frame and the status icon
                                    // show.
                                    if (!checkAlbum(photo, position)) {
                                        boolean isLocalFile = PathScheme.Scheme.ofUri(photo.lowResPath) == PathScheme.Scheme.FILE;
                                        ImageLoader.getInstance().loadImage(photo.lowResPath, AppManager.getInstance().getDisplayOptions(isLocalFile), null);
                                        BorderImageView.BORDER_IMAGE_STATUS status = parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, imageFrame);
                                        if (imageFrame != null) {
                                            imageFrame.setSelection(status, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                                            ImageView imgSelector = (ImageView) ((ViewGroup) imageFrame.getParent()).findViewById(ResourceIds.ViewIds.img_select_status);
                                            setImageSelectStatus(imgSelector, status);
                                        }
                                        // In the no-duplicate single-choice mode and in the
                                        // multi-tiles workflow, the photo selected earlier in this
                                        // grid is cleared, so only the new one stays selected.
                                        if (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE ||
                                                parentActivity.enterMultiTilesWorkflow()) {
                                            _processSingleSelection(photo);
                                        }
                                    }

                                    // albumToUse is the same object as currentAlbum, so tagging it
                                    // with DropboxListAll also tags currentAlbum. The parent then
                                    // stores the position under the list-all view.
                                    currentAlbum.latestPosition = position;
                                    Album albumToUse = currentAlbum;
                                    if (source == Source.DropboxListAll)
                                        albumToUse.from = Source.DropboxListAll;
                                    if (source == Source.DropboxListAll)
                                        parentActivity.setLatestPosition(albumToUse);
                                    else
                                        parentActivity.setLatestPosition(currentAlbum);

                                    // After any tap the select-all control is enabled, and the
                                    // bottom bar, title and filter text refresh. The date header
                                    // of this photo is redrawn so its selector matches the group.
                                    parentActivity.setenableSelectAll(true);
                                    setBottomBar();
                                    parentActivity.updateTitleText();
                                    parentActivity.updateFilterText();
                                    if (photo != null)
                                        parentActivity.mixRecycleAdapters.get(source).invalidateDateTitle(photo.dateTitle);

                                    // The host's options menu is rebuilt after the selection
                                    // changed. The supportInvalidateOptionsMenu branch runs only
                                    // below Honeycomb.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                                    } else {
                                        parentActivity.getActivity().invalidateOptionsMenu();
                                    }
                                    // Providers remember the last operated position per album and
                                    // source. DropboxListAll records it through the Dropbox
                                    // provider.
                                    parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).setOperatedPosition(source == Source.DropboxListAll ? albumToUse : currentAlbum, source, position);

                                    if (parentActivity.isSingleSelectMode()) {
                                        mIsSingleSelecting = false;
                                    }
                                }
                            });
                            break;
                    }
                }
            });
            ItemClickSupport.addTo(mRecyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                    // The full-screen preview opens only when no drag selection is active and no
                    // recent drag is still recorded (see cancelSelectRange).
                    if (!mRecyclerView.ismDragSelectActive() && _swipeBeginPosition == -1) {
                        GotoFullScreenPreview(position);
                    }
                    return false;
                }
            });
            // Drag selection is turned off wherever only one photo may be picked, while the layout
            // is being changed, and in the multi-tiles workflow.
            if (parentActivity.isSingleSelectMode() || parentActivity.isChangeLayout()) {
                mRecyclerView.setEnableSwipeMove(false);
            } else if (parentActivity.enterMultiTilesWorkflow()) {
                mRecyclerView.setEnableSwipeMove(false);
            } else {
                mRecyclerView.setEnableSwipeMove(true);
            }

            web.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Once released, the client lets the WebView load every URL itself and does
                    // nothing more.
                    if( released ) {
                        return false;
                    }
                    // Reaching the Instagram home page: continue without loading it
                    if (url.equalsIgnoreCase("https://www.instagram.com/")) {
                        onPageScrolled();
                        return true;
                    } else if (url.startsWith(GoogleAPIProvider.kGoogleRedirectURL)) {
                        // The Google redirect carries the authorization code
                        String code = decodeUrl(url).getString("code");
                        // Bundle.getString returns null for a missing key, so both a null and an
                        // empty code skip the token request. True is returned in both cases, so
                        // the redirect page itself is not loaded.
                        if (code != null && !code.isEmpty()) {
                            // Request an access token for the provider's receiver
                            GoogleAPIProvider.getInstance().getAccessTokenByCode(code, ((GoogleGalleryProvider) parentActivity.providers.get(source)).receiver.get());
                        }
                        return true;
                    } else if (url.startsWith("https://instagram.com/oauth") || url.startsWith("https://accounts.google.com")) {
                        hideProgress();
                    }
                    return false;

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if( released ) {
                        return;
                    }
                    super.onPageFinished(view, url);
                    hideProgress();
                    // Every finished page is handed to the source's provider so it can react to
                    // the URL.
                    parentActivity.providers.get(source).pageFinished(url);

                    // Before Lollipop, continue once the onetap page has loaded
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && url.startsWith("https://www.instagram.com/accounts/onetap/")) {
                        onPageScrolled();
                    }

                }
            });
            emptyFolderView = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.empty_folder_view);
            // Local loads at once. Any other source loads here only when it was the parent's last
            // source; the others wait for the pager to call onPageScrolled.
            if (source == Source.Local) {
                onPageScrolled();
            }
            if (source != Source.Local && source == parentActivity.getLastSource()) {
                onPageScrolled();
            }

            // The observer's Handler is created here on the UI thread, so onChange, and with it
            // reloadLocalSource, runs there.
            contentObserver = new LocalContentObserver(new Handler());

            if (parentActivity != null && this.contentObserver != null) {

                parentActivity.getActivity().getContentResolver()
                        .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            }

            Logger.d(TAG, "onCreateView: contentObserver =  " + contentObserver);

            mSelectAllPhotos = (TextView) view.findViewById(ResourceIds.ViewIds.select_all_photos);
            mSelectAllPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAllPhotos.setEnabled(false);
                    // The label decides the action. While it reads clear_all, a tap clears
                    // everything and switches the label to select_all; otherwise the tap selects
                    // everything and switches to clear_all. The view is disabled for the duration
                    // of the parent call and enabled again afterwards.
                    if (getString(ResourceIds.StringIds.clear_all).equals(mSelectAllPhotos.getText().toString())) {
                        mSelectAllPhotos.setText(getString(ResourceIds.StringIds.select_all));
                        parentActivity.setClearAllPhotos();
                    } else {
                        mSelectAllPhotos.setText(getString(ResourceIds.StringIds.clear_all));
                        parentActivity.setSelectAllPhotos();
                    }

                    mSelectAllPhotos.setEnabled(true);
                }
            });

            mSelectPhotoBottomBar = view.findViewById(ResourceIds.ViewIds.select_photo_bottom_bar);
            // A null listener still marks the bar clickable, so taps on the bar are consumed
            // instead of reaching the grid beneath.
            mSelectPhotoBottomBar.setOnClickListener(null);
            mFullScreenView = (ImageView) view.findViewById(ResourceIds.ViewIds.full_screen_view);
            // Tapping the full-screen icon opens the browser at the most recently selected photo.
            mFullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoFullScreenPreview();
                }
            });
            // The Dropbox container is told that this subview has finished loading.
            if( mDropboxParentFragment != null && ( ( source == Source.Dropbox ) || ( source ==  Source.DropboxListAll ) ) ) {
                mDropboxParentFragment.subViewDidLoaded(source);
            }
            mEmptyInfoBottom = (TextView) view.findViewById(ResourceIds.ViewIds.empty_info_bottom);
            mEmptyPhotoViewTxtTitle = (TextView) view.findViewById(ResourceIds.ViewIds.empty_photo_title);
            mPreviousPhotoCount = parentActivity.getPhotoDataSource().size();
            googlePhotoLoginContainer = (ScrollView) view.findViewById(ResourceIds.ViewIds.google_photo_login_container);
            googlePhotoLoginBtn = (Button) view.findViewById(ResourceIds.ViewIds.btn_google_photo_login);
            if (googlePhotoLoginBtn != null) {
                googlePhotoLoginBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shows the spinner and asks GoogleAPIProvider for an access token, with
                        // this fragment as the callback target.
                        showProgress(getString(ResourceIds.StringIds.google_login_progress_title),getString(ResourceIds.StringIds.google_login_progress_message));
                        GoogleAPIProvider.getInstance().getAccessTokenByCode(SelectPhotoFragment.this);
                    }
                });
            }

            if (parentActivity.isSelectPhotoV2Mode()) {
                showBottomBarWithCamera();

                View addPhotoBtn = mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.btn_take_photo);
                if (addPhotoBtn != null) {
                    addPhotoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Camera button in V2 mode. Without the CAMERA permission it asks with
                            // CAMERA_REQUEST_CODE, and onRequestPermissionsResult continues from
                            // there. With the permission, the internal updater decides whether
                            // another photo may be taken. CAN_SELECT starts the capture with
                            // request 868 and registers the target file with the media scanner.
                            // CANNOT_SELECT_DIALOG shows the parent's explanation.
                            if (getContext() != null) {
                                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                                }
                                else if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                                    SelectPhotoPicker.PhotoWillSelectReturnType selectable = SelectPhotoMainFragment.internalSelectPhotoUpdater.willTakePhoto();

                                    if (selectable == SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT) {
                                        mCameraResultPath = CameraUtils.startCameraCapture(SelectPhotoFragment.this, LocaleUtils.getStringResource(ResourceIds.StringIds.camera_capture_title), LocaleUtils.getStringResource(ResourceIds.StringIds.camera_capture_subtitle), 868);
                                        if (mCameraResultPath != null) {
                                            CameraUtils.scanMediaFile(getActivity(), new File(mCameraResultPath));
                                        }
                                    } else if (selectable == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                                        parentActivity.showCannotSelectDialog(selectable, getActivity());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            // The matching unregister call is in onDestroyView and uses the same parent activity.
            LocalBroadcastManager.getInstance(parentActivity.getActivity()).registerReceiver(updateNotification,
                    new IntentFilter("cart_date_updated"));

        } catch (Exception e) {
            // Any exception above leaves the view partly wired. It is only printed, and the view
            // is returned anyway.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the permission prompt is centred again by registering a
        // fresh layout listener.
        setPermissionLocation();
    }

    /**
     * Maps the selection status to the small status icon. The three known states each show their
     * own icon, NO_CHANGES leaves the icon as it is, and any other status hides it. A null view is
     * ignored.
     */
    protected void setImageSelectStatus(ImageView iv, BORDER_IMAGE_STATUS status) {
        if (iv == null) {
            return;
        }
        if (BORDER_IMAGE_STATUS.PAGE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_page_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_other_page_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.NONE_SELECTED == status) {
            iv.setImageResource(ResourceIds.DrawableIds.ic_none_selected);
            iv.setVisibility(View.VISIBLE);
        }
        else if (BORDER_IMAGE_STATUS.NO_CHANGES == status){
            // keep the current state
        }
        else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws NONE_SELECTED on the visible cell of the photo at position, without calling the
     * parent's unselect. Off-screen positions, folders and cells that already show NONE_SELECTED
     * are left alone; a cell marked unselectable is made selectable again first.
     */
    protected void setUnselected(int position) {
        if (currentAlbum == null) {
            return;
        }
        Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);
        if (photo == null) {
            Logger.warn(TAG, "photo = null");
            return;
        }
        View v = mLayoutManager.findViewByPosition(position);
        if (v == null) {
            return;
        }
        BorderImageView image = (BorderImageView) v.findViewById(ResourceIds.ViewIds.iv_photo);
        if (image != null) {
            if (!image.canSelected())
                image.setCanSelected(true);
            if (image.getSelectedStatus() == BORDER_IMAGE_STATUS.NONE_SELECTED)
                return;
            boolean isAlbum = checkAlbum(photo, position);
            if (isAlbum == false && image != null) {
                image.setSelection(BORDER_IMAGE_STATUS.NONE_SELECTED, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                setImageSelectStatus((ImageView)((ViewGroup)image.getParent()).findViewById(ResourceIds.ViewIds.iv_select_status), BORDER_IMAGE_STATUS.NONE_SELECTED);
            }
        }
    }

    /**
     * Sets one position to selected (b true) or unselected for drag selection. Date tiles, and
     * photos whose parent status already matches b, are skipped. Off-screen positions go through
     * OnSelectPhotoItem or OnClearSelectionPhotoItem and are then rebound. Visible cells are
     * toggled through onPhotoIsClicked, so the cell's own status is checked first.
     */
    protected void setSelected(final int position, boolean b) {
        Logger.d(TAG, "position:" + position + "is selected:" + b);
        if (currentAlbum == null) {
            return;
        }
        Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);
        if (photo == null) {
            Logger.warn(TAG, "photo = null");
            return;
        }

        // date tiles can't be selected
        if (photo.isDateTile == true) {
            return;
        }

        // already in the requested state, do not handle it again
        if ((parentActivity.isSelectedPhoto(photo) == BORDER_IMAGE_STATUS.PAGE_SELECTED) == b) {
            return;
        }

        View v = mLayoutManager.findViewByPosition(position);

        if (v == null) {
            Logger.d(TAG, "setSelected position:" + position + "is null\ufffd\ufffd");
            // The position has no laid-out cell. The selection data is updated directly, and the
            // position is rebound so it draws correctly when it scrolls into view.
            if (b)
                OnSelectPhotoItem(position, parentActivity.getActivity(), currentAlbum);
            else
                OnClearSelectionPhotoItem(position);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(position);
                }
            });

            return;
        }
        BorderImageView image = (BorderImageView)v.findViewById(ResourceIds.ViewIds.iv_photo);
        if (image != null) {
            if (!image.canSelected())
                image.setCanSelected(true);

            // onPhotoIsClicked toggles, so it may run only when the cell differs from the wanted
            // state. OTHER_PAGE_SELECTED counts as selected here.
            if ((image.getSelectedStatus() == BORDER_IMAGE_STATUS.PAGE_SELECTED || image.getSelectedStatus() == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) && b == true)
                return;
            else if (image.getSelectedStatus() == BORDER_IMAGE_STATUS.NONE_SELECTED && b == false)
                return;
            boolean isAlbum = checkAlbum(photo, position);
            if (isAlbum == false) {
                ImageLoader loader = ImageLoader.getInstance();
                String imageUri = photo.lowResPath;
                PathScheme.Scheme ps = PathScheme.Scheme.ofUri(imageUri);
                boolean isLocal = (ps == PathScheme.Scheme.FILE);
                loader.loadImage(photo.lowResPath, AppManager.getInstance().getDisplayOptions(isLocal), null);
                BORDER_IMAGE_STATUS new_status = parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, image);

                if (image != null) {
                    image.setSelection(new_status, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                    setImageSelectStatus((ImageView)((ViewGroup)image.getParent()).findViewById(ResourceIds.ViewIds.iv_select_status), new_status);
                }
                parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).setOperatedPosition(currentAlbum, source, position);
                currentAlbum.latestPosition = position;
                parentActivity.setLatestPosition(currentAlbum);
            }
            parentActivity.setenableSelectAll(true);

            setBottomBar();
            parentActivity.updateTitleText();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                parentActivity.getActivity().supportInvalidateOptionsMenu();
            else {
                parentActivity.getActivity().invalidateOptionsMenu();
            }
        }

        // The position is recorded again after the cell was handled. When the cell holds no
        // BorderImageView, checkAlbum still gets the chance to open a folder at this position.
        currentAlbum.latestPosition = position;
        parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).setOperatedPosition(currentAlbum, source, position);
        if (image == null) {
            checkAlbum(photo, position);
        }
        parentActivity.mixRecycleAdapters.get(source).invalidateDateTitle(photo.dateTitle);
    }

    protected void setPermissionLocation() {
        if (vgPermissionPrompt == null) {
            Logger.warn(TAG, "onGlobalLayout: vgPermissionPrompt = null");
            return;
        }
        // Centres the permission prompt's title vertically once the prompt spans the full screen
        // width. Each call adds a listener, and a listener removes itself only after the width
        // matched.
        vgPermissionPrompt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (vgPermissionPrompt == null) {
                    Logger.warn(TAG, "onGlobalLayout: vgPermissionPrompt = null");
                    return;
                }
                int screenWidth = DisplayHelper.DisplayInfo.getScreenWidth();
                // position the prompt only once it spans the full screen width
                if (vgPermissionPrompt.getWidth() == screenWidth) {
                    // Below API 16 only the deprecated removeGlobalOnLayoutListener exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        ViewTreeObserver obs = vgPermissionPrompt.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        ViewTreeObserver obs = vgPermissionPrompt.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                    }

                    TextView txtTitle = (TextView) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_title);
                    Button btnAllow = (Button) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.btn_permission_allow);
                    TextView txtSubTitle = (TextView) vgPermissionPrompt.findViewById(ResourceIds.ViewIds.tv_permission_subtitle);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
                    // Free height is the prompt height minus the subtitle, title, button and 35
                    // dp. The title's top margin is 0.5 * 0.6 = 0.3 of it. Example: 1000 - 100 -
                    // 80 - 120 - 105 (35 dp at density 3) = 595, which gives a margin of 178.
                    float height = vgPermissionPrompt.getHeight();
                    height -= txtSubTitle.getHeight();
                    height -= txtTitle.getHeight();
                    height -= btnAllow.getHeight();
                    height -= LegacyUtils.dpToPixels(getContext(), 35.0F);
                    layoutParams.topMargin = (int) (height * 0.5f * 0.6f);
                    txtTitle.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public Album getCurrentAlbum() {
        return currentAlbum;
    }

    /**
     * Remembers where the user was in another source. For Dropbox, FreePrints, Picasa,
     * RecentPhotos, GoogleDrive and OneDrive the album becomes current at once. Local reopens it
     * in setupGridSource, and finishGotAlbum resumes into it once the top-level answer arrives.
     */
    @Override
    public void setPreviousSourceLocation(Source source, Album album) {
        mLatestSource = source;
        mLatestAlbum = album;
        if (this.source == Source.Dropbox ||
                this.source == Source.FreePrints ||
                this.source == Source.Picasa ||
                this.source == Source.RecentPhotos ||
                this.source == Source.GoogleDrive ||
                this.source == Source.OneDrive) {
            currentAlbum = mLatestAlbum;
        }
    }

    /**
     * Splits on '&' and then on '=', URL-decoding both sides. A piece with one '=' gives a key and
     * its value. A piece with no '=' or only a trailing '=' gives an empty value. A piece with two
     * or more '=' is dropped. Example: "a=1&b&c=x=y" gives a="1", b="" and no c. Null input gives
     * an empty Bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                try {
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0], "UTF-8"),
                                URLDecoder.decode(v[1], "UTF-8"));
                    }
                    else if (v.length == 1) {
                        params.putString(URLDecoder.decode(v[0], "UTF-8"), "");
                    }
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * When the Dropbox, GoogleDrive or OneDrive item at position is a folder, it becomes the new
     * currentAlbum, the grid reloads in the current state, and true is returned. For other sources
     * no item is treated as a folder here.
     */
    protected boolean checkAlbum(Photo photo, int position) {
        if (photo.from == Source.Dropbox && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        if (photo.from == Source.GoogleDrive && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        if (photo.from == Source.OneDrive && parentActivity.mixRecycleAdapters.get(this.source).getItem(position).isAlbum()) {
            currentAlbum = (Album)parentActivity.mixRecycleAdapters.get(this.source).getItem(position);
            setupGridSource(false);
            return true;
        }
        return false;
    }

    // unregister observers, listeners and receivers before the view goes away
    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestroyView() called with: "
                + " parentActivity = " + parentActivity
                + " contentObserver"+ contentObserver
                + "  source = " + source
                + " this = " + this);
        // The observer and the receiver were registered through the parent's activity, so they are
        // removed through it as well.
        if (parentActivity != null && contentObserver != null && parentActivity.getActivity() != null) {
            parentActivity.getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }

        if (parentActivity != null && getActivity() != null && !getActivity().isFinishing() && mRecyclerView != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(recycleViewLayoutChangeListener);
        }

        if (parentActivity != null && parentActivity.getActivity() != null) {
            LocalBroadcastManager.getInstance(parentActivity.getActivity()).unregisterReceiver(updateNotification);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach: source = " + source
                + " this = " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate: source = " + source
                + " this = " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause: source = " + source
                + " this = " + this);
        // Leaving the screen puts back the soft-input mode that the Login state may have forced.
        updateParentActivitySoftInputMode(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: source = " + source
                + " this = " + this);
        // The banner bitmaps are recycled here so their pixel memory is freed without waiting for
        // garbage collection.
        if (m_bmp_banner_portrait != null) {
            m_bmp_banner_portrait.recycle();
            m_bmp_banner_portrait = null;
        }
        if (m_bmp_banner_landscape != null) {
            m_bmp_banner_landscape.recycle();
            m_bmp_banner_landscape = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach() called with: " + "  source = " + source
                + " this = " + this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 291: Google sign-in, 868: camera capture
        if (requestCode == 291) {
            GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data, SelectPhotoFragment.this);
        }
        else if (requestCode == 868 && resultCode == Activity.RESULT_OK) {
            // Only a capture that returns RESULT_OK is processed, using the path saved when it
            // started.
            procCameraPhoto(mCameraResultPath);
        }
    }

    private void procCameraPhoto(final String selectedImagePath) {
        if (parentActivity != null) {
            parentActivity.procCameraPhoto(selectedImagePath);
        }
    }

    @Override
    public void release() {
        Logger.d(TAG, "release() called with: " + "  source = " + source
                + " this = " + this);

        // Setting web to null stops every login branch that checks web != null. released makes the
        // provider callbacks return early. The click handlers and the shared adapter are detached,
        // so the parent's adapter is no longer bound to this grid.
        web = null;
        released = true;

        if (mRecyclerView != null) {
            // detach click handling and the adapter from the grid
            ItemClickSupport.removeFrom(mRecyclerView);
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public LocalContentObserver getContentObserver() {
        return contentObserver;
    }

    /**
     * Called when the pager shows this page: loads the source's albums or photos, or starts its login.
     */
    @Override
    public void onPageScrolled() {
        // Does nothing until the fragment is attached and the parent has its providers.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        if (parentActivity.providers == null) {
            Logger.d(TAG, "onPageScrolled--->providers==null!");
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (source == Source.Local) // From disk
        {
            // When the half-screen host is in full-screen status, a FullScreenEvent is posted
            // before loading.
            if (getActivity() instanceof SelectPhotoHalfScreenActivity) {
                if (((SelectPhotoHalfScreenActivity) getActivity()).getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.FULLSCREEN) {
                    DataHolder.getInstance().post(new FullScreenEvent());
                }
            }
            showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
            // Reopening the photo list empties the adapter first and keeps the album in
            // mLatestAlbum. changeViewStateTo with the unchanged state refreshes the WebView
            // visibility and the bottom bar.
            if (state == ViewState.PhotoList) {
                parentActivity.mixRecycleAdapters.get(source).clear();
                mLatestAlbum = currentAlbum;
            }


            if (ViewState.PhotoList == state) {
                this.changeViewStateTo(ViewState.PhotoList);
            } else {
                this.changeViewStateTo(ViewState.AlbumList);
            }
            setupGridSource(false);
        } else if (source == Source.RecentPhotos) {
            // Recent photos always show as one photo list: the provider's root album.
            showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));

            this.changeViewStateTo(ViewState.PhotoList);
            currentAlbum = parentActivity.providers.get(Source.RecentPhotos).getRootAlbum();
            setupGridSource(false);
        } else if (source == Source.Instagram) {
            // Same banner rules as in onCreateView, but decided through the delegate's
            // shouldShowBanner and shouldShowCloseBanner.
            if (m_layout_banner != null && AppState.getProductType() == ProductType.PhotoBooks) {
                boolean hasClickedClose = Preferences.getInstance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false);


                if (isCreateNewBook && !parentActivity.isSelectPhotoAddPagesMode()) {
                    if (AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().shouldShowBanner()) {
                        m_layout_banner.setVisibility(View.VISIBLE);
                    } else if (!hasClickedClose && AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().shouldShowCloseBanner()) {
                        m_layout_banner.setVisibility(View.VISIBLE);
                    } else {
                        m_layout_banner.setVisibility(View.GONE);
                    }
                    updateBanner();
                } else {
                    m_layout_banner.setVisibility(View.GONE);
                }
            }
            // When logged in, albums are enumerated and the grid goes straight to the photo list.
            // Otherwise the Login state shows the WebView with the provider's login URL, loaded on
            // the UI thread, and currentAlbum is cleared. After release() has set web to null,
            // nothing happens.
            if (parentActivity.providers.get(Source.Instagram).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                parentActivity.providers.get(Source.Instagram).enumAlbums();
                this.changeViewStateTo(ViewState.PhotoList);
                setupGridSource(false);

                updateBanner();
            } else {
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    //显示加载数据对话框
                    showProgress(getString(ResourceIds.Strings.TITLE_LOGGING_IN) + "...", getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    web.requestFocus(View.FOCUS_DOWN);
                    String url = parentActivity.providers.get(Source.Instagram).getLoginURL();
                    if (url != null && url.length() > 0) {
                        loadUrlInMainThread(url);
                    }
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (Source.SnapFish == source) {
            // SnapFish starts at the provider's root album in the album list when nothing is open,
            // and stays in the photo list if that was showing.
            if (parentActivity.providers.get(Source.SnapFish).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                parentActivity.providers.get(Source.SnapFish).enumAlbums();
                if (currentAlbum == null) {
                    currentAlbum = parentActivity.providers.get(Source.SnapFish).getRootAlbum();
                    this.changeViewStateTo(ViewState.AlbumList);
                }

                if (ViewState.PhotoList == state) {
                    this.changeViewStateTo(ViewState.PhotoList);
                } else {
                    this.changeViewStateTo(ViewState.AlbumList);
                }
                setupGridSource(false);
            } else {
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    //显示加载数据对话框
                    showProgress(getString(ResourceIds.Strings.TITLE_LOGGING_IN) + "...", getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    web.requestFocus(View.FOCUS_DOWN);
                    String url = parentActivity.providers.get(Source.SnapFish).getLoginURL();
                    if (url != null && url.length() > 0) {
                        loadUrlInMainThread(url);
                    }
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (source == Source.Facebook) {
            // The Facebook provider is asked for its login URL, but the result is not loaded here.
            // The fragment enters the Login state with the WebView shown.
            FacebookGalleryProvider facebookProvider = (FacebookGalleryProvider) parentActivity.providers.get(Source.Facebook);
            if (parentActivity.providers.get(Source.Facebook).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));

                if (state == ViewState.PhotoList) {
                    this.changeViewStateTo(ViewState.PhotoList);
                } else {
                    this.changeViewStateTo(ViewState.AlbumList);
                }
                setupGridSource(false);

                updateBanner();
            } else {
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    web.requestFocus(View.FOCUS_DOWN);
                    showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    facebookProvider.getLoginURL();
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (source == Source.Picasa) {
            // Picasa logs in through the native login container. After relogin() the token request
            // starts directly with the spinner. Otherwise the Login state only shows the login
            // button, whose handler in onCreateView starts the request.
            if (parentActivity.providers.get(Source.Picasa).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                if (state == ViewState.PhotoList) {
                    this.changeViewStateTo(ViewState.PhotoList);
                } else {
                    this.changeViewStateTo(ViewState.AlbumList);
                }
                setupGridSource(false);
            } else {
                DataHolder.getInstance().post(new LoginEvent());
                //显示加载数据对话框
                if (googleDriveReLogin) {
                    showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    this.changeViewStateTo(ViewState.Login);
                    GoogleAPIProvider.getInstance().getAccessTokenByCode(SelectPhotoFragment.this);
                } else {
                    this.changeViewStateTo(ViewState.Login);
                }
            }
        } else if (source == Source.Dropbox || source == Source.DropboxListAll) {
            // The Dropbox provider gets an activity context before any other call. DropboxListAll
            // uses the same provider and opens at its root.
            DropboxGalleryProvider dropboxProvider = (DropboxGalleryProvider) parentActivity.providers.get(Source.Dropbox);
            dropboxProvider.mContext = parentActivity.getActivity();
            if (parentActivity.providers.get(Source.Dropbox).didLogin()) {
                showProgress(LocaleUtils.getStringResource(ResourceIds.Strings.TITLE_LOADING), LocaleUtils.getStringResource(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                this.changeViewStateTo(ViewState.PhotoList);
                if (currentAlbum == null) {
                    currentAlbum = dropboxProvider.getRootAlbum();
                }
                setupGridSource(false);
            } else {
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    //显示加载数据对话框
                    web.requestFocus(View.FOCUS_DOWN);
                    showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    dropboxProvider.getLoginURL();
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (source == Source.OneDrive) {
            // OneDrive receives the parent before use. Unlike the other logins, its currentAlbum
            // is set to the root album even while logging in.
            OneDriveGalleryProvider oneProvider = (OneDriveGalleryProvider) parentActivity.providers.get(Source.OneDrive);
            oneProvider.setParentActivity(parentActivity);
            if (parentActivity.providers.get(Source.OneDrive).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                this.changeViewStateTo(ViewState.PhotoList);
                if (currentAlbum == null) {
                    currentAlbum = oneProvider.getRootAlbum();
                }
                setupGridSource(false);
            } else {
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    //显示加载数据对话框
                    web.requestFocus(View.FOCUS_DOWN);
                    showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));

                    oneProvider.getLoginURL();
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = oneProvider.getRootAlbum();
                }
            }
        } else if (source == Source.GoogleDrive) {
            // GoogleDrive has no login page here; the token request starts at once in the Login
            // state.
            GoogleDriveGalleryProvider googleProvider = (GoogleDriveGalleryProvider) parentActivity.providers.get(Source.GoogleDrive);
            if (googleProvider.didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                this.changeViewStateTo(ViewState.PhotoList);
                if (currentAlbum == null) {
                    currentAlbum = googleProvider.getRootAlbum();
                }
                setupGridSource(false);
            } else {
                DataHolder.getInstance().post(new LoginEvent());
                //显示加载数据对话框
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                this.changeViewStateTo(ViewState.Login);
                GoogleAPIProvider.getInstance().getAccessTokenByCode(SelectPhotoFragment.this);
            }
        } else if (source == Source.FreePrints) {
            // Same banner rules as the Instagram branch, using the FreePrints close key.
            if (AppState.getProductType() == ProductType.PhotoBooks && m_layout_banner != null) {
                boolean hasClickedClose = Preferences.getInstance().getBoolean("premade_books_selectphoto_hasclickclose", false);


                if (isCreateNewBook && !parentActivity.isSelectPhotoAddPagesMode()) {
                    if (AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().shouldShowBanner()) {
                        m_layout_banner.setVisibility(View.VISIBLE);
                    } else if (!hasClickedClose && AppManager.getInstance().getPickerDelegate() != null && AppManager.getInstance().getPickerDelegate().shouldShowCloseBanner()) {
                        m_layout_banner.setVisibility(View.VISIBLE);
                    } else {
                        m_layout_banner.setVisibility(View.GONE);
                    }
                    updateBanner();
                } else {
                    m_layout_banner.setVisibility(View.GONE);
                }
            }
            // When not logged in, the provider and, if present, the picker delegate start their
            // own login. The state is left as it was.
            final FreePrintsGalleryProvider freePrintsGalleryProvider = (FreePrintsGalleryProvider) parentActivity.providers.get(Source.FreePrints);
            if (freePrintsGalleryProvider.didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                if (state == ViewState.PhotoList) {
                    this.changeViewStateTo(ViewState.PhotoList);
                } else {
                    this.changeViewStateTo(ViewState.AlbumList);
                }
                setupGridSource(false);
            } else {
                DataHolder.getInstance().post(new LoginEvent());
                showProgress();
                freePrintsGalleryProvider.login(parentActivity.getActivity(), Source.FreePrints);
                if (AppManager.getInstance().getPickerDelegate() != null) {
                    AppManager.getInstance().getPickerDelegate().login(parentActivity.getActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume:  this = " + this);
        // Decides whether to ask for photo access on resume. On API 29 and later without photo
        // permission, a saved have_showed_permission_request, or a granted WRITE_EXTERNAL_STORAGE,
        // sets havenHaveRequestedPermission for requestPermissions and clears
        // hadWriteExternalPermission. Example: API 33, READ_MEDIA_IMAGES denied, flag saved: both
        // checks fire and the request is made. Below API 29, a saved flag with no rationale means
        // no request.
        boolean havenHaveRequestedPermission = false;
        boolean hadWriteExternalPermission = Preferences.getInstance().getBoolean("have_showed_permission_request", false);
        if (Build.VERSION.SDK_INT >= 29
                && PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                && !PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION)) {
            hadWriteExternalPermission = true;
        }
        if (Build.VERSION.SDK_INT >= 29
                && !PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION) && hadWriteExternalPermission) {
            havenHaveRequestedPermission = true;
            hadWriteExternalPermission = false;
        }
        if (parentActivity != null && source == Source.Local)
        {
            if (!PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION)) {
                // haveShowedPermissionRequest limits the automatic request to once per fragment
                // instance.
                if (!haveShowedPermissionRequest && (PermissionManager.getInstance().shouldShowRationale(parentActivity.getActivity(), PHOTO_PERMISSION) || !hadWriteExternalPermission)) {
                    PermissionManager.getInstance().requestPermissions(SelectPhotoFragment.this, PHOTO_PERMISSION, 1, false, havenHaveRequestedPermission);

                    haveShowedPermissionRequest = true;
                }
            }
        }
        if (source == Source.Local && parentActivity != null) {
            // Local refreshes on every resume, either rebinding the adapter or reloading through
            // refreshGridSource.
            refreshGridSource();
        }
        try {
            // Dropbox page while Dropbox is the current source
            if ((Source.Dropbox == source || Source.DropboxListAll == source)
                    && (parentActivity.getCurrentSource() == Source.Dropbox || parentActivity.getCurrentSource() == Source.DropboxListAll)) {
                DropboxGalleryProvider dropboxProvider = (DropboxGalleryProvider) parentActivity.providers.get(Source.Dropbox);
                dropboxProvider.mContext = parentActivity.getActivity();
                // Auth.getOAuth2Token from the Dropbox SDK is non-empty once its sign-in flow
                // produced a token. Without a token and without a stored sign-in, the login page
                // is shown if needed. Unless DropboxGalleryProvider.isLogining is set, the attempt
                // counts as failed: loginFailed switches to the local gallery and the page returns
                // to the album list.
                if (TextUtils.isEmpty(Auth.getOAuth2Token()) && !DropboxGalleryProvider.getSignStatus()) {
                    if (!parentActivity.providers.get(Source.Dropbox).didLogin() && web != null) {
                        DataHolder.getInstance().post(new LoginEvent());
                        //显示加载数据对话框
                        web.requestFocus(View.FOCUS_DOWN);
                        showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                        dropboxProvider.getLoginURL();
                        this.changeViewStateTo(ViewState.Login);
                        currentAlbum = null;
                    }
                    if (!DropboxGalleryProvider.isLogining) {
                        if (parentActivity.getCurrentSource() == Source.Dropbox || parentActivity.getCurrentSource() == Source.DropboxListAll) {
                            loginFailed();
                            changeViewStateTo(ViewState.AlbumList);
                        }
                        // refresh the status of isLogining
                        DropboxGalleryProvider.isLogining = false;
                    }
                } else {
                    try {
                        // With a token, the keys are stored and the root album opens if none is
                        // open. The grid enumerates only on the first entry (GetLoggedIn false),
                        // after which the logged-in flag is set.
                        dropboxProvider.storeKeys();
                        this.changeViewStateTo(ViewState.PhotoList);
                        if (currentAlbum == null || currentAlbum.path == null) {
                            currentAlbum = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).getRootAlbum();
                        }
                        if (!DropboxGalleryProvider.GetLoggedIn()) // entering root, so reload cache
                        {
                            setupGridSource(false);
                        }
                        DropboxGalleryProvider.setLoggedIn(true);
                        DataHolder.getInstance().post(new FullScreenEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returning from the full-screen browser outside V2 mode restores the grid and its
            // position. Otherwise the grid scrolls back to the album's saved position when that is
            // past the top.
            if (!parentActivity.isSelectPhotoV2Mode() && FullScreenPhotoBrowserActivity.isFullScreenBack) {
                refreshBackFromFullScreen();
                setBottomBar();
            } else {
                if (currentAlbum != null && currentAlbum.latestPosition != -1 && currentAlbum.latestPosition != 0) {
                    mRecyclerView.scrollToPosition(currentAlbum.latestPosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This is skipped only for a hidden GoogleDrive page under product kinds FCUK, INK or
        // POSTGRAM. Cloud photo lists re-enumerate with forceRefresh on each resume. Local reloads
        // only when MediaStoreImageUpdateManager flagged a change, and the flag is cleared before
        // reloading so it triggers once.
        if ((AppManager.getInstance().getSettings().getProductKind() != ProductKind.FCUK && AppManager.getInstance().getSettings().getProductKind() != ProductKind.INK && AppManager.getInstance().getSettings().getProductKind() != ProductKind.POSTGRAM) || isVisible() || source != Source.GoogleDrive) {
            boolean needRefresh = false;
            if (source == Source.Dropbox || source == Source.DropboxListAll || source == Source.OneDrive || source == Source.GoogleDrive || source == Source.Picasa || source == Source.Instagram || source == Source.Facebook) {
                needRefresh = true;
            }
            if (state == ViewState.PhotoList && needRefresh) {
                setupGridSource(true);
            }
            if (state == ViewState.PhotoList && source == Source.Local && MediaStoreImageUpdateManager.getInstance().bLocalImageUpdated) {
                MediaStoreImageUpdateManager.getInstance().bLocalImageUpdated = false;
                setupGridSource(true);
            }
        }
    }

    /**
     * 从大图模式（FullScreenPhotoBrowse）返回，刷新网格视图
     */
    protected void refreshBackFromFullScreen() {
        // Local gets a fresh LocalGalleryProvider bound to this fragment, replacing the parent's
        // entry. If this page is the current one, or the list-all view of the Dropbox container,
        // the grid refreshes and scrolls to the long-pressed row plus the browser's offset; for
        // example 20 + 5 scrolls to 25 and stores it as latestPosition. Otherwise the grid is only
        // refreshed.
        if (parentActivity.mixRecycleAdapters != null) {
            if (source == Source.Local) {
                Source source_local = Source.Local;
                parentActivity.providers.put(source_local, new LocalGalleryProvider(this));
            }
            if (FullScreenPhotoBrowserActivity.isFullScreenBack && ((parentActivity.getCurrentSource() == source)
                    || (parentActivity.getCurrentSource() == Source.Dropbox && source == Source.DropboxListAll && mDropboxParentFragment != null && mDropboxParentFragment.getCurrentView() == 0))) {
                if (source == Source.Dropbox || source == Source.DropboxListAll) {
                    refreshGridSource();
                } else {
                    refreshGrid();
                }
                FullScreenPhotoBrowserActivity.isFullScreenBack = false;
                currentAlbum.latestPosition = _longClickPos + FullScreenPhotoBrowserActivity._offsetpos;
                IGalleryProvider provider = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source);
                provider.setOperatedPosition(currentAlbum, source, currentAlbum.latestPosition);
                mRecyclerView.scrollToPosition(_longClickPos + FullScreenPhotoBrowserActivity._offsetpos);
            } else {
                Logger.i(getClass().getSimpleName(), "onResume refreshGridSource()");
                refreshGridSource();

            }
        }
    }

    /**
     * Moves back toward the source's root album; returns true when the back navigation was handled here.
     */
    @Override
    public boolean goBackToRoot() {
        // Returns false in the Login and AlbumList states and for Instagram and RecentPhotos.
        // Leaving the Login state resets the Facebook provider's permission retry count.
        if (state == ViewState.Login) {
            if (Source.Facebook == source) {
                ((FacebookGalleryProvider) parentActivity.providers.get(source)).mPermissionTry = 0;
            }
        } else if (state == ViewState.AlbumList) {
        } else if (state == ViewState.PhotoList) {
            if (Source.Instagram == source || Source.RecentPhotos == source) {
            } else if (Source.Dropbox == source || Source.DropboxListAll == source) {
                boolean handled = true;
                // The Dropbox root is the folder named "/". At the root, or with no album open,
                // the back press is not handled. In both cases the thumbnail cacher is shut down.
                if (currentAlbum != null && null != currentAlbum.name && currentAlbum.name.compareToIgnoreCase("/") == 0 || currentAlbum == null) {
                    handled = false;
                } else {
                    currentAlbum = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).getRootAlbum();
                    setupGridSource(false);
                }
                DropboxThumbnailCacher.sharedController().ShutDown();
                return handled;
            } else if (Source.OneDrive == source) {
                // OneDrive and GoogleDrive roots are named "root"; any other album jumps back to
                // the root and reloads. SnapFish compares the id instead of the name.
                if (currentAlbum == null || null == currentAlbum.name || currentAlbum.name.compareToIgnoreCase("root") != 0) {
                    if (currentAlbum != null) {
                        currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        setupGridSource(false);
                        return true;
                    }
                    if (currentAlbum != parentActivity.providers.get(source).getRootAlbum()) {
                        return true;
                    }
                }
            } else if (Source.GoogleDrive == source) {
                if (currentAlbum == null || null == currentAlbum.name || currentAlbum.name.compareToIgnoreCase("root") != 0) {
                    if (currentAlbum != null) {
                        currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        setupGridSource(false);
                        return true;
                    }
                }
            } else if (Source.SnapFish == source) {
                refreshGrid();
                if (currentAlbum == null || null == currentAlbum.id || currentAlbum.id.compareToIgnoreCase("root") != 0) {
                    if (currentAlbum != null) {
                        currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        changeViewStateTo(ViewState.AlbumList);
                        setupGridSource(false);
                        return true;
                    }
                }
            } else {
                // Every other source returns to its album list and drops both the open and the
                // remembered album.
                changeViewStateTo(ViewState.AlbumList);
                currentAlbum = null;
                mLatestAlbum = null;
                refreshGrid();
                setupGridSource(false);
                return true;
            }
        }
        return false;
    }



    @Override
    public boolean goBackIfNeeded() {
        // Goes up one level instead of to the root; true means the back press was handled here.
        // Only the photo list can go back, and the bottom bar is refreshed whatever the outcome.
        boolean goBack = state == ViewState.PhotoList;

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
            if (Source.Instagram == source  || Source.RecentPhotos == source) {
                goBack = false;
            }
            else if (Source.Dropbox == source || Source.DropboxListAll == source) {
                // Dropbox goes to the parent folder unless it is at "/" or has no album open. The
                // thumbnail cacher is shut down in both cases.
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
                    DropboxGalleryProvider dropboxApiWrapper = (DropboxGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source);
                    currentAlbum = dropboxApiWrapper.getParentAlbum(currentAlbum);
                    setupGridSource(false);
                }
                DropboxThumbnailCacher.sharedController().ShutDown();
            } else if (Source.OneDrive == source) {
                // OneDrive goes to the parent unless the album is named "root". With no album
                // open, the result stays true unless the provider's root album is also null.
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
                // GoogleDrive goes to the parent unless it is at "root" or has no album open. A
                // null parent falls back to the root album.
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
                        if(currentAlbum == null){
                            currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        }
                        setupGridSource(false);
                    }
                }
            } else if (Source.SnapFish == source) {
                // SnapFish compares the album id with "root" and switches to the album list once
                // the parent it reached is the root.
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
                goBack = true;
                changeViewStateTo(ViewState.AlbumList);
                currentAlbum = null;
                mLatestAlbum = null;
                refreshGrid();
                setupGridSource(false);
            }
        }
        setBottomBar();
        return goBack;
    }


    /**
     * Both overloads only make the progress bar visible. Nothing happens before the view is
     * inflated or while the bar is already showing.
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

    @Override
    public void hideProgress(){
        if (progressIndicator != null && progressIndicator.getVisibility() == View.VISIBLE) {
            progressIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches between Login, AlbumList and PhotoList. Picasa is handled by
     * googlePhotoChangeViewStateTo. For other sources the WebView shows only in Login, and
     * select-all is disabled in Login and AlbumList. state is assigned before setBottomBar because
     * setBottomBar reads it.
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

            this.state = viewState;

            setBottomBar();
            // In V2 mode, Login forces the window to resize for the keyboard and any other state
            // puts back the saved mode. The top bar's left text appears only in the photo list.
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
     * Picasa never shows the WebView. Its login container appears in Login unless a relogin is
     * running, because relogin requests the token without the button. V2 soft-input handling does
     * not apply here.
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
     * Chooses the bottom bar for the current state on the UI thread. In the photo list the bar is
     * shown, unless the picker mode is MODE_SELECTPHOTO_POP_NODUPLICATE. Otherwise it shows only
     * when bottom_enable holds, and it is hidden when every photo here is already selected on
     * another page. Dropbox grids with a container pass each call on to it.
     */
    protected void setBottomBar(){

        parentActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean bDisblePre = parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE;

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
                // The multi-tiles workflow applies its own rule last, overriding the choices above
                // for both this bar and the Dropbox container's bar.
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
    public void updateDeleteAll(){
        // Dropbox grids inside a container let the container update. Otherwise the button reads
        // deselect_all, and it is shown and active only while this grid holds a photo selected for
        // the current page.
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
    @Override
    public void setBottomBarVisible()
    {
        // Camera bottom-bar mode replaces the selection bar completely; setBottomBarHide redirects
        // to showBottomBarWithCamera in that mode.
        if (AppManager.getInstance().getSettings().getSelectPhotoSettings().isCameraBottomBarMode()) {
            setBottomBarHide(true);
            return;
        }

        if(mSelectPhotoBottomBar == null){
            return;
        }
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        // With photos in a multi-select mode that is neither change-layout nor add-pages, the
        // count text shows. The button offers deselect_all when all photos are selected and
        // select_all otherwise. In the other cases the bar stays visible without the count.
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

            if(mSelectPhotoBottomBar!=null) {
                View countText=mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text);
                countText.setVisibility(View.GONE);
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                if(mRecyclerView!=null)
                {
                    mRecyclerView.getLayoutParams();
                }
            }
        }
    }

    @Override
    public void setBottomBarVisibleOnFlag(boolean bAllSelected){
        if(AppManager.getInstance().getSettings().getSelectPhotoSettings().isCameraBottomBarMode()) {
            setBottomBarHide(true);
            return;
        }

        if(mSelectPhotoBottomBar==null) return;
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        // With no photos the bar is hidden. Dropbox grids with a container pass the flag on to it.
        if (photoCount > 0) {
            if((source==Source.Dropbox||source == Source.DropboxListAll) && mDropboxParentFragment != null)
            {
                mDropboxParentFragment.setBottomBarVisibleOnFlag(bAllSelected);
            }else {
                mSelectPhotoBottomBar.findViewById(ResourceIds.ViewIds.select_count_text).setVisibility(View.VISIBLE);
                mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                // Up to 499 photos, the grid is scanned to pick the label. From 500 on, the
                // caller's bAllSelected flag is used instead, so a 1200-photo album is not walked
                // photo by photo.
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
            setBottomBarHide(true);
        }
    }
    /**
     * Camera-mode bar: shown only when the parent does not hide the bar and is in V2 mode, or when
     * there is no parent. It is hidden for Dropbox, and for Instagram when the layout has a camera
     * icon. The count and info views are hidden, and the camera icon and the line are shown.
     */
    public void showBottomBarWithCamera()
    {
        if(mSelectPhotoBottomBar == null)
            return;

        if(parentActivity == null || (!parentActivity.isHideBottomBar() && parentActivity.isSelectPhotoV2Mode())) {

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
    @Override
    public void setBottomBarHide(boolean bEnable){
        // bEnable true shows the bar with select_all or deselect_all, depending on whether a photo
        // here is selected for the current page; false hides the bar. Single-select mode always
        // hides the count text.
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
     * Rebinds the parent's adapter and redraws when the adapter still has content for the current
     * state: any item in the album list, photos in the photo list. Otherwise it reloads through
     * setupGridSource. Other states do nothing.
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

    protected boolean shallScroolShouldShow(){
        int photoCount = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
        return photoCount>=9;
    }

	@Override
	public void setupGridSource(boolean forceRefresh) {
		Logger.d("CloudDriveGalleryProvider", "setupGridSource--->" + state.toString() + ", " + (currentAlbum != null ? currentAlbum.id : null));

		// From API 23 on, Local needs photo permission. Without it nothing is enumerated: the
		// spinner is hidden, and the prompt appears once a permission answer has been recorded.
		// With the permission the prompt is hidden and loading continues.
		if (source == Source.Local) {
			if (!PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (vgPermissionPrompt != null && Preferences.getInstance().getBoolean("have_showed_permission_request", false)) {
					vgPermissionPrompt.setVisibility(View.VISIBLE);
				}
				hideProgress();
				return;
			} else {
				if (vgPermissionPrompt != null) {
					vgPermissionPrompt.setVisibility(View.INVISIBLE);
				}
			}
		}

		switch (state) {
			case AlbumList:
			{
				// Album list: the adapter is emptied and rebound before enumeration, so old rows
				// do not mix with the new ones. Results arrive through the receiver callbacks.
				showProgress();
				try {
					parentActivity.mixRecycleAdapters.get(source).clear();
					mRecyclerView.removeAllViews();
					mRecyclerView.setVisibility(View.VISIBLE);
					mRecyclerView.setVerticalScrollBarEnabled(true);
					mRecyclerView.setAdapter(mDropboxListAll?parentActivity.mixRecycleAdapters.get(Source.DropboxListAll):parentActivity.mixRecycleAdapters.get(source));
					// Local with an album remembered from another source and none open: albums are
					// enumerated without notifications, then the method recurses once in PhotoList
					// with the remembered album, which is consumed.
					if (source == Source.Local && mLatestSource == source && mLatestAlbum != null && currentAlbum == null) {
						((BaseGalleryProvider) parentActivity.providers.get(source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source)).setSupportSquarePhoto(isSupportSquarePhoto);
						parentActivity.providers.get(source).enumAlbumsWithoutNotification();
						changeViewStateTo(ViewState.PhotoList);
						currentAlbum = mLatestAlbum;
						mLatestAlbum = null;
						setupGridSource(false);
					} else if (Source.Picasa == source && (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE)) {
						hideProgress();
					} else {
						((BaseGalleryProvider) parentActivity.providers.get(source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source)).setSupportSquarePhoto(isSupportSquarePhoto);
						parentActivity.providers.get(source).enumAlbums();
					}
				} catch (Exception e) {
					Logger.e(TAG, "SelectPhotoFragment->setupGridSource->AlbumList:");
				}
				break;
			}
			case PhotoList:
				showProgress();
				try {
					// Photo list: nothing is started while the provider is still enumerating,
					// although the spinner is already shown. When mDropboxListAll is set, the
					// DropboxListAll adapter is bound and its items are kept. A DropboxListAll
					// page always enumerates through the Dropbox provider, and forceRefresh is
					// passed through to enumPhotos.
					if (mRecyclerView != null && parentActivity.mixRecycleAdapters.get(source) != null
						&& !parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).isEnumeratingPhotos()
						) {
						mRecyclerView.setVerticalScrollBarEnabled(true);

						mRecyclerView.setAdapter(mDropboxListAll?parentActivity.mixRecycleAdapters.get(Source.DropboxListAll):parentActivity.mixRecycleAdapters.get(source));

						if (!mDropboxListAll) {
							parentActivity.mixRecycleAdapters.get(source).clear();
							mRecyclerView.removeAllViews();
						}
						mRecyclerView.setVisibility(View.VISIBLE);
						((BaseGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source)).setNoPNG(noPNG);
						((BaseGalleryProvider) parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source)).setSupportSquarePhoto(isSupportSquarePhoto);
						if (source == Source.DropboxListAll) {
							parentActivity.providers.get(Source.Dropbox).enumPhotos(currentAlbum, forceRefresh);
						} else {
							parentActivity.providers.get(source).enumPhotos(currentAlbum, forceRefresh);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "SelectPhotoFragment->setupGridSource->PhotoList:");
				}
				break;
			default:
				break;

		}

	}



	//Solicitação de acesso do Android

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Any answer, for any request code, records have_showed_permission_request. Code 1 is the
		// photo permission: if everything is granted, the activity callback is notified and the
		// grid reloads; otherwise the spinner is hidden.
		Preferences.getInstance().putBoolean("have_showed_permission_request", true);
		if (requestCode == 1) {
			if (PermissionManager.getInstance().areAllGranted(grantResults)) {
				// permission was granted
				if(AppManager.getInstance().getActivityCallback() != null) {
					AppManager.getInstance().getActivityCallback().onPermissionGranted();
				}
				refreshGridSource();
			} else {
				hideProgress();
				Logger.e(getClass().getSimpleName(), "permission denied");
			}
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
					// Camera permission granted: the same willTakePhoto gate as the camera button,
					// then a capture with request 868. A refusal shows a long toast.
					SelectPhotoPicker.PhotoWillSelectReturnType ret = SelectPhotoMainFragment.internalSelectPhotoUpdater.willTakePhoto();
					if(ret == SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT){
						mCameraResultPath = CameraUtils.startCameraCapture(this, LocaleUtils.getStringResource(ResourceIds.Strings.take_photo_title), LocaleUtils.getStringResource(ResourceIds.Strings.take_photo_message), 868);
						if (mCameraResultPath != null)
							CameraUtils.scanMediaFile(getActivity(), new File(mCameraResultPath));
					} else if(ret == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
						parentActivity.showCannotSelectDialog(ret, getActivity());
					}
				}
			} else {
				ToastUtils.showLong(
						getContext(),
						LocaleUtils.getStringResource(ResourceIds.Strings.camera_permission_denied));
			}
			return;
		}
	}

	//Fim da solicitação de acesso do Android
// ---------------------------------- 处理回调 --------------------------------------------------------------------------------------------------------------------
	@Override
	public void loginSuccess() {
		// Posted to the UI thread because it changes views. The spinner is restarted with the
		// login text, the state is chosen per source, and setupGridSource then loads for that
		// state.
		if (released) {return;}

		parentActivity.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataHolder.getInstance().post(new FullScreenEvent());

				hideProgress();

				showProgress(getString(ResourceIds.Strings.login_progress_title), getString(ResourceIds.Strings.login_progress_message));

				// Instagram enumerates albums and lists photos. GoogleDrive lists photos from the
				// root when no album path is set. OneDrive, once the provider confirms login,
				// empties and rebinds the adapter and enumerates the root or the current album.
				// SnapFish hides the WebView and lists albums from the root. Picasa after a
				// relogin with an open album goes to photos. All others go to the album list.
				if (Source.Instagram == source) {
					parentActivity.providers.get(source).enumAlbums();
					changeViewStateTo(ViewState.PhotoList);
				} else if (Source.GoogleDrive == source) {
					changeViewStateTo(ViewState.PhotoList);
					if (currentAlbum == null || currentAlbum.path == null || currentAlbum.path.isEmpty()) {
						currentAlbum = parentActivity.providers.get(source).getRootAlbum();
					}
				} else if (Source.OneDrive == source) {
					OneDriveGalleryProvider oneDriveGalleryProvider = (OneDriveGalleryProvider) parentActivity.providers.get(Source.OneDrive);
					oneDriveGalleryProvider.setParentActivity(parentActivity);
					if (oneDriveGalleryProvider != null && oneDriveGalleryProvider.didLogin()) {
						changeViewStateTo(ViewState.PhotoList);
						parentActivity.mixRecycleAdapters.get(source).clear();
						if (mRecyclerView != null) {
							mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
						}
						if (currentAlbum == null || currentAlbum.path == null || currentAlbum.path.isEmpty()) {
							currentAlbum = parentActivity.providers.get(source).getRootAlbum();
						}
						parentActivity.providers.get(source).enumPhotos(currentAlbum, false);
					}
				} else if (Source.SnapFish == source) {
					LegacyUtils.setViewHiddenFlag(parentActivity.getActivity(), web);
					if (currentAlbum == null) {
						currentAlbum = parentActivity.providers.get(Source.SnapFish).getRootAlbum();
					}
					parentActivity.providers.get(source).enumAlbums();
					changeViewStateTo(ViewState.AlbumList);
				} else if (Source.Picasa == source && currentAlbum != null && googleDriveReLogin) {
					changeViewStateTo(ViewState.PhotoList);
				} else {
					changeViewStateTo(ViewState.AlbumList);
				}
				setupGridSource(false);

			}
		});
	}

	@Override
	public void loginFailed() {
		// After 200 ms: warns when the network is down, switches the parent to the local gallery,
		// and hides the spinner for Picasa.
		if (released) {return;}

			AppManager.getInstance().postRunnableDelayed(new Runnable() {
				@Override
				public void run() {

					if (!LegacyUtils.isNetworkAvailable(getContext()) && getActivity() != null)
						ToastMaker.makeText(getActivity(),
								ResourceIds.Strings.network_unavailable,
								0).show();

					try {
						parentActivity.gotoLocalGallery();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (source == Source.Picasa) {
						hideProgress();
					}
				}
			}, 200);

	}

	@Override
	public void relogin() {
		// GoogleDrive and Picasa are flagged so that onPageScrolled asks for a token directly
		// instead of showing a login screen.
		googleDriveReLogin = source == Source.GoogleDrive || source == Source.Picasa;
		onPageScrolled();
	}

	@Override
	public void gotAlbum(Album album) {
		// A released page still passes control on to a remembered source, so that hand-off is not
		// lost.
		if (released) {
			transmitToOtherSource();
			return;
		}
		// For Instagram, any non-null album simply becomes currentAlbum.
		if (Source.Instagram == source) {
			if (album != null)
				currentAlbum = album;
		} else if (((currentAlbum == null && album != null && album.parentID == null)
			|| (currentAlbum != null && album != null && album.parentID != null && currentAlbum.id != null && album.parentID.equals(currentAlbum.id)))
			&& parentActivity.mixRecycleAdapters != null) {

			// Other sources accept only albums at the level being shown: top-level ones (parentID
			// null) while no album is open, or direct children of currentAlbum. Example: with
			// currentAlbum id "A", an album whose parentID is "A" is added and one with parentID
			// "B" is ignored. Ids already present are skipped after a linear scan of the album
			// rows.
			if (album != null) {
				// 为了防止重复添加同一个album，此处找一遍
				boolean foundSameAlbum = false;
				for (int i = 0; i < parentActivity.mixRecycleAdapters.get(source).getAlbumCount(); i ++) {
					Album item = ((Album) parentActivity.mixRecycleAdapters.get(source).getItem(i));
					if (album.id.equals(item.id)) {
						foundSameAlbum = true;
						break;
					}
				}
				if (!foundSameAlbum)
					parentActivity.mixRecycleAdapters.get(source).AddAlbum(album);
			} else {
				parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
			}
		}

		hideProgress();
		transmitToOtherSource();
	}

	/**
	 * A RecentPhotos page hands off to the local gallery once and marks mLatestSource, so the next
	 * callback does not repeat it. Otherwise, when another source was remembered, the memory is
	 * cleared and the parent restores that source's location.
	 */
	protected void transmitToOtherSource() {
		if (source == Source.RecentPhotos && source != mLatestSource && parentActivity != null) {
			mLatestSource = Source.RecentPhotos;
			parentActivity.gotoLocalGallery();
		} else if (mLatestSource != null
			&& mLatestSource != source
			&& parentActivity != null) {
			mLatestSource = null;
			mLatestAlbum = null;
			parentActivity._setPreviousSourceLocation();
		}
	}

	@Override
	public void gotCover(Album album, Bitmap thumb) {
		if (released) {return;}
		// A cover bitmap only triggers a full redraw; the bitmap itself is not kept here.
		if (thumb != null) {
			parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
		}

		hideProgress();
	}

	@Override
	public void gotPhoto(Album album, Photo photo) {
		try {
			Logger.d(TAG, "gotPhoto start ");
			if (photo != null) {
				Logger.d(TAG, "gotPhoto timestamp: " + photo.timestamp);
			}
			if (released) {
				Logger.d(TAG, "gotPhoto end for released!");
				return;
			}
			// 只处理当前source的photo（RecentPhotos除外）
			if (photo != null && source != Source.RecentPhotos && photo.from != source) {
				return;
			}
			try {
				// Neither album nor photo means an empty folder, unless a relogin is running. The
				// empty view gets its text, with a special one for FreePrints, the grid is hidden,
				// and select-all is disabled.
				if (album == null && photo == null && !googleDriveReLogin) {
					TextView tv = ((TextView) emptyFolderView.findViewById(ResourceIds.ViewIds.empty_folder_text));
					if (tv != null) {
						String text;
						if (source == Source.FreePrints) {
							text = getString(ResourceIds.Strings.empty_free_prints_folder);
						} else {
							text = getString(ResourceIds.Strings.empty_folder);
						}
						tv.setText(text);
					}
					emptyFolderView.setVisibility(View.VISIBLE);

					updateEmptyPhotoView();
					mRecyclerView.setVisibility(View.INVISIBLE);
					hideProgress();
					parentActivity.setenableSelectAll(false);
				} else {
					// Any real answer hides the empty view again and ends the relogin phase. Items
					// are added only for the album that is open, compared by id ignoring case.
					// Subfolders go to the album rows, photos mark the album as having photos, and
					// a null photo just redraws.
					if (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE) {
						emptyFolderView.setVisibility(View.INVISIBLE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
					googleDriveReLogin = false;
					if (album != null && album.id != null && currentAlbum != null && album.id.equalsIgnoreCase(currentAlbum.id)) {
						if (photo != null) {
							if (photo instanceof Album) {
								parentActivity.mixRecycleAdapters.get(source).AddAlbum(((Album) photo));
							} else {
								if (!currentAlbum._hasPhotos) {
									currentAlbum._hasPhotos = true;
								}
								parentActivity.mixRecycleAdapters.get(source).AddPhoto(photo);
							}
						} else {
							parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
						}
					}
				}

				// Select-all is enabled once the open album has photos, except in the multi-tiles
				// workflow.
				if (album != null
					&& currentAlbum != null
					&& album.id != null
					&& album.id.equalsIgnoreCase(currentAlbum.id)
					&& currentAlbum._hasPhotos
					&& parentActivity != null
					&& SelectPhotoMainFragment.internalSelectPhotoUpdater != null
					&& !SelectPhotoMainFragment.internalSelectPhotoUpdater.enterMultiTilesWorkflow()
					) {
					parentActivity.setenableSelectAll(true);
					setBottomBar();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Only answers for the open album stop the spinner.
			if (album != null
				&& currentAlbum != null
				&& album.id != null
				&& album.id.equalsIgnoreCase(currentAlbum.id)) {
				hideProgress();
			}
			Logger.d(TAG, "gotPhoto end");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void gotThumb(Album album, Photo photo, Bitmap thumb) {
		if (released) {return;}
		if (thumb != null) {
			// Each delivered thumbnail passes its album to AddAlbum again.
			parentActivity.mixRecycleAdapters.get(source).AddAlbum(album);
		}
	}


	@Override
	public void refreshGrid() {
		try {
			// The empty-folder overlay is cleared before redrawing, so new content is not hidden
			// behind it.
			if (emptyFolderView != null && emptyFolderView.getVisibility() == View.VISIBLE) {
				emptyFolderView.setVisibility(View.INVISIBLE);
				mRecyclerView.setVisibility(View.VISIBLE);
			}
			parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void processError() {
		// Only Dropbox errors are reported, with a dialog, and select-all is turned off first.
		// Other sources ignore processError.
		if (source == Source.Dropbox || source == Source.DropboxListAll) {
			if (parentActivity != null)
				parentActivity.setenableSelectAll(false);
			hideProgress();
			if (getActivity() == null) {
				Logger.e(TAG, "processError: getActivity = null");
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(ResourceIds.Strings.dropbox_error_title)
				.setMessage(ResourceIds.Strings.dropbox_error_message)
				.setPositiveButton(ResourceIds.Strings.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			builder.create().show();
		}

	}

// ---------------------------------- 数据 --------------------------------------------------------------------------------------------------------------------

	public void reloadLocalSource() {
		// Called by LocalContentObserver. It clears the Local adapter and uses the provider's
		// direct enumerations, for the album list or for the open album.
		if (released) {return;}
		switch (state) {
			case AlbumList:
				showProgress();
				parentActivity.mixRecycleAdapters.get(Source.Local).clear();
				((LocalGalleryProvider) parentActivity.providers.get(Source.Local)).enumAlbumsDirectly();
				break;
			case PhotoList:
				showProgress();
				parentActivity.mixRecycleAdapters.get(Source.Local).clear();

				((LocalGalleryProvider) parentActivity.providers.get(Source.Local)).enumPhotosDirectly(currentAlbum);
				break;
			default:
				break;

		}
	}

	@Override
	public void stopSelectAll(boolean stop) {
		_stopSelectAll = stop;
	}

    /**
     * Animates selection changes for the given positions. Positions outside the visible range, or
     * without a laid-out cell, are only rebound. A visible cell is found as its position minus the
     * first visible position: position 15 with first visible 12 is child 3.
     */
    protected void AnimatorsTogether(ArrayList<Integer> updateList, BORDER_IMAGE_STATUS status, final ArrayList<Integer> finshUpdateList) {
        final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        AnimatorSet animset = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<Animator>();
        if (parentActivity != null && parentActivity.mixRecycleAdapters != null) {
            final int lengthPerLine = parentActivity.mixRecycleAdapters.get(source).mImageWidth;
            for (int i = 0; i < updateList.size(); i++) {
                if (updateList.get(i) >= lastVisibleItem || updateList.get(i) < firstVisibleItem){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }
                if (mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem) == null){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }

                BorderImageView img = (BorderImageView)mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem).findViewById(ResourceIds.ViewIds.photoBorderImage);
                // update the correct status if selected
                Photo p = parentActivity.mixRecycleAdapters.get(source).getItem(updateList.get(i));
                // The border animates toward the requested status, while the status icon shows the
                // parent's actual status. The two can differ, for example for a photo selected on
                // another page.
                BORDER_IMAGE_STATUS correctBorderStatus = status;
                if (p != null) {
                    correctBorderStatus = parentActivity.isSelectedPhoto(p);
                }

                if (img == null){
                    parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(updateList.get(i));
                    continue;
                }
                Animator anim = img.getBorderImageViewAnimator(status, lengthPerLine);
                if (anim != null) {
                    list.add(anim);
                }
                ImageView number = (ImageView)mLayoutManager.getChildAt(updateList.get(i) - firstVisibleItem).findViewById(ResourceIds.ViewIds.selectStatusImage);
                img.getSelectedStatus();

                setImageSelectStatus(number, correctBorderStatus);
            }
            // All border animations run together for 300 ms. The extra positions in
            // finshUpdateList, such as date tiles, are rebound at start, end and cancel.
            animset.playTogether(list);
            animset.setDuration(300);
            animset.setInterpolator(new AccelerateDecelerateInterpolator());
            animset.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationEnd(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {
                    if (parentActivity != null && parentActivity.getActivity() != null) {
                        parentActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (parentActivity != null) {
                                    for (int k = 0; finshUpdateList != null && k < finshUpdateList.size(); k++) {
                                        parentActivity.mixRecycleAdapters.get(source).notifyItemChanged(finshUpdateList.get(k));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
            animset.start();
        }else {
            Logger.d(TAG, "AnimatorsTogether: parent activity is null");
        }
    }

    /** !
     * Clears the selection of the photos under the given date title, starting at position.
     */
    @Override
    public void OnClearAllSameDateTileFromCurrentAlbum(String dateText, int position) {

        // Clears the selection of photos with this date title, scanning forward from the tapped
        // date tile only. totalSelectNum counts the selections that remain and ends the scan when
        // it reaches 0.
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            // The loop index is relative to the first photo row: position 10 with 2 album rows
            // starts at 8, which is absolute row 10.
            for (int i = position - offset; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i + offset);
                if (p != null && !p.isDateTile && !TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(dateText) ) {
                    int absolutePos = i + offset;
                    if (OnClearSelectionPhotoItem(absolutePos)) {
                        totalSelectNum--;
                    }
                    updateList.add(absolutePos);
                    if (0 == totalSelectNum) {
                        break;
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, null);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    @Override
    public void unselectPhotoFromRootAlbum(Photo photo ) {
        if (photo == null) {
            return;
        }
        // Clears one photo wherever it appears in this grid, walking the adapter's photo list
        // directly. An item matches when its id and its path each either equal the target ignoring
        // case or are empty on one side. Items with an empty id and path therefore match too;
        // matching date tiles are only rebound.
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dateTitleUpdateList = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            ArrayList<Photo> photoList = parentActivity.mixRecycleAdapters.get(source).getmPhotoList();
            for (int i = 0; i < size && !_stopSelectAll; i++) {
                Photo p = photoList.get(i);
                if (p == null) {
                    continue;
                }
                // check identifier
                if ( (TextUtils.isEmpty(p.id) || TextUtils.isEmpty(photo.id) || p.id.equalsIgnoreCase(photo.id))
                        && (TextUtils.isEmpty(p.path) || TextUtils.isEmpty(photo.path) || p.path.equalsIgnoreCase(photo.path))) {
                    // !> find the photo and update
                    if (p.isDateTile) {
                        int absolutePos = i + offset;
                        dateTitleUpdateList.add(absolutePos);
                    } else {
                        // !> This is normal photo.
                        int absolutePos = i + offset;
                        if (OnClearSelectionPhotoItem(absolutePos)) {
                            totalSelectNum--;
                        }
                        updateList.add(absolutePos);
                        if (0 == totalSelectNum) { // !> all photos are unselected, ignore the other loop
                            break;
                        }
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dateTitleUpdateList);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }
    
    @Override
    public void unselectPhotoFromCurrentAlbum(Photo photo ) {
        if (photo == null) {
            return;
        }
        // Same matching and clearing as unselectPhotoFromRootAlbum, but the rows are read through
        // getItem instead of the photo list.
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dates = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source || Source.GoogleDrive == source) {
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
           for (int i = 0; i < size && !_stopSelectAll ; i++) {
               Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i + offset);
               if (p == null) {
                   continue;
               }
               // check identifier
               if ( (TextUtils.isEmpty(p.id) || TextUtils.isEmpty(photo.id) || p.id.equalsIgnoreCase(photo.id))
                    && (TextUtils.isEmpty(p.path) || TextUtils.isEmpty(photo.path) || p.path.equalsIgnoreCase(photo.path))) {
                   // !> find the photo and update
                   if (p.isDateTile) {
                       int absolutePos = i + offset;
                       dates.add(absolutePos);
                   } else {
                       // !> This is normal photo.
                       int absolutePos = i + offset;
                       if (OnClearSelectionPhotoItem(absolutePos)) {
                           totalSelectNum--;
                       }
                       updateList.add(absolutePos);
                       if (0 == totalSelectNum) { // !> all photos are unselected, ignore the other loop
                           break;
                       }
                   }
               }
           }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dates);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }
    
    /*!
     * Clears the selection of every photo in the current album.
     */
    @Override
    public void OnClearAllFromCurrentAlbum() {

        // Clears every photo of the grid, rebinds the date tiles, and stops once the parent
        // reports that no selection is left.
        _stopSelectAll = false;
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> dates = new ArrayList<Integer>();
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int totalSelectNum = parentActivity.getPhotoDataSource().size();
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
            for (int i = 0; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i + offset);
                if (p != null) {
                    if (p.isDateTile) {
                        int absolutePos = i + offset;
                        dates.add(absolutePos);
                    } else {
                        int absolutePos = i + offset;
                        if (OnClearSelectionPhotoItem(absolutePos)) {
                            totalSelectNum--;
                        }
                        updateList.add(absolutePos);
                        if (0 == totalSelectNum) {
                            break;
                        }
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.NONE_SELECTED, dates);
                    setBottomBarVisibleOnFlag(false);
                    if (Build.VERSION.SDK_INT < 11) {
                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                    } else {
                        parentActivity.getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    @Override
    public void OnClearLastSelectPhoto() {
        // In radio mode only the last selected photo is unselected, through the parent, and the
        // title is refreshed.
        if (parentActivity == null) return;
        Photo p = parentActivity.getLastSelectedPhotoInRadioMode();
        Album album = parentActivity.getLastSelectedAlbumInRadioMode();
        if (p != null && album != null) {
             parentActivity.onPhotoIsUnselected(album.name, p, album);
             parentActivity.updateTitleText();
        }
    }
    
    /*!
     * Clears the selection of the photo item at the given position; a date tile counts as cleared.
     */
    protected boolean OnClearSelectionPhotoItem(int index) {
        // Returns true when the parent unselected the photo. Date tiles report true so loops can
        // treat them as done. A missing parent, adapter map or item gives false, and so does a
        // null currentAlbum, whose exception is caught.
        try {
            if (parentActivity == null
                    || parentActivity.mixRecycleAdapters == null) {
                return false;
            }
            Photo p = (Photo) parentActivity.mixRecycleAdapters.get(source).getItem(index);
            if (p != null) {
                if (p.isDateTile) {
                    return true;
                }
                boolean result = false;
                result = parentActivity.onPhotoIsUnselected(currentAlbum.name, p, currentAlbum);
                return result;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCountSameDateTitle(String dateTitle, int index) {
        // Counts consecutive photos from index that carry dateTitle, skipping date tiles and
        // stopping at the first photo with another title. Example: index 5, rows 5 to 8 titled T
        // and row 9 titled U gives 4. Outside the photo list and the listed cloud sources the
        // count is 0.
        if (ViewState.PhotoList == state
                || Source.Dropbox == source || Source.DropboxListAll == source || Source.OneDrive == source  || Source.GoogleDrive == source) {
            int result = 0;
            int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
            for (int i = index; i < size && !_stopSelectAll; i++) {
                Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i);
                if (p == null) {
                    continue;
                }

                if (!p.isDateTile) {
                    if (!TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(dateTitle)){
                        result++;
                    } else {
                        break;
                    }
                }
            }
            return result;
        }
        return 0;
    }

    @Override
    public void OnSelectAllSameDateTitleFromCurrentAlbum(String text) {
        // Selects every photo with the given title. Outside a photo list, apart from the listed
        // cloud sources, only select-all is enabled and the bottom bar refreshed.
        _stopSelectAll = false;
        if (ViewState.PhotoList != state
                && Source.Dropbox != source && Source.DropboxListAll != source && Source.OneDrive != source  && Source.GoogleDrive != source) {
            parentActivity.setenableSelectAll(true);
            setBottomBar();
            return;
        }

        int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

        // collect the positions to animate
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        for (int i = 0; i < size && !_stopSelectAll; i++) {
            Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i + offset);
            if (p != null && !p.isDateTile && !TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(text) ) {
                int index = i + offset;
                SelectPhotoPicker.PhotoWillSelectReturnType result = OnSelectPhotoItem(index, parentActivity.getActivity(), currentAlbum);
                // ASK_CONFIRM_SELECT stops the loop and asks whether to select all the rest or
                // move to the next step. CANNOT_SELECT_DIALOG stops it so the dialog already shown
                // stays. Selectable results are collected for the animation.
                if (result == SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // ask if select all the rest or stop
                    SelectPhotoMainFragment.showConfirmDialog(result, parentActivity.getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // select all the rest
                            parentActivity.onSelectAllClicked();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss and go on to the next step
                            dialog.dismiss();
                            parentActivity.onNextPressed();
                        }
                    });
                    break; // out of loop
                } else if (result == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                    // stop selecting the rest
                    break; // out of loop, just let dialog shown
                } else if (result != null && result.isSelectable()) {
                    updateList.add(index);
                }
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.PAGE_SELECTED, null);
            }
        });
        
        parentActivity.setenableSelectAll(true);
        setBottomBar();
    }

    @Override
    public void OnSelectAllFromCurrentAlbum() {
        // Selects every photo of the grid. Each success becomes the album's latestPosition and the
        // provider's operated position, so the last selected row is remembered: photos 3 to 50 all
        // selectable leaves 50. Date tiles are only rebound.
        _stopSelectAll = false;
        if (ViewState.PhotoList != state
                && Source.Dropbox != source && Source.DropboxListAll != source && Source.OneDrive != source  && Source.GoogleDrive != source) {
            return;
        }

        int offset = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
        int size = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

        // collect the positions to animate
        final ArrayList<Integer> updateList = new ArrayList<Integer>();
        final ArrayList<Integer> finshUpdateList = new ArrayList<Integer>();
        for (int i = 0; i < size && !_stopSelectAll; i++) {
            Photo p = (Photo)parentActivity.mixRecycleAdapters.get(source).getItem(i + offset);
            if (p != null) {
                if (p.isDateTile)  {
                    finshUpdateList.add(offset + i);
                } else {
                    int index = i + offset;
                    SelectPhotoPicker.PhotoWillSelectReturnType result = OnSelectPhotoItem(index, parentActivity.getActivity(), currentAlbum);
                    if (result != null && result.isSelectable() && currentAlbum != null) {
                        updateList.add(index);
                        // remember the latest selected position in the album
                        currentAlbum.latestPosition = index;
                        if (Source.DropboxListAll == source) {
                            currentAlbum.from = Source.DropboxListAll;
                        }
                        parentActivity.providers.get(Source.DropboxListAll == source ? Source.Dropbox : source ).setOperatedPosition(Source.DropboxListAll == source ? currentAlbum : currentAlbum, source, currentAlbum.latestPosition);
                        if (Source.DropboxListAll == source) {
                            parentActivity.setLatestPosition(currentAlbum);
                        } else {
                            parentActivity.setLatestPosition(currentAlbum);
                        }
                    }
                }
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorsTogether(updateList, BORDER_IMAGE_STATUS.PAGE_SELECTED, finshUpdateList);
            }
        });
    }

    public void updateBottomBar()
    {
        parentActivity.setenableSelectAll(true);
        setBottomBar();
    }



	/**
	 * Tries to select the photo at position for album. A missing parent, adapter map, album or
	 * item gives CANNOT_SELECT. A date tile returns CAN_SELECT so select-all loops keep going.
	 * When the parent's checkPhotoAddValid answer is not selectable, that answer is returned.
	 */
	protected SelectPhotoPicker.PhotoWillSelectReturnType OnSelectPhotoItem(int position, final Activity context, final Album album) {
		try {
			if (parentActivity == null || parentActivity.mixRecycleAdapters == null || album == null) {
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			final Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

			// return if click on the date tile.
			if (photo == null || photo.isDateTile) {
				if (photo != null && photo.isDateTile) {
					return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
				}
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			SelectPhotoPicker.PhotoWillSelectReturnType isSelectValid = parentActivity.checkPhotoAddValid(currentAlbum.name, photo,
					context);
			if (!isSelectValid.isSelectable()) {
				// not valid to select.
				return isSelectValid;
			}

			// ready to select this photo.
			if ((isSelectValid != SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT)
					&&
					(parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
				// this photo already be selected in another page.
				parentActivity.alertAlreadySelectMessageByContext(context,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								parentActivity.onPhotoSelected(album.name, photo, album, null);
								context.invalidateOptionsMenu();
								if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
									//在single select模式下，我们直接选中，然后关闭界面。
									context.finish();
									onFinished();
								}

								try {
									if (context instanceof FullScreenPhotoBrowserActivity) {
										((FullScreenPhotoBrowserActivity) context).increaseCurrentSelects();
									}
								}
								catch (Exception e) {
									Logger.d(TAG, e.toString());
								}
							}
						});
				// A photo already used on another page asks for confirmation first. The selection
				// happens in the dialog's callback, so CANNOT_SELECT is returned now and callers
				// do not count the photo yet.
				return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
			}

			// Direct selection. In single-select mode outside V2, the host activity finishes and
			// onFinished closes the picker.
			parentActivity.onPhotoSelected(album.name, photo, album, null);
			if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
				//在single select模式下，我们直接选中，然后关闭界面。
				context.finish();
				onFinished();
			}
			return isSelectValid;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
	}



	@Override
	public Source getSource() {
		return this.source;
	}

	@Override
	public ViewState getState() {
		return this.state;
	}



	@Override
	public void setenableSelectAll(boolean enable) {
		parentActivity.setenableSelectAll(enable);
	}



	/**
	 * Called when an album finished loading; restores the latest opened album and the scroll position.
	 */
	@Override
	public boolean finishGotAlbum(Album album) {
		// Called when a provider finishes enumerating. Even a released page, or one without
		// providers, passes control on to a remembered source. The method always returns false.
		if (released) {
			transmitToOtherSource();
			return false;
		}

		if (parentActivity.providers == null) {
			transmitToOtherSource();
			return false;
		}

		// the current album has photos, so enable select all.
		if ((album != null) && (currentAlbum != null) && (album.id != null) && (album.id.equalsIgnoreCase(currentAlbum.id))
				&& currentAlbum._hasPhotos) {
			if (parentActivity != null) {
				parentActivity.setenableSelectAll(true);
				setBottomBar();
			}
		}
		else if ((album != null) && (currentAlbum != null) && (album.id != null) && (album.id.equalsIgnoreCase(currentAlbum.id)) && !currentAlbum._hasPhotos) {
			if (parentActivity != null) {
				parentActivity.setenableSelectAll(false);
			}
		}

		// DropboxListAll shares the Dropbox provider.
		Source _source = source;
		if (source == Source.DropboxListAll) {
			_source = Source.Dropbox;
		}

		Album rootAlbum = parentActivity.providers.get(_source).getRootAlbum();

		// Resuming and copying positions apply only in recent mode, for products other than
		// PhotoBooks, or when adding pages, and never to DropboxListAll.
		if ((parentActivity.isRecentMode()
				|| (AppState.getProductType() != ProductType.PhotoBooks)
				|| (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES))
				&& (source != Source.DropboxListAll)) {
			if (((source == Source.Facebook)
					|| (source == Source.FreePrints)
					|| (source == Source.RecentPhotos)
					|| (source == Source.Picasa)
					|| (source == Source.Dropbox)
					|| (source == Source.DropboxListAll)
					|| (Source.SnapFish == source)
					|| (Source.OneDrive == source)
					|| (Source.GoogleDrive == source))
					&& (source != Source.Local)) { // for cloud sources.
				// A remembered album of this source is reopened when the top-level answer arrives
				// (album null, or the SnapFish root). Facebook, FreePrints, Picasa and
				// RecentPhotos need an id. SnapFish needs an id other than "root". OneDrive and
				// GoogleDrive need a parent equal to the root id, and Dropbox needs an id plus
				// such a parent. Reopening switches to the photo list and consumes mLatestAlbum.
				if ((mLatestSource == source) && (mLatestAlbum != null) && ((album == null) || (source == Source.SnapFish && album != null && album.id.equalsIgnoreCase("root")))) {
					boolean isresume = false;

					if (((mLatestSource == Source.Facebook)
							|| (mLatestSource == Source.FreePrints) || (mLatestSource == Source.Picasa)
							|| (mLatestSource == Source.RecentPhotos))
							&& (mLatestAlbum.id != null) && (album == null)) {
						// direct into the album's content.
						isresume = true;
					}
					else if ((mLatestSource == Source.SnapFish) && (mLatestAlbum.id != null) && (source == Source.SnapFish) && (album != null) && album.id.equalsIgnoreCase("root")
							&& !mLatestAlbum.id.equalsIgnoreCase("root")
					) {
						// direct into the album's content.
						isresume = true;
					}
					else if (((Source.OneDrive == mLatestSource) || (Source.GoogleDrive == mLatestSource)) && (mLatestAlbum.parentID != null) && mLatestAlbum.parentID.equalsIgnoreCase(rootAlbum.id)) {
						// direct into the album's content.
						isresume = true;
					}
					else if (((Source.Dropbox == mLatestSource) || (Source.DropboxListAll == mLatestSource)) && (mLatestAlbum.id != null) && (mLatestAlbum.parentID != null)
							&& (0 == mLatestAlbum.parentID.compareToIgnoreCase(rootAlbum.id))) {
						// direct into the album's content.
						isresume = true;
					}

					if (isresume) {
						changeViewStateTo(ViewState.PhotoList);

						this.currentAlbum = mLatestAlbum;
						mLatestAlbum = null;

						setupGridSource(false);

						return false;
					}
				}
			}

			// Otherwise the saved scroll position is copied from the parent's selected album with
			// the same source and id.
			for (Album _album : parentActivity.getSelectedAlbums()) {
				// not in the source's mode. just continue.
				if ((currentAlbum == null) || (_album == null) || (_album.from != currentAlbum.from)) {
					continue;
				}

				if ((_album.id != null) && (currentAlbum.id != null) && _album.id.equalsIgnoreCase(currentAlbum.id)) {
					// find the current selected album.
					currentAlbum.latestPosition = _album.latestPosition; // store the position.
					break;
				}
			}
		}

		// The provider's stored position wins, then the album's latestPosition. When the provider
		// has -1 and the album has none, -1 or 0, the grid goes to the top and the album stores 0.
		final int latestScrollPosition = parentActivity.providers.get(_source).getLastPosition(currentAlbum, source);
		if (latestScrollPosition == -1 && (this.currentAlbum == null || this.currentAlbum.latestPosition == -1 || this.currentAlbum.latestPosition == 0)) {
			if (mRecyclerView != null) {
				mRecyclerView.scrollToPosition(0);
			}
			if (currentAlbum != null) {
				currentAlbum.latestPosition = 0;
			}
		}
		else {
			if (mRecyclerView != null) {
				mRecyclerView.scrollToPosition((latestScrollPosition != -1) ? latestScrollPosition : currentAlbum.latestPosition);
			}
		}

		if (parentActivity != null) {
			parentActivity.setLatestPosition(this.currentAlbum);
		}

		// With no album open nothing more happens. Otherwise the remembered-source hand-off runs,
		// the grid is redrawn, and the Dropbox container is told which subview finished
		// initializing.
		if (currentAlbum == null) {
			return false;
		}

		transmitToOtherSource();

		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						parentActivity.mixRecycleAdapters.get(source).notifyDataSetChanged();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (source == Source.Dropbox) {
			if ((mDropboxParentFragment != null) && (album != null)) {
				mDropboxParentFragment.subView2Initialized = true;
			}
		}
		else if (source == Source.DropboxListAll) {
			if ((mDropboxParentFragment != null) && (album != null)) {
				mDropboxParentFragment.subViewInitialized = true;
			}
		}

		return false;
	}



	protected int getAllSelectedCount() {
		return (parentActivity.getPhotoDataSource().size()
				+ parentActivity.getBookPhotoDataSource().size());
	}

	/**
	 * Counts the photos selected for the current page; photos selected on another page are not
	 * counted.
	 */
	protected int getCurAlbumSelectedCount() {
		int _selects = 0;

		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

			for (int i = 0; i < photoCnt; i++) {
				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}

				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
					++_selects;
				}
			}
		}

		return _selects;
	}

	@Override
	public boolean isSameTitleAllSelected(final String pTitle) {
		// True when no photo with pTitle is NONE_SELECTED. Photos selected on another page count
		// as selected, and a title with no photos gives true. An interruption through
		// _stopSelectAll returns the result so far.
		if (state == ViewState.PhotoList || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			boolean isSameTitleAllSelected = true;
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();

			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if (photo == null || photo.isDateTile || TextUtils.isEmpty(photo.dateTitle)) { // photo.isDateTile=false, But photo.dateTitle is null or empty. This situation will happen.
					continue;
				}
				if (!photo.dateTitle.equalsIgnoreCase(pTitle)) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					isSameTitleAllSelected = false;
					break;
				}
			}

			return isSameTitleAllSelected;
		}
		return true;
	}

	public int getLatestSelectedPhotoPosition() {
		// Finds the PAGE_SELECTED photo with the newest selection time from the picker delegate.
		// Ties keep the earlier row, and without a delegate or any selection the result is row 0.
		// The album row count is then added: row 7 with 2 albums gives 9.
		int latestPosition = 0;

		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			long latestTime = 0;
			for (int k = 0; k < photoCnt; k++) {
				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				Photo item = parentActivity.mixRecycleAdapters.get(source).getItem(k);

				// skip date tiles.
				if (item == null || item.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(item) != BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
					continue;
				}


				if (null == AppManager.getInstance().getPickerDelegate()) {
					continue;
				}
				long currentTime = AppManager.getInstance().getPickerDelegate().getSelectedTime(item.id);
				if (latestTime < currentTime) {
					latestTime = currentTime;
					latestPosition = k;
				}
			}
		}

		int offset = (state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)
				? parentActivity.mixRecycleAdapters.get(source).getAlbumCount() : 0;
		return latestPosition + offset;
	}

	/**
	 * Keeps only the new pick selected. It finds the first other photo in this grid that is
	 * PAGE_SELECTED for the current page. If both that photo and the new one are still
	 * PAGE_SELECTED, the earlier one is redrawn as unselected through setUnselected.
	 */
	private void _processSingleSelection(Photo selectPhoto) {
		int startIndex = 0;
		int unSelectPosition = -1;
		Photo photoItem = null;

		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}
				int position = startIndex + i;
				photoItem = parentActivity.mixRecycleAdapters.get(source).getItem(position);
				if (photoItem == null || photoItem.isDateTile) {
					continue;
				}
				if (photoItem.id == selectPhoto.id) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
					continue;
				}
				unSelectPosition = parentActivity.mixRecycleAdapters.get(source).getPositionFromPhoto(photoItem);
				break;
			}
		}

		if (unSelectPosition == -1) {
			return;
		}
		if (!(parentActivity.isSelectedPhoto(photoItem) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)) {
			return;
		}
		if (!(parentActivity.isSelectedPhoto(selectPhoto) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)) {
			return;
		}

		setUnselected(unSelectPosition);
	}

	/**
	 * True when no photo here is NONE_SELECTED, or when one is but the selection store is already
	 * at its maximum, so nothing more could be added: max 20 and count 20 gives true. Outside the
	 * photo list and the listed cloud sources it is true.
	 */
	@Override
	public boolean IsCurAlbumAllSelected() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if ((null == photo) || photo.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
					return ((AppManager.getInstance().getSelectionStore() != null) && (AppManager.getInstance().getSelectionStore().getCurrentCount() >= AppManager.getInstance().getSelectionStore().getMaxCount()));
				}
			}
		}

		return true;
	}

	/**
	 * True when every photo is selected on another page, or when there are no photos. Any photo
	 * that is NONE_SELECTED or PAGE_SELECTED gives false. setBottomBar hides the bar when this
	 * returns true.
	 */
	public boolean isCurAlbumAllPreviousSelected() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					break;
				}

				int position = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(position);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}
				if (parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
					continue;
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Only in the photo list: true at the first row that is a real photo, skipping date tiles and
	 * cloud folder rows.
	 */
	@Override
	public boolean IsCurAlbumExistPhotos() {
		if (state == com.zalrolix.fplib.workflow.selectphoto.ViewState.PhotoList) {
			int startIndex = parentActivity.mixRecycleAdapters.get(source).getAlbumCount();
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					return false;
				}

				int pos = startIndex + i;
				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(pos);

				// skip date tiles.
				if (photo == null || photo.isDateTile) {
					continue;
				}

				// we check the cloud source's album.
				if ((photo.from != Source.Local) && parentActivity.mixRecycleAdapters.get(source).getItem(pos).isAlbum()) {
					continue;
				}
				return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * True at the first item whose status is neither NONE_SELECTED nor OTHER_PAGE_SELECTED.
	 */
	public boolean IsCurAlbumExistSelectedPhoto() {
		if ((state == ViewState.PhotoList) || (source == Source.Dropbox) || (source == Source.DropboxListAll) || (Source.OneDrive == source) || (Source.GoogleDrive == source)) {
			int photoCnt = parentActivity.mixRecycleAdapters.get(source).getPhotoCount();
			for (int i = 0; i < photoCnt; i++) {
				if (_stopSelectAll) { // we stop the process, so stop all.
					break;
				}

				// we stop the process, so stop all.
				if ((parentActivity == null) || (parentActivity.mixRecycleAdapters == null)) {
					return false;
				}

				Photo photo = parentActivity.mixRecycleAdapters.get(source).getItem(i);

				// check one pass, just stop it.
				if (photo == null) {
					continue;
				}
				if ((parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) && (parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
					return true;
				}
			}
		}

		return false;
	}

    @Override
    public void IMyImageViewScrollPosition(int value) {
    }

    /**
     * Opens the full-screen browser at the most recently selected photo. V2 mode, the album list
     * and an empty URL list open nothing, and the method always returns false.
     */
    public boolean GotoFullScreenPreview() {
        try {
            if (parentActivity.isSelectPhotoV2Mode()) {
                return false;
            }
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
        // Opens the browser for a long-pressed row; -1 means the first completely visible row,
        // moved forward past cloud folders. The row becomes _longClickPos, and CurrentPosition is
        // converted to the index among the browser's URLs by _reCorrectPositionFromPhoto.
        try {
            if (parentActivity.isSelectPhotoV2Mode()) {
                return false;
            }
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
        // Builds the browser's URL list in adapter order, one entry per real photo. Local uses
        // path, Instagram uses pathFallBack, and others use lowResPath; date tiles and cloud
        // folders are left out. Returns null if the parent or its adapter map is missing during
        // the scan, and a failing row is skipped.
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
        // Any status except NONE_SELECTED counts, including a photo selected on another page. An
        // unknown URL gives false.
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

    @Override
    public boolean isCurrentPageSelected(String url) {
        // Unlike isItemSelected, only PAGE_SELECTED counts here.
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
        // Selection from the browser: selects the row matching url through OnSelectPhotoItem and
        // records it as the album's and the provider's last position, tagging the album for
        // DropboxListAll. An unknown URL gives CANNOT_SELECT.
        int photoPosition = _getItemPositionFromUrl(url);
        if (photoPosition != -1) {
            SelectPhotoPicker.PhotoWillSelectReturnType ret = OnSelectPhotoItem(photoPosition, context, currentAlbum);

            ret.isSelectable();
            if (currentAlbum != null && parentActivity != null) {
                currentAlbum.latestPosition = photoPosition;
                Album tmpAlbum = currentAlbum;
                if (source == Source.DropboxListAll) {
                    tmpAlbum.from = Source.DropboxListAll;
                }
                try {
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
        // Deselection from the browser, mirroring selectItem. The result of the unselect is not
        // passed back; the method always returns false.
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
        // Single-select closes the picker unless pages are being added, half-screen mode finishes
        // the host activity, and otherwise the parent moves to its next step.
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
        // The reverse of _getPhotoUrls. Returns the absolute adapter position whose URL equals
        // url_str ignoring case: Local path, Instagram path or fallback, others lowResPath.
        // Returns -1 for a null or unknown URL, or on any exception.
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

        // Adds the date tiles inside the window to the target, so it points at the same photo in
        // the adapter. Example: top 4, run 6 and 1 album row scan rows 5 to 10, and 2 tiles there
        // give 4 + 6 + 2 = 12.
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
        // Turns a photo into its index in the _getPhotoUrls list by subtracting the date tiles and
        // folders before it. Example with no albums and rows tile, p, p, tile, p: the last p at
        // row 4 has two tiles before it, so its index is 2. A photo that is not found gives the
        // count of real rows.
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
        return LegacyUtils.isLandscape(getActivity());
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
        // Only PhotoBooks changes anything. The premade banner shows for FreePrints or Instagram
        // when the picker delegate reports a premade count above 0 for that source, and is hidden
        // otherwise. The social banner is hidden in both cases.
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

    /**
     * Decodes a drawable resource with a fresh Options object through decodeSafeImage, with
     * retries enabled.
     */
    public Bitmap loadBitmap(int resId) {
        Bitmap bitmapCache = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmapCache = decodeSafeImage(getContext(), resId, options, true);

        return bitmapCache;
    }

    protected Bitmap decodeSafeImage(Context context, int resId, BitmapFactory.Options options, boolean retry) {
        Bitmap bitmap = null;
        try {
            // With retry set, each call doubles options.inSampleSize before decoding. An
            // exception, or an OutOfMemoryError after a garbage-collection request, makes the
            // method call itself again with the same Options.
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
                options.inSampleSize = Math.max(1, options.inSampleSize);
                bitmap = decodeSafeImage(context, resId, options, true);
            }
        }

        return bitmap;
    }

    /**
     * Recomputes the span count and thumbnail size. Landscape uses 8 columns over the full width.
     * Portrait uses 3 (V2) or 4 columns over the short side minus one pixel per column. Examples:
     * portrait 1080 wide with 4 columns gives (1080 - 4) / 4 = 269; landscape 2340 wide gives 2340
     * / 8 = 292. The parent receives this size for both dimensions.
     */
    private void updateLayout(int w, int h) {
        if (mRecyclerView != null && getActivity() != null) {
            if (isLandscape()) {
                longScreenSlide = w;
                shortScreenSlide = h;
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

    private void updateEmptyPhotoView() {
        // Fits the empty-folder text to short grids. In landscape, once the grid has a height
        // below 120 dp, or the short screen side is below 120 dp, the bottom text hides and the
        // title is centred. Otherwise the title sits above the get-started view and the text is
        // visible. At density 3, 120 dp is 360 px.
        if (mRecyclerView.getHeight() > 0 && (
                mRecyclerView.getHeight() < LegacyUtils.dpToPixels(getContext(), 120.0F) || shortScreenSlide < LegacyUtils.dpToPixels(getContext(), 120.0F))
                && isLandscape()) {
            if (mEmptyInfoBottom != null) {
                mEmptyInfoBottom.setVisibility(View.INVISIBLE);
            }
            if (mEmptyPhotoViewTxtTitle != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
        }
        else if (mRecyclerView.getHeight() >= LegacyUtils.dpToPixels(getContext(), 120.0F)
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
     * Skips a missing or finishing activity. runOnUiThread runs the load at once on the UI thread
     * and posts it otherwise.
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

    private void updateParentActivitySoftInputMode(boolean isForceSoftInputMode) {
        // Forcing saves the window's soft-input mode only when nothing is saved yet, so repeated
        // Login entries keep the original. Restoring happens only after a force, and it resets the
        // saved value to -1.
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
}
