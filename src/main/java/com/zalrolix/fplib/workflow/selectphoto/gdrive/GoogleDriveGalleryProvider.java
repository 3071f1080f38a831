/*
 * Gives the picker its Google Drive source, using the Drive service and token held by
 * GoogleAPIProvider. enumPhotos starts a ListFolderTask that pages through a folder's children
 * that are not trashed and are subfolders or images. Subfolders become Album records cached by
 * Drive id, and images become Photo records whose full path is a download URL carrying the current
 * user token. Each record goes to the receiver on the main thread, and the task ends with
 * finishGotAlbum or processError. getParentAlbum walks up through the cache.
 */
package com.zalrolix.fplib.workflow.selectphoto.gdrive;

import android.content.Intent;
import android.os.AsyncTask;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Google Drive source, through the Drive API: folders as albums, their pictures as photos.
 */
public class GoogleDriveGalleryProvider extends GoogleGalleryProvider {

    private static final String TAG = GoogleDriveGalleryProvider.class.getSimpleName();
    private static final String kFolderMimeType = "application/vnd.google-apps.folder";
    /**
     * "root" is the Drive API's alias for the user's top folder, so it can be used as a parent id
     * in the query.
     */
    private static final String kRootId = "root";

    /**
     * Keys are Drive file ids. The map is synchronized because the background task writes it while
     * the main thread reads it.
     */
    private final Map<String, Album> cachedAlbums = Collections.synchronizedMap(new HashMap<>());

    public GoogleDriveGalleryProvider(SelectPhotoFragment parent) {
        super(parent);
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        root.id = kRootId;
        root.name = "Google Drive";
        root.from = Source.GoogleDrive;
        return root;
    }

    /**
     * The folder above an album; the root for a top-level folder or an unknown one.
     */
    public Album getParentAlbum(Album album) {
        if (album == null) {
            return null;
        }
        // Only folders that appeared in an earlier listing are cached. Any other parent id, or a
        // null one, gives the root.
        Album parent = album.parentID == null ? null : cachedAlbums.get(album.parentID);
        return parent != null ? parent : getRootAlbum();
    }

    /**
     * Hands the Google sign-in result to the account provider, which tells the receiver.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // receiver.get() can be null if the fragment is gone, and it is passed on as is.
        GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data, receiver.get());
    }

    @Override
    public boolean enumAlbums() {
        return enumPhotos(getRootAlbum(), true);
    }

    @Override
    public boolean enumPhotos(Album album, boolean forceRefresh) {
        Drive service = GoogleAPIProvider.getInstance().getGoogleDriveService().mService;
        // Without a signed-in Drive service nothing is started and false is returned. Otherwise
        // true only means the task began.
        if (album == null || service == null) {
            return false;
        }
        new ListFolderTask(service, album).execute();
        return true;
    }

    private class ListFolderTask extends AsyncTask<Void, Photo, Boolean> {

        private final Drive service;
        private final Album album;

        ListFolderTask(Drive service, Album album) {
            this.service = service;
            this.album = album;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String pageToken = null;
                // The first request sends a null page token and gets the first page. Requests
                // repeat with each returned token until Drive returns none.
                do {
                    // The query keeps only non-trashed children of this folder that are folders or
                    // have an image MIME type, so toPhoto can treat every non-folder as a picture.
                    FileList list = service.files().list()
                            .setQ("'" + album.id + "' in parents and trashed = false and (mimeType = '"
                                    + kFolderMimeType + "' or mimeType contains 'image/')")
                            .setFields("nextPageToken, files(id, name, mimeType, thumbnailLink, md5Checksum, size, modifiedTime, imageMediaMetadata(width, height))")
                            .setPageToken(pageToken)
                            .execute();
                    for (File file : list.getFiles()) {
                        publishProgress(toPhoto(file));
                    }
                    pageToken = list.getNextPageToken();
                } while (pageToken != null);
                return true;
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                return false;
            }
        }

        private Photo toPhoto(File file) {
            if (kFolderMimeType.equals(file.getMimeType())) {
                Album folder = new Album();
                folder.from = Source.GoogleDrive;
                folder.id = file.getId();
                folder.name = file.getName();
                folder.path = "folder.jpg";
                folder.thumbPath = "folder.jpg";
                // The parent is the listed folder's id, which lets getParentAlbum go one level up.
                folder.parentID = album.id;
                cachedAlbums.put(folder.id, folder);
                return folder;
            }
            Photo photo = new Photo();
            photo.from = Source.GoogleDrive;
            photo.id = file.getId();
            photo.name = file.getName();
            // The user token is read when the listing runs and is built into the URL, so the link
            // is tied to that token.
            photo.path = String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s",
                    file.getId(), GoogleAPIProvider.getInstance().getUserToken());
            // When Drive has no thumbnail link, both low-res and thumb paths are null, and the
            // grid cell falls back to the full download path.
            photo.lowResPath = file.getThumbnailLink();
            photo.thumbPath = file.getThumbnailLink();
            photo.checkSum = file.getMd5Checksum();
            photo.size = file.getSize() == null ? null : String.valueOf(file.getSize());
            if (file.getModifiedTime() != null) {
                // getValue gives milliseconds since the epoch, the same unit as the other sources'
                // timestamps.
                photo.timestamp = file.getModifiedTime().getValue();
            }
            if (file.getImageMediaMetadata() != null) {
                // Drive returns Integer values that may be missing, so absent dimensions become 0
                // rather than failing on unboxing.
                photo.width = file.getImageMediaMetadata().getWidth() == null ? 0 : file.getImageMediaMetadata().getWidth();
                photo.height = file.getImageMediaMetadata().getHeight() == null ? 0 : file.getImageMediaMetadata().getHeight();
            }
            return photo;
        }

        @Override
        protected void onProgressUpdate(Photo... values) {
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
}
