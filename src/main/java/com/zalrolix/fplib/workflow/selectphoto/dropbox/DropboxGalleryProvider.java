/*
 * Gives the picker its Dropbox source. The sign-in token is kept in private shared preferences,
 * and DropboxClientFactory builds the single client from it on first use. getLoginURL starts the
 * Dropbox sign-in, and storeKeys must run after that returns to save the new token and drop the
 * old client. enumPhotos starts a ListFolderTask that pages through one folder, or through every
 * folder when S_LISTALLPHOTOS is set. The task turns entries into Album or Photo records and hands
 * each to the receiver on the main thread, then ends with finishGotAlbum or processError. Every
 * folder seen is cached by path, and getParentAlbum walks up through that cache.
 */
package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.DropBoxSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Dropbox source, through the Dropbox SDK: sign-in with the Dropbox app, folders as albums and
 * their pictures as photos. With S_LISTALLPHOTOS every folder's pictures are listed together.
 */
public class DropboxGalleryProvider extends BaseGalleryProvider {

    private static final String TAG = DropboxGalleryProvider.class.getSimpleName();
    private static final String kDropboxPrefName = "dropbox-pref";
    private static final String kAccessToken = "access-token";
    /**
     * Pictures are opened by their path behind this prefix (see FPDataFetcher).
     */
    private static final String kPathPrefix = "https://db.tt";
    /**
     * Thumbnail paths are this prefix, the lowercase file path, "/thumb-" and the file name.
     */
    private static final String kThumbPrefix = "dropboxthumbnail:\\";

    /**
     * These flags are static, so they are shared by every provider instance and survive a new
     * fragment.
     */
    public static boolean isLogining = false;
    public static boolean S_LISTALLPHOTOS = false;
    private static boolean mLoggedIn = false;

    public Context mContext;
    /**
     * The reference is weak, so a task that outlives its fragment delivers nothing instead of
     * keeping the fragment alive.
     */
    private final WeakReference<IGalleryReceiver> receiver;
    /**
     * Keys are lowercase folder paths. The map is synchronized because background tasks write it
     * while the main thread reads it in getParentAlbum.
     */
    private final Map<String, Album> cachedAlbums = Collections.synchronizedMap(new HashMap<>());

    public DropboxGalleryProvider(DropBoxSelectPhotoFragment fragment) {
        receiver = new WeakReference<IGalleryReceiver>(fragment);
        mContext = fragment.getActivity();
    }

    /**
     * Holds the one Dropbox client, made from the stored token.
     */
    public static class DropboxClientFactory {

        private static DbxClientV2 client;

        public static synchronized DbxClientV2 getClient() {
            // With no stored token the client stays null and null is returned, which makes
            // enumPhotos return false. A later call retries once a token exists.
            if (client == null) {
                String token = getStoredToken();
                if (!TextUtils.isEmpty(token)) {
                    client = new DbxClientV2(DbxRequestConfig.newBuilder("photo-picker").build(), token);
                }
            }
            return client;
        }

        static synchronized void reset() {
            client = null;
        }
    }

    private static SharedPreferences prefs() {
        return AppManager.getInstance().getContext().getSharedPreferences(kDropboxPrefName, Context.MODE_PRIVATE);
    }

    private static String getStoredToken() {
        return prefs().getString(kAccessToken, null);
    }

    public static boolean getSignStatus() {
        return !TextUtils.isEmpty(getStoredToken());
    }

    public static void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public static boolean GetLoggedIn() {
        return mLoggedIn;
    }

    public static void signout() {
        // The token, the cached client and both flags are all cleared, so getSignStatus and
        // didLogin turn false at once.
        prefs().edit().remove(kAccessToken).apply();
        DropboxClientFactory.reset();
        mLoggedIn = false;
        isLogining = false;
    }

    /**
     * Keeps the token the Dropbox sign-in returned, if there is one.
     */
    public void storeKeys() {
        String token = Auth.getOAuth2Token();
        // When the sign-in gave no token, the stored token and client are left as they were.
        // isLogining is still cleared, so the picker stops waiting.
        if (!TextUtils.isEmpty(token)) {
            prefs().edit().putString(kAccessToken, token).apply();
            // Dropping the client makes the next getClient build one with the new token instead of
            // the old one.
            DropboxClientFactory.reset();
        }
        isLogining = false;
    }

    @Override
    public boolean didLogin() {
        return getSignStatus();
    }

