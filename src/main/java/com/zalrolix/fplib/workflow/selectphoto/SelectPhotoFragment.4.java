package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dropbox.core.android.Auth;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.PermissionManager;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.AppSettings.ProductKind;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.LoginEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.freeprints.FreePrintsGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GoogleDriveGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;

/**
 * Fragment showing the albums and photos of one photo source for selection.
 */
public class SelectPhotoFragment extends FBYBaseFragment implements ISelectStatusUpdate, IGalleryReceiver, ISelectPhotoInterface, MyImageView.IMyImageViewDelegate {
    protected final static String TAG = SelectPhotoFragment.class.getSimpleName();

    /**
     * Both names are listed so the same array covers storage access on older Android versions and
     * READ_MEDIA_IMAGES on Android 13 and later.
     */
    public static final String[] PHOTO_PERMISSION = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};
    protected Source source;

    protected WebView web;

    /**
     * 初回のみ、必要パーミッション未実施の場合、requestPermissionsをコールする
     */
    protected boolean haveShowedPermissionRequest = false;

    /**
     * 画面状態
     */
    public ViewState state;

    protected FrameLayout m_layout_banner;


    public SelectPhotoMainFragment parentActivity;

    protected Album currentAlbum;
    public DropBoxSelectPhotoFragment mDropboxParentFragment;
    protected Album mLatestAlbum;
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected int _longClickPos = 0;
    protected boolean googleDriveReLogin = false;
    protected boolean isCreateNewBook = false;

    /**
     * Called when the pager shows this page: loads the source's albums or photos, or starts its login.
     */
    @Override
    public void onPageScrolled() {
        // getString throws when the fragment is not attached, so every path below needs these
        // guards to pass first.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        if (parentActivity.providers == null) {
            Logger.debug(TAG, "onPageScrolled--->providers==null!");
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (source == Source.Local) // From disk
        {
            if (getActivity() instanceof SelectPhotoHalfScreenActivity) {
                if (((SelectPhotoHalfScreenActivity) getActivity()).getSelectPhotoStatus() == SelectPhotoHalfScreenActivity.SELECTPHOTO_STATUS.FULLSCREEN) {
                    DataHolder.getInstance().post(new FullScreenEvent());
                }
            }
            showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
            // Before reloading a photo list, the source's adapter is emptied and the album being
            // shown is kept in mLatestAlbum.
            if (state == ViewState.PhotoList) {
                parentActivity.mixRecycleAdapters.get(source).clear();
                mLatestAlbum = currentAlbum;
            }


            // The current state is re-entered rather than changed. A page already in PhotoList
            // stays there; any other state, including Login, falls back to AlbumList.
            if (ViewState.PhotoList == state) {
                this.changeViewStateTo(ViewState.PhotoList);
            } else {
                this.changeViewStateTo(ViewState.AlbumList);
            }
            setupGridSource(false);
        } else if (source == Source.RecentPhotos) {
            showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));

            this.changeViewStateTo(ViewState.PhotoList);
            currentAlbum = parentActivity.providers.get(Source.RecentPhotos).getRootAlbum();
            setupGridSource(false);
        } else if (source == Source.Instagram) {
            // The banner is only considered for photo books created new, outside add-pages mode.
            // It shows if the delegate asks for it, or if it is closable and the user has not
            // closed it yet.
            if (m_layout_banner != null && AppState.getProductType() == ProductType.PhotoBooks) {
                // This preference key is separate from the FreePrints one, so closing the banner
                // on one page does not hide it on the other.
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
            if (parentActivity.providers.get(Source.Instagram).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                parentActivity.providers.get(Source.Instagram).enumAlbums();
                this.changeViewStateTo(ViewState.PhotoList);
                setupGridSource(false);

                updateBanner();
            } else {
                // Without a web view, no login starts and the state is left unchanged.
                if (web != null) {
                    DataHolder.getInstance().post(new LoginEvent());
                    //显示加载数据对话框
                    showProgress(getString(ResourceIds.Strings.TITLE_LOGGING_IN) + "...", getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                    web.requestFocus(View.FOCUS_DOWN);
                    String url = parentActivity.providers.get(Source.Instagram).getLoginURL();
                    // A null or empty URL skips loading, but the page still switches to Login.
                    if (url != null && url.length() > 0) {
                        loadUrlInMainThread(url);
                    }
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (Source.SnapFish == source) {
            if (parentActivity.providers.get(Source.SnapFish).didLogin()) {
                showProgress(getString(ResourceIds.Strings.TITLE_LOADING), getString(ResourceIds.Strings.MESSAGE_PLEASE_WAIT));
                parentActivity.providers.get(Source.SnapFish).enumAlbums();
                // With no album yet, SnapFish starts at its root in AlbumList. The state check
                // below then reads state again.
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
                    // The returned URL is not used here. Unlike Instagram and SnapFish, nothing is
                    // loaded into web by this fragment.
                    facebookProvider.getLoginURL();
                    this.changeViewStateTo(ViewState.Login);
                    currentAlbum = null;
                }
            }
        } else if (source == Source.Picasa) {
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
            // Dropbox and DropboxListAll share one provider stored under Source.Dropbox. Its
            // context is set again on every visit.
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
                    // Unlike the other sources, OneDrive keeps its root album while waiting for
                    // login instead of clearing it.
                    currentAlbum = oneProvider.getRootAlbum();
                }
            }
        } else if (source == Source.GoogleDrive) {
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
                // This fragment is passed as the receiver of the token result.
                GoogleAPIProvider.getInstance().getAccessTokenByCode(SelectPhotoFragment.this);
            }
        } else if (source == Source.FreePrints) {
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
                // FreePrints does not switch to the Login state. Login runs through the provider
                // and, when present, the picker delegate.
                showProgress();
                freePrintsGalleryProvider.login(parentActivity.getActivity(), Source.FreePrints);
                if (AppManager.getInstance().getPickerDelegate() != null) {
                    AppManager.getInstance().getPickerDelegate().login(parentActivity.getActivity());
                }
            }
        }
    }

    /**
     * Requests the photo permission once for the local page, finishes or falls back from Dropbox
     * login, restores the scroll position and reloads photo lists that may have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume:  this = " + this);
        boolean havenHaveRequestedPermission = false;
        boolean hadWriteExternalPermission = Preferences.getInstance().getBoolean("have_showed_permission_request", false);
        // On API 29 and above, a granted WRITE_EXTERNAL_STORAGE without the photo permissions
        // counts as a request already made. For example, on API 33 with write granted and photos
        // denied, this sets the flag, the next block turns it into havenHaveRequestedPermission =
        // true and resets it to false, so the request below is still sent.
        if (Build.VERSION.SDK_INT >= 29
                && PermissionManager.getInstance().hasPermission(parentActivity.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                && !PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION)) {
            hadWriteExternalPermission = true;
        }
        // After this block, on API 29+ without photo permissions, hadWriteExternalPermission is
        // always false. The request at the next check then depends only on
        // haveShowedPermissionRequest. Below API 29 the stored preference value is kept.
        if (Build.VERSION.SDK_INT >= 29
                && !PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION) && hadWriteExternalPermission) {
            havenHaveRequestedPermission = true;
            hadWriteExternalPermission = false;
        }
        if (parentActivity != null && source == Source.Local)
        {
            if (!PermissionManager.getInstance().hasPermissions(parentActivity.getActivity(), PHOTO_PERMISSION)) {
                // haveShowedPermissionRequest limits the system request to once per fragment
                // instance, even if onResume runs again after a denial.
                if (!haveShowedPermissionRequest && (PermissionManager.getInstance().shouldShowRationale(parentActivity.getActivity(), PHOTO_PERMISSION) || !hadWriteExternalPermission)) {
                    PermissionManager.getInstance().requestPermissions(SelectPhotoFragment.this, PHOTO_PERMISSION, 1, false, havenHaveRequestedPermission);

                    haveShowedPermissionRequest = true;
                }
            }
        }
        if (source == Source.Local && parentActivity != null) {
            refreshGridSource();
        }
        try {
            // Dropbox page while Dropbox is the current source
            if ((Source.Dropbox == source || Source.DropboxListAll == source)
                    && (parentActivity.getCurrentSource() == Source.Dropbox || parentActivity.getCurrentSource() == Source.DropboxListAll)) {
                DropboxGalleryProvider dropboxProvider = (DropboxGalleryProvider) parentActivity.providers.get(Source.Dropbox);
                dropboxProvider.mContext = parentActivity.getActivity();
                // An empty OAuth2 token together with no sign status counts as not logged in. Any
                // token or sign status goes to the photo list instead.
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
                    // When no login is in progress, the page reports the failure and falls back to
                    // AlbumList, so it does not stay on the login view.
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
                        dropboxProvider.storeKeys();
                        this.changeViewStateTo(ViewState.PhotoList);
                        if (currentAlbum == null || currentAlbum.path == null) {
                            // DropboxListAll has no provider of its own, so its root album comes
                            // from the Dropbox provider.
                            currentAlbum = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).getRootAlbum();
                        }
                        // The grid is rebuilt only on the first resume after sign-in. The static
                        // flag is then set, so later resumes keep the loaded grid.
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
            if (!parentActivity.isSelectPhotoV2Mode() && FullScreenPhotoBrowserActivity.isFullScreenBack) {
                refreshBackFromFullScreen();
                setBottomBar();
            } else {
                // Positions -1 and 0 are skipped; only a saved position further down causes a
                // scroll.
                if (currentAlbum != null && currentAlbum.latestPosition != -1 && currentAlbum.latestPosition != 0) {
                    mRecyclerView.scrollToPosition(currentAlbum.latestPosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The refresh block is skipped only when all three hold: product kind is FCUK, INK or
        // POSTGRAM, the fragment is not visible, and the source is GoogleDrive.
        if ((AppManager.getInstance().getSettings().getProductKind() != ProductKind.FCUK && AppManager.getInstance().getSettings().getProductKind() != ProductKind.INK && AppManager.getInstance().getSettings().getProductKind() != ProductKind.POSTGRAM) || isVisible() || source != Source.GoogleDrive) {
            boolean needRefresh = false;
            if (source == Source.Dropbox || source == Source.DropboxListAll || source == Source.OneDrive || source == Source.GoogleDrive || source == Source.Picasa || source == Source.Instagram || source == Source.Facebook) {
                needRefresh = true;
            }
            if (state == ViewState.PhotoList && needRefresh) {
                setupGridSource(true);
            }
            // The MediaStore flag is cleared before reloading, so one change to local images
            // triggers one rebuild.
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
        if (parentActivity.mixRecycleAdapters != null) {
            if (source == Source.Local) {
                Source source_local = Source.Local;
                // A new provider replaces the old one so the local gallery is read again after
                // returning from full screen.
                parentActivity.providers.put(source_local, new LocalGalleryProvider(this));
            }
            // A DropboxListAll page also counts as current while Dropbox is the current source and
            // the parent Dropbox fragment shows view 0.
            if (FullScreenPhotoBrowserActivity.isFullScreenBack && ((parentActivity.getCurrentSource() == source)
                    || (parentActivity.getCurrentSource() == Source.Dropbox && source == Source.DropboxListAll && mDropboxParentFragment != null && mDropboxParentFragment.getCurrentView() == 0))) {
                if (source == Source.Dropbox || source == Source.DropboxListAll) {
                    refreshGridSource();
                } else {
                    refreshGrid();
                }
                // Cleared here so a later onResume does not restore the full-screen position a
                // second time.
                FullScreenPhotoBrowserActivity.isFullScreenBack = false;
                // The restored position is the long-clicked cell plus how far the full-screen
                // browser moved. For example, a long-click on 12 followed by three swipes forward
                // gives 15.
                currentAlbum.latestPosition = _longClickPos + FullScreenPhotoBrowserActivity._offsetpos;
                IGalleryProvider provider = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source);
                provider.setOperatedPosition(currentAlbum, source, currentAlbum.latestPosition);
                mRecyclerView.scrollToPosition(_longClickPos + FullScreenPhotoBrowserActivity._offsetpos);
            } else {
                Logger.info(getClass().getSimpleName(), "onResume refreshGridSource()");
                refreshGridSource();

            }
        }
    }

    /**
     * Moves back toward the source's root album; returns true when the back navigation was handled here.
     */
    @Override
    public boolean goBackToRoot() {
        // In the Login state only the Facebook permission retry count is reset; back is then left
        // to the caller.
        if (state == ViewState.Login) {
            if (Source.Facebook == source) {
                ((FacebookGalleryProvider) parentActivity.providers.get(source)).mPermissionTry = 0;
            }
        } else if (state == ViewState.AlbumList) {
        } else if (state == ViewState.PhotoList) {
            if (Source.Instagram == source || Source.RecentPhotos == source) {
            } else if (Source.Dropbox == source || Source.DropboxListAll == source) {
                boolean handled = true;
                // && binds tighter than ||, so back is left unhandled when the album is named "/"
                // (any case) or when there is no album at all. An album with a null name is
                // treated as a subfolder and sent to root.
                if (currentAlbum != null && null != currentAlbum.name && currentAlbum.name.compareToIgnoreCase("/") == 0 || currentAlbum == null) {
                    handled = false;
                } else {
                    currentAlbum = parentActivity.providers.get(source == Source.DropboxListAll ? Source.Dropbox : source).getRootAlbum();
                    setupGridSource(false);
                }
                // The thumbnail cacher is shut down on every Dropbox back, whether or not it was
                // handled here.
                DropboxThumbnailCacher.sharedController().ShutDown();
                return handled;
            } else if (Source.OneDrive == source) {
                // OneDrive and Google Drive treat an album named "root" (any case) as the top
                // level. SnapFish checks the album id instead.
                if (currentAlbum == null || null == currentAlbum.name || currentAlbum.name.compareToIgnoreCase("root") != 0) {
                    if (currentAlbum != null) {
                        currentAlbum = parentActivity.providers.get(source).getRootAlbum();
                        setupGridSource(false);
                        return true;
                    }
                    // Reached only when currentAlbum is null, so this returns true whenever the
                    // provider has a root album.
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
                // SnapFish redraws the grid even when it is already at its root.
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
                // Sources not listed above step back from photos to albums, clear both remembered
                // albums and always report the back as handled.
                changeViewStateTo(ViewState.AlbumList);
                currentAlbum = null;
                mLatestAlbum = null;
                refreshGrid();
                setupGridSource(false);
                return true;
            }
        }
        // false lets the caller handle back, for example by leaving the picker.
        return false;
    }
}
