/*
 * Lists the folders and image files of a OneDrive drive as albums and photos for a photo picker,
 * caching both per album and pushing them to an IGalleryReceiver. A single static client is shared
 * by every instance. didLogin builds it through createOneDriveClient, or starts a silent login
 * once it exists, and mAuthListener turns either outcome into loginSuccess or loginFailed.
 * enumPhotos replays cached entries, or marks the album as in flight and lets pageEnum request its
 * children. GetItemCallbackTask converts the first page and GetItemListTask each later one, under
 * the provider's lock, each chaining the next page request from onPostExecute.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.onedrive.sdk.extensions.ThumbnailSet;
import com.onedrive.sdk.extensions.IItemCollectionPage;
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.extensions.OneDriveClient;
import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.logger.LoggerLevel;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.DefaultClientConfig;
import com.onedrive.sdk.core.IClientConfig;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class OneDriveGalleryProvider extends BaseGalleryProvider {

    private static final String TAG = OneDriveGalleryProvider.class.getSimpleName();

    /**
     * Albums keyed by id. Both tasks fill it with every folder they see and with the album being
     * listed. enumPhotos scans it for children by a case-insensitive parentID match, and
     * getParentAlbum looks parents up here.
     */
    private HashMap<String, Album> cachedAlbums = new HashMap<String, Album>();
    /**
     * Photos per album id, in publish order. Each page is merged in with putAll, so later pages
     * add entries and replace same-id ones, and the map's size becomes album.count.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos = new HashMap<String, LinkedHashMap<String, Photo>>();
    /**
     * An album id is added here just before its first request and removed only once a response
     * arrives whose getNextPage() is null. While the id is present, enumPhotos for that album sends
     * finishGotAlbum(null) and returns false without starting another request.
     */
    private ArrayList<String> searchingAlbumThread = new ArrayList<String>(); // ids of albums whose items are still being fetched

    /**
     * A weak reference does not keep the fragment reachable, so get() can return null at any use.
     * release also sets the field itself to null, which is why callers check both.
     */
    private WeakReference<IGalleryReceiver> receiver;
    /**
     * Set only through setParentActivity. While it is null, _doLogin returns without attempting a
     * silent login.
     */
    private WeakReference<SelectPhotoMainFragment> mParentActiviy;

    /**
     * Returned by getScopes of every authenticator built here, in createConfig and in signout.
     */
    private static final String[] ACCESS_SCOPES_ARRAY = new String[]{
            "onedrive.readwrite",
            "onedrive.appfolder"
    };

    /**
     * Serves both as the preferences file name and as the boolean key inside it that holds the
     * signed-in flag.
     */
    private static final String kOneDrivePrefName = "onedrive--pref";
    /**
     * Key in an item's raw JSON whose value becomes photo.path. optString yields an empty string
     * when the key is absent.
     */
    public static final String ITEM_DOWNLOAD_URL_KEY = "@content.downloadUrl";
    /**
     * Static, and overwritten from the app settings by every constructor call. The authenticators
     * read it only when getClientId runs, so they use whatever value was set last.
     */
    public static String CLIENT_ID;
    /**
     * Drive item id of the top level. Both tasks also test album ids against "root"
     * case-insensitively to give top-level folders this parentID.
     */
    public static final String LIVE_ROOT_PATH = "root";
    /**
     * In-memory login flag shared by all instances. saveInfo sets it, and didLogin resets it to
     * false whenever no client exists.
     */
    private static boolean mLoggedIn = false;

    /**
     * Activity handed to the SDK for interactive login. Once it is cleared or collected,
     * getOrCreateOneDriveClient no longer starts a build.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * When this is empty, _getRootPath falls back to LIVE_ROOT_PATH, making the root album's id
     * and name "root".
     */
    private String actuallyParentID;

    /**
     * Expand option for the children request, so each item arrives with its thumbnail sets, which
     * the tasks read for thumbPath and lowResPath.
     */
    private static final String EXPAND_OPTIONS_FOR_CHILDREN_PAGE = "thumbnails";
    /**
     * Holder for the one client shared by every provider. It is set when a build succeeds and
     * cleared only when signout's logout succeeds.
     */
    private static final AtomicReference<IOneDriveClient> mOneDriveClient = new AtomicReference<IOneDriveClient>();

    /**
     * Refreshes CLIENT_ID and captures the fragment twice: as the receiver, and through its
     * parentActivity as the activity used for login. The clear calls act on collections the field
     * initializers just created, so each instance starts empty.
     */
    public OneDriveGalleryProvider(SelectPhotoFragment selectPhotoFragment) {
        super();
        CLIENT_ID = AppManager.getInstance().getSettings().getOneDriveClientId();
        if (cachedAlbums != null) {
            cachedAlbums.clear();
        }
        if (cachedPhotos != null) {
            cachedPhotos.clear();
        }
        if (searchingAlbumThread != null) {
            searchingAlbumThread.clear();
        }
        mActivityWeakReference = new WeakReference<Activity>(selectPhotoFragment.parentActivity.getActivity());
        receiver = new WeakReference<IGalleryReceiver>(selectPhotoFragment);
    }

    /**
     * Resolves a parent through cachedAlbums. An album without a parentID, or whose parent is not
     * cached, gets the root. For example, an album with parentID "root" gets the cached root entry
     * if a task has stored it under "root", and otherwise a fresh album from getRootAlbum.
     */
    public Album getParentAlbum(Album album) {
        //若parentID为空，返回的是“假的”根目录
        if (album == null) {
            return null;
        }
        if (album.parentID != null && !album.parentID.isEmpty()) {
            Album parent = cachedAlbums.get(album.parentID);
            if (parent == null) {
                // The cached root object is preferred over a freshly built one because it carries
                // the count and _hasPhotos that the tasks set on it.
                parent = getRootAlbum();
                Album cacheroot = cachedAlbums.get(parent.id);
                if (cacheroot != null) {
                    return cachedAlbums.get(getRootAlbum().id);
                } else {
                    return getRootAlbum();
                }
            } else {
                return cachedAlbums.get(album.parentID);
            }
        } else {
            return getRootAlbum();
        }
    }

    @Override
    public Album getRootAlbum() {
        // Builds a new object on every call. With actuallyParentID empty, both id and name are
        // "root", which is the key the tasks use when they cache the root.
        Album rootAlbum = new Album();
        rootAlbum.name = _getRootPath();
        // 这里不重新生成ID.
        rootAlbum.id = _getRootPath();
        rootAlbum.from = Source.OneDrive;
        return rootAlbum;
    }

    @Override
    public String getLoginURL() {
        // No URL-based login here. Sign-in happens through the SDK in createOneDriveClient and
        // _doLogin.
        return null;
    }

    @Override
    public void pageFinished(String url) {
    }

    @Override
    public boolean didLogin() {
        // Returns the flag as it stands when the call ends. Login work started here reports later
        // through mAuthListener, which updates the flag via saveInfo and notifies the receiver
        // with loginSuccess or loginFailed.
        if (mOneDriveClient.get() == null) {
            mLoggedIn = false;
            getOrCreateOneDriveClient();
        } else if (mOneDriveClient.get() != null && !mLoggedIn) {
            _doLogin();
        }
        return mLoggedIn;
    }

    @Override
    public boolean enumAlbums() {
        // Folders reach the receiver through enumPhotos, as Album values passed to gotPhoto, so
        // both album enumeration methods only return false.
        return false;
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }

    /**
     * Must be called before _doLogin will attempt a silent login.
     */
    public void setParentActivity(SelectPhotoMainFragment parentActiviy) {
        this.mParentActiviy = new WeakReference<SelectPhotoMainFragment>(parentActiviy);
    }

    @Override
    public synchronized boolean enumPhotos(Album album, boolean forceReload) {
        if (receiver == null || album == null) {
            return false;
        }
        // A fetch for this album is already running, so the receiver is told the same way as at
        // the start of a new fetch and nothing else happens.
        if (searchingAlbumThread.contains(album.id)) {
            if (receiver.get() != null) {
                receiver.get().finishGotAlbum(null);
            }
            return false;
        }
        boolean hasCache = false;
        if (!forceReload) {
            if (cachedAlbums != null) {
                Set<String> keys = cachedAlbums.keySet();
                for (String key : keys) {
                    Album cItem = cachedAlbums.get(key);
                    // Every cached entry is scanned, and children are matched by a
                    // case-insensitive parentID comparison. They are replayed, and they count as
                    // cache, only when the album itself is also in cachedAlbums.
                    if (cItem != null && cItem.parentID != null && cItem.parentID.compareToIgnoreCase(album.id) == 0) {
                        if (receiver != null) {
                            if (cachedAlbums.containsKey(album.id)) {
                                if (receiver.get() != null) {
                                    receiver.get().gotPhoto(album, cItem);
                                }
                            }
                            if (!hasCache) {
                                if (cachedAlbums.containsKey(album.id)) {
                                    hasCache = true;
                                }
                            }
                        }
                    }
                }
            }
            // If child albums were replayed but cachedPhotos has no entry for the album, hasCache
            // stays true, and the method returns false without fetching or calling finishGotAlbum.
            if (cachedPhotos != null) {
                if (cachedPhotos.containsKey(album.id)) {
                    LinkedHashMap<String, Photo> innerPhotos = cachedPhotos.get(album.id);
                    for (String key : innerPhotos.keySet()) {
                        if (receiver.get() != null) {
                            receiver.get().gotPhoto(album, cachedPhotos.get(album.id).get(key));
                        }
                        if (!hasCache) {
                            hasCache = true;
                        }
                    }
                    // An empty photo map with no replayed children is reported as gotPhoto(null,
                    // null). The method still returns true, so no fetch starts.
                    if (!hasCache) {
                        if (receiver.get() != null) {
                            receiver.get().gotPhoto(null, null);
                        }
                    } else {
                        // The cached answer ends with gotPhoto(album, null) followed by
                        // finishGotAlbum(album).
                        if (receiver.get() != null) {
                            receiver.get().gotPhoto(album, null);
                            receiver.get().finishGotAlbum(album);
                        }
                    }
                    return true;
                }
            }
        }
        if (!hasCache) {
            // Mark the album as in flight before the request starts, so a second enumPhotos for
            // the same id cannot start a parallel fetch. The mark is cleared in doInBackground
            // once a response has a null getNextPage().
            searchingAlbumThread.add(album.id);
            // finishGotAlbum(null) is the same signal the already-running branch sends. The
            // album's real finishGotAlbum comes later from a task or a failure callback.
            if (receiver.get() != null) {
                receiver.get().finishGotAlbum(null);
            }
            // The request goes through getItemCallback, so the first page is always handled by
            // GetItemCallbackTask.
            pageEnum(album, album.id);
        }
        return false;
    }

    @Override
    public void release() {
        // Tasks and callbacks still in flight after this skip their receiver calls, because each
        // one checks the field for null. Clearing the activity reference stops
        // getOrCreateOneDriveClient from starting new builds.
        super.release();
        receiver = null;
        mParentActiviy = null;
        mActivityWeakReference.clear();
    }

    /**
     * Converts one later page, given as a copied item list, into albums and photos. It differs
     * from GetItemCallbackTask in three ways. Photos without thumbnail sets are dropped. The root
     * in-flight handling is absent. onPostExecute sends finishGotAlbum only on the last page.
     */
    private class GetItemListTask extends AsyncTask<Album, Photo, ArrayList<Photo>> {
        private Album mAlbum;
        private String mAlbumId;
        /**
         * Only this page's getNextPage is read, to decide whether to clear the in-flight mark and
         * whether to chain another request.
         */
        private IItemCollectionPage mItems;
        /**
         * The page's current items, copied into a new list by getItemListCallback before the task
         * starts.
         */
        private ArrayList<Item> mResultItems;

        public GetItemListTask(Album album, IItemCollectionPage items, ArrayList<Item> resultItems, String albumId) {
            this.mAlbum = album;
            this.mItems = items;
            this.mResultItems = resultItems;
            this.mAlbumId = albumId;
        }

        @Override
        protected void onProgressUpdate(Photo... values) {
            if (receiver != null && receiver.get() != null) {
                receiver.get().gotPhoto(mAlbum, values[0]);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Photo> photos) {
            // A non-null getNextPage() leads to another request whose result runs through GetItemListTask
            // again. finishGotAlbum is sent only after a response whose getNextPage() is null.
            if (mItems.getNextPage() != null) {
                // The new request uses getItemListCallback again, so every further page comes back
                // through this class.
                mItems.getNextPage().buildRequest().get(getItemListCallback(mAlbum, mAlbumId));
            } else {
                if (OneDriveGalleryProvider.this.receiver != null && OneDriveGalleryProvider.this.receiver.get() != null) {
                    OneDriveGalleryProvider.this.receiver.get().finishGotAlbum(mAlbum);
                }
            }
            super.onPostExecute(photos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Photo> doInBackground(Album... params) {
            Album album = params[0];
            // Conversion, cache writes and in-flight list updates all hold the provider's monitor.
            // This is the same lock enumPhotos and the failure callbacks take, so they never
            // interleave.
            synchronized (OneDriveGalleryProvider.this) {

            ArrayList<Photo> photos = new ArrayList<Photo>();
            ArrayList<Photo> albums = new ArrayList<Photo>();
            if (cachedAlbums == null) {
                cachedAlbums = new HashMap<String, Album>();
            }

            // With a null item list, every step below is skipped and the task returns null, which
            // onPostExecute ignores.
            if (mResultItems != null && mResultItems.size() >= 0) {
                for (Item item : mResultItems) {
                    if (item.folder != null) { // 相册
                        Album al;
                        try {
                            al = new Album();
                            al.from = Source.OneDrive;
                            al.id = item.id; // 以IDENTIFY作为相册IDentify
                            // A folder has no image of its own, so both paths name a fixed
                            // placeholder file.
                            al.path = "folder.jpg";
                            al.thumbPath = "folder.jpg";
                            al.name = item.name; // 相册名称
                            al.count = item.folder.childCount;
                            // A child of the root gets the literal parentID "root" instead of
                            // item.parentReference.id. getParentAlbum can then find the root under the same key
                            // that getRootAlbum uses.
                            if (album.id.equalsIgnoreCase("root")) {
                                al.parentID = "root";
                            } else {
                                al.parentID = item.parentReference.id;
                            }
                            // A folder already cached is published as the cached object, and the
                            // newly built one is discarded. Earlier field values, such as a count
                            // set by a previous listing, therefore survive.
                            if (!cachedAlbums.containsKey(al.id)) {
                                if (!albums.contains(al)) {
                                    albums.add(al);
                                }
                                cachedAlbums.put(al.id, al);
                            } else {
                                albums.add(cachedAlbums.get(al.id));
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, ex.toString());
                            continue;
                        }
                    } else if (item.file != null) {//图片
                        Photo photo = new Photo();
                        photo.from = Source.OneDrive;
                        photo.id = item.id; // 照片IDENTIFY
                        photo.name = item.name; // 照片名称

                        // The timestamp is in epoch milliseconds. Width and height are copied only
                        // when positive, otherwise Photo keeps its own defaults.
                        if (item.lastModifiedDateTime != null) {
                            photo.timestamp = item.lastModifiedDateTime.getTimeInMillis();
                        }

                        if (item.image != null) {
                            if (item.image.width > 0) {
                                photo.width = item.image.width;
                            }
                            if (item.image.height > 0) {
                                photo.height = item.image.height;
                            }
                        }

                        // The byte count is stored as decimal text, for example 2048 becomes
                        // "2048".
                        photo.size = item.size + "";
                        photo.checkSum = getFileHash(item);

                        try {
                            // Files are filtered by the lowercased ending of item.file.mimeType. When
                            // isNoPNG() is true, "png" is not accepted. For example, "IMG_1.PNG"
                            // becomes "img_1.png" and passes only when isNoPNG() is false.
                            boolean jpg = isNoPNG() ? (item.file.mimeType.toLowerCase().endsWith("jpg") || item.file.mimeType.toLowerCase().endsWith("jpeg")
                                    || item.file.mimeType.toLowerCase().endsWith("heic") || item.file.mimeType.toLowerCase().endsWith("heif"))
                                    : (item.file.mimeType.toLowerCase().endsWith("jpg") || item.file.mimeType.toLowerCase().endsWith("jpeg")
                                    || item.file.mimeType.toLowerCase().endsWith("png") || item.file.mimeType.toLowerCase().endsWith("heic")
                                    || item.file.mimeType.toLowerCase().endsWith("heif"));
                            if (jpg) {
                                try {
                                    // The download link is read from the item's raw JSON. A parse
                                    // failure is printed and leaves photo.path unset, while the
                                    // photo may still be collected below.
                                    JSONObject jsonObject = new JSONObject(item.getRawObject().toString());
                                    photo.path = jsonObject.optString(ITEM_DOWNLOAD_URL_KEY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The last thumbnail set on the page supplies its large url for
                                // both lowResPath and thumbPath. A photo is collected only inside
                                // this block, so a file without thumbnail sets never reaches the
                                // receiver from these pages.
                                if (item.thumbnails != null && item.thumbnails.getCurrentPage() != null && item.thumbnails.getCurrentPage().size() > 0) {
                                    ThumbnailSet thumbnailSet = (ThumbnailSet) item.thumbnails.getCurrentPage().get(item.thumbnails.getCurrentPage().size() - 1);
                                    if (thumbnailSet != null) {
                                        photo.lowResPath = thumbnailSet.large.url;
                                        photo.thumbPath = thumbnailSet.large.url;
                                    }
                                    if (!photos.contains(photo)) {
                                        photos.add(photo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The album being listed is stored under its own id, so getParentAlbum and
                // enumPhotos can find it afterwards.
                cachedAlbums.put(album.id, album);
                // All albums from the page are published before any photo, each through
                // onProgressUpdate.
                for (int i = 0; i < albums.size(); i++) {
                    if (receiver != null) {
                        publishProgress(albums.get(i));
                    }
                }

                // Keyed by item id in list order. Re-putting an existing key in a LinkedHashMap
                // keeps its original position, so a repeated id keeps its first slot but holds the
                // later object.
                LinkedHashMap<String, Photo> mapPhotos = new LinkedHashMap<String, Photo>();
                for (int i = 0; i < photos.size(); i++) {
                    try {
                        mapPhotos.put(photos.get(i).id, photos.get(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                for (int i = 0; i < photos.size(); i++) {
                    publishProgress(photos.get(i));
                }

                if (photos.size() > 0) {
                    // mAlbum is the same object as album here, since getItemListCallback passes
                    // one album to both the constructor and execute.
                    mAlbum._hasPhotos = true;
                }
                // Photos from successive pages accumulate in the album's existing map instead of
                // replacing it.
                if (cachedPhotos.get(album.id) != null) {
                    cachedPhotos.get(album.id).putAll(mapPhotos);
                } else {
                    cachedPhotos.put(album.id, mapPhotos);
                }

                if (cachedPhotos.get(album.id) != null) {
                    // The count becomes the total number of collected photos across all pages so
                    // far. For example, pages yielding 200 and 35 photos leave it at 235, whatever
                    // the folder's childCount was.
                    album.count = cachedPhotos.get(album.id).size();
                }

                // The in-flight mark is dropped only when getNextPage() is null. Otherwise onPostExecute
                // issues another request with getItemListCallback, and the album stays marked
                // until a response with a null getNextPage() is processed.
                if (photos.size() == 0 && albums.size() == 0) {
                    if (mItems.getNextPage() == null) {
                        searchingAlbumThread.remove(album.id);
                    }
                    return null;
                } else {
                    if (mItems.getNextPage() == null) {
                        searchingAlbumThread.remove(album.id);
                    }
                    return photos;
                }
            }

            // Reached only when mResultItems is null.
            return null;
            }
        }
    }

    /**
     * Converts the first page of an album's listing. Unlike GetItemListTask, it reads items
     * straight from the page and keeps photos that have no thumbnail sets. It also reports
     * finishGotAlbum whenever the page produced anything, even when more pages follow.
     */
    private class GetItemCallbackTask extends AsyncTask<Album, Photo, ArrayList<Photo>> {

        private Album mAlbum;
        private String mAlbumId;
        /**
         * The page returned by the first request. Its current items are converted, and its
         * getNextPage drives both the in-flight mark and the chained request.
         */
        private IItemCollectionPage mResultItem;

        public GetItemCallbackTask(Album album, IItemCollectionPage resultItem, String albumId) {
            this.mAlbum = album;
            this.mResultItem = resultItem;
            this.mAlbumId = albumId;
        }

        @Override
        protected void onProgressUpdate(Photo... values) {
            if (receiver != null && receiver.get() != null) {
                receiver.get().gotPhoto(mAlbum, values[0]);
            }
        }

        /**
         * A null result covers both an empty response and a missing item list, and it is reported
         * as gotPhoto(null, null). In either case, a non-null getNextPage() still triggers another request
         * through getItemListCallback.
         */
        @Override
        protected void onPostExecute(ArrayList<Photo> photos) {
            if (photos == null) {
                if (receiver != null && receiver.get() != null) {
                    receiver.get().gotPhoto(null, null);
                }
            } else {
                if (OneDriveGalleryProvider.this.receiver != null && OneDriveGalleryProvider.this.receiver.get() != null) {
                    OneDriveGalleryProvider.this.receiver.get().finishGotAlbum(mAlbum);
                }
            }
            // Chaining happens whether or not this page produced anything. Later pages are handled
            // by GetItemListTask.
            if (mResultItem.getNextPage() != null) {
                mResultItem.getNextPage().buildRequest().get(getItemListCallback(mAlbum, mAlbumId));
            }
            super.onPostExecute(photos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Photo> doInBackground(Album... params) {
            Album album = params[0];
            final String key = album.id;
            // Holds the provider's monitor for the whole conversion, as GetItemListTask does.
            synchronized (OneDriveGalleryProvider.this) {

            ArrayList<Photo> photos = new ArrayList<Photo>();
            ArrayList<Photo> albums = new ArrayList<Photo>();
            if (cachedAlbums == null) {
                cachedAlbums = new HashMap<String, Album>();
            }

            // A null page, or a page with no current item list, skips conversion and returns null,
            // which onPostExecute reports as gotPhoto(null, null).
            if (mResultItem != null && mResultItem.getCurrentPage() != null) {
                for (Item item : mResultItem.getCurrentPage()) {
                    if (item.folder != null) { // 相册
                        Album al;
                        try {
                            al = new Album();
                            al.from = Source.OneDrive;
                            al.id = item.id; // 以IDENTIFY作为相册IDentify
                            al.path = "folder.jpg";
                            al.thumbPath = "folder.jpg";
                            al.name = item.name; // 相册名称
                            al.count = item.folder.childCount;
                            if (album.id.equalsIgnoreCase("root")) {
                                al.parentID = "root";
                            } else {
                                al.parentID = item.parentReference.id;
                            }
                            // Same caching rule as the later pages: a folder already known is
                            // published as the existing cached object.
                            if (!cachedAlbums.containsKey(al.id)) {
                                if (!albums.contains(al)) {
                                    albums.add(al);
                                }
                                cachedAlbums.put(al.id, al);
                            } else {
                                albums.add(cachedAlbums.get(al.id));
                            }
                        } catch (Exception ex) {
                            Logger.e(TAG, ex.toString());
                            continue;
                        }
                    } else if (item.file != null) {//图片
                        Photo photo = new Photo();
                        photo.from = Source.OneDrive;
                        photo.id = item.id; // 照片IDENTIFY
                        photo.name = item.name; // 照片名称

                        if (item.lastModifiedDateTime != null) {
                            photo.timestamp = item.lastModifiedDateTime.getTimeInMillis();
                        }

                        if (item.image != null) {
                            if (item.image.width > 0) {
                                photo.width = item.image.width;
                            }
                            if (item.image.height > 0) {
                                photo.height = item.image.height;
                            }
                        }

                        photo.size = item.size + "";
                        photo.checkSum = getFileHash(item);

                        try {
                            // Same filter as GetItemListTask, by the lowercased ending of the mime
                            // type. heic and heif are accepted in both modes, and png only when
                            // isNoPNG() is false.
                            boolean jpg = isNoPNG() ? (item.file.mimeType.toLowerCase().endsWith("jpg") || item.file.mimeType.toLowerCase().endsWith("jpeg")
                                    || item.file.mimeType.toLowerCase().endsWith("heif") || item.file.mimeType.toLowerCase().endsWith("heic"))
                                    : (item.file.mimeType.toLowerCase().endsWith("jpg") || item.file.mimeType.toLowerCase().endsWith("jpeg")
                                    || item.file.mimeType.toLowerCase().endsWith("png") || item.file.mimeType.toLowerCase().endsWith("heif")
                                    || item.file.mimeType.toLowerCase().endsWith("heic"));
                            if (jpg) {
                                try {
                                    JSONObject jsonObject = new JSONObject(item.getRawObject().toString());
                                    photo.path = jsonObject.optString(ITEM_DOWNLOAD_URL_KEY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (item.thumbnails != null && item.thumbnails.getCurrentPage() != null && item.thumbnails.getCurrentPage().size() > 0) {
                                    ThumbnailSet thumbnailSet = (ThumbnailSet) item.thumbnails.getCurrentPage().get(item.thumbnails.getCurrentPage().size() - 1);
                                    if (thumbnailSet != null) {
                                        photo.lowResPath = thumbnailSet.large.url;
                                        photo.thumbPath = thumbnailSet.large.url;
                                    }
                                } else {
                                    photo.lowResPath = photo.path;
                                    photo.thumbPath = photo.path;
                                }
                                if (!photos.contains(photo)) {
                                    photos.add(photo);
                                }
                                // For a png accepted while isNoPNG() is false, lowResPath is reset
                                // to the download link even when a thumbnail was found, while
                                // thumbPath keeps the thumbnail. The photo is already in the list,
                                // but it is the same object, so the change is still published.
                                if (!isNoPNG() && item.file.mimeType.toLowerCase().endsWith("png")) {
                                    photo.lowResPath = photo.path;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // For the root album the id is removed and then added again, which leaves exactly
                // one entry. This happens only when the first item has a non-null parentReference.
                if (album.id.compareToIgnoreCase("root") == 0) {
                    cachedAlbums.put(album.id, album);
                    if (mResultItem.getCurrentPage() != null && mResultItem.getCurrentPage().size() > 0
                            && mResultItem.getCurrentPage().get(0) != null && ((Item) mResultItem.getCurrentPage().get(0)).parentReference != null) {
                        searchingAlbumThread.remove(album.id);
                        searchingAlbumThread.add(album.id);
                    }
                }
                // The listed album is stored under its own id for later parent lookups and cache
                // checks in enumPhotos.
                cachedAlbums.put(album.id, album);
                // Albums are published before photos, as in GetItemListTask.
                for (int i = 0; i < albums.size(); i++) {
                    if (receiver != null) {
                        publishProgress(albums.get(i));
                    }
                }

                LinkedHashMap<String, Photo> mapPhotos = new LinkedHashMap<String, Photo>();
                for (int i = 0; i < photos.size(); i++) {
                    try {
                        mapPhotos.put(photos.get(i).id, photos.get(i));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                for (int i = 0; i < photos.size(); i++) {
                    publishProgress(photos.get(i));
                }

                if (photos.size() > 0) {
                    mAlbum._hasPhotos = true;
                }
                // Photos are merged into any existing map for the album, and album.count then
                // reflects all collected photos.
                if (cachedPhotos.get(album.id) != null) {
                    cachedPhotos.get(album.id).putAll(mapPhotos);
                } else {
                    cachedPhotos.put(album.id, mapPhotos);
                }

                if (cachedPhotos.get(album.id) != null) {
                    album.count = cachedPhotos.get(album.id).size();
                }

                // On this first page, a null getNextPage means the listing is complete, so the
                // in-flight mark is dropped here.
                if (photos.size() == 0 && albums.size() == 0) {
                    if (mResultItem.getNextPage() == null) {
                        searchingAlbumThread.remove(album.id);
                    }
                    return null;
                } else {
                    if (mResultItem.getNextPage() == null) {
                        searchingAlbumThread.remove(album.id);
                    }
                }
                return photos;
            }
            return null;
            }
        }
    }

    /**
     * Callback for every page after the first. On success, the current items are copied into a new
     * list and converted by GetItemListTask for the same album. albumId is carried along so that
     * each chained request keeps using this callback.
     */
    private DefaultCallback<IItemCollectionPage> getItemListCallback(final Album album, final String albumId) {
        return new DefaultCallback<IItemCollectionPage>(album, albumId) {
            @Override
            public void success(IItemCollectionPage item) {
                ArrayList<Item> resultItems = new ArrayList<Item>();
                resultItems.addAll(item.getCurrentPage());
                GetItemListTask task = new GetItemListTask(album, item, resultItems, albumId);
                task.execute(album);
            }

            @Override
            public void failure(ClientException ex) {
                // A failure here logs, clears the in-flight mark and ends the album for the receiver.
                if (ex != null && ex.getMessage() != null) {
                    Logger.e(getClass().getSimpleName(), ex.getMessage());
                }
                synchronized (OneDriveGalleryProvider.this) {
                    searchingAlbumThread.remove(album.id);
                }
                if (receiver != null && receiver.get() != null) {
                    receiver.get().finishGotAlbum(album);
                }
            }
        };
    }

    /**
     * Callback for the first page, used only by pageEnum. Its failure handling differs from
     * getItemListCallback: it clears the in-flight mark and routes the message through
     * _resumeSelectPhotoFragment, which the receiver sees as a login result, and it sends no
     * finishGotAlbum.
     */
    private DefaultCallback<IItemCollectionPage> getItemCallback(final Album album, final String albumId) {
        return new DefaultCallback<IItemCollectionPage>(album, albumId) {
            @Override
            public void success(IItemCollectionPage item) {
                GetItemCallbackTask task = new GetItemCallbackTask(album, item, albumId);
                task.execute(album);
            }

            @Override
            public void failure(ClientException ex) {
                synchronized (OneDriveGalleryProvider.this) {
                    searchingAlbumThread.remove(album.id);
                }
                _resumeSelectPhotoFragment(ex.getMessage());
            }
        };
    }

    /**
     * Returns null when either file or file.hashes is missing.
     */
    private String getFileHash(Item item) {
        if (item.file != null) {
            if (item.file.hashes != null) {
                // This SHA-1 string becomes photo.checkSum in both tasks.
                return item.file.hashes.sha1Hash;
            }
        }
        return null;
    }

    /**
     * Lists the children of the drive item whose id is albumId, with thumbnails expanded, and
     * sends the response to getItemCallback. When no client exists yet, getOrCreateOneDriveClient
     * may start a build, and no request is sent on this call.
     */
    private void pageEnum(final Album album, final String albumId) {
        if (getOrCreateOneDriveClient() != null) {
            getOrCreateOneDriveClient()
                    .getDrive()
                    .getItems(albumId)
                    .getChildren()
                    .buildRequest()
                    .expand(EXPAND_OPTIONS_FOR_CHILDREN_PAGE)
                    .get(getItemCallback(album, albumId));
        }
    }

    /**
     * Decides only on whether errorMsg is null. Any non-null message, even an empty one, gives
     * loginFailed, and null gives loginSuccess.
     */
    private void _resumeSelectPhotoFragment(String errorMsg) {
        if (receiver == null) {
            Logger.e(OneDriveGalleryProvider.class.getSimpleName(), "_resumeSelectPhotoFragment--->receiver == null!");
            return;
        }
        if (errorMsg != null && receiver != null) {
            if (receiver.get() != null) {
                receiver.get().loginFailed();
            }
        } else {
            if (receiver != null && receiver.get() != null) {
                receiver.get().loginSuccess();
            }
        }
    }

    private String _getRootPath() {
        // An empty or null actuallyParentID both select LIVE_ROOT_PATH.
        if (TextUtils.isEmpty(actuallyParentID)) {
            return LIVE_ROOT_PATH;
        } else {
            return actuallyParentID;
        }
    }

    /**
     * Updates the in-memory flag and persists it. commit writes synchronously, so readInfo sees
     * the new value as soon as this returns.
     */
    private static void saveInfo(boolean islogin) {
        mLoggedIn = islogin;

        SharedPreferences context = AppManager.getInstance().getContext().getSharedPreferences(kOneDrivePrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor row = context.edit();
        row.putBoolean(kOneDrivePrefName, islogin);
        row.commit();
    }

    /**
     * Defaults to false when no flag has ever been saved. Unlike didLogin, this reads the
     * persisted value rather than mLoggedIn.
     */
    public static boolean readInfo() {
        SharedPreferences preference = AppManager.getInstance().getContext().getSharedPreferences(kOneDrivePrefName, Context.MODE_PRIVATE);
        return preference.getBoolean(kOneDrivePrefName, false);
    }

    public static boolean getSignStatus() {
        return readInfo();
    }

    /**
     * The anonymous authenticator answers getClientId with CLIENT_ID as it stands when the SDK
     * asks, and getScopes with ACCESS_SCOPES_ARRAY. SDK logging is set to the Debug level.
     */
    public static IClientConfig createConfig() {
        MSAAuthenticator authenticator = new MSAAuthenticator() {
            @Override
            public String getClientId() {
                return CLIENT_ID;
            }

            @Override
            public String[] getScopes() {
                return ACCESS_SCOPES_ARRAY;
            }
        };
        IClientConfig config = DefaultClientConfig.createWithAuthenticator(authenticator);
        config.getLogger().setLoggingLevel(LoggerLevel.Debug);
        return config;
    }

    public static void signout() {
        // LegacyUtils.clearCache runs before either logout path, whatever the logout outcome.
        LegacyUtils.clearCache();
        if (mOneDriveClient.get() != null) {
            final IOneDriveClient oneDriveClient = mOneDriveClient.get();
            // With a live client, its own authenticator logs out. Only on success is the shared
            // client cleared and the persisted flag set to false.
            oneDriveClient.getAuthenticator().logout(new com.onedrive.sdk.concurrency.ICallback<Void>() {
                @Override
                public void success(Void result) {
                    mOneDriveClient.set(null);
                    saveInfo(false);
                }

                @Override
                public void failure(ClientException ex) {
                    ex.printStackTrace();
                    Logger.e(TAG, "failure: " + ex.getMessage());
                }
            });
        } else {
            try {
                // This authenticator is separate from the one inside config, which only supplies
                // the executors, HTTP provider and logger for init. This path changes neither
                // mOneDriveClient nor the saved flag.
                MSAAuthenticator authenticator = new MSAAuthenticator() {
                    @Override
                    public String getClientId() {
                        return CLIENT_ID;
                    }

                    @Override
                    public String[] getScopes() {
                        return ACCESS_SCOPES_ARRAY;
                    }
                };
                IClientConfig config = createConfig();
                authenticator.init(config.getExecutors(), config.getHttpProvider(), BaseActivity.getLastPossibleActivity(), config.getLogger());
                authenticator.logout(new com.onedrive.sdk.concurrency.ICallback<Void>() {
                    @Override
                    public void success(Void result) {
                        Logger.i(TAG, "success: ");
                    }

                    @Override
                    public void failure(ClientException ex) {
                        Logger.i(TAG, "failure: " + ex);
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Shared outcome handler for both the interactive build in createOneDriveClient and the silent
     * login in _doLogin. Success persists true and reports loginSuccess. Failure reports
     * loginFailed first and then signs out, and that signout clears the shared client only if its
     * logout succeeds.
     */
    private DefaultCallback<Void> mAuthListener = new DefaultCallback<Void>(null, null) {
        @Override
        public void success(Void result) {
            saveInfo(true);
            _resumeSelectPhotoFragment(null);
        }

        @Override
        public void failure(ClientException ex) {
            _resumeSelectPhotoFragment(ex.getMessage());
            signout();
        }
    };

    /**
     * Returns whatever mOneDriveClient holds when the call ends. When it is empty and the activity
     * is reachable, a build is started, and the built client is stored by createOneDriveClient's
     * callback rather than returned here.
     */
    private synchronized IOneDriveClient getOrCreateOneDriveClient() {
        if (mOneDriveClient.get() == null && mActivityWeakReference.get() != null) {
            createOneDriveClient(mActivityWeakReference.get(), mAuthListener);
        }
        return mOneDriveClient.get();
    }

    /**
     * Gives other code access to the shared client. It returns null before a build has succeeded
     * or after a successful signout.
     */
    public static IOneDriveClient getOneDriveClient() {
        return mOneDriveClient.get();
    }

    private void _doLogin() {
        try {
            // Both a client and a parent fragment are required. Without them, no login is
            // attempted and nothing is reported to the receiver.
            if (mOneDriveClient.get() == null || mParentActiviy == null) {
                return;
            }
            mOneDriveClient.get().getAuthenticator().loginSilent(new com.onedrive.sdk.concurrency.ICallback<com.onedrive.sdk.authentication.IAccountInfo>() {
                @Override
                public void success(com.onedrive.sdk.authentication.IAccountInfo authentication) {
                    if (mAuthListener != null) {
                        mAuthListener.success(null);
                    }
                }

                @Override
                public void failure(ClientException ex) {
                    if (mAuthListener != null) {
                        mAuthListener.failure(ex);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void createOneDriveClient(Activity activity, final com.onedrive.sdk.concurrency.ICallback<Void> serviceCreated) {
        DefaultCallback<IOneDriveClient> callback = new DefaultCallback<IOneDriveClient>(null, null) {
            @Override
            public void success(IOneDriveClient oneDriveClient) {
                // The client is stored before serviceCreated.success runs, so code triggered by
                // the success report already sees it through getOrCreateOneDriveClient.
                mOneDriveClient.set(oneDriveClient);
                serviceCreated.success(null);
            }

            @Override
            public void failure(ClientException ex) {
                serviceCreated.failure(ex);
            }
        };
        // Each build uses a fresh config from createConfig. The SDK runs interactive login against
        // the given activity before calling back.
        new OneDriveClient.Builder().fromConfig(createConfig()).loginAndBuildClient(activity, callback);
    }

}
