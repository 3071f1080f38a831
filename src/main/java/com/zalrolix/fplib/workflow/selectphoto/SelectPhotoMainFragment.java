/*
 * Hosts a tabbed photo picker in which each tab is one photo source, such as the device gallery or
 * a cloud or social service. Each tab has its own child page fragment, gallery provider and
 * recycler adapter, and the fragment keeps the running list of selected photo ids. initSource
 * builds the tab order and icon arrays from cached JSON or from a fallback list, and
 * initPhotoSource creates the per-tab fragments, providers and adapters. onViewCreated then wires
 * the ViewPager, the tab indicator and any earlier selections. Photo taps reach onPhotoIsClicked,
 * which branches on the picker-mode flags, asks the static InternalSelectPhotoUpdater whether the
 * photo may be added, updates photoDataSource and reports back to the updater. The flow ends
 * through the Next/Done menu items, the V2 top bar, goNextActivity or dismiss, and most of these
 * persist the latest album before the activity finishes.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.AppType;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ProductType;
import com.zalrolix.fplib.ResourceIds.BackgroundIds;
import com.zalrolix.fplib.ResourceIds.DimenIds;
import com.zalrolix.fplib.ResourceIds.DrawableIds;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.StringIds;
import com.zalrolix.fplib.ResourceIds.StyleIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.FBYCallbacks.SelectionStore;
import com.zalrolix.fplib.FBYCallbacks.SkipClickListener;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.LoggedInContinueEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.model.SourceRequest;
import com.zalrolix.fplib.model.ToggleState;
import com.zalrolix.fplib.tools.BackgroundTask;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.tools.NetChangeReceiver;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.freeprints.FreePrintsGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.recentvirtual.RecentVirtualGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.PathScheme;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Implements Observer so the network-change receiver's observable can call update(); the observer
 * and the broadcast receiver are added in onResume and removed in onPause, so the callbacks arrive
 * only while the fragment is resumed.
 */
public class SelectPhotoMainFragment extends FBYBaseFragment implements Observer {
    private static final String TAG = "SelectPhotoMainFragment";

    /**
     * Inflated in onCreateView with the picker theme; most later view lookups, such as the pager,
     * indicator and top-bar labels, are found again on this view by id.
     */
    private View rootView;

    private FPTabPageIndicator mIndicator;

    private ProgressDialog dlgProgress;
    private LinearLayout sourceTabLayout;
    private DisplayMetrics dmDefault;

    /**
     * Read only in the half-screen multi-select branch of onPhotoIsClicked, where it lets a tap on
     * an already selected photo remove it even in V2 mode.
     */
    private boolean enableDeselectPhoto = false;
    /**
     * Only changes the GIFTS title shown with zero selections: "select one photo" instead of
     * "select photos".
     */
    private boolean justNeedSelectOnePhoto = false;
    /**
     * Set to true on every onResume; nothing in this class resets it.
     */
    public boolean needForceRefresh = false;

    public void setEnableDeselectFeature(boolean enableDeselectPhoto) {
        this.enableDeselectPhoto = enableDeselectPhoto;
    }

    public void setJustNeedSelectOnePhoto(boolean justNeedSelectOnePhoto) {
        this.justNeedSelectOnePhoto = justNeedSelectOnePhoto;
    }

    /**
     * Keys of photos chosen in this session. Each key comes from getDataSourceKeyBySourceType,
     * which is the photo id. The list can be reassigned to whatever the updater's getPreviewList
     * returns, in onViewCreated, onResume and updatePhotoCountAndSelect.
     */
    private ArrayList<String> photoDataSource = new ArrayList<>();
    /**
     * Paths already used elsewhere, for example on other book pages; a key found here makes
     * isSelectedPhoto report OTHER_PAGE_SELECTED.
     */
    private ArrayList<String> bookPhotoDataSource = new ArrayList<>();
    /**
     * Names from the selection store, compared in isSelectedPhoto against an item id derived from
     * the photo, so online-book photos also show as used elsewhere.
     */
    private ArrayList<String> onlinePhotoDataSource = new ArrayList<>();

    // List of fragments which are assigned to each tab of the view pager.
    private ISelectPhotoInterface[] fragmentList = {null, null, null, null, null, null, null, null, null, null};

    /**
     * Static, so every instance of this fragment shares one updater, set through
     * setInternalSelectPhotoUpdater. When it is null, taps in the multi-select branches are
     * recorded only in photoDataSource, and in the plain single-select path the picker closes at
     * once.
     */
    static public InternalSelectPhotoUpdater internalSelectPhotoUpdater;

    /**
     * Turned on by the clear tasks and by updateTitleAndOptionsMenu; onCreateOptionsMenu reads it
     * when deciding the select-all and clear-all menu groups.
     */
    private boolean bEnableSelectAll = false;

    /**
     * Registered for connectivity broadcasts in onResume and unregistered in onPause; its
     * observable is what drives update().
     */
    private NetChangeReceiver m_connectReceiver = new NetChangeReceiver();

    /**
     * Handles for the running bulk tasks. Starting select-all or clear-all cancels any running
     * task of either kind first. The two same-date tasks are only stored here and are not
     * cancelled, not even in onDestroy.
     */
    private AsyncTask<String, Void, Boolean> _asySelectAllTask = null;
    private AsyncTask<String, Void, Boolean> _asySelectAllSameDateTitleTask = null;
    private AsyncTask<String, Void, Boolean> _asyClearAllTask = null;
    private AsyncTask<String, Void, Boolean> _asyClearAllSameDateTitleTask = null;
    private int _displaycount = 5;
    private boolean _displayoverflow = false;
    /**
     * Guard so refreshSourceTabOverflowMenu adjusts the tab icon margins at most once per fragment
     * instance.
     */
    private boolean _layoutVerifyed = false;

    /**
     * Parallel to sourceList: entry i holds the unselected icon and ICONS_SEL[i] the selected icon
     * for tab i. Both are sized by initSource.
     */
    private int[] ICONS = null;
    private int[] ICONS_SEL = null;

    /**
     * Keyed by the unselected icon resource id of each tab, with the tab's label as the value;
     * filled in initPhotoSource.
     */
    public  SparseArray<String> _sourceIconTitleMap = new SparseArray<>();

    private Source[] sourceList;
    /**
     * Album that the most recent accepted selection came from; saved under the sLatestAlbum key,
     * together with the current source, whenever the picker closes or a menu item is chosen.
     */
    private Album mLastAlbumPosition;

    /**
     * Source of the album to reopen, set through setPreviousSourceLocation; in recent mode, a null
     * value makes onViewCreated start on the local tab.
     */
    private Source mLatestSource;
    /**
     * Index of the visible tab, used to index sourceList and fragmentList everywhere; reset to 0
     * in onViewCreated and changed by page selection and by the goto helpers.
     */
    private int selectedIndex;
    /**
     * Read from the activity's non-configuration instance in onViewCreated; only getLastSource
     * uses it.
     */
    private int lastSelectedIndex;
    /**
     * Recorded when a photo is accepted in half-screen radio mode, so callers can find which tab,
     * photo and album were chosen last.
     */
    private int lastSelectedIndexInRadioMode;
    private Photo lastSelectedPhotoInRadioMode;
    private Album lastSelectedAlbumInRadioMode;

    /**
     * One adapter per Source, built in initPhotoSource for every known source whether or not it
     * has a tab. Selection callbacks notify the adapter for the photo's source and, when that
     * differs, the adapter for the current tab as well.
     */
    public HashMap<Source, PhotoAlbumRecycleViewAdapter> mixRecycleAdapters;

    /**
     * Selects the branch of onPhotoIsClicked and onNextPressedDefault, and whether the preview
     * list seeds the current selections or the photos used elsewhere.
     */
    private PickerMode pickerMode = PickerMode.MODE_SELECTPHOTO;

    /**
     * Mode flags set by the host before or after creation. halfScreenMode is read in onCreate, so
     * it must be set before then to suppress the options menu.
     */
    private boolean singleMode = false;
    private boolean forceEnableSelectMode = true;
    private boolean halfScreenMode = false;
    private boolean isChangeLayout = false;
    private boolean isRadioMode = false;
    private boolean isMultiRadioMode = false;
    private boolean isHideBottomBar = false;
    private boolean isAutoClose = false;
    /**
     * Stays -1 until the first global layout finds a tab titled "google photos"; page callbacks
     * then recolor that tab's text.
     */
    private int mIndexOfGooglePhoto = -1;

    /**
     * Read by initSource, so it must be set before onCreateView for the RecentPhotos tab to appear
     * first.
     */
    private boolean bRecentMode = false;
    private boolean noPNG = false;
    private boolean isSupportSquarePhoto = true;
    private Handler handler = new Handler();

    /**
     * The same-date select and clear tasks show a progress dialog only when the affected count
     * reaches this value: 39 photos run without a dialog, 40 show one.
     */
    public final static int THRESHOLD_SHOW_SELECTALL_DIALOG = 40;

    private TextView tvLeft, tvRight, tvTitle;
    private View topBar;
    private TextView textViewTip;
    PhotoServicesAdapter mPhotoServicesAdapter;

    /**
     * Static cell size, last set by setPhotoSourceSize and shared by all instances.
     */
    public static int imageWidth = 0;
    public static int imageHeight = 0;

    /**
     * Passed to every updater selection callback; its id, or -1 when it is null, is the viewId
     * reported for camera photos.
     */
    private View hostView;
    /**
     * Persistence key under which the latest album is saved by goNextActivity, saveLatestAlbum,
     * onOptionsItemSelected and dismiss.
     */
    private final static String sLatestAlbum = "LatestAlbum";

    /**
     * Albums reported by the Local provider's getLatestAlums; loaded in onCreateView, and again
     * lazily while the list is empty.
     */
    private ArrayList<Album> mSelectedAlbums = new ArrayList<>();
    /**
     * Set only through setPreviousSourceLocation; when it is already non-null during
     * onViewCreated, its source is restored there.
     */
    private Album mLatestAlbum = null;

    /**
     * Pushed to every tab fragment by setIsCreateNewBook.
     */
    private boolean isCreateNewBook = false;

    public void setSingleSelectMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void setForceEnableSelectMode(boolean forceEnable) {
        this.forceEnableSelectMode = forceEnable;
    }

    public boolean isForceEnableSelectMode() {
        return this.forceEnableSelectMode;
    }

    public boolean isHalfScreenSelectMode() {
        return this.halfScreenMode;
    }

    public void setHalfScreenSelectMode(boolean halfScreenSelectMode) {
        halfScreenMode = halfScreenSelectMode;
    }

    public boolean isRadioMode() {
        return isRadioMode;
    }

    public void setRadioMode(boolean isRadioMode) {
        this.isRadioMode = isRadioMode;
    }

    public boolean isMultiRadioMode() {
        return isMultiRadioMode;
    }

    public void setMultiRadioMode(boolean isMultiRadioMode) {
        this.isMultiRadioMode = isMultiRadioMode;
    }

    public boolean isHideBottomBar() {
        return isHideBottomBar;
    }

    public void setHideBottomBar(boolean isHideBottomBar) {
        this.isHideBottomBar = isHideBottomBar;
    }

    public boolean isAutoClose() {
        return isAutoClose;
    }

    public void setAutoClose(boolean isAutoClose) {
        this.isAutoClose = isAutoClose;
    }

    public boolean isChangeLayout() {
        return isChangeLayout;
    }

    public void setChangeLayout(boolean isChangeLayout) {
        this.isChangeLayout = isChangeLayout;
    }

    public View getHostView() {
        return hostView;
    }