    /**
     * Starts the Dropbox sign-in; its result is read back by storeKeys when the picker resumes.
     */
    @Override
    public String getLoginURL() {
        // The flag is set before the sign-in screen opens so the picker knows to call storeKeys
        // when it comes back. Null is returned because there is no URL for the caller to open.
        isLogining = true;
        Auth.startOAuth2Authentication(mContext, AppManager.getInstance().getSettings().getDropboxAppKey());
        return null;
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        // The empty id is the Dropbox API's path for the top folder, and listFolderBuilder is
        // given that path.
        root.id = "";
        root.name = "Dropbox";
        root.path = "";
        root.from = Source.Dropbox;
        return root;
    }

    /**
     * The folder above an album; the root for a top-level folder or an unknown one.
     */
    public Album getParentAlbum(Album album) {
        if (album == null) {
            return null;
        }
        // Only folders seen in an earlier listing are in the cache. A folder whose parent was
        // never listed, such as one found by a fresh listing of "/a/b", falls back to the root.
        Album parent = album.parentID == null ? null : cachedAlbums.get(album.parentID);
        return parent != null ? parent : getRootAlbum();
    }

    @Override
    public boolean enumAlbums() {
        return enumPhotos(getRootAlbum(), true);
    }

    @Override
    public boolean enumPhotos(Album album, boolean forceRefresh) {
        // This returns true once the task has started, not when listing succeeds; the outcome
        // arrives later through the receiver.
        if (album == null || DropboxClientFactory.getClient() == null) {
            return false;
        }
        new ListFolderTask(album).execute();
        return true;
    }

    private class ListFolderTask extends AsyncTask<Void, Photo, Boolean> {

        private final Album album;

        ListFolderTask(Album album) {
            this.album = album;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                DbxClientV2 client = DropboxClientFactory.getClient();
                // The album id is a lowercase folder path. The recursive flag is read when the
                // task runs, so every nested folder's files come in one listing.
                ListFolderResult result = client.files().listFolderBuilder(album.id).withRecursive(S_LISTALLPHOTOS).start();
                while (true) {
                    for (Metadata entry : result.getEntries()) {
                        Photo item = toPhoto(entry);
                        if (item != null) {
                            publishProgress(item);
                        }
                    }
                    // Each page holds a cursor, and pages are requested with it until getHasMore
                    // is false.
                    if (!result.getHasMore()) {
                        break;
                    }
                    result = client.files().listFolderContinue(result.getCursor());
                }
                return true;
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                return false;
            }
        }

        private Photo toPhoto(Metadata entry) {
            if (entry instanceof FolderMetadata) {
                // In list-all mode folders are dropped, so the receiver gets only pictures.
                if (S_LISTALLPHOTOS) {
                    return null;
                }
                Album folder = new Album();
                folder.from = Source.Dropbox;
                folder.id = entry.getPathLower();
                folder.name = entry.getName();
                folder.path = "folder.jpg";
                folder.thumbPath = "folder.jpg";
                // The parent is the listed album, so in a recursive listing every folder is
                // recorded as a child of the starting one whatever its depth.
                folder.parentID = album.id;
                cachedAlbums.put(folder.id, folder);
                return folder;
            }
            // A file counts as a picture only by its name, checked with isPicture. Other files and
            // other entry kinds return null and are not published.
            if (entry instanceof FileMetadata && isPicture(entry.getName())) {
                FileMetadata file = (FileMetadata) entry;
                Photo photo = new Photo();
                // Recursive results are tagged DropboxListAll so they stay apart from browsing by
                // folder.
                photo.from = S_LISTALLPHOTOS ? Source.DropboxListAll : Source.Dropbox;
                photo.id = file.getId();
                photo.name = file.getName();
                photo.path = kPathPrefix + file.getPathLower();
                photo.lowResPath = photo.path;
                // For pathLower "/trip/beach.jpg" and name "Beach.jpg" this gives the thumb prefix
                // followed by "/trip/beach.jpg/thumb-Beach.jpg".
                photo.thumbPath = kThumbPrefix + file.getPathLower() + "/thumb-" + file.getName();
                photo.checkSum = file.getContentHash();
                photo.size = String.valueOf(file.getSize());
                photo.timestamp = file.getServerModified().getTime();
                return photo;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Photo... values) {
            // This runs on the main thread, and the weak receiver is checked each time because the
            // fragment may have gone between calls.
            if (receiver.get() != null) {
                receiver.get().gotPhoto(album, values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (receiver.get() == null) {
                return;
            }
            if (ok) {
                receiver.get().finishGotAlbum(album);
            } else {
                receiver.get().processError();
            }
        }
    }

    private static boolean isPicture(String name) {
        // Locale.US keeps the lowercasing the same in every device language, so ".JPG" always
        // becomes ".jpg".
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
