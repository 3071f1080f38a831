package com.zalrolix.fplib.workflow.selectphoto;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.PermissionHelper;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.tools.CameraUtils;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.DateTitleViewHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.SpacesItemDecoration;

import java.io.File;
import java.io.Serializable;

/**
 * Photo grid for one Source, hosted inside a SelectPhotoMainFragment. The parent owns the
 * adapters, the providers and the selection; this fragment turns taps, swipes and WebView logins
 * into calls on them.
 */
public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate
{
    public SelectPhotoMainFragment parentActivity;
    protected static final String TAG;
    public static final String[] PHOTO_PERMISSION;
    /**
     * Shared by all instances; holds the last value set in onCreateView.
     */
    protected static int cPreferredThumbCount;
    public ViewState state;
    protected Source source;
    protected Album currentAlbum;
    protected boolean mIsSingleSelecting;
    /**
     * Empty until a camera capture is started.
     */
    protected String mCameraResultPath = "";
    protected int mPreviousPhotoCount;
    protected ImageView mFullScreenView;
    /**
     * Once true, the WebView callbacks stop acting.
     */
    protected boolean released = false;
    protected Bundle m_savedInstanceState = null;
    /**
     * -1 means no swipe selection is in progress.
     */
    protected int _swipeBeginPosition = -1;
    protected boolean _swipeBeginStatus = false;
    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;
    protected boolean isLandscape = false;
    protected boolean isCreateNewBook = false;

    private final ViewTreeObserver.OnGlobalLayoutListener recycleViewLayoutChangeListener;

    private boolean isSupportSquarePhoto;
    private boolean noPNG;

    protected ProgressBar progressIndicator;
    private ScrollView googlePhotoLoginContainer;
    private Button googlePhotoLoginBtn;
    protected TextView mEmptyInfoBottom;
    protected TextView mEmptyPhotoViewTxtTitle;
    public DropBoxSelectPhotoFragment mDropboxParentFragment;
    protected RelativeLayout emptyFolderView;
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected TextView mSelectAllPhotos;
    protected ViewGroup vgPermissionPrompt;

    protected WebView web;

    public class LocalContentObserver extends ContentObserver
    {
        public LocalContentObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // The observer watches MediaStore images, so changes only matter while the local
            // gallery is shown.
            if (source == Source.Local)
                reloadLocalSource();
        }
    }
    protected LocalContentObserver contentObserver;

    protected View mSelectPhotoBottomBar;
    protected CusGridLayoutManager mLayoutManager;

    protected FrameLayout m_btn_close, m_layout_banner, m_layout_banner_premade, m_layout_banner_social;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.debug(TAG, "onCreateView: parentActivity = " + parentActivity + "  source = " + source + "this = " + this);
        try
        {
            // Without an injected parent the host activity is finished, but inflation still
            // continues.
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
        // The layout is inflated against select_photo_theme, so its theme attributes do not depend
        // on the host's theme.
        LayoutInflater innerInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), ResourceIds.StyleIds.select_photo_theme));
        View view = innerInflater.inflate(ResourceIds.LayoutIds.fragment_select_photo, container, false);

        if (AppState.getInstance() != null){
            AppState.getInstance().notifyVisited();
        }

        final SelectPhotoRootView rootView= view.findViewById(ResourceIds.ViewIds.select_photo_root);
        rootView.setSizeChangedObserver(new SelectPhotoRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(final int newWidth, final int newHeight, int oldWidth, int oldHeight) {
                // A square size counts as portrait.
                isLandscape=newWidth>newHeight?true:false;
                final Handler handler =new Handler();
                final Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(newWidth,newHeight);
                    }
                };
                // updateLayout runs after this size callback returns instead of inside it.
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

                // If the permissions are already granted, the grid loads at once; otherwise they
                // are requested with request code 1.
                if (PermissionHelper.getInstance().hasPermissions(getContext(), PHOTO_PERMISSION)) {
                    setupGridSource(false);
                    return;
                }

                PermissionHelper.getInstance().requestPermissions(SelectPhotoFragment.this, PHOTO_PERMISSION, 1, true, false);
            }
        });


        if (getArguments() != null) {
            noPNG = getArguments().getBoolean("noPNG", false);
            // Square photos default to supported when arguments exist but lack the key. With no
            // arguments at all, both flags keep the Java default false.
            isSupportSquarePhoto = getArguments().getBoolean("isSupportSquarePhoto", true);
        }
        // Any exception below is only logged. The view is still returned, with whatever was wired
        // before the failure.
        try {
            if (parentActivity == null) {
                parentActivity = (SelectPhotoMainFragment) SelectPhotoFragment.this.getParentFragment();
            }
            // Restore what a previous instance saved
            if( m_savedInstanceState != null ) {
                // Saved values fill only fields that are still null, so values given to the
                // fragment before creation win. source and state are stored as enum ordinals.
                // Reordering Source or ViewState breaks restoring, and a missing key reads as 0,
                // the first constant.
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

            m_layout_banner = (FrameLayout)view.findViewById(ResourceIds.ViewIds.layout_banner);
            m_layout_banner.setVisibility(View.GONE);
            m_layout_banner_social = (FrameLayout)view.findViewById(ResourceIds.ViewIds.banner_social);
            m_layout_banner_premade = (FrameLayout)view.findViewById(ResourceIds.ViewIds.banner_premade);
            //Show premade and social banners only when book type is PB
            if ((AppState.getProductType() == ProductType.PhotoBooks)) {
                if (source == Source.FreePrints) {
                    // The dismissal is remembered per source. A forced banner ignores it, while an
                    // enabled one respects it.
                    boolean exit = Preferences.getInstance().getBoolean("premade_books_selectphoto_hasclickclose", false);
                    // The banner never shows outside new-book creation or in add-pages mode.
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
                            // Closing is persisted, so the FreePrints banner stays hidden on later
                            // visits unless it is forced.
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
                            // Same as above, under the Instagram-specific key.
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

            // JavaScript is on for the provider login pages; the WebView is told not to save
            // passwords.
            WebSettings settings = web.getSettings();
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            progressIndicator = (ProgressBar) view.findViewById(ResourceIds.ViewIds.progress_indicator);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Thumbnails per row: 8 in landscape, 3 in portrait V2 mode, 4 otherwise. The field is
            // static, so every instance shares the value set by the last created view.
            if (dm.widthPixels > dm.heightPixels) {
                // The long and short sides are kept whatever the orientation.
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
                // Album entries (the first getAlbumCount positions) fill a whole row. So do date
                // tiles, for the Local, Picasa, Dropbox and DropboxListAll sources. Every other
                // cell takes one span, and so does any lookup that throws.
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
                // Bigger per-view-type pools keep more detached holders, so fast scrolling
                // inflates fewer cells.
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(4, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(3, 30);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
                mRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 20);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.addItemDecoration(new SpacesItemDecoration(0));
                mRecyclerView.setAdapter(parentActivity.mixRecycleAdapters.get(source));
            }
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(recycleViewLayoutChangeListener);
            // Swipe range selection. The cell where the drag began (from) fixes one status for the
            // whole gesture. Cells between from and to get the opposite of that status. Cells the
            // drag reached earlier (between min and max) but has since left get the starting
            // status back. For example, a drag from 10 down to 15 and back to 12, with max 15,
            // sets 10..12 to the opposite status and 13..15 back to the starting one.
            mRecyclerView.setSwipeMoveListener(new GridLayoutCustomRecyclerView.OnSwipeMoveListener()
            {
                @Override
                public void onSelectRange(int from, int to, int min, int max)
                {
                    Logger.debug(TAG + "swipe", "from is: " + from + " to is:" + to);

                    // Drag back onto its starting cell: every other cell the gesture reached is
                    // restored.
                    if (from == to)
                    {
                        for (int i = min; i <= max; i++)
                        {
                            if (i != from)
                                setSelected(i, _swipeBeginStatus);
                        }
                        return;
                    }
                    if (to < from)
                    {
                        // The starting status is read only once per gesture, when from differs
                        // from the stored begin position. It only ever becomes true here, if the
                        // start photo is PAGE_SELECTED. It goes back to false only in
                        // cancelSelectRange.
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

                            Logger.debug(TAG + "swipe", "begin is: " + from + " select status is:" + _swipeBeginStatus);
                            _swipeBeginPosition = from;
                        }
                        for (int i = to; i <= from; i++)
                            setSelected(i, !_swipeBeginStatus);
                        // A bound of -1 means no extreme has been recorded on that side, so there
                        // is nothing to restore.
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

                            Logger.debug(TAG + "swipe", "begin is: " + from + " select status is:" + _swipeBeginStatus);
                            _swipeBeginPosition = from;
                        }
                        for (int i = from; i <= to; i++)
                            setSelected(i, !_swipeBeginStatus);
                        if (max > -1 && max > to)
                        {
                            Logger.debug(TAG + "swipe", "Unselect items: ");
                            for (int i = to + 1; i <= max; i++)
                            {
                                if (i != from)
                                    setSelected(i, _swipeBeginStatus);
                            }
                        }
                        if (min > -1)
                        {
                            Logger.debug(TAG + "swipe", "min > -1: ");
                            for (int i = min; i < from; i++)
                                setSelected(i, _swipeBeginStatus);
                        }
                    }
                }

                @Override
                public void cancelSelectRange()
                {
                    // The begin position stays set for 500 ms after the gesture ends. Until then
                    // the long-click handler, which needs it to be -1, will not open the
                    // full-screen preview.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _swipeBeginPosition = -1;
                            _swipeBeginStatus = false;
                            Logger.debug(TAG + "swipe", "_swipeBeginPosition set to -1");
                        }
                    }, 500);
                }

                @Override
                public int getLatestPosition()
                {
                    // -1 means no album is open.
                    if (currentAlbum != null)
                        return currentAlbum.latestPosition;
                    else
                        return -1;
                }

                @Override
                public int getRowCount()
                {
                    // This is the number of cells per row, not a count of rows.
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


            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, final int position, final View v) {
                    Logger.debug(TAG, "click on " + position);
                    // In AlbumList the state switches to PhotoList before the item is checked. A
                    // tap on a non-Album item still changes the state but loads nothing.
                    switch (state) {
                        case AlbumList:
                        {
                            changeViewStateTo(ViewState.PhotoList);

                            if (parentActivity.mixRecycleAdapters.get(source).getItem(position) instanceof Album) {
                                currentAlbum = (Album) parentActivity.mixRecycleAdapters.get(source).getItem(position);
                                // A newly opened album starts with its operated position at 0.
                                parentActivity.providers.get(source).setOperatedPosition(currentAlbum, source, 0);
                                if( parentActivity != null )
                                    parentActivity.setLatestPosition(currentAlbum);
                                setupGridSource(false);
                            }
                            break;
                        }
                        case PhotoList:
                            if (DeviceUtils.isFeatureEnabled()) {
                                return;
                            }
                            // runOnUiThread runs the work immediately when the caller is already
                            // on the UI thread, and posts it otherwise.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The album may have been cleared by the time the posted work
                                    // runs.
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
                                            // Date titles cannot select a whole day in
                                            // single-select mode.
                                            if (parentActivity.isSingleSelectMode()) {
                                                return;
                                            }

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
                                    // In single-select mode two guards apply. mIsSingleSelecting
                                    // blocks a second tap while one is still being handled. The
                                    // second guard blocks every tap once the photo data source has
                                    // grown since this view was created. For example, a snapshot
                                    // of 5 and a current size of 6 means the one allowed pick is
                                    // done.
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
                                    // The flag is cleared before returning, so a photo that cannot
                                    // be selected does not lock out later taps.
                                    if (imageFrame != null && imageFrame.canSelected() == false) {
                                        mIsSingleSelecting = false;
                                        return;
                                    }
                                    if (!checkAlbum(photo, position)) {
                                        // The low-res image is preloaded, with display options
                                        // picked by whether the path uses the file scheme.
                                        boolean isLocalFile = PathScheme.Scheme.ofUri(photo.lowResPath) == PathScheme.Scheme.FILE;
                                        ImageLoader.getInstance().loadImage(photo.lowResPath, AppManager.getInstance().getDisplayOptions(isLocalFile), null);
                                        BorderImageView.BORDER_IMAGE_STATUS status = parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, imageFrame);
                                        if (imageFrame != null) {
                                            imageFrame.setSelection(status, true, parentActivity.mixRecycleAdapters.get(source).mImageWidth);
                                            ImageView imgSelector = (ImageView) ((ViewGroup) imageFrame.getParent()).findViewById(ResourceIds.ViewIds.img_select_status);
                                            setImageSelectStatus(imgSelector, status);
                                        }
                                        if (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE ||
                                                parentActivity.enterMultiTilesWorkflow()) {
                                            _processSingleSelection(photo);
                                        }
                                    }

                                    // The latest position is recorded even when checkAlbum handles
                                    // the tap.
                                    currentAlbum.latestPosition = position;
                                    Album albumToUse = currentAlbum;
                                    // albumToUse is the same object as currentAlbum, so marking it
                                    // as DropboxListAll also changes currentAlbum.
                                    if (source == Source.DropboxListAll)
                                        albumToUse.from = Source.DropboxListAll;
                                    if (source == Source.DropboxListAll)
                                        parentActivity.setLatestPosition(albumToUse);
                                    else
                                        parentActivity.setLatestPosition(currentAlbum);

                                    parentActivity.setenableSelectAll(true);
                                    setBottomBar();
                                    parentActivity.updateTitleText();
                                    parentActivity.updateFilterText();
                                    if (photo != null)
                                        parentActivity.mixRecycleAdapters.get(source).invalidateDateTitle(photo.dateTitle);

                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        parentActivity.getActivity().supportInvalidateOptionsMenu();
                                    } else {
                                        parentActivity.getActivity().invalidateOptionsMenu();
                                    }
                                    // DropboxListAll has no provider of its own here; its operated
                                    // position is stored on the Dropbox provider.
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
                    if (!mRecyclerView.ismDragSelectActive() && _swipeBeginPosition == -1) {
                        GotoFullScreenPreview(position);
                    }
                    return false;
                }
            });
            // Drag-range selection is off in single-select, change-layout and multi-tile
            // workflows.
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
                    // Once released, every URL loads normally and no login handling runs.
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
                        if (code != null && !code.isEmpty()) {
                            // Request an access token for the provider's receiver
                            GoogleAPIProvider.getInstance().getAccessTokenByCode(code, ((GoogleGalleryProvider) parentActivity.providers.get(source)).receiver.get());
                        }
                        return true;
                    } else if (url.startsWith("https://instagram.com/oauth") || url.startsWith("https://accounts.google.com")) {
                        // The login pages themselves load normally, with the spinner hidden.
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
                    // The provider sees every finished page after the spinner is hidden.
                    parentActivity.providers.get(source).pageFinished(url);

                    // Before Lollipop, continue once the onetap page has loaded
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && url.startsWith("https://www.instagram.com/accounts/onetap/")) {
                        onPageScrolled();
                    }

                }
            });
            emptyFolderView = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.empty_folder_view);
            // Local content and the source the user last used start loading as soon as the view is
            // created.
            if (source == Source.Local) {
                onPageScrolled();
            }
            if (source != Source.Local && source == parentActivity.getLastSource()) {
                onPageScrolled();
            }

            contentObserver = new LocalContentObserver(new Handler());

            if (parentActivity != null && this.contentObserver != null) {

                // Changes anywhere under the external images URI (descendants included) are
                // reported on the handler of the thread that created the observer.
                parentActivity.getActivity().getContentResolver()
                        .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            }

            Logger.debug(TAG, "onCreateView: contentObserver =  " + contentObserver);

            mSelectAllPhotos = (TextView) view.findViewById(ResourceIds.ViewIds.select_all_photos);
            mSelectAllPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAllPhotos.setEnabled(false);
                    // The button's own label holds the toggle state. While it reads clear_all, a
                    // tap clears all and flips it back to select_all.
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
            // Setting even a null listener makes the bar clickable, so taps on it do not fall
            // through to the grid below.
            mSelectPhotoBottomBar.setOnClickListener(null);
            mFullScreenView = (ImageView) view.findViewById(ResourceIds.ViewIds.full_screen_view);
            mFullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoFullScreenPreview();
                }
            });
            if( mDropboxParentFragment != null && ( ( source == Source.Dropbox ) || ( source ==  Source.DropboxListAll ) ) ) {
                mDropboxParentFragment.subViewDidLoaded(source);
            }
            mEmptyInfoBottom = (TextView) view.findViewById(ResourceIds.ViewIds.empty_info_bottom);
            mEmptyPhotoViewTxtTitle = (TextView) view.findViewById(ResourceIds.ViewIds.empty_photo_title);
            // This snapshot is the baseline for the single-select guard in the photo click
            // handler.
            mPreviousPhotoCount = parentActivity.getPhotoDataSource().size();
            googlePhotoLoginContainer = (ScrollView) view.findViewById(ResourceIds.ViewIds.google_photo_login_container);
            googlePhotoLoginBtn = (Button) view.findViewById(ResourceIds.ViewIds.btn_google_photo_login);
            if (googlePhotoLoginBtn != null) {
                googlePhotoLoginBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgress(getString(ResourceIds.StringIds.google_login_progress_title),getString(ResourceIds.StringIds.google_login_progress_message));
                        // Progress is shown first; this fragment receives the token result.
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
                            if (getContext() != null) {
                                // Without camera permission this tap only asks for it; the user
                                // has to tap again once it is granted.
                                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 156);
                                }
                                else if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                                    SelectPhotoPicker.PhotoWillSelectReturnType selectable = SelectPhotoMainFragment.internalSelectPhotoUpdater.willTakePhoto();

                                    if (selectable == SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT) {
                                        // The capture path is kept for the result. Nothing is
                                        // scanned when capture returns null.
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

            // The updateNotification receiver is registered through the parent's activity for
            // cart_date_updated broadcasts.
            LocalBroadcastManager.getInstance(parentActivity.getActivity()).registerReceiver(updateNotification,
                    new IntentFilter("cart_date_updated"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