    public void setHostView(View hostView) {
        this.hostView = hostView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setRecentMode(boolean isRecentMode) {
        this.bRecentMode = isRecentMode;
    }

    public boolean isRecentMode() {
        return bRecentMode;
    }

    /**
     * Reloads from the Local provider whenever the cached list is empty, so it needs
     * initPhotoSource to have run first; an empty result is fetched again on the next call.
     */
    public ArrayList<Album> getSelectedAlbums() {
        if (mSelectedAlbums.size() == 0) {
            loadSelectedAlbums();
        }
        return mSelectedAlbums;
    }

    /**
     * Builds sourceList, the icon arrays and an empty fragmentList. It does nothing once
     * sourceList is non-empty, so a second onCreateView keeps the first tab layout.
     */
    private void initSource() {
        if (sourceList != null && sourceList.length > 0) {
            return;
        }
        ArrayList<Source> tabnamelist = new ArrayList<Source>();
        JSONArray json = AppManager.getInstance().getCachedJson();

        // A cached array of at most one entry counts as no configuration: ["Local"] alone falls
        // through to the fallback lists below.
        if (json == null || json.length() <= 1) {
            tabnamelist = new ArrayList<Source>();
        } else {
            for (int i = 0; i < json.length(); i++) {
                String val;
                try {
                    // Names match case-insensitively and unknown names are skipped; an entry that
                    // cannot be read as a string is skipped as well. For example,
                    // ["local","Dropbox","Foo"] gives [Local, Dropbox].
                    val = json.getString(i);
                    if (val.compareToIgnoreCase("Local") == 0) {
                        tabnamelist.add(Source.Local);
                    } else if (val.compareToIgnoreCase("Facebook") == 0) {
                        tabnamelist.add(Source.Facebook);
                    } else if (val.compareToIgnoreCase("Instagram") == 0) {
                        tabnamelist.add(Source.Instagram);
                    } else if (val.compareToIgnoreCase("Dropbox") == 0) {
                        tabnamelist.add(Source.Dropbox);
                    } else if (val.compareToIgnoreCase("Picasa") == 0) {
                        tabnamelist.add(Source.Picasa);
                    } else if (val.compareToIgnoreCase("OneDrive") == 0) {
                        tabnamelist.add(Source.OneDrive);
                    } else if (val.compareToIgnoreCase("GoogleDrive") == 0) {
                        tabnamelist.add(Source.GoogleDrive);
                    } else if (val.compareToIgnoreCase("FreePrints") == 0) {
                        tabnamelist.add(Source.FreePrints);
                    } else if (val.compareToIgnoreCase("SnapFish") == 0) {
                        tabnamelist.add(Source.SnapFish);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Fallback order depends on the build: filter builds drop OneDrive, and INK or POSTGRAM
        // drop FreePrints as well. Filter builds are checked before recent mode, so they never get
        // a RecentPhotos tab.
        if (tabnamelist.size() < 1) {
            if (AppManager.getInstance().getSettings().isFilterSupported()) {
                if (AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.INK
                        || AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.POSTGRAM) {
                    sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.GoogleDrive};
                } else {
                    sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.FreePrints, Source.Dropbox, Source.GoogleDrive};
                }
            } else if (bRecentMode) {
                sourceList = new Source[]{
                        Source.RecentPhotos, Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.FreePrints,
                        Source.GoogleDrive, Source.OneDrive};
            } else {
                sourceList = new Source[]{Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.FreePrints, Source.GoogleDrive, Source.OneDrive};
            }
        } else {
            // RecentPhotos goes first. gotoLocalGallery relies on this order, choosing index 1 in
            // recent mode and 0 otherwise, which lands on Local only when Local comes first in the
            // configured list.
            if (bRecentMode) {
                tabnamelist.add(0, Source.RecentPhotos);
            }
            sourceList = tabnamelist.toArray(new Source[0]);
        }

        // Resets every tab slot to null while keeping the ten-slot length; sourceList must not
        // exceed ten entries, because tabs index straight into this array.
        fragmentList = new ISelectPhotoInterface[fragmentList.length];
        // Sized to the tab count; the switch below has no default, so a source with no case keeps
        // icon id 0.
        ICONS = new int[sourceList.length];
        ICONS_SEL = new int[sourceList.length];
        for (int i = 0; i < sourceList.length; i++) {
            switch (sourceList[i]) {
                case Local:
                    ICONS[i] = DrawableIds.iconLocal;
                    ICONS_SEL[i] = DrawableIds.iconLocalSelected;
                    break;
                case Instagram:
                    ICONS[i] = DrawableIds.iconInstagram;
                    ICONS_SEL[i] = DrawableIds.iconInstagramSelected;
                    break;
                case Facebook:
                    ICONS[i] = DrawableIds.iconFacebook;
                    ICONS_SEL[i] = DrawableIds.iconFacebookSelected;
                    break;
                case Picasa:
                    ICONS[i] = DrawableIds.iconPicasa;
                    ICONS_SEL[i] = DrawableIds.iconPicasaSelected;
                    break;
                case Dropbox:
                    ICONS[i] = DrawableIds.iconDropbox;
                    ICONS_SEL[i] = DrawableIds.iconDropboxSelected;
                    break;
                case OneDrive:
                    ICONS[i] = DrawableIds.iconOneDrive;
                    ICONS_SEL[i] = DrawableIds.iconOneDriveSelected;
                    break;
                case GoogleDrive:
                    ICONS[i] = DrawableIds.iconGoogleDrive;
                    ICONS_SEL[i] = DrawableIds.iconGoogleDriveSelected;
                    break;
                case FreePrints:
                    ICONS[i] = DrawableIds.iconFreePrints;
                    ICONS_SEL[i] = DrawableIds.iconFreePrintsSelected;
                    break;
                case RecentPhotos:
                    ICONS[i] = DrawableIds.iconRecent;
                    ICONS_SEL[i] = DrawableIds.iconRecentSelected;
                    break;
                case SnapFish:
                    ICONS[i] = DrawableIds.iconSnapFish;
                    ICONS_SEL[i] = DrawableIds.iconSnapFishSelected;
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so all
     * configuration arrives later through the setters.
     */
    public SelectPhotoMainFragment()
    {    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus handler receives login, source-request and filter-toggle events until onDestroy
        // unregisters it.
        DataHolder.getInstance().register(FPLibBusEventHandler);

        // Half-screen pickers get no options menu, which means no Next or Select items; this flag
        // is read once, here.
        if (!isHalfScreenSelectMode()) {
            setHasOptionsMenu(true);
        }
        Logger.d(TAG, "onCreate: " + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView: ");
        // Inflating through a ContextThemeWrapper applies the picker theme to this layout whatever
        // theme the host activity uses.
        int theme = StyleIds.selectPhotoTheme;
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), theme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        rootView = localInflater.inflate(LayoutIds.fragmentSelectPhotoMain, container, false);
        if (AppState.getSdkConfig() != null) {
            AppState.getSdkConfig().refresh();
        }

        if (rootView == null) {
            return null;
        }

        // Order matters: initPhotoSource walks sourceList and ICONS built here, and
        // loadSelectedAlbums reads the Local provider that initPhotoSource stores.
        initSource();

        topBar = rootView.findViewById(ViewIds.topBar);
        tvLeft = (TextView) rootView.findViewById(ViewIds.topBarLeft);
        tvRight = (TextView) rootView.findViewById(ViewIds.topBarRight);
        tvTitle = (TextView) rootView.findViewById(ViewIds.topBarTitle);

        // V2 mode, meaning AppManager is active, shows the in-layout top bar with back, title and
        // done controls; otherwise titles go to the activity.
        if (isSelectPhotoV2Mode()) {
            topBar.setVisibility(View.VISIBLE);
            initTopBarButtonListener();
        } else {
            topBar.setVisibility(View.GONE);
        }

        // Created here, so showProgress and the bulk tasks only work after onCreateView; earlier
        // calls fail inside showProgress's catch.
        dlgProgress = new ProgressDialog(getActivity());

        // The saved state is passed through only to the Facebook provider's init.
        initPhotoSource(savedInstanceState);

        loadSelectedAlbums();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init the view pager and set its adapter
        mPhotoServicesAdapter = new PhotoServicesAdapter(getChildFragmentManager());
        NonScrollViewPager nonScrollViewPager = (NonScrollViewPager) rootView.findViewById(ViewIds.pager);
        // The adapter hands the pager the page fragments that initPhotoSource already stored in
        // fragmentList, and creates a new one only for an empty slot.
        nonScrollViewPager.setAdapter(mPhotoServicesAdapter);
        // Only pages at exactly position 0 or 1 are opaque; every partial offset is transparent,
        // so a page change shows no sliding content. For example, 0.5 gives alpha 0 and 1.0 gives
        // alpha 1.
        nonScrollViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);
                } else if (position < 0) { // [-1,0)
                    page.setAlpha(0);
                } else if (position == 0)
                {
                    page.setAlpha(1);
                } else if (position < 1) { // (0,1)
                    page.setAlpha(0);
                } else if (position == 1) {
                    page.setAlpha(1);
                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });

        textViewTip = (TextView) rootView.findViewById(ViewIds.tips);
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
        // The intent extras overwrite the PNG and square flags. Fragments built in onCreateView
        // already received the earlier values, and _onPageSelected passes these intent values as
        // arguments only to fragments that have none yet.
        if (intent != null) {
            this.noPNG = intent.getBooleanExtra("noPNG", false);
            this.isSupportSquarePhoto = intent.getBooleanExtra("isSupportSquarePhoto", true);
            // Intent single mode applies only when the host has not already switched single mode
            // on.
            if (!isSingleSelectMode()) {
                this.setSingleSelectMode(intent.getBooleanExtra("singlemode", false));
            }
            this.setTips(intent.getStringExtra("tips"));
            // Forwards the flag to every tab fragment, so every slot up to sourceList.length must
            // be filled, which initPhotoSource does.
            this.setIsCreateNewBook(intent.getBooleanExtra("is_createnewbook", false));
        }

        sourceTabLayout = (LinearLayout) rootView.findViewById(ViewIds.sourceTabLayout);
        // Applies the dimension resource for the current configuration; onConfigurationChanged
        // repeats this after rotation.
        setSourceTabLayoutHeight();

        mIndicator = (FPTabPageIndicator)rootView.findViewById(ViewIds.indicator);
        // Snaps the tab strip after a scroll ends. The left edge of tab 1 is taken as one tab
        // step. If less than half of the last tab is in view, the strip snaps to the tab nearest
        // the left edge when the tabs from there on overflow the screen by 10 px or more.
        // Otherwise it scrolls so the last tab's right edge meets the layout's width.
        mIndicator.setOnEndScrollListener(new FPTabPageIndicator.OnTabPageEndScrollListener() {

            @Override
            public void onEndScroll(FPTabPageIndicator indicator, int scrollValue) {
                int interval = indicator.getCurrentLeftPos(1);
                int lastLeft = indicator.getCurrentLeftPos(ICONS.length - 1);
                int lastRight = indicator.getWidth() + scrollValue;
                int margin = 0;
                int diff = lastRight - lastLeft;
                // diff is how much of the last tab lies inside the visible right edge; with a 200
                // px step, 100 px or less means at most half of it shows.
                if ( diff <= interval / 2) {
                    int endPos = -1;
                    int i;
                    for (i = 0; i < ICONS.length; i++) {
                        int pos = indicator.getCurrentLeftPos(i);
                        int _diff = Math.abs(pos - scrollValue);
                        if (_diff <= interval / 2)
                        {
                            margin = interval / 2;
                            // Width needed from tab i to the end: half a step plus one step per
                            // later tab. With 6 tabs, i = 1 and a 200 px step, that is 100 + 4×200
                            // = 900; on a 1080 px side, 900 − 1080 < 10, so there is no snap.
                            int exceed = margin + (ICONS.length - i - 1) * interval;
                            DisplayMetrics metric = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                            int visible = isLandscape() ? metric.heightPixels : metric.widthPixels;
                            if (exceed - visible >= 10) {
                                endPos = i;
                            }
                            break;
                        }
                    }
                    if (endPos > -1 && getActivity() != null) {
                        final int position = endPos;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mIndicator.smoothScrollTo(mIndicator.getCurrentLeftPos(position), 0);
                            }
                        });                    }
                } else {
                    // Scroll target that right-aligns the last tab: with lastLeft 1000, step 200
                    // and width 1000, it scrolls to 200. margin is always 0 on this path.
                    int extra = margin + lastLeft + interval - sourceTabLayout.getLayoutParams().width;
                    if (getActivity() != null) {
                        final int pos = extra;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mIndicator.smoothScrollTo(pos, 0);
                            }
                        });
                    }
                }
            }
        });

        // Tapping the active tab again asks its fragment to return to its root page; a tap on any
        // other tab only switches pages.
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Back to root page if the tab is selected again.
                if (position == selectedIndex) {
                    // Back to root page.
                    final ISelectPhotoInterface fragment = fragmentList[selectedIndex];
                    if (fragment != null) {
                        fragment.goBackToRoot();
                    }
                }
            }
        });

        // The indicator must get the pager before the listeners below; selectedIndex restarts at
        // the first tab.
        mIndicator.setViewPager(nonScrollViewPager);
        selectedIndex = 0;
        // In recent mode with no remembered source, the picker opens on the local tab rather than
        // on Recent.
        if (bRecentMode && mLatestSource == null) {
            gotoLocalGallery();
        }
        // Page changes are set through the indicator, which forwards them from the pager, so the
        // selection logic runs in _onPageSelected.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                _onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the Google Photos tab is scrolled through, its text is reset to the
                // unselected color; tile products skip this.
                if (AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.EASYTILES
                        && AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.PHOTOTILES &&
                        position == mIndexOfGooglePhoto) {
                    TextView text = mIndicator.getTextViewByIndex(position);
                    if (text != null) {
                        text.setTextColor(getResources().getColor(BackgroundIds.tabText));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ViewTreeObserver vto = mIndicator.getViewTreeObserver();
        // Runs once, after the first layout, to size the tabs from real measurements; the listener
        // removes itself first because notifyDataSetChanged below causes another layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mIndicator == null) {
                    return;
                }

                mIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (getActivity() == null) {
                    return;
                }
                boolean isTablet = isLandscape();
                DisplayMetrics metric = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                // In landscape this picks heightPixels and in portrait widthPixels, so width is
                // always the shorter screen side.
                int width = isTablet ? metric.heightPixels : metric.widthPixels;
                for (int i = 0; i < ICONS.length; i++) {
                    TextView text = mIndicator.getTextViewByIndex(i);
                    // The matched tab text is shrunk by one pixel; the first matching index is
                    // stored for the color changes in the page callbacks.
                    if (text != null && text.getText().toString().equalsIgnoreCase("google photos")) {
                        float size = text.getTextSize();
                        text.setTextSize(size - 1);
                        mIndexOfGooglePhoto = i;
                        break;
                    }
                }

                int firstBackgroundWidth = mIndicator.getCurrentLeftPos(1);
                if (firstBackgroundWidth <= 0)
                    return;
                // Tab count that fits the short side. Example: a 1080 px side and 250 px tabs give
                // 4 tabs with 80 px left over. Since 80 < 125 and 4 < 6 tabs, the width becomes
                // 1080/4.5 = 240 scaled by 1.2 to 288, which leaves a partly shown tab as a cue to
                // scroll. Otherwise the width is 250 × 1.2 = 300. A width of 0 or less returns
                // early and avoids dividing by zero.
                int displayCount = width / firstBackgroundWidth;
                int remainWidth = width % firstBackgroundWidth;
                 if (displayCount < ICONS.length && remainWidth < (firstBackgroundWidth / 2)) {
                     double portion = width / (displayCount + 0.5);
                     int w =  (int) portion;
                     int tabWidth = (int)(w * 1.2);
                     mIndicator.SetSubTabWidth(tabWidth);
                     mIndicator.notifyDataSetChanged();
                } else {
                     int tabWidth = (int)(firstBackgroundWidth * 1.2);
                     mIndicator.SetSubTabWidth(tabWidth);
                     mIndicator.notifyDataSetChanged();
                }
            }
        });


        // The non-configuration instance is expected to be an Integer tab index; any other type
        // throws a ClassCastException here.
        if (getActivity() != null && getActivity().getLastCustomNonConfigurationInstance() != null) {
            lastSelectedIndex = (Integer) getActivity().getLastCustomNonConfigurationInstance();
        }
        // Plain and single-choice modes start from the updater's preview list as the current
        // selection.
        if (pickerMode == PickerMode.MODE_SELECTPHOTO || pickerMode == PickerMode.MODE_SINGLECHOICE) {
            if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null && SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList();
            }
        }
        // The no-duplicate and add-pages modes put the preview list into bookPhotoDataSource
        // instead, so those photos show as used elsewhere rather than as chosen now.
        if (pickerMode == PickerMode.MODE_SINGLECHOICE_NODUPLICATE || pickerMode == PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE
                || pickerMode == PickerMode.MODE_SELECTPHOTO_ADDPAGES)
        {
            if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null && SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList() != null) {
                bookPhotoDataSource = SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList();
            }
        }
        // When an existing photo book is edited, the used-elsewhere lists come from the selection
        // store, minus this session's selections, so the same photo is not marked twice.
        if (AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.PHOTOBOOKS &&
                AppManager.getInstance().getPickerDelegate() != null && !AppManager.getInstance().getPickerDelegate().isNewBook())
        {
            bookPhotoDataSource = this.getBookPhotoDataSource();
            onlinePhotoDataSource = this.getOnlineBookPhotoDataSource();
        }

        // A DropboxListAll album maps to the Dropbox tab, because only Dropbox has a tab.
        mLastAlbumPosition = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = (mLatestAlbum.from == Source.DropboxListAll) ? Source.Dropbox : mLatestAlbum.from;
            setPreviousSourceLocation(mLatestSource, mLatestAlbum);
        }
    }

    public boolean isbEnableSelectAll() {
        return bEnableSelectAll;
    }

    /**
     * Handles a tab change. When offline, it shows a toast, records the new index and switches
     * back to the local tab after 100 ms. When online, it hides the keyboard, gives the page
     * fragment its arguments, starts loading, and updates the index, icons, Google Photos color
     * and options menu.
     */
    private void _onPageSelected(int position) {
        if (getActivity() == null || getContext() == null) {
            return;
        }

        // getActivity and getContext are both checked above, because the delayed Runnable and the
        // toast need a live activity.
        if (!LegacyUtils.isNetworkAvailable(getContext())) {
            ToastMaker.makeText(getActivity(), StringIds.noNetwork, Toast.LENGTH_SHORT).show();
            if (selectedIndex != position) {
                selectedIndex = position;
                mIndicator.notifyDataSetChanged();
            }
            // and go to local gallery
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        gotoLocalGallery();
                    } catch(Exception e) {
                        Logger.e(TAG, e.toString());
                    }
                }
            }, 100);
            return;
        }

        // Hide keyboard when the view pager's current page changes.
        if (selectedIndex != position) {
            // Clears focus from any text field on the page being left, so the keyboard does not
            // stay up over the new tab.
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                LegacyUtils.setViewHiddenFlag(getActivity(), focus);
            }
        }

        // Dropbox tabs hold DropBoxSelectPhotoFragment and all other tabs SelectPhotoFragment; the
        // cast must match or it throws. Arguments are only added to a fragment that has none.
        final ISelectPhotoInterface fragment = fragmentList[position];
        if (fragment != null) {
            if(fragment.getSource()==Source.Dropbox || fragment.getSource() == Source.DropboxListAll){
                DropBoxSelectPhotoFragment dropBoxFragment = (DropBoxSelectPhotoFragment) fragment;
                if (dropBoxFragment.getArguments() == null) {
                    Bundle args = new Bundle();
                    args.putBoolean("noPNG", noPNG);
                    args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
                    dropBoxFragment.setArguments(args);
                }
            }else {
                SelectPhotoFragment selectPhotoFragment = (SelectPhotoFragment) fragment;
                if (selectPhotoFragment.getArguments() == null) {
                    Bundle args = new Bundle();
                    args.putBoolean("noPNG", noPNG);
                    args.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
                    selectPhotoFragment.setArguments(args);
                }
            }
            // Remote tabs get onPageScrolled; the local tab instead rebuilds its grid and shows
            // the Albums back label while it lists photos.
            if (sourceList[position] != Source.Local) {
                fragment.onPageScrolled();
            } else {
                // A half-screen host that is currently full screen is told to stay in that state
                // through a FullScreenEvent.
                if (getActivity() instanceof SelectPhotoHalfScreenActivity
                        && ((SelectPhotoHalfScreenActivity)getActivity()).getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.FULLSCREEN) {
                    DataHolder.getInstance().post(new FullScreenEvent());
                }

                fragment.setupGridSource(false);
                String strTitle = fragment.getState() == ViewState.PhotoList ? LocaleUtils.getStringResource(StringIds.albums) : null;
                updateTopBarLeftText(strTitle);
            }
            // The index and icons change only when the tab has a fragment; with an empty slot,
            // selectedIndex keeps the old tab.
            selectedIndex = position;
            mIndicator.notifyDataSetChanged();
        }

        if (AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.EASYTILES
                && AppManager.getInstance().getSettings().getProductKind() != ProductType.ProductKind.PHOTOTILES &&
                position == mIndexOfGooglePhoto) {
            TextView text = mIndicator.getTextViewByIndex(position);
            if (text != null) {
                text.setTextColor(getResources().getColor(BackgroundIds.tabTextSelected));
            }
        }

        // The menu depends on the current tab's album state, for example whether select-all
        // applies, so it is rebuilt on every page change.
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                getActivity().supportInvalidateOptionsMenu();
            } else {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Scale factor from dp to px, for example 2.0 on an xhdpi screen.
     */
    private double getDeviceDensity() {
        //Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        return (double) scale;
    }

    /**
     * One-time margin adjustment of the tab icon button, based on how evenly the tab images fill
     * the screen width. It does nothing until the first image has a measured width.
     */
    private void refreshSourceTabOverflowMenu() {
        FPTabPageIndicator indicator = (FPTabPageIndicator) rootView.findViewById(ViewIds.indicator);
        if (indicator == null) return;

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        int acutalwidth = metric.widthPixels;
        _displayoverflow = false;

        // Leftover width after whole tabs: a 1080 px screen and 180 px tabs leave 0, and 200 px
        // tabs leave 80.
        int indexwidth = indicator.getImageViewWidth(0);
        if (indexwidth != 0) {

            int reminder = acutalwidth % indexwidth;
            ImageButton _imgbtn = (ImageButton) rootView.findViewById(ViewIds.icon);

            double dp = getDeviceDensity();

            // The margin adds dp-like units before scaling. With a margin of 10 and density 2, a
            // screen of 540 px or more (80×6+60) gets (10+7)×2 = 34, and a narrower one gets
            // (10+6)×2 = 32.
            if (reminder == 0 && _imgbtn != null && !_layoutVerifyed) {
                _layoutVerifyed = true;
                LinearLayout.LayoutParams _slp = (LinearLayout.LayoutParams) _imgbtn.getLayoutParams();
                if (metric.widthPixels >= (80 * 6 + 60)) {
                    _slp.leftMargin = (int) ((_slp.leftMargin + 7) * dp);
                    _slp.rightMargin = (int) ((_slp.rightMargin + 7) * dp);
                } else {
                    _slp.leftMargin = (int) ((_slp.leftMargin + 6) * dp);
                    _slp.rightMargin = (int) ((_slp.rightMargin + 6) * dp);
                }
                _imgbtn.setLayoutParams(_slp);
            } else if (_imgbtn != null && reminder > _imgbtn.getWidth() && !_layoutVerifyed) {
                _layoutVerifyed = true;
                Logger.d("offset bigger", String.valueOf(reminder));
                LinearLayout.LayoutParams _slp = (LinearLayout.LayoutParams) _imgbtn.getLayoutParams();
                if (metric.widthPixels >= (80 * 6 + 60)) {
                    _slp.leftMargin = (int) ((_slp.leftMargin + 7) * dp);
                    _slp.rightMargin = (int) ((_slp.rightMargin + 7) * dp);
                } else {
                    _slp.leftMargin = (int) ((_slp.leftMargin + 6) * dp);
                    _slp.rightMargin = (int) ((_slp.rightMargin + 6) * dp);
                }
            } else if (_imgbtn != null && !_layoutVerifyed) {
                _layoutVerifyed = true;
                LinearLayout.LayoutParams _slp = (LinearLayout.LayoutParams) _imgbtn.getLayoutParams();
                _slp.leftMargin = (int) ((_slp.leftMargin - 7) * dp);
                _slp.rightMargin = (int) ((_slp.rightMargin - 7) * dp);
                _imgbtn.setLayoutParams(_slp);
                Logger.d("offset smaller", String.valueOf(reminder));
            }
        }
    }

    /**
     * Any exception, such as non-LinearLayout params before layout, is swallowed and the height
     * stays as inflated.
     */
    private void setSourceTabLayoutHeight() {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sourceTabLayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(DimenIds.sourceTabHeight);
            sourceTabLayout.setLayoutParams(layoutParams);
        }catch(Exception e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101){
            if(resultCode==Activity.RESULT_OK){
                fragmentList[selectedIndex].loginSuccess();
            }else{
                fragmentList[selectedIndex].loginFailed();
            }
        }

        if (requestCode == 3) {
            GoogleDriveGalleryProvider provider = (GoogleDriveGalleryProvider) providers.get(Source.GoogleDrive);
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Switches to the local tab: index 1 in recent mode, where RecentPhotos comes first, and 0
     * otherwise. It then rebuilds the options menu.
     */
    public void gotoLocalGallery() {
        final NonScrollViewPager pager = (NonScrollViewPager) rootView.findViewById(ViewIds.pager);
        if (bRecentMode) {
            selectedIndex = 1;
            mIndicator.setCurrentItem(1);
            mIndicator.notifyDataSetChanged();
        } else {
            selectedIndex = 0;
            mIndicator.setCurrentItem(0);
            mIndicator.notifyDataSetChanged();
        }

        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                getActivity().supportInvalidateOptionsMenu();
            } else {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Tells the Local tab, and in recent mode the Recent tab, where to reopen, then tells the
     * first tab whose source matches. For a Local source the Local fragment is called twice, and
     * every slot touched must be non-null.
     */
    public void setPreviousSourceLocation(Source source, Album latestAlbum) {
        mLatestAlbum = latestAlbum;
        mLatestSource = source;
        for (int i = 0; i < sourceList.length; i++) {
            if (sourceList[i] == Source.Local) {
                fragmentList[i].setPreviousSourceLocation(source, latestAlbum);
            } else if (sourceList[i] == Source.RecentPhotos && bRecentMode) {
                fragmentList[i].setPreviousSourceLocation(source, latestAlbum);
            }
        }

        // Only the first tab with that source is informed, because of the break.
        for (int i = 0; i < sourceList.length; i++) {
            if (sourceList[i] == source) {
                fragmentList[i].setPreviousSourceLocation(source, latestAlbum);
                break;
            }
        }
    }

    /**
     * Switches to the tab of the remembered source, with DropboxListAll treated as Dropbox; if no
     * tab matches, the current tab stays.
     */
    public void _setPreviousSourceLocation() {

        Source source = mLatestSource;
        if (source == Source.DropboxListAll) {
            source = Source.Dropbox;
        }

        for (int i = 0; i < sourceList.length; i++) {
            if (sourceList[i] == source) {
                selectedIndex = i;
                mIndicator.setCurrentItem(selectedIndex);
                mIndicator.notifyDataSetChanged();
                break;
            }
        }
    }

    public Album getLastAlbumPosition() {
        return mLastAlbumPosition;
    }

    public void setLatestPosition(Album latestposition) {
        mLastAlbumPosition = latestposition;
    }

    /**
     * Exceptions, for example when onCreateView has not created the dialog yet or the window is
     * gone, are only logged.
     */
    public void showProgress(String sTitle, String sMessage) {
        try {
            dlgProgress.setTitle(sTitle);
            dlgProgress.setMessage(sMessage);
            dlgProgress.show();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Safe to call when nothing is showing; onResume calls it to clear a dialog left over from
     * before pausing.
     */
    public void hideProgress() {
        try {
            if(dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }
    }

    /**
     * Updates the title for the current selection count. Photobooks set the activity title
     * directly and skip half-screen mode. Other products ask the updater first and fall back to
     * built-in strings, then write to the V2 top bar or to the activity title. Errors are logged,
     * not thrown.
     */
    public void updateTitleText() {
        try {
            String sTitle = "";
            if (AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.PHOTOBOOKS) {
                // Half-screen photobook pickers keep whatever title they already show.
                if (halfScreenMode) {
                    return;
                }
                // With zero photos, single-mode and add-pages pickers show "choose photo", and
                // others show "select photos" through the resource-id overload.
                int  iCount = getCurrentSelectSize();
                if (iCount == 0) {
                    if (getActivity() != null) {
                        if (singleMode) {
                            if (enterMultiTilesWorkflow()) {
                                sTitle = LocaleUtils.getStringResource(StringIds.choosePhoto);
                                getActivity().setTitle(sTitle);
                            } else {
                                sTitle = LocaleUtils.getStringResource(StringIds.choosePhoto);
                                getActivity().setTitle(sTitle);
                            }
                        } else if (isSelectPhotoAddPagesMode()){
                            sTitle = LocaleUtils.getStringResource(StringIds.choosePhoto);
                            getActivity().setTitle(sTitle);
                        } else {
                            getActivity().setTitle(StringIds.selectPhotos);
                        }
                    }
                } else {
                    // One photo uses the singular format and any other count the plural one, for
                    // example "3" with photosSelectedFormat.
                    sTitle = (iCount == 1) ? String.format(getString(StringIds.photoSelectedFormat), iCount) : String.format(getString(StringIds.photosSelectedFormat), iCount);
                    if(getActivity() != null) {
                        getActivity().setTitle(sTitle);
                    }
                }
            } else {
                int  iCount = getCurrentSelectSize();
                if (internalSelectPhotoUpdater != null) {
                    // A non-empty updater title wins; for example, a product can return its own
                    // count text for the current mode.
                    sTitle = internalSelectPhotoUpdater.getSelectPhotoTitle(pickerMode, iCount);
                }
                if (TextUtils.isEmpty(sTitle)) {
                    // Counts only show outside single and V2 modes. In those modes, non-GIFTS
                    // products show "select photos" whatever the count; GIFTS still shows 1 as
                    // singular and 2 or more as plural.
                    if (iCount == 0 || singleMode || isSelectPhotoV2Mode() == true) {
                        if(AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.GIFTS) {
                            if (iCount == 1) {
                                sTitle = String.format(getString(StringIds.photoSelectedFormat), iCount);
                            }else if (iCount > 1) {
                                sTitle = String.format(getString(StringIds.photosSelectedFormat), iCount);
                            } else {
                                sTitle = LocaleUtils.getStringResource(justNeedSelectOnePhoto ? StringIds.selectOnePhoto : StringIds.selectPhotos);
                            }
                        } else {
                            sTitle = LocaleUtils.getStringResource(StringIds.selectPhotos);
                        }
                    } else {
                        sTitle = (iCount == 1) ? String.format(getString(StringIds.photoSelectedFormat), iCount) : String.format(getString(StringIds.photosSelectedFormat), iCount);
                    }
                }

                // V2 titles go to the in-layout top bar, because the activity title is not shown
                // in that mode.
                if (isSelectPhotoV2Mode()) {
                    updateTopBarTitle(sTitle);
                } else {
                    if(getActivity() != null) {
                        getActivity().setTitle(sTitle);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }
    }

    /**
     * getPhotoDataSource creates the list when it is null, so this returns 0 instead of failing.
     */
    public int getCurrentSelectSize() {
        return getPhotoDataSource() == null ? 0 : getPhotoDataSource().size();
    }

    /**
     * Turns a camera capture into a local Photo on AppManager's posted runnable. It notifies a V2
     * listener with the host view id, then posts a PhotoIndex on the bus. An empty or null path
     * does nothing.
     */
    public void procCameraPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        AppManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                Photo photo = new Photo();
                photo.from = Source.Local;
                // The id is the MD5 hex of the raw path, so capturing the same file path twice
                // gives the same selection key.
                photo.id = Md5Utils.md5Hex(path);
                photo.path = PathScheme.Scheme.FILE.wrap(path);

                // Without a host view, the reported view id is -1.
                int viewId = getHostView() == null ? -1 : getHostView().getId();
                if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                    ISelectPhotoListenerV2 listenerV2 = (ISelectPhotoListenerV2)internalSelectPhotoUpdater;
                    listenerV2.onCameraPhoto(viewId, photo);
                }
                DataHolder.getInstance().post(new PhotoIndex(photo, viewId));
            }
        });
    }

    /**
     * Wires the V2 top-bar buttons; call it only after onCreateView has found tvLeft and tvRight.
     */
    public void initTopBarButtonListener() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBackIfNeeded returns true when the tab did not use the back press itself, and
                // only then is the whole picker closed through onBack and a BackEvent.
                if (goBackIfNeeded()) {
                    if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                        ISelectPhotoListenerV2 listenerV2 = (ISelectPhotoListenerV2)internalSelectPhotoUpdater;
                        listenerV2.onBack();
                    }
                    DataHolder.getInstance().post(new BackEvent());
                }
            }
        });

        // Done closes the picker whatever the selection count; the listener and subscribers decide
        // what to do with an empty selection.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                    ISelectPhotoListenerV2 listenerV2 = (ISelectPhotoListenerV2)internalSelectPhotoUpdater;
                    listenerV2.onDone();
                }
                DataHolder.getInstance().post(new SelectPhotoDismissEvent());
            }
        });
    }

    /**
     * Looks the label up again on each call because rootView may hold a newer view than the cached
     * field.
     */
    public void updateTopBarTitle(String title) {
        tvTitle = (TextView) rootView.findViewById(ViewIds.topBarTitle);
        if (tvTitle == null) return;

        // In filter builds the title slot doubles as the Filter button, so a new title never
        // replaces the Filter label once it shows.
        if (AppManager.getInstance().getSettings().isFilterSupported()) {
            String filter = LocaleUtils.getStringResource(StringIds.filter);
            if (!TextUtils.equals(tvTitle.getText().toString(), filter)) {
                tvTitle.setText(title);
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the title's space, so the left and right
                // buttons do not shift.
                tvTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Turns the title into a Filter control that is enabled once at least one photo is selected.
     * It does nothing outside filter builds and for GIFTS.
     */
    public void updateFilterText() {
        tvTitle = (TextView) rootView.findViewById(ViewIds.topBarTitle);
        if (tvTitle == null) return;

        boolean bShow = AppManager.getInstance().getSettings().isFilterSupported();
        if (!bShow) return;

        if (AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.GIFTS) return;

        // Keeps an existing start drawable so repeated calls tint the same icon instead of loading
        // a new one each time.
        Drawable drawableLeft = tvTitle.getCompoundDrawablesRelative()[0];
        if (drawableLeft == null) {
            drawableLeft = getResources().getDrawable(DrawableIds.iconFilter);
        }

        int selectCount = getCurrentSelectSize();
        // With 0 photos the label is grey and has no click handler; with 1 or more it is orange
        // and opens the filter picker when the updater implements IFilterListenerV2.
        boolean enabled = (selectCount >= 1);
        tvTitle.setTypeface(Typeface.DEFAULT);
        tvTitle.setEnabled(enabled);
        String filter = LocaleUtils.getStringResource(StringIds.filter);
        tvTitle.setText(filter);
        if (enabled) {
            tvTitle.setOnClickListener(v -> {
                if (internalSelectPhotoUpdater instanceof IFilterListenerV2) {
                    ((IFilterListenerV2) internalSelectPhotoUpdater).onFilterPickerShow();
                }
            });
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            tvTitle.setTextColor(getResources().getColor(BackgroundIds.themeOrange));
            drawableLeft.setColorFilter(getResources().getColor(BackgroundIds.themeOrange), PorterDuff.Mode.SRC_IN);
        } else {
            tvTitle.setOnClickListener(null);
            tvTitle.setTextColor(getResources().getColor(BackgroundIds.textDisabled));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            drawableLeft.setColorFilter(getResources().getColor(BackgroundIds.textDisabled), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * An empty or null label hides the back text but keeps its space.
     */
    public void updateTopBarLeftText(String title) {
        tvLeft = (TextView) rootView.findViewById(ViewIds.topBarLeft);
        if (tvLeft == null) return;

        if (!TextUtils.isEmpty(title)) {
            tvLeft.setText(title);
            tvLeft.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule for the right-hand done text.
     */
    public void updateTopBarRightText(String title) {
        tvRight = (TextView) rootView.findViewById(ViewIds.topBarRight);
        if (tvRight == null) return;

        if (!TextUtils.isEmpty(title)) {
            tvRight.setText(title);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the flow. It saves the selected albums, lets the updater veto or confirm, calls
     * dismissed, finishes the activity and saves the latest album for the current tab.
     */
    private void goNextActivity() {
        // Saved before the updater is asked, so the album choices persist even if the updater
        // vetoes the exit.
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
        if (getCurrentSelectSize() <= 0 && getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                getActivity().supportInvalidateOptionsMenu();
            } else {
                getActivity().invalidateOptionsMenu();
            }
        }

        if (internalSelectPhotoUpdater != null) {
            PhotoWillSelectReturnType returnType = internalSelectPhotoUpdater.willDismissed();
            // ASK_CONFIRM_SELECT shows a yes/no dialog whose yes button calls dismissed and
            // finishes; no leaves the picker open. Any other non-null type that is not selectable
            // stops here without closing, while null or a selectable type continues.
            if (returnType == PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                showConfirmDialog(returnType, getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (internalSelectPhotoUpdater != null) {
                            internalSelectPhotoUpdater.dismissed(getActivity());
                        }
                        getActivity().finish();
                    }
                }, null);
                return;
            } else if (returnType != null && returnType.isSelectable() == false)
                return;
        }
        if (internalSelectPhotoUpdater != null) {
            internalSelectPhotoUpdater.dismissed(getActivity());
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        // finish() does not end the method, so this save still runs; it needs a valid
        // selectedIndex into sourceList.
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, sLatestAlbum, sourceList[selectedIndex]);
    }

    /**
     * Same persistence as goNextActivity without closing; onOptionsItemSelected calls it before
     * handling the home button.
     */
    public void saveLatestAlbum() {
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, sLatestAlbum, sourceList[selectedIndex]);
    }

    /**
     * Re-syncs state each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume: this = " + this);
        needForceRefresh = true;
        hideProgress();

        // Picks up selections the updater may have changed while another screen was on top.
        if (pickerMode == PickerMode.MODE_SELECTPHOTO || pickerMode == PickerMode.MODE_SINGLECHOICE) {
            if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = internalSelectPhotoUpdater.getPreviewList();
            }
        }

        updateTitleText();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // Paired with the removal in onPause; registering twice without a pause would add a second
        // registration.
        if (m_connectReceiver != null) {
            m_connectReceiver.getObservable().addObserver(this);

            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.registerReceiver(m_connectReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }

    }

    public boolean isSingleSelectMode() {
        return singleMode;
    }

    /**
     * Only the select-all and clear-all tasks are cancelled; the same-date tasks keep their
     * handles. The image loader's memory cache is emptied for all users of that loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataHolder.getInstance().unregister(FPLibBusEventHandler);
        Logger.d(TAG, "onDestroy: this = " + this);
        try {
            if (_asyClearAllTask != null) {
                _asyClearAllTask.cancel(true);
            }
            if (_asySelectAllTask != null) {
                _asySelectAllTask.cancel(true);
            }
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach: this = " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach: this = " + this);
    }

    /**
     * Frees everything initPhotoSource built. Providers are released and the map is set to null,
     * which lets a later initPhotoSource rebuild. Content observers are unregistered while an
     * activity exists, tab slots are emptied and the adapter map is dropped.
     */
    @Override
    protected void release() {
        Logger.d(TAG, "release: this = " + this);
        // Looks each provider up by key while iterating the entry set; the map is only cleared
        // after the loop.
        if (providers != null && !providers.isEmpty()) {
            for (Map.Entry<Source, IGalleryProvider> entry : providers.entrySet()) {
                IGalleryProvider galleryProvider = providers.get(entry.getKey());
                if (galleryProvider != null) {
                    galleryProvider.release();
                }
            }

            providers.clear();
            providers = null;
        }

        Logger.d(TAG, "release() called with: getActivity() " + getActivity());
        // Observers can only be unregistered through an attached activity's content resolver;
        // without one this step is skipped.
        if (getActivity() != null) {
            for (int i = 0; i < fragmentList.length; i++) {
                if (fragmentList[i] != null && fragmentList[i].getContentObserver() != null) {
                    getActivity().getContentResolver().unregisterContentObserver(fragmentList[i].getContentObserver());
                }
            }
        }

        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.length; i++) {
                if (fragmentList[i] != null) {
                    fragmentList[i] = null;
                }
            }
        }
        // After this, methods that use mixRecycleAdapters either catch the failure, like
        // setPhotoSourceSize, or skip it, like refreshRecycleView.
        if (mixRecycleAdapters != null) {
            mixRecycleAdapters.clear();
            mixRecycleAdapters = null;
        }

    }

    /**
     * Mirrors onResume. The receiver must have been registered there, or unregisterReceiver
     * throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause: this = " + this);
        if (m_connectReceiver != null) {
            m_connectReceiver.getObservable().deleteObserver(this);
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.unregisterReceiver(m_connectReceiver);
            }
        }

        // Album choices are saved on every pause, so they survive if the process is killed in the
        // background.
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
    }

    /**
     * Default Next handling. With no selection, the no-duplicate and add-pages modes either warn
     * (multi-tiles), cancel and continue (add pages) or go back and cancel; other modes show a
     * toast. Photobooks outside add-pages mode ask a two-button question first; everything else
     * goes straight to goNextActivity.
     */
    public void onNextPressedDefault() {
        if (getCurrentSelectSize() <= 0) {
            // These modes may leave with zero photos, because their selections add to photos
            // chosen earlier.
            if (pickerMode == PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE
                    || pickerMode == PickerMode.MODE_SINGLECHOICE_NODUPLICATE || pickerMode == PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                // The multi-tiles workflow needs at least one photo and only warns.
                if (enterMultiTilesWorkflow()) {
                    ToastMaker.makeText(getActivity(), LocaleUtils.getStringResource(StringIds.selectAtLeastOnePhoto), Toast.LENGTH_SHORT).show();
                } else if (pickerMode == PickerMode.MODE_SELECTPHOTO_ADDPAGES) {
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.cancelled();
                    }
                    goNextActivity();
                } else {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.cancelled();
                    }
                }
            } else if (AppState.getProductType() == AppType.EasyTitle) {
                ToastMaker.makeText(getActivity(), LocaleUtils.getStringResource(StringIds.selectAtLeastOneTile), Toast.LENGTH_SHORT).show();
            } else {
                ToastMaker.makeText(getActivity(), LocaleUtils.getStringResource(StringIds.selectAtLeastOnePhoto), Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (AppState.getProductType() == AppType.PhotoBooks && !isSelectPhotoAddPagesMode()) {
            try {
                new AlertDialog.Builder(getContext()).setTitle(StringIds.bookPhotosDialogTitle).setMessage(StringIds.bookPhotosDialogMessage)
                        .setPositiveButton(StringIds.bookPhotosDialogPositive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SelectionStore store = AppManager.getInstance().getSelectionStore();
                                if (store != null) {
                                    store.removeSelectionAt(2);
                                }
                                DropboxThumbnailCacher.sharedController().ShutDown();
                                goNextActivity();
                            }
                        }).setNegativeButton(StringIds.bookPhotosDialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectionStore store = AppManager.getInstance().getSelectionStore();
                        if (store != null) {
                            store.removeSelectionAt(1);
                        }
                        DropboxThumbnailCacher.sharedController().ShutDown();
                        goNextActivity();
                    }
                }).create().show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            goNextActivity();
        }

    }

    /**
     * Next entry point. It runs the action listener's beforeNext and onNext hooks, sends
     * photobooks to the default path and hands other products to the updater when there is one.
     */
    public void onNextPressed() {
        if (AppManager.getInstance().getActionListener() != null) {
            AppManager.getInstance().getActionListener().beforeNext();
            AppManager.getInstance().getActionListener().onNext();
        }

        if (AppState.getProductType() == AppType.PhotoBooks) {
            onNextPressedDefault();
            return;
        }

        // When an updater exists, it always gets ProcessingNextOperation, even right after the
        // empty-selection toast; it decides whether to continue.
        if (internalSelectPhotoUpdater != null) {
            if (getCurrentSelectSize() <= 0) {
                ToastMaker.makeText(getActivity(), LocaleUtils.getStringResource(StringIds.selectAtLeastOnePhoto), Toast.LENGTH_SHORT).show();
            }

            internalSelectPhotoUpdater.ProcessingNextOperation(this);
            return;
        }

        onNextPressedDefault();
    }

    /**
     * Only updaters that also implement SkipClickListener receive the skip.
     */
    public void skipClick() {
        if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof SkipClickListener) {
            ((SkipClickListener) internalSelectPhotoUpdater).skipClick();
        }
    }

    /**
     * Continues 300 ms later on this fragment's handler. The Runnable hides the progress dialog,
     * stops Dropbox thumbnail caching and calls goNextActivity; scheduling errors are printed, not
     * thrown.
     */
    public void priceReadyNow() {
        try {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    hideProgress();
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    goNextActivity();
                }
            };

            handler.postDelayed(runnable, 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The range check is against the ten-slot fragmentList, not sourceList, and the slot must hold
     * a fragment.
     */
    public Album getCurrentAlbum() {
        if ((selectedIndex > -1) && (selectedIndex < fragmentList.length))
            return fragmentList[selectedIndex].getCurrentAlbum();
        else
            return null;
    }

    /**
     * Returns true when the picker itself should close. A missing tab fragment triggers the
     * activity back press and cancelled. Otherwise the tab may use the back press to leave an
     * album, giving false, and cancelled is sent only when it does not. On an exception it returns
     * true.
     */
    public boolean goBackIfNeeded() {
        try {
            final ISelectPhotoInterface fragment = fragmentList[selectedIndex];
            if (fragment == null) {
                getActivity().onBackPressed();
                if (internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.cancelled();
                }
                return true;
            } else {
                boolean consumeBackKey = fragment.goBackIfNeeded();
                if (!consumeBackKey && internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.cancelled();
                }
                return !consumeBackKey;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Menu item ids are string resource ids, such as next, skip and done, which
     * onOptionsItemSelected compares against.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Item OPTIONMENU_LIVECHAT opens the activity callback's sheet; it is not shown for filter
        // builds or FREEPRINTS.
        if (!AppManager.getInstance().getSettings().isFilterSupported()
                && !(AppManager.getInstance().getSettings().getProductKind() == ProductType.ProductKind.FREEPRINTS)){
            MenuItem item = menu.add(Menu.NONE,OPTIONMENU_LIVECHAT, Menu.NONE, null).setIcon(DrawableIds.iconMenuMore);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Add-pages mode offers Skip with zero photos and Done once something is selected;
        // full-screen multi-select, or any mode with isChangeLayout, gets Next.
        if (AppState.getProductType() == AppType.PhotoBooks) {
            if (isSelectPhotoAddPagesMode()) {
                int numberPhotosSelected = getCurrentSelectSize();
                if (numberPhotosSelected == 0) {
                    MenuItem nextMenuItem = menu.add(Menu.NONE, StringIds.skip, Menu.NONE, StringIds.skip);
                    nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    MenuItem nextMenuItem = menu.add(Menu.NONE, StringIds.done, Menu.NONE, StringIds.done);
                    nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            } else if (!isSingleSelectMode() && !isHalfScreenSelectMode() || isChangeLayout) {
                MenuItem nextMenuItem = menu.add(Menu.NONE, StringIds.next, Menu.NONE, StringIds.next);
                nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Checks whether a select-all item already exists in the menu; it is used only for the
            // pre-Honeycomb group toggles.
            boolean bSelectAllExist = false;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                if (mi.getItemId() == StringIds.selectAll) {
                    bSelectAllExist = true;
                }
            }

            // The checks from here on read the current tab's fragment, so an empty slot stops menu
            // building here.
            if (fragmentList[selectedIndex] == null) return;
            if ((!bEnableSelectAll || !fragmentList[selectedIndex].IsCurAlbumExistPhotos() || isHalfScreenSelectMode() || isSingleSelectMode())
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && bSelectAllExist) {
                menu.setGroupEnabled(3, false);
            }

            // Single, half-screen and single-no-duplicate pickers get no select or clear groups;
            // half-screen also hides Next.
            if (isSingleSelectMode()
                    || isHalfScreenSelectMode() || isSingleNoDuplicateSelectMode()) {
                if (isHalfScreenSelectMode()) {
                    MenuItem finshId = menu.findItem(StringIds.next);
                    if (finshId != null)
                        finshId.setVisible(false);
                }
                super.onCreateOptionsMenu(menu, inflater);
                return;
            }

            boolean bCurAllSelect = false;
            if (fragmentList[selectedIndex] != null) {
                bCurAllSelect = fragmentList[selectedIndex].IsCurAlbumAllSelected();
            }

            //have clear all
            boolean bHaveClearAll = (bCurAllSelect && bEnableSelectAll) || (!bCurAllSelect) || (!bEnableSelectAll) ? false : true;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem mi = menu.getItem(i);
                    if (mi.getItemId() == StringIds.selectMenu) {
                        break;
                    }
                }

                bSelectAllExist = false;
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem mi = menu.getItem(i);
                    if (mi.getItemId() == StringIds.clearAll) {
                        bSelectAllExist = true;
                    }
                }
                if (bSelectAllExist == false) {
                    bSelectAllExist = true;
                }

                if (bHaveClearAll) {
                    if (menu != null) {
                        menu.setGroupEnabled(1, true);
                    }
                } else {
                    if (menu != null) {
                        menu.setGroupEnabled(1, false);
                    }
                }

                if (bSelectAllExist && menu != null) {
                    menu.setGroupEnabled(2, false);
                }
            }

        }
        else if (AppState.getProductType() == AppType.PhotoTitles
                || AppState.getProductType() == AppType.EasyTitle
                || AppState.getProductType() == AppType.FreePrints) {
            // Tile and prints products get Done in the pop-up no-duplicate mode and Next
            // otherwise, but only in multi-select.
            if (!isSingleSelectMode()){
                if (getPickerMode() == PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE) {
                    MenuItem nextMenuItem = menu.add(Menu.NONE, StringIds.done, Menu.NONE, StringIds.done);
                    nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else {
                    MenuItem nextMenuItem = menu.add(Menu.NONE, StringIds.next, Menu.NONE, StringIds.next);
                    nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void _onNextPressed() {
        onNextPressed();
    }

    /**
     * Alias used by callers to start the select-all task.
     */
    public void setSelectAllPhotos() {
        onSelectAllClicked();
    }

    /**
     * Clears every selected photo under one date header in the current tab on a background task. A
     * progress dialog appears only at 40 or more affected photos.
     */
    public void clearAllSameDateTitlePhotos(String mDate, int postion) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // A new single-thread pool is made for each call; shutdown right after submitting still
        // lets the queued task run, and the thread then exits.
        ThreadPoolExecutor _tpe = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

        int nNum = fragmentList[selectedIndex].getItemCountSameDateTitle(mDate, postion);
        boolean showprogress = nNum >= THRESHOLD_SHOW_SELECTALL_DIALOG ? true : false;

        _asyClearAllSameDateTitleTask = new ClearAllDateTitleTask(showprogress, postion);
        _asyClearAllSameDateTitleTask.executeOnExecutor(_tpe, mDate);
        _tpe.shutdown();
    }

    /**
     * Cancels any running select-all or clear-all task first, so only the newest bulk operation
     * touches the selection.
     */
    public void setClearAllPhotos() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        ThreadPoolExecutor _tpe = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);

        if (_asySelectAllTask != null) {
            _asySelectAllTask.cancel(true);
            _asySelectAllTask = null;
        }
        if (_asyClearAllTask != null) {
            _asyClearAllTask.cancel(true);
            _asyClearAllTask = null;
        }

        _asyClearAllTask = new ClearAllTask();
        _asyClearAllTask.executeOnExecutor(_tpe);
        _tpe.shutdown();
    }

    /**
     * Clears the current album's selections. The clearing runs in doInBackground and the UI
     * refresh in onPostExecute.
     */
    private class ClearAllTask extends AsyncTask<String, Void, Boolean> {

        protected Boolean doInBackground(String... id) {

            long startTime = System.currentTimeMillis();

            // selectedIndex is read when the task runs, not when it starts; a tab change in
            // between clears the new tab.
            fragmentList[selectedIndex].OnClearAllFromCurrentAlbum();
            setenableSelectAll(true);
            return true;
        }

        @Override
        protected void onPreExecute() {
            String sTitle = getString(StringIds.clearingAll);
            String sMessage = getString(StringIds.pleaseWait);

            showProgress(sTitle, sMessage);
            // Clearing cannot be interrupted, so the dialog cannot be dismissed with back.
            dlgProgress.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            updateTitleText();
            if (getActivity() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().supportInvalidateOptionsMenu();
                } else {
                    getActivity().invalidateOptionsMenu();
                }
            }

            // In the photo list the bottom bar is only flagged hidden; on other screens it is
            // hidden outright.
            if (fragmentList[selectedIndex].getState() == ViewState.PhotoList) {
                fragmentList[selectedIndex].setBottomBarVisibleOnFlag(false);
            } else {
                fragmentList[selectedIndex].setBottomBarHide(true);
            }
            hideProgress();
            super.onPostExecute(success);
        }
    }

    /**
     * Selects every photo in the current album. Cancelling the progress dialog asks the tab to
     * stop selecting and hides the dialog.
     */
    private class SelectAllTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... id) {

            // select current album
             fragmentList[selectedIndex].OnSelectAllFromCurrentAlbum();
            return true;

        }

        @Override
        protected void onPreExecute() {
            String sTitle = getString(StringIds.selectingAll);
            String sMessage = getString(StringIds.pleaseWait);
            showProgress(sTitle, sMessage);
            // Unlike clearing, selecting all can be stopped by the user through the dialog.
            dlgProgress.setCancelable(true);
            dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (selectedIndex < fragmentList.length
                            && fragmentList[selectedIndex] != null)
                        fragmentList[selectedIndex].stopSelectAll(true);

                    SelectPhotoMainFragment.this.hideProgress();
                }
            });
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Any failure while refreshing, for example a detached fragment, is swallowed, which
            // also skips hiding the progress dialog.
            try {
                fragmentList[selectedIndex].setenableSelectAll(true);
                updateTitleText();

                if (getActivity() != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        getActivity().supportInvalidateOptionsMenu();
                    } else {
                        getActivity().invalidateOptionsMenu();
                    }
                }

                hideProgress();
                super.onPostExecute(success);
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Clears one date group, identified by the date string and the list position, in the current
     * tab.
     */
    private class ClearAllDateTitleTask extends AsyncTask<String, Void, Boolean> {
        private boolean mIsShowProcessingDialog = false;
        private int mPosition = 0;

        public ClearAllDateTitleTask(boolean isShowprogress, int position) {
            mIsShowProcessingDialog = isShowprogress;
            mPosition = position;
        }

        /**
         * The date is the first execute argument; the position was captured by the constructor.
         */
        protected Boolean doInBackground(String... id) {

            long startTime = System.currentTimeMillis();

            String mDate = id[0];
            fragmentList[selectedIndex].OnClearAllSameDateTileFromCurrentAlbum(mDate,
                    mPosition);
            setenableSelectAll(true);
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (mIsShowProcessingDialog) {
                String sTitle = getString(StringIds.clearingAll);
                String sMessage = getString(StringIds.pleaseWait);
                showProgress(sTitle, sMessage);
                dlgProgress.setCancelable(false);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The dialog is hidden only when it was shown, so a small group never dismisses
            // someone else's dialog.
            if (mIsShowProcessingDialog) {
                hideProgress();
            }

            if (fragmentList[selectedIndex].getState() == ViewState.PhotoList) {
                fragmentList[selectedIndex].setBottomBarVisibleOnFlag(false);
            } else {
                fragmentList[selectedIndex].setBottomBarHide(false);
            }

            updateTitleText();
            if (getActivity() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().supportInvalidateOptionsMenu();
                } else {
                    getActivity().invalidateOptionsMenu();
                }
            }

            super.onPostExecute(success);
        }
    }

    /**
     * Selects every photo under one date header. A cancellable progress dialog appears only when
     * the constructor flag is set, and cancelling it stops the tab's select-all.
     */
    private class SelectAllSameDateTitleTask extends AsyncTask<String, Void, Boolean> {
        private boolean mIsShowProcessingDialog = false;

        public SelectAllSameDateTitleTask(boolean isShowProgressDialog) {
            mIsShowProcessingDialog = isShowProgressDialog;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String mDate = params[0];
            // The date header string comes in as the first execute argument.
            fragmentList[selectedIndex].OnSelectAllSameDateTitleFromCurrentAlbum(mDate);
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (mIsShowProcessingDialog) {
                String sTitle = getString(StringIds.selectingAll);
                String sMessage = getString(StringIds.pleaseWait);
                showProgress(sTitle, sMessage);
                dlgProgress.setCancelable(true);
                dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (selectedIndex < fragmentList.length
                                && fragmentList[selectedIndex] != null)
                            fragmentList[selectedIndex].stopSelectAll(true);
                        hideProgress();
                    }
                });
                super.onPreExecute();
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                fragmentList[selectedIndex].setenableSelectAll(true);
                if (fragmentList[selectedIndex].getState() == ViewState.PhotoList) {
                    fragmentList[selectedIndex].setBottomBarVisibleOnFlag(false);
                } else {
                    fragmentList[selectedIndex].setBottomBarHide(true);
                }

                updateTitleText();
                if (getActivity() != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        getActivity().supportInvalidateOptionsMenu();
                    } else {
                        getActivity().invalidateOptionsMenu();
                    }
                }
                if (mIsShowProcessingDialog) {
                    hideProgress();
                }
                super.onPostExecute(success);
            } catch (Exception ex) {
                Logger.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Counts the group first, so groups of 40 or more photos show a cancellable progress dialog.
     */
    public void onSelectAllSameDateTitle(String mDate,int position) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        ThreadPoolExecutor _tpe = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, queue);

        int nNum = fragmentList[selectedIndex].getItemCountSameDateTitle(mDate, position);
        boolean showprogress = nNum >= THRESHOLD_SHOW_SELECTALL_DIALOG ? true : false;

        _asySelectAllSameDateTitleTask = new SelectAllSameDateTitleTask(showprogress);
        _asySelectAllSameDateTitleTask.executeOnExecutor(_tpe, mDate);
        _tpe.shutdown();
    }

    /**
     * Select-all over the current album: running select-all or clear-all tasks are cancelled
     * before the new one starts on its own single-thread pool.
     */
    public void onSelectAllClicked() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        ThreadPoolExecutor _tpe = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, queue);

        if (_asySelectAllTask != null) {
            _asySelectAllTask.cancel(true);
            _asySelectAllTask = null;
        }
        if (_asyClearAllTask != null) {
            _asyClearAllTask.cancel(true);
            _asyClearAllTask = null;
        }
        _asySelectAllTask = new SelectAllTask();
        _asySelectAllTask.executeOnExecutor(_tpe);
        _tpe.shutdown();

    }

    /**
     * Only the tab height is recomputed on rotation; the one-time tab width pass in onViewCreated
     * does not run again.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        try {
            super.onConfigurationChanged(newConfig);

            setSourceTabLayoutHeight();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The latest album and the selected albums are saved before any item is handled. Next, Skip
     * and Done all continue the flow, with Skip first notifying the skip listener. Home returns
     * whether the picker closed. The extra item opens the activity callback's sheet.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, sLatestAlbum, sourceList[selectedIndex]);
        BaseGalleryProvider.saveAllSelectedAlbumsToPersitData();
        if (item.getItemId() == StringIds.next || item.getItemId() == StringIds.skip || item.getItemId() == StringIds.done) {
            if (item.getItemId() == StringIds.skip) {
                skipClick();
            }
            _onNextPressed();
        } else if (item.getItemId() == android.R.id.home) {
            // Only when the tab did not use the back press is the album saved and the activity
            // sent back.
            boolean b = goBackIfNeeded();
            if (b) {
                saveLatestAlbum();
                getActivity().onBackPressed();
            }
            return b;
        } else if (item.getItemId() == OPTIONMENU_LIVECHAT) {
            // Handles item OPTIONMENU_LIVECHAT added in onCreateOptionsMenu.
            if (AppManager.getInstance().getActivityCallback() != null) {
                // The sheet is told whether the picker is single-select or half-screen so it can
                // adapt.
                AppManager.getInstance().getActivityCallback().showFragment(getChildFragmentManager(), isSingleSelectMode(), isHalfScreenSelectMode());
            }
        }
        return true;
    }

    /**
     * Creates one page fragment and one gallery provider per tab, in sourceList order, plus one
     * recycler adapter for every known source. It does nothing while providers is non-empty and
     * needs initSource to have run and the fragment to be attached.
     */
    public void initPhotoSource(Bundle savedInstanceState) {

        if (providers != null && providers.size() > 0) {
            return;
        }

        providers = new HashMap<>();

        if(_sourceIconTitleMap == null)
            _sourceIconTitleMap = new SparseArray<String>();

        // Fragments made here fill fragmentList, so PhotoServicesAdapter.getItem reuses them and
        // does not set their parentActivity field.
        for (int i = 0; i < sourceList.length; i++) {
            final Source source = sourceList[i];
            if(source == Source.Dropbox)
                fragmentList[i] = DropBoxSelectPhotoFragment.newDropboxInstance(this,sourceList[i],dmDefault,noPNG,isSupportSquarePhoto);
            else
                fragmentList[i] = SelectPhotoFragment.newInstance(this,sourceList[i],dmDefault,noPNG,isSupportSquarePhoto);

            BaseGalleryProvider galleryprovider = null;

            switch (source) {
                case Local:
                    galleryprovider = new LocalGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    // Only the local tab uses a localized label; the other labels are fixed source
                    // names.
                    _sourceIconTitleMap.put(ICONS[i], getActivity().getResources().getString(StringIds.photos));
                    break;
                case Instagram:
                    galleryprovider = new InstagramGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Instagram");
                    break;
                case Facebook:
                    // Facebook's provider alone needs the activity and saved state before use.
                    galleryprovider = new FacebookGalleryProvider((SelectPhotoFragment) fragmentList[i]);
                    ((FacebookGalleryProvider) galleryprovider).init(getActivity(), savedInstanceState);
                    _sourceIconTitleMap.put(ICONS[i], "Facebook");
                    break;
                case Picasa:
                    galleryprovider = new PicasaGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Picasa");
                    break;
                case Dropbox:
                    galleryprovider = new DropboxGalleryProvider(
                            (DropBoxSelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Dropbox");
                    break;
                case OneDrive:
                    galleryprovider = new OneDriveGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "OneDrive");
                    break;
                case GoogleDrive:
                    galleryprovider = new GoogleDriveGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Google Drive");
                    break;
                case FreePrints:
                    galleryprovider = new FreePrintsGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "FreePrints");
                    break;
                case RecentPhotos:
                    galleryprovider = new RecentVirtualGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Recent");
                    break;
                case SnapFish:
                    galleryprovider = new SnapFishGalleryProvider(
                            (SelectPhotoFragment) fragmentList[i]);
                    _sourceIconTitleMap.put(ICONS[i], "Snapfish");
                    break;
            }

            // Keyed by source, so if a source appeared twice in sourceList the later tab's
            // provider would replace the first.
            providers.put(source, galleryprovider);
        }

        // Adapters are made for all eleven sources, not just the tabs shown, so setPhotoSourceSize
        // and the selection callbacks can look up any photo's source.
        mixRecycleAdapters = new HashMap<>();
        PhotoAlbumRecycleViewAdapter local = new PhotoAlbumRecycleViewAdapter(this, Source.Local);
        mixRecycleAdapters.put(Source.Local, local);
        PhotoAlbumRecycleViewAdapter instagram = new PhotoAlbumRecycleViewAdapter(this, Source.Instagram);
        mixRecycleAdapters.put(Source.Instagram, instagram);
        PhotoAlbumRecycleViewAdapter facebook = new PhotoAlbumRecycleViewAdapter(this, Source.Facebook);
        mixRecycleAdapters.put(Source.Facebook, facebook);
        PhotoAlbumRecycleViewAdapter picasa = new PhotoAlbumRecycleViewAdapter(this, Source.Picasa);
        mixRecycleAdapters.put(Source.Picasa, picasa);
        PhotoAlbumRecycleViewAdapter dropbox = new PhotoAlbumRecycleViewAdapter(this, Source.Dropbox);
        mixRecycleAdapters.put(Source.Dropbox, dropbox);
        // The list-all adapter is built with the Dropbox source but stored under DropboxListAll,
        // so photos from either Dropbox listing find an adapter.
        PhotoAlbumRecycleViewAdapter dropboxlistall = new PhotoAlbumRecycleViewAdapter(this, Source.Dropbox);
        mixRecycleAdapters.put(Source.DropboxListAll, dropboxlistall);
        PhotoAlbumRecycleViewAdapter onedrive = new PhotoAlbumRecycleViewAdapter(this, Source.OneDrive);
        mixRecycleAdapters.put(Source.OneDrive, onedrive);
        PhotoAlbumRecycleViewAdapter googledrive = new PhotoAlbumRecycleViewAdapter(this, Source.GoogleDrive);
        mixRecycleAdapters.put(Source.GoogleDrive, googledrive);
        PhotoAlbumRecycleViewAdapter freeprints = new PhotoAlbumRecycleViewAdapter(this, Source.FreePrints);
        mixRecycleAdapters.put(Source.FreePrints, freeprints);
        PhotoAlbumRecycleViewAdapter recentrecycle = new PhotoAlbumRecycleViewAdapter(this, Source.RecentPhotos);
        mixRecycleAdapters.put(Source.RecentPhotos, recentrecycle);
        PhotoAlbumRecycleViewAdapter snapfishrecycle = new PhotoAlbumRecycleViewAdapter(this, Source.SnapFish);
        mixRecycleAdapters.put(Source.SnapFish, snapfishrecycle);

    }

    /**
     * Stores the cell size statically and pushes it to every adapter. Before initPhotoSource or
     * after release the map is missing, and the resulting NullPointerException is printed and
     * ignored.
     */
    public void setPhotoSourceSize(int width, int height) {
        try {
            imageWidth = width;
            imageHeight = height;
            mixRecycleAdapters.get(Source.Local).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Facebook).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Picasa).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Instagram).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.Dropbox).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.OneDrive).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.GoogleDrive).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.FreePrints).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.RecentPhotos).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.DropboxListAll).setupImageSize(width, height);
            mixRecycleAdapters.get(Source.SnapFish).setupImageSize(width, height);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Called for every connectivity broadcast but acts only when the network is gone. It stops the
     * current tab's spinner and, except on the local tab, shows a no-network toast.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            if (!LegacyUtils.isNetworkAvailable(getActivity())) {
                ISelectPhotoInterface fragment = fragmentList[selectedIndex];
                if (fragment == null) {
                    return;
                }

                fragment.hideProgress();
                if (fragment.getSource() == Source.Local){
                    return;
                }

                ToastMaker.makeText(getActivity(), StringIds.noNetwork, Toast.LENGTH_LONG).show();
            }
        }catch(Exception ex){
            Logger.e(TAG, ex.toString());
        }
    }

    /**
     * Toggled by the clear tasks and updateTitleAndOptionsMenu; the next menu rebuild reads it.
     */
    public void setenableSelectAll(boolean enable) {
        bEnableSelectAll = enable;
    }

    /**
     * Requires providers to hold a Local entry, which only happens when Local is one of the tabs.
     */
    private void loadSelectedAlbums() {
        IGalleryProvider localGalleryProvider = providers.get(Source.Local);
        mSelectedAlbums = localGalleryProvider.getLatestAlums();
    }

    /**
     * An index outside sourceList is logged and gives null instead of throwing.
     */
    public Source getCurrentSource() {
        Source source = null;
        try {
            source = sourceList[selectedIndex];
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

        return source;
    }

    /**
     * Same as getCurrentSource for the index restored from the non-configuration instance; it
     * defaults to tab 0.
     */
    public Source getLastSource() {
        Source source = null;
        try {
            source = sourceList[lastSelectedIndex];
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

        return source;
    }

    /**
     * Asks the updater whether the photo may be added and shows the matching dialog for
     * CANNOT_SELECT_DIALOG or FILE_TOO_LARGE. Without an updater, every photo may be selected.
     */
    public PhotoWillSelectReturnType checkPhotoAddValid(String albumName, Photo photo, Activity activity) {
        if (internalSelectPhotoUpdater != null) {
            PhotoWillSelectReturnType returnType = internalSelectPhotoUpdater.internalPhotoWillSelect(albumName, photo);
            if (returnType == PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                showCannotSelectDialog(returnType, activity);
            } else if (returnType == PhotoWillSelectReturnType.FILE_TOO_LARGE) {
                showFileTooLargeDialog(returnType, activity);
            }
            return returnType;
        }
        return PhotoWillSelectReturnType.CAN_SELECT;
    }

    /**
     * Never returns null; a missing list is replaced by an empty one.
     */
    public ArrayList<String> getPhotoDataSource() {
        if (photoDataSource == null) {
            photoDataSource = new ArrayList<>();
        }
        return photoDataSource;
    }

    /**
     * Empties the selection in place, redraws the current tab's grid and refreshes the title and
     * menu. The current tab's slot must be non-null.
     */
    public void clearPhotoDataSource() {
        if (photoDataSource != null) {
            photoDataSource.clear();
        }
        if (fragmentList != null && selectedIndex > -1) {
            ISelectPhotoInterface fragment = fragmentList[selectedIndex];
            fragment.refreshGrid();
        }
        updateTitleText();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Reloads the used-elsewhere paths from the selection store, then drops any that are also
     * current selections. For example, store ["a","b"] with a session of ["b"] gives ["a"].
     */
    public ArrayList<String> getBookPhotoDataSource() {
        if (AppManager.getInstance().getSelectionStore() != null) {
            bookPhotoDataSource = AppManager.getInstance().getSelectionStore().getSelectedPaths();
        }
        // Removal uses exact string equality between stored paths and session keys.
        for (String photoDataInfo : photoDataSource) {
            String fkey = photoDataInfo;
            if (bookPhotoDataSource.contains(fkey)) {
                bookPhotoDataSource.remove(fkey);
            }
        }
        return bookPhotoDataSource;
    }

    /**
     * Replaces the online-name list from the store when one exists; otherwise the previous list is
     * returned.
     */
    public ArrayList<String> getOnlineBookPhotoDataSource() {
        if(AppManager.getInstance().getSelectionStore() != null) {
            onlinePhotoDataSource = AppManager.getInstance().getSelectionStore().getSelectedNames();
        }
        return onlinePhotoDataSource;
    }

    /**
     * Returns the text after the last colon: "abc:def:123" gives "123", while "abc" and "abc:"
     * give null.
     */
    private String extactItemIdFromOnline(String url) {
        if (url != null && url.contains(":") && url.length() > url.lastIndexOf(":") + 1) {
            return url.substring(url.lastIndexOf(":") + 1);
        }
        return null;
    }

    /**
     * Border state for a photo tile, checked in order: chosen now, used on another page by path,
     * used in an online book by item id. Otherwise it gives NO_CHANGES in single-choice modes and
     * NONE_SELECTED in all other modes.
     */
    public BORDER_IMAGE_STATUS isSelectedPhoto(Photo photo) {
        String fkey = getDataSourceKeyBySourceType(photo);
        if (getPhotoDataSource().contains(fkey)) {
            return BORDER_IMAGE_STATUS.PAGE_SELECTED;
        } else if (bookPhotoDataSource.contains(fkey)) {
            return BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED;
        }
        // online book selections
        String itemId = photo.from == Source.FreePrints ? extactItemIdFromOnline(photo.id) : (getItemIDByPhoto(photo) + ".jpg");
        // FreePrints photos match by the tail of their id; other photos match by the MD5-based
        // item id plus ".jpg".
        if (onlinePhotoDataSource.contains(itemId)) {
            return BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED;
        } else if (getPickerMode() == PickerMode.MODE_SINGLECHOICE_NODUPLICATE || getPickerMode()
                == PickerMode.MODE_SINGLECHOICE) {
            return BORDER_IMAGE_STATUS.NO_CHANGES;
        } else {
            return BORDER_IMAGE_STATUS.NONE_SELECTED;
        }
    }

    /**
     * Adds the key once, so repeat calls do not duplicate it, and then notifies the updater even
     * when the key was already present.
     */
    public void onPhotoSelected(String album, Photo photo, Album realCurrentAlbum, WDFaceResult faceResult) {
        String fkey = getDataSourceKeyBySourceType(photo);
        if (!getPhotoDataSource().contains(fkey)) {
            getPhotoDataSource().add(
                    fkey);
        }
        if (internalSelectPhotoUpdater != null) {

            internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, faceResult);
        }
    }

    /**
     * Returns true and notifies the updater only when the key was in the selection; an unknown
     * photo returns false and sends no callback.
     */
    public boolean onPhotoIsUnselected(String album, Photo photo, Album realCurrentAlbum) {
        String fkey = getDataSourceKeyBySourceType(photo);
        if (getPhotoDataSource().contains(fkey)) {
            getPhotoDataSource().remove(
                    fkey);
            if (internalSelectPhotoUpdater != null) {

                internalSelectPhotoUpdater.internalPhotoUnselected(hostView, album,
                        photo);
            }

            return true;
        }
        return false;
    }

    /**
     * Stable item id for a photo. Ids starting with FREEPRINTS are returned as they are; other
     * photos hash a source-specific value. It returns null for a null photo.
     */
    public static String getItemIDByPhoto(Photo photo) {
        if (photo == null) {
            return null;
        }
        if (photo.id != null && photo.id.startsWith("FREEPRINTS")) {
            return photo.id;
        }
        String path = photo.path;
        // Dropbox photos hash their low-resolution path rather than the main path.
        if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll)
            path = photo.lowResPath;
        // Cloud sources with a non-empty id hash the id instead, so the result does not depend on
        // download paths. For example, a OneDrive photo with id "x1" gives md5Hex("x1").
        if (!TextUtils.isEmpty(photo.id)
                && (photo.from == Source.OneDrive
                || photo.from == Source.Dropbox
                || photo.from == Source.DropboxListAll
                || photo.from == Source.GoogleDrive
                || photo.from == Source.FreePrints)) {
            path = photo.id;
        }

        return Md5Utils.md5Hex(path);
    }

    /**
     * Redraws only the current tab's adapter, and only when the adapters exist.
     */
    public void refreshRecycleView() {
        if (mixRecycleAdapters != null && sourceList.length > 0
                 && mixRecycleAdapters.get(sourceList[selectedIndex]) != null) {
            mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
        }
    }

    /**
     * Handles a tap on a photo tile and returns the border to draw now. Dialog branches return
     * early states such as NO_CHANGES, and their confirm callbacks later add the key, notify the
     * updater and refresh the adapters themselves.
     */
    public BORDER_IMAGE_STATUS onPhotoIsClicked(
            String album,
            Photo photo,
            Album realCurrentAlbum, BorderImageView selectedView) {
        // Radio mode first clears the current album and the previous pick, so the tap replaces any
        // earlier selection.
        if (isRadioMode()) {
            fragmentList[selectedIndex].OnClearAllFromCurrentAlbum();
            fragmentList[selectedIndex].OnClearLastSelectPhoto();
        }

        // Full-screen multi-select, which also covers the pop-up no-duplicate mode, because that
        // mode sets none of these three flags.
        if (!isSingleSelectMode() && !isHalfScreenSelectMode() && !isSingleNoDuplicateSelectMode()) {
            BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
            if (photo == null) {
                return status;
            }
            final String fKey = getDataSourceKeyBySourceType(photo);
            // A tap on a selected photo deselects it, except in V2 mode, where such taps go
            // through the add path instead.
            if (getPhotoDataSource().contains(fKey) && !isSelectPhotoV2Mode()) {
                getPhotoDataSource().remove(fKey);
                if (internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.internalPhotoUnselected(hostView, album, photo);
                }
                status = isSelectedPhoto(photo);
            } else if (internalSelectPhotoUpdater != null) {
                // The updater's answer decides the path below; a null answer would fail on
                // isSelectable.
                PhotoWillSelectReturnType type = checkPhotoAddValid(album, photo, getActivity());

                if (type.isSelectable()) {
                    // A photo already used on another page needs confirmation, unless the updater
                    // says it is a cover choice, which may be reused.
                    if (type != PhotoWillSelectReturnType.COVER_CAN_SELECT && isSelectedPhoto(photo) == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                        alertAlreadySelectMessage(album, photo, realCurrentAlbum, selectedView, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPhotoDataSource().add(fKey);
                                internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                                mLastAlbumPosition = realCurrentAlbum;
                                int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                                if(position != -1)
                                    mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                else
                                    mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                if(photo.from != sourceList[selectedIndex]){
                                    mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                                }
                                updateTitleAndOptionsMenu();
                            }
                        });
                        status = isSelectedPhoto(photo);
                    } else {
                        getPhotoDataSource().add(fKey);
                        // In multi-tiles one photo is enough, so Next starts at once, before the
                        // updater hears about this photo.
                        if (enterMultiTilesWorkflow()) {
                            onNextPressed();
                        }
                        status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
                        internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                        mLastAlbumPosition = realCurrentAlbum;
                    }
                } else if (type == PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // Yes adds the photo and refreshes the adapters; No dismisses the dialog and
                    // goes straight to Next.
                    showConfirmDialog(type, getActivity(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPhotoDataSource().add(fKey);
                            mLastAlbumPosition = realCurrentAlbum;
                            internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                            int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                            if(position != -1)
                                mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                            else
                                mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                            if(photo.from != sourceList[selectedIndex]){
                                mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                            }
                            updateTitleText();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onNextPressed();
                        }
                    });
                    // The tile keeps its look until the user confirms, because nothing is added
                    // yet.
                    status = BORDER_IMAGE_STATUS.NO_CHANGES;
                } else {
                    status = BORDER_IMAGE_STATUS.NO_CHANGES;
                }
            } else {
                // Without an updater the key is recorded with no validation or callbacks.
                getPhotoDataSource().add(fKey);
                status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
            return status;
        }

        // Either half-screen single-select or single-no-duplicate. The grouping is (single and
        // half-screen) or single-no-duplicate, so single mode alone does not reach this branch.
        if (isSingleSelectMode() && isHalfScreenSelectMode() || isSingleNoDuplicateSelectMode()) {

            BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
            final String fKey = getDataSourceKeyBySourceType(photo);
            if (getPhotoDataSource().contains(fKey) && !isSelectPhotoV2Mode()) {
                getPhotoDataSource().remove(fKey);
                if (internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.internalPhotoUnselected(hostView, album, photo);
                }
                status = isSelectedPhoto(photo);
            } else if (internalSelectPhotoUpdater != null) {
                PhotoWillSelectReturnType type = checkPhotoAddValid(album, photo, getActivity());

                if (type.isSelectable()) {

                    // New photos, or cover choices, are added at once and face-detected, then the
                    // updater is told and the picker closes.
                    if (type == PhotoWillSelectReturnType.COVER_CAN_SELECT || isSelectedPhoto(photo) != BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                        getPhotoDataSource().add(fKey);
                        BORDER_IMAGE_STATUS borderstatus = BORDER_IMAGE_STATUS.PAGE_SELECTED;
                        // Face detection may show a progress dialog; the updater receives the
                        // result, or null, before dismiss.
                        doFaceDetect(photo, realCurrentAlbum, album, internalSelectPhotoUpdater, new FaceDetectListener() {

                            @Override
                            public void onPostFaceDetect(WDFaceResult faceResult) {

                                if (internalSelectPhotoUpdater != null) {
                                    internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, faceResult);
                                }

                                mLastAlbumPosition = realCurrentAlbum;

                                dismiss();
                            }
                        });

                        // PAGE_SELECTED is returned before detection finishes, so the tile updates
                        // at once.
                        return borderstatus;
                    }

                    // A photo already used on another page needs confirmation; the updater's own
                    // title and message are used when both are set, and the default wording
                    // otherwise.
                    if (!TextUtils.isEmpty(type.dialogMessage) && !TextUtils.isEmpty(type.dialogTitle)) {
                        alertAlreadySelectMessage(type.dialogTitle, type.dialogMessage, album, photo,
                                realCurrentAlbum, selectedView, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getPhotoDataSource().add(fKey);

                                        doFaceDetect(photo, realCurrentAlbum, album, internalSelectPhotoUpdater,
                                                new FaceDetectListener() {

                                                    @Override
                                                    public void onPostFaceDetect(WDFaceResult faceResult) {

                                                        if (internalSelectPhotoUpdater != null) {
                                                            internalSelectPhotoUpdater.internalPhotoSelected(hostView,
                                                                    album, photo, realCurrentAlbum, faceResult);
                                                        }

                                                        mLastAlbumPosition = realCurrentAlbum;
                                                        int position = mixRecycleAdapters
                                                                .get(photo.from).getPositionFromPhoto(photo);
                                                        if (position != -1)
                                                            mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                                        else
                                                            mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                                        if (photo.from != sourceList[selectedIndex]) {
                                                            mixRecycleAdapters
                                                                    .get(sourceList[selectedIndex]).notifyDataSetChanged();
                                                        }
                                                        dismiss();
                                                    }
                                                });

                                    }
                                });
                    } else {
                        alertAlreadySelectMessage(album, photo, realCurrentAlbum,
                                selectedView, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getPhotoDataSource().add(fKey);

                                        doFaceDetect(photo, realCurrentAlbum, album, internalSelectPhotoUpdater, new FaceDetectListener() {

                                            @Override
                                            public void onPostFaceDetect(WDFaceResult faceResult) {

                                                if (internalSelectPhotoUpdater != null) {
                                                    internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, faceResult);
                                                }

                                                mLastAlbumPosition = realCurrentAlbum;
                                                int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                                                if (position != -1)
                                                    mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                                else
                                                    mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                                if (photo.from != sourceList[selectedIndex]) {
                                                    mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                                                }
                                                dismiss();
                                            }
                                        });
                                    }
                                });
                    }
                    // Nothing changes until the dialog is confirmed.
                    status = BORDER_IMAGE_STATUS.NO_CHANGES;
                } else if (type == PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // Yes adds the photo, detects faces, notifies the updater and refreshes the
                    // adapters without closing the picker; No dismisses and runs Next.
                    showConfirmDialog(type, getActivity(),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    getPhotoDataSource().add(fKey);
                                    mLastAlbumPosition = realCurrentAlbum;
                                    doFaceDetect(photo, realCurrentAlbum, album, internalSelectPhotoUpdater, new FaceDetectListener() {

                                        @Override
                                        public void onPostFaceDetect(WDFaceResult faceResult) {
                                            if (internalSelectPhotoUpdater != null) {
                                                internalSelectPhotoUpdater.internalPhotoSelected(hostView,
                                                        album, photo, realCurrentAlbum, faceResult);
                                            }
                                            int position = mixRecycleAdapters
                                                    .get(photo.from).getPositionFromPhoto(photo);
                                            if(position != -1)
                                                mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                            else
                                                mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                            if (photo.from != sourceList[selectedIndex]) {
                                                mixRecycleAdapters
                                                        .get(sourceList[selectedIndex]).notifyDataSetChanged();
                                            }
                                            updateTitleText();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    onNextPressed();
                                }
                            });
                    status = BORDER_IMAGE_STATUS.NO_CHANGES;
                }

                // Any other updater answer also ends here with a grid redraw, so refused taps
                // restore the tiles' look.
                fragmentList[selectedIndex].refreshGrid();
            } else {
                getPhotoDataSource().add(fKey);
                status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
            return status;
        }

        //whether it is a duplicate image
        if (isMultipleNoDuplicateMode()) {
            // Pop-up no-duplicate mode reaches this branch only when single or half-screen mode is
            // on, but not both. Without an updater it falls through to NONE_SELECTED and records
            // nothing.
            BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
            if (photo == null) {
                return status;
            }
            final String fKey = getDataSourceKeyBySourceType(photo);
            if (internalSelectPhotoUpdater != null) {
                PhotoWillSelectReturnType type = checkPhotoAddValid(album, photo, getActivity());
                if (type.isSelectable()) {
                    // The used-elsewhere check comes before the deselect check, so a photo used on
                    // another page always asks first.
                    if (isSelectedPhoto(photo) == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                        alertAlreadySelectMessage(album, photo, realCurrentAlbum, selectedView, (dialog, which) -> {
                            getPhotoDataSource().add(fKey);
                            internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                            mLastAlbumPosition = realCurrentAlbum;
                            int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                            if(position != -1)
                                mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                            else
                                mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                            if(photo.from != sourceList[selectedIndex]){
                                mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                            }
                            updateTitleText();
                        });
                        status = BORDER_IMAGE_STATUS.NO_CHANGES;
                    } else if (getPhotoDataSource().contains(fKey)) {
                        // A second tap on a photo chosen now removes it, and the returned border
                        // shows whether it is still used elsewhere.
                        getPhotoDataSource().remove(fKey);
                        if (internalSelectPhotoUpdater != null) {
                            internalSelectPhotoUpdater.internalPhotoUnselected(hostView, album, photo);
                        }
                        status = isSelectedPhoto(photo);
                    } else {
                        if (!getPhotoDataSource().contains(fKey)) {
                            getPhotoDataSource().add(fKey);
                        }
                        status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
                        mLastAlbumPosition = realCurrentAlbum;
                        internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                    }
                } else if (type == PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                    // Yes adds the key if it is missing, notifies the updater and refreshes; No
                    // dismisses and runs Next. The returned status stays NONE_SELECTED.
                    showConfirmDialog(type, getActivity(), (dialog, which) -> {
                        if (!getPhotoDataSource().contains(fKey)) {
                            getPhotoDataSource().add(fKey);
                        }
                        mLastAlbumPosition = realCurrentAlbum;
                        internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                        int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                        if(position != -1)
                            mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                        else
                            mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                        if(photo.from != sourceList[selectedIndex]){
                            mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                        }
                        updateTitleText();
                    }, (dialog, which) -> {
                        dialog.dismiss();
                        onNextPressed();
                    });
                } else if (type == PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                    // A refused photo keeps whatever border it already had, for example
                    // OTHER_PAGE_SELECTED.
                    status = isSelectedPhoto(photo);
                }
                return status;
            }
        } else {
            //support HalfScreenSelectActivity multi-select
            if (!isSingleSelectMode() && isHalfScreenSelectMode()) {
                // Half-screen multi-select. In V2 mode a second tap deselects only when
                // enableDeselectPhoto is set.
                BORDER_IMAGE_STATUS status = BORDER_IMAGE_STATUS.NONE_SELECTED;
                final String fKey = getDataSourceKeyBySourceType(photo);
                if (getPhotoDataSource().contains(fKey) && (!isSelectPhotoV2Mode() || enableDeselectPhoto)) {
                    getPhotoDataSource().remove(fKey);
                    if (internalSelectPhotoUpdater != null) {
                        internalSelectPhotoUpdater.internalPhotoUnselected(hostView, album, photo);
                    }
                    status = isSelectedPhoto(photo);
                } else if (internalSelectPhotoUpdater != null) {
                    PhotoWillSelectReturnType type = checkPhotoAddValid(album, photo, getActivity());

                    if (type.isSelectable()) {

                        // New photos, or cover choices, are added at once; used-elsewhere photos
                        // need confirmation.
                        if (type == PhotoWillSelectReturnType.COVER_CAN_SELECT || isSelectedPhoto(photo) != BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                            getPhotoDataSource().add(fKey);
                            status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
                            mLastAlbumPosition = realCurrentAlbum;
                            internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);

                            // Radio mode records the tab, photo and album of the pick so the host
                            // can read them back through the getters.
                            if (isRadioMode()) {
                                lastSelectedIndexInRadioMode = selectedIndex;
                                lastSelectedPhotoInRadioMode = photo;
                                lastSelectedAlbumInRadioMode = realCurrentAlbum;
                            }
                            // Auto-close ends the picker after the first accepted photo.
                            if (isAutoClose()) {
                                dismiss();
                            }
                        } else {
                            alertAlreadySelectMessage(album, photo, realCurrentAlbum, selectedView, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPhotoDataSource().add(fKey);
                                    mLastAlbumPosition = realCurrentAlbum;
                                    internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                                    int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                                    if(position != -1)
                                        mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                    else
                                        mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                    if(photo.from != sourceList[selectedIndex]){
                                        mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                                    }
                                    updateTitleAndOptionsMenu();
                                }
                            });
                            status = isSelectedPhoto(photo);
                        }
                    } else if (type == PhotoWillSelectReturnType.ASK_CONFIRM_SELECT) {
                        showConfirmDialog(type, getActivity(), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPhotoDataSource().add(fKey);
                                mLastAlbumPosition = realCurrentAlbum;
                                internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, null);
                                int position = mixRecycleAdapters.get(photo.from).getPositionFromPhoto(photo);
                                if(position != -1)
                                    mixRecycleAdapters.get(photo.from).notifyItemChanged(position);
                                else
                                    mixRecycleAdapters.get(photo.from).notifyDataSetChanged();
                                if(photo.from != sourceList[selectedIndex]){
                                    mixRecycleAdapters.get(sourceList[selectedIndex]).notifyDataSetChanged();
                                }
                                updateTitleText();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onNextPressed();
                            }
                        });
                        status = isSelectedPhoto(photo);
                    } else if (type == PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                        return isSelectedPhoto(photo);
                    }
                } else {
                    getPhotoDataSource().add(fKey);
                    status = BORDER_IMAGE_STATUS.PAGE_SELECTED;
                }
                return status;
            }

            // Remaining case: single mode without half screen. With no updater it closes at once
            // without recording the tap.
            if (internalSelectPhotoUpdater == null) {
                dismiss();
                return BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }

            final String fKey = getDataSourceKeyBySourceType(photo);

            // A selectable photo is added, face-detected and passed to the updater, and then the
            // picker closes; an unselectable photo falls through to NONE_SELECTED.
            PhotoWillSelectReturnType type = checkPhotoAddValid(album, photo, getActivity());
            if (type.isSelectable()) {
                getPhotoDataSource().add(fKey);
                doFaceDetect(photo, realCurrentAlbum, album, internalSelectPhotoUpdater, new FaceDetectListener() {

                    @Override
                    public void onPostFaceDetect(WDFaceResult faceResult) {

                        if (internalSelectPhotoUpdater != null) {
                            internalSelectPhotoUpdater.internalPhotoSelected(hostView, album, photo, realCurrentAlbum, faceResult);
                        }

                        mLastAlbumPosition = realCurrentAlbum;

                        dismiss();
                    }
                });
                return BORDER_IMAGE_STATUS.PAGE_SELECTED;
            }
        }
        return BORDER_IMAGE_STATUS.NONE_SELECTED;
    }

    /**
     * Non-cancellable confirmation with a custom title and message; the negative button only
     * closes the dialog. It does nothing when the fragment has no activity.
     */
    private void alertAlreadySelectMessage(String title, String msg, String albumName, Photo photo,
                                           Album realAlbum, BorderImageView selectedView, DialogInterface.OnClickListener dialoglistener) {
        if (getActivity() == null)
            return;

        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setCancelable(false);
        build.setMessage(msg);
        build.setTitle(title);
        build.setPositiveButton(StringIds.yes, dialoglistener)
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert = build.create();
        alert.show();
        // Buttons exist only after show(), so the theme color is applied afterwards.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
    }

    /**
     * Same dialog with the default already-selected wording.
     */
    private void alertAlreadySelectMessage(String albumName, Photo photo,
                                           Album realAlbum, BorderImageView selectedView, DialogInterface.OnClickListener dialoglistener) {
        if (getActivity() == null)
            return;

        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setCancelable(false);
        // The multi-tiles workflow uses the tile wording; all other flows use the photo wording.
        build.setMessage(enterMultiTilesWorkflow() ? StringIds.alreadySelectedTileMessage
                : StringIds.alreadySelectedMessage);
        build.setTitle(StringIds.alreadySelectedTitle);
        build.setPositiveButton(StringIds.yes, dialoglistener)
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert = build.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
    }

    /**
     * Public variant that builds the same dialog on a caller-supplied context, with no activity
     * check.
     */
    public void alertAlreadySelectMessageByContext(Context context, DialogInterface.OnClickListener dialoglistener) {

        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setCancelable(false);
        build.setMessage(StringIds.alreadySelectedMessage);
        build.setTitle(StringIds.alreadySelectedTitle);
        build.setPositiveButton(StringIds.yes, dialoglistener)
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert = build.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(BackgroundIds.themeOrange));
    }

    /**
     * Gets face data for a photo and hands it to the listener. A cached result skips both the
     * progress dialog and detection; otherwise a non-cancellable dialog shows while detectFaces
     * runs.
     */
    private void doFaceDetect(final Photo photo, final Album itemalbum, final String albumName, final InternalSelectPhotoUpdater parentfragment, final FaceDetectListener listener) {
        BackgroundTask task = new BackgroundTask() {

            private WDFaceResult mResult;
            ProgressDialog pb;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // With a cached result, pb stays null, so no dialog is shown or dismissed.
                mResult = FaceDetectionManager.getInstance().getCachedFaces(photo);

                if (mResult == null) {
                    pb = new ProgressDialog(getActivity());
                    pb.setMessage(getString(StringIds.detectingFaces));
                    pb.setCancelable(false);
                    pb.show();
                }
            }

            @Override
            protected void doInBackground() {
                // Detection only runs on a cache miss; its result may still be null and is passed
                // on as it is.
                if (mResult == null) {
                    mResult = FaceDetectionManager.getInstance().detectFaces(photo);
                }
            }

            @Override
            protected void onPostExecute() {
                // The dialog is dismissed only while the activity is alive, but the listener is
                // still called when it has gone.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (pb != null)
                        pb.dismiss();
                }

                if (listener != null) {
                    listener.onPostFaceDetect(mResult);
                }
            }
        };
        task.execute();
    }

    /**
     * Re-enables select-all, then refreshes the title and rebuilds the menu to match the new
     * selection.
     */
    private void updateTitleAndOptionsMenu() {
        setenableSelectAll(true);

        updateTitleText();

        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                getActivity().supportInvalidateOptionsMenu();
            } else {
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Closes the picker after a selection. It saves the latest album, sets RESULT_OK and then
     * either finishes the activity (classic mode) or, in V2 with auto-close, fires the done
     * callbacks. In V2 mode dismissed is always called at the end, even with no activity.
     */
    public void dismiss() {
        BaseGalleryProvider.saveAlbumToPersitData(mLastAlbumPosition, sLatestAlbum, sourceList[selectedIndex]);
        if (getActivity() != null) {
            // Half-screen single-select returns the activity's own intent with the result; other
            // modes return no data.
            if (isSingleSelectMode() && isHalfScreenSelectMode()) {
                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            // Classic mode notifies the updater before finishing, so it can read the final
            // selection.
            if (!isSelectPhotoV2Mode()) {
                if (internalSelectPhotoUpdater != null) {
                    internalSelectPhotoUpdater.dismissed(getActivity());
                }
                getActivity().finish();
            } else {
                if (isAutoClose()) {
                    if (internalSelectPhotoUpdater != null && internalSelectPhotoUpdater instanceof ISelectPhotoListenerV2) {
                        ISelectPhotoListenerV2 listenerV2 = (ISelectPhotoListenerV2)internalSelectPhotoUpdater;
                        listenerV2.onDone();
                    }
                    DataHolder.getInstance().post(new SelectPhotoDismissEvent());
                }
            }
        }

        // Runs outside the activity check, so in V2 mode the updater receives dismissed(null) when
        // the fragment is detached.
        if (isSelectPhotoV2Mode()) {
            if (internalSelectPhotoUpdater != null) {
                internalSelectPhotoUpdater.dismissed(getActivity());
            }
        }
    }

    /**
     * Shows the updater's title, when set, and message with Yes and No buttons, built on
     * AppManager's posted runnable. A null listener lets that button simply close the dialog.
     */
    public static void showConfirmDialog(final PhotoWillSelectReturnType returnType, final Activity context, final DialogInterface.OnClickListener yeslistener,
                                         final DialogInterface.OnClickListener nolistener) {
        AppManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) {
                    builder.setTitle(returnType.dialogTitle);
                }
                builder.setMessage(returnType.dialogMessage);
                builder.setPositiveButton(context.getString(StringIds.yes), yeslistener);
                builder.setNegativeButton(context.getString(StringIds.no), nolistener);
                AlertDialog dialog = builder.create();

                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(BackgroundIds.themeOrange));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(BackgroundIds.themeOrange));
            }
        });
    }

    /**
     * Holds the last file-too-large dialog so repeated triggers while it is showing do not stack
     * copies.
     */
    AlertDialog fileTooLargeDialog;

    public void showFileTooLargeDialog(final PhotoWillSelectReturnType returnType, final Activity context) {
        AppManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing absorbs the new request; one that has closed is
                // replaced.
                if (fileTooLargeDialog != null && fileTooLargeDialog.isShowing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) {
                    builder.setTitle(returnType.dialogTitle);
                }
                builder.setMessage(returnType.dialogMessage);
                builder.setNegativeButton(getString(StringIds.ok), null);
                fileTooLargeDialog = builder.create();

                fileTooLargeDialog.show();
            }
        });

    }

    /**
     * Same single-instance rule for the cannot-select dialog.
     */
    AlertDialog cannotselectDialog;

    public void showCannotSelectDialog(final PhotoWillSelectReturnType returnType, final Activity context) {
        AppManager.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {

                if (cannotselectDialog != null && cannotselectDialog.isShowing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (returnType.dialogTitle != null) {
                    builder.setTitle(returnType.dialogTitle);
                }
                builder.setMessage(returnType.dialogMessage);
                builder.setNegativeButton("OK", null);
                cannotselectDialog = builder.create();
                cannotselectDialog.show();
            }
        });

    }

    AlertDialog mLowResolutiondialog;

    /**
     * Callback for doFaceDetect's result; the result may be null when detection finds nothing or
     * fails.
     */
    private interface FaceDetectListener {
        public void onPostFaceDetect(WDFaceResult faceResult);
    }

    /**
     * Selection keys are plain photo ids for every source, so a null photo throws here; the
     * multi-select branches check for null before calling.
     */
    private String getDataSourceKeyBySourceType(Photo photo) {
        return photo.id;
    }

    private void alertLowResolutionMessage(String albumName, Photo photo, Album realAlbum, BorderImageView selectedView) {
    }

    /**
     * A null tip hides the view and any other string shows it; this does nothing before
     * onViewCreated has found the view.
     */
    public void setTips(String tipsString) {
        if (textViewTip != null) {
            if (tipsString != null) {
                textViewTip.setText(tipsString);
                textViewTip.setVisibility(View.VISIBLE);
            } else {
                textViewTip.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Needs every tab slot filled once sourceList exists, because each fragment is called without
     * a null check.
     */
    public void setIsCreateNewBook(boolean isCreateNewBook) {
        this.isCreateNewBook = isCreateNewBook;
        if (sourceList != null) {
            for (int i = 0; i < sourceList.length; i++) {
                this.fragmentList[i].setIsCreateNewBook(isCreateNewBook);
            }
        }
    }

    public HashMap<Source, IGalleryProvider> getProviders() {
        return providers;
    }

    /**
     * Null before initPhotoSource and after release; getProviders returns whatever is currently
     * held.
     */
    public HashMap<Source, IGalleryProvider> providers;

    /**
     * Only the Local, Picasa and Dropbox tabs answer for date groups; every other source reports
     * false.
     */
    public boolean isAllSameDateTileSelected(String mDate) {
        if (fragmentList[selectedIndex].getSource() != Source.Local
                && fragmentList[selectedIndex].getSource() != Source.Picasa && fragmentList[selectedIndex].getSource() != Source.Dropbox) {

            return false;
        }
        return fragmentList[selectedIndex].isSameTitleAllSelected(mDate);
    }

    /**
     * Compares the default display's pixel sizes; a square display counts as portrait. It needs an
     * attached activity.
     */
    public boolean isLandscape() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Logger.d("SelectPhotoActivity", "isLandscape--->metrics = (" + width + ", " + height + ")");
        return (width > height);
    }


    /**
     * True only in MODE_SINGLECHOICE_NODUPLICATE.
     */
    public boolean isSingleNoDuplicateSelectMode() {
        return pickerMode == PickerMode.MODE_SINGLECHOICE_NODUPLICATE;
    }

    public boolean isMultipleNoDuplicateMode() {
        return pickerMode == PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE;
    }

    public boolean isSelectPhotoAddPagesMode() {
        return pickerMode == PickerMode.MODE_SELECTPHOTO_ADDPAGES;
    }

    public PickerMode getPickerMode() {
        return pickerMode;
    }

    public void setPickerMode(PickerMode pickerMode) {
        this.pickerMode = pickerMode;
    }

    public int getLastSelectedIndexInRadioMode() {
        return lastSelectedIndexInRadioMode;
    }

    public Photo getLastSelectedPhotoInRadioMode() {
        return lastSelectedPhotoInRadioMode;
    }

    public Album getLastSelectedAlbumInRadioMode() {
        return lastSelectedAlbumInRadioMode;
    }

    public void setLastSelectedAlbumInRadioMode(Album album) {
        lastSelectedAlbumInRadioMode = album;
    }

    /**
     * Forwarded to the current tab only in multi-radio mode; otherwise ignored.
     */
    public void unselectPhotoFromRootAlbum(Photo photo) {
        if (isMultiRadioMode()) {
            if (fragmentList[selectedIndex] != null) {
                fragmentList[selectedIndex].unselectPhotoFromRootAlbum(photo);
            }
        }
    }

    public void unselectPhotoFromCurrentAlbum(Photo photo) {
        if (isMultiRadioMode()) {
            if (fragmentList[selectedIndex] != null) {
                fragmentList[selectedIndex].unselectPhotoFromCurrentAlbum(photo);
            }
        }
    }

    /**
     * In multi-radio mode the selection is re-read from the updater's preview list, when it has
     * one.
     */
    public void updatePhotoCountAndSelect() {
        if (isMultiRadioMode()) {
            if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null
                    && SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList() != null) {
                photoDataSource = SelectPhotoMainFragment.internalSelectPhotoUpdater.getPreviewList();
            }
        }
    }

    /**
     * V2 mode is whatever AppManager.isActive reports at the time of the call; it is not cached.
     */
    public boolean isSelectPhotoV2Mode() {
        return AppManager.getInstance().isActive();
    }

    /**
     * False when no updater is set.
     */
    public boolean enterMultiTilesWorkflow() {
        if (internalSelectPhotoUpdater != null) {
            return internalSelectPhotoUpdater.enterMultiTilesWorkflow();
        }
        return false;
    }

    public boolean isNoPNG() {
        return noPNG;
    }

    public void setNoPNG(boolean noPNG) {
        this.noPNG = noPNG;
    }

    public boolean isSupportSquarePhoto() {
        return isSupportSquarePhoto;
    }

    public void setSupportSquarePhoto(boolean isSupportSquarePhoto) {
        this.isSupportSquarePhoto = isSupportSquarePhoto;
    }

    /**
     * Pager adapter that serves one page per tab from fragmentList and supplies the icons and
     * localized titles the indicator draws.
     */
    class PhotoServicesAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public PhotoServicesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {

                // Positions are folded into the tab count, so with 6 tabs position 7 maps to tab
                // 1.
                final int numServices = sourceList.length;
                final int realPosition = position % numServices;
                final Source source = sourceList[realPosition];
                ISelectPhotoInterface fragment = fragmentList[realPosition];

                // An empty slot, for example after release, gets a new fragment that is stored for
                // reuse and given this fragment as parentActivity.
                if (fragment == null) {
                    if (source == Source.Dropbox) {
                        fragment = DropBoxSelectPhotoFragment.newDropboxInstance(SelectPhotoMainFragment.this, source, dmDefault, noPNG, isSupportSquarePhoto);
                        ((DropBoxSelectPhotoFragment) fragment).parentActivity = SelectPhotoMainFragment.this;
                    } else {
                        fragment = SelectPhotoFragment.newInstance(SelectPhotoMainFragment.this, source, dmDefault, noPNG, isSupportSquarePhoto);
                        ((SelectPhotoFragment) fragment).parentActivity = SelectPhotoMainFragment.this;

                    }

                    fragmentList[realPosition] = fragment;
                }

                // The cast must match the tab's fragment type; a mismatch lands in the catch
                // below.
                return source == Source.Dropbox ? (DropBoxSelectPhotoFragment) fragment : (SelectPhotoFragment) fragment;
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            // Any failure returns a blank Fragment so the pager still gets a page.
            return new Fragment();
        }

        /**
         * Zero tabs until initSource has filled sourceList.
         */
        @Override
        public int getCount() {
            if (sourceList != null) {
                return sourceList.length;
            }

            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the Photos and Recent titles are localized; other source titles are used as
            // they are.
            if (sourceList[position].getTitle().equalsIgnoreCase("Photos")) {
                return getString(StringIds.photos);
            } else if (sourceList[position].getTitle().equalsIgnoreCase("Recent")) {
                return getString(StringIds.recent);
            }

            return sourceList[position].getTitle();
        }

        @Override
        public int getIconResId(int index) {
            // The current tab gets its selected icon, which is why tab changes call
            // notifyDataSetChanged on the indicator.
            if (selectedIndex == index)
                return ICONS_SEL[index % ICONS.length];
            else
                return ICONS[index % ICONS.length];
        }
    }

    private final Object FPLibBusEventHandler = new Object() {

        @Subscribe
        public void onLoggedInContinueFlowEvent(LoggedInContinueEvent event) {

            // A login finished elsewhere in the flow is reported to the current tab, when its slot
            // is filled.
            if (fragmentList[selectedIndex] != null)
                fragmentList[selectedIndex].loginSuccess();
        }

        @Subscribe
        public void onLaunchLoginViewWithinFlowEvent(SourceRequest evt) {
            // The updater opens the login screen for the requested source, using the activity from
            // the event's reference.
            if (internalSelectPhotoUpdater != null && evt.getActivityRef() != null)
                internalSelectPhotoUpdater.LaunchLoginViewWithinFlowEvent(evt.getActivityRef().get(), evt.getSource());
        }

        @Subscribe
        public void onEnableFilterEvent(ToggleState state) {
            // Same styling as updateFilterText, but driven by the event's flag rather than the
            // selection count, and without the filter-support or GIFTS checks. It needs tvTitle to
            // exist.
            Drawable drawableLeft = tvTitle.getCompoundDrawablesRelative()[0];
            if (drawableLeft == null) {
                drawableLeft = getResources().getDrawable(DrawableIds.iconFilter);
            }

            String filter = LocaleUtils.getStringResource(StringIds.filter);
            tvTitle.setText(filter);

            if (!state.getEnabled()) {
                tvTitle.setEnabled(false);
                tvTitle.setOnClickListener(null);

                tvTitle.setTextColor(getResources().getColor(BackgroundIds.textDisabled));
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null,
                        null);
                drawableLeft.setColorFilter(getResources().getColor(BackgroundIds.textDisabled),
                        PorterDuff.Mode.SRC_IN);
            } else {
                tvTitle.setEnabled(true);
                tvTitle.setOnClickListener(v -> {
                    if (internalSelectPhotoUpdater instanceof IFilterListenerV2) {
                        ((IFilterListenerV2) internalSelectPhotoUpdater).onFilterPickerShow();
                    }
                });

                tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null,
                        null);
                tvTitle.setTextColor(getResources().getColor(BackgroundIds.themeOrange));
                drawableLeft.setColorFilter(getResources().getColor(BackgroundIds.themeOrange),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    };

    /**
     * Sets the updater shared by every instance; passing null turns callbacks off for all of them.
     */
    public static void setInternalSelectPhotoUpdater(InternalSelectPhotoUpdater updater) {
        internalSelectPhotoUpdater = updater;
    }

    /**
     * Contract the host app supplies to decide which photos may be chosen, receive selection
     * changes and control how the picker closes.
     */
    public interface InternalSelectPhotoUpdater {
        /**
         * By default camera photos may always be taken.
         */
        default PhotoWillSelectReturnType willTakePhoto() {
            return PhotoWillSelectReturnType.CAN_SELECT;
        }
        /**
         * Asked before the picker closes: ASK_CONFIRM_SELECT shows a dialog, and a non-selectable
         * answer keeps the picker open.
         */
        PhotoWillSelectReturnType willDismissed();

        void showSaveOrderDialog(SelectPhotoActivity selectPhotoActivity);

        String getSelectPhotoTitle(PickerMode mode, int count);

        void internalPhotoSelected(View hostView, String album, Photo photo, Album realCurrentAlbum, WDFaceResult faceResult);

        void internalPhotoUnselected(View hostView, String album, Photo photo);

        ArrayList<String> getPreviewList();

        /**
         * Called on Next when an updater exists, even with an empty selection; it owns what
         * happens next.
         */
        void ProcessingNextOperation(SelectPhotoMainFragment selectPhotoFragment);

        void cancelled();

        /**
         * Decides whether a tapped photo may be added; the answer's dialog title and message feed
         * the confirm and refusal dialogs.
         */
        PhotoWillSelectReturnType internalPhotoWillSelect(String album, Photo photo);

        void LaunchLoginViewWithinFlowEvent(Activity context, Source source);

        boolean enterMultiTilesWorkflow();

        void dismissed(Activity activity);
    }

    /**
     * V2 listener that can also open the filter picker when the Filter title is tapped.
     */
    public interface IFilterListenerV2 extends ISelectPhotoListenerV2{
        void onFilterPickerShow();
    }

    /**
     * Updater used in V2 mode; the top-bar back and done buttons and camera captures reach it
     * through these callbacks.
     */
    public interface ISelectPhotoListenerV2 extends InternalSelectPhotoUpdater{
        int getMaxPhotoCount();

        void onBack();

        void onDone();

        void onCameraPhoto(int viewId, Photo photo);
    }
}
