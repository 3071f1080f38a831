/*
 * Lists images from the device's MediaStore as albums and photos and streams them to a weakly held
 * IGalleryReceiver. Album listing runs a CursorLoader query ordered by bucket name and groups its
 * rows by bucket id into cachedAlbums, or replays that cache when it exists. Photo listing queries
 * one bucket and hands the cursor to an AsyncTask on a shared executor. That task builds Photo
 * objects, takes sizes from EXIF or MediaStore, drops near-square images unless square photos are
 * supported, and publishes batches back on the main thread. Listings sent to the receiver end with
 * a null album or photo marker followed by finishGotAlbum, and each public enumeration method
 * first checks the photo permission.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import androidx.exifinterface.media.ExifInterface;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.ThreadPoolUtils;
import com.alnoro.wrenda.commonlibrary.tools.PermissionManager;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.Executor;

public class LocalGalleryProvider extends BaseGalleryProvider {
    private static final String TAG = LocalGalleryProvider.class.getSimpleName();

    /**
     * One executor shared by every provider instance, so photo-building tasks from different
     * albums run on the same pool rather than the default serial AsyncTask executor.
     */
    private static Executor sMyExecutor = ThreadPoolUtils.createExecutor(32);
    /**
     * Tolerance used by isAlmostSquareBitmap: ratios from 0.9 to 1.1 count as square.
     */
    private static float cAcceptableWidthHeightRatioDiff = 0.1f;
    /**
     * Set while enumAlbumsDirectly has a query in flight so that a second call returns at once; it
     * is cleared in the load callback's finally block or when starting the load throws.
     */
    private boolean bloadingAlbum = false;
    /**
     * Held weakly so the provider does not keep its receiver alive; every callback re-reads get()
     * because the receiver can be collected between calls.
     */
    private WeakReference<IGalleryReceiver> receiver;
    /**
     * Keys of the map returned by getFormattedDateOnLocal, copied into Photo.dateTitle and
     * Photo.handleTitle.
     */
    public static final String DATETITLE = "dateTitle";
    public static final String HANDLETITLE = "handleTitle";
    /**
     * Albums keyed by bucket id in query order (bucket display name ascending); null until a load
     * completes, and enumAlbums replays it instead of querying when it is set.
     */
    private LinkedHashMap<String, Album> cachedAlbums = null;
    /**
     * Photos of only the most recently loaded album, keyed by photo id (its file URI);
     * onPostExecute replaces the whole map each time, so loading one album drops the cache of the
     * previous one.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos = null;

    public LocalGalleryProvider(IGalleryReceiver _receiver) {
        super();
        this.receiver = new WeakReference<>(_receiver);
    }

    /**
     * Returns true with no check; access is gated instead by the permission test in each
     * enumeration method.
     */
    @Override
    public boolean didLogin() {
        return true;
    }

    /**
     * No login page exists for local images, so there is no URL to load.
     */
    @Override
    public String getLoginURL() {
        return null;
    }

    /**
     * Nothing to do, since no login page is ever loaded.
     */
    @Override
    public void pageFinished(String url) {

    }

    /**
     * Local albums have no root; albums come only from enumAlbums.
     */
    @Override
    public Album getRootAlbum() {
        return null;
    }

    /**
     * Returns true only when the albums came from the cache and were delivered before returning;
     * false means either the permission is missing or a fresh query was started whose results
     * arrive later through the receiver.
     */
    @Override
    public boolean enumAlbums() {
        boolean bManual = PermissionManager.getInstance().hasPermissions(AppManager.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION);

        if (!bManual) return false;

        if (cachedAlbums != null) {
            // Replays in the stored order, which is the bucket-name order of the query that built
            // the cache.
            for (String key : cachedAlbums.keySet()) {
                if (receiver.get() != null) {
                    receiver.get().gotAlbum(cachedAlbums.get(key));
                }
            }
            // A null album tells the receiver the album list is complete, matching the marker
            // enumAlbumsDirectly sends after a fresh query.
            if (receiver.get() != null)
                receiver.get().gotAlbum(null);

            if (receiver.get() != null)
                receiver.get().finishGotAlbum(null);

            return true;
        }

        enumAlbumsDirectly();

        return false;
    }

    /**
     * Fills cachedAlbums in the background without reporting any album to the receiver, so a later
     * enumAlbums can replay them at once; it always returns false because the result is not ready
     * when it returns.
     */
    @Override
    public boolean enumAlbumsWithoutNotification() {
        try {
            // Local copy of the weak reference for use inside the anonymous listener.
            final WeakReference<IGalleryReceiver> receiver = this.receiver;

            boolean bManual = PermissionManager.getInstance().hasPermissions(AppManager.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION);

            if (!bManual) return false;

            CursorLoader loader = new CursorLoader(AppManager.getInstance().getContext());
            loader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            loader.setProjection(new String[]{ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA});
            // Sorting by _ID descending within each bucket makes the first row seen for a bucket
            // its highest id, and that row's file becomes the album's cover path.
            loader.setSortOrder(ImageColumns.BUCKET_DISPLAY_NAME + " ASC," + ImageColumns._ID + " DESC");
            filterImages(loader, noPNG);

            // finishGotAlbum(null) is sent before the query even starts, so the receiver is told
            // the album pass is done although the cache fills later.
            if (receiver.get() != null)
                receiver.get().finishGotAlbum(null);

            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    try {
                        // The loader is used once: it is stopped and detached before the cursor is
                        // read, then reset after, so it does not deliver again on later content
                        // changes.
                        loader.stopLoading();
                        loader.unregisterListener(this);

                        if (data == null) {
                            return;
                        }

                        int column_index_displayname =
                                data.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                        int column_index_bucketid =
                                data.getColumnIndex(ImageColumns.BUCKET_ID);
                        int column_index_filepath =
                                data.getColumnIndex(ImageColumns.DATA);

                        // A missing column means the cursor cannot be grouped; the cursor is
                        // closed and the loader reset, leaving cachedAlbums unchanged.
                        if (column_index_displayname < 0 || column_index_bucketid < 0 || column_index_filepath < 0) {
                            if (!data.isClosed()) {
                                data.close();
                            }
                            loader.reset();
                            return;
                        }

                        LinkedHashMap<String, Album> temp = new LinkedHashMap<>();

                        if (data.moveToFirst()) {
                            do {
                                // Bucket id is read as an int and turned into a string so it can
                                // key the map and later be passed as a selection argument in
                                // enumPhotosDirectly.
                                String tid = String.valueOf(data.getInt(column_index_bucketid));

                                Album tAlbum = temp.get(tid);
                                // The first row of a bucket creates the Album with count 1 and its
                                // cover path; each later row of the same bucket only raises count.
                                if (tAlbum == null) {
                                    tAlbum = new Album();
                                    tAlbum.from = Source.Local;
                                    tAlbum.id = tid;
                                    tAlbum.name = data.getString(column_index_displayname);
                                    tAlbum.count = 1;
                                    tAlbum.path = "file://" + data.getString(column_index_filepath);

                                    temp.put(tid, tAlbum);
                                } else {
                                    tAlbum.count++;
                                }

                            }
                            while (data.moveToNext());

                        }


                        if (!data.isClosed()) {
                            data.close();
                        }

                        loader.reset();

                        // The cache is replaced only after the whole cursor was read, so a failed
                        // pass leaves the previous cache in place.
                        cachedAlbums = temp;

                    } catch (Exception e) {
                        if (data != null && !data.isClosed()) {
                            data.close();
                        }
                    } finally {
                        // Closing again in finally covers the early null and column returns as
                        // well as the normal path; the isClosed checks keep a second close from
                        // running.
                        if (data != null && !data.isClosed()) {
                            data.close();
                        }
                    }

                }

            });

            loader.startLoading();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs the album query and reports each album to the receiver as soon as it is first seen,
     * followed by end markers and the new cache. The bloadingAlbum flag keeps overlapping calls
     * from starting a second load.
     */
    public void enumAlbumsDirectly() {
        try {
            if (bloadingAlbum == true) return;
            bloadingAlbum = true;
            final WeakReference receiver = this.receiver;

            boolean bManual = PermissionManager.getInstance().hasPermissions(AppManager.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION);

            if (!bManual) return;


            CursorLoader loader = new CursorLoader(AppManager.getInstance().getContext());
            loader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            loader.setProjection(new String[]{ImageColumns._ID, ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA});
            loader.setSortOrder(ImageColumns.BUCKET_DISPLAY_NAME + " ASC," + ImageColumns._ID + " DESC");

            filterImages(loader, noPNG);

            // finishGotAlbum(null) is sent once before loading and again after all albums are
            // reported.
            if (receiver.get() != null)
                ((IGalleryReceiver) receiver.get()).finishGotAlbum(null);

            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    try {
                        loader.stopLoading();
                        loader.unregisterListener(this);

                        if (data == null) {
                            return;
                        }

                        int column_index_displayname =
                                data.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                        int column_index_bucketid =
                                data.getColumnIndex(ImageColumns.BUCKET_ID);
                        int column_index_filepath =
                                data.getColumnIndex(ImageColumns.DATA);

                        if (column_index_displayname < 0 || column_index_bucketid < 0 || column_index_filepath < 0) {
                            if (!data.isClosed()) {
                                data.close();
                            }
                            loader.reset();
                            return;
                        }

                        LinkedHashMap<String, Album> temp = new LinkedHashMap<>();

                        if (data.moveToFirst()) {
                            do {
                                String tid = String.valueOf(data.getInt(column_index_bucketid));

                                Album tAlbum = temp.get(tid);
                                // Only the first row of a bucket whose path does not begin with
                                // /storage/private/ is stored. For a bucket whose top two rows are
                                // private, each of them builds a throwaway Album, and the third
                                // row becomes the stored album with count 1, so counts include
                                // only rows read after that first stored row.
                                if (tAlbum == null) {
                                    tAlbum = new Album();
                                    tAlbum.from = Source.Local;
                                    tAlbum.id = tid;
                                    tAlbum.name = data.getString(column_index_displayname);
                                    tAlbum.count = 1;
                                    String path = data.getString(column_index_filepath);
                                    tAlbum.path = "file://" + path;
                                    if (path.toLowerCase().startsWith("/storage/private/")) {
                                        // ignore
                                    } else {
                                        temp.put(tid, tAlbum);

                                        // Albums are reported one by one while the cursor is read,
                                        // so the receiver can show them before the pass ends.
                                        if (receiver.get() != null)
                                            ((IGalleryReceiver) receiver.get()).gotAlbum(tAlbum);
                                    }
                                } else {
                                    tAlbum.count++;
                                }
                            }
                            while (data.moveToNext());

                        }

                        if (!data.isClosed()) {
                            data.close();
                        }

                        loader.reset();

                        // With no albums found, a gotPhoto(null, null) call is sent as well, the
                        // same signal onPostExecute sends for an album with no photos.
                        if (temp.size() == 0 && receiver.get() != null)
                            ((IGalleryReceiver) receiver.get()).gotPhoto(null, null);

                        // A null album marks the end of the album list, then finishGotAlbum(null)
                        // closes the pass.
                        if (receiver.get() != null)
                            ((IGalleryReceiver) receiver.get()).gotAlbum(null);

                        if (receiver.get() != null)
                            ((IGalleryReceiver) receiver.get()).finishGotAlbum(null);

                        cachedAlbums = temp;
                    } catch (Exception e) {
                        return;
                    } finally {
                        if (data != null && !data.isClosed()) {
                            data.close();
                        }
                        // Cleared in finally so that any outcome of the callback allows the next
                        // enumAlbumsDirectly call to run.
                        bloadingAlbum = false;
                    }

                }

            });

            loader.startLoading();
        } catch (Exception e) {
            bloadingAlbum = false;
            e.printStackTrace();
        }
    }

    /**
     * Limits the query by MIME type: JPEG, HEIC and HEIF always, plus PNG when noPNG is false,
     * with one placeholder per type so the selection and argument counts match.
     */
    private void filterImages(CursorLoader loader, boolean noPNG) {


        if (noPNG) {
            loader.setSelection(ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ?");
            loader.setSelectionArgs(new String[] {"image/jpeg", "image/jpg",
                    "image/heic", "image/heif"});
        } else {
            loader.setSelection(ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? ");
            loader.setSelectionArgs(new String[] {"image/jpeg", "image/jpg", "image/png",
                    "image/heic", "image/heif"});

        }

    }

    /**
     * Sorts photos newest first and groups them by their formatted date. Each photo gets dateTitle
     * and handleTitle, and then the groups are reported to the receiver in order of first
     * appearance, which is newest date first.
     */
    private void popupPhotoBaseOnDate(ArrayList<Photo> photoArrayList, Album album) {
        HashMap<String, ArrayList<Photo>> tempData = new HashMap<>();
        ArrayList<String> tempSortArray = new ArrayList<>();
        if (photoArrayList.size() > 0) {
            // Descending by timestamp; equal timestamps compare as 0, so their relative order is
            // left to the sort.
            Collections.sort(photoArrayList, new Comparator<Photo>() {
                @Override
                public int compare(Photo lhs, Photo rhs) {
                    if(lhs.timestamp > rhs.timestamp)
                        return -1;
                    else if(lhs.timestamp == rhs.timestamp)
                        return 0;
                    return 1;
                }
            });

            for (int i = 0; i < photoArrayList.size(); i++) {
                Photo photo = photoArrayList.get(i);
                Date date = new Date(photo.timestamp);
                // A formatter is built per photo, since getFormattedDateOnLocal creates new format
                // objects on each call.
                HashMap<String, String> map = getFormattedDateOnLocal(date);
                photo.dateTitle = map.get(DATETITLE);
                photo.handleTitle = map.get(HANDLETITLE);

                // Within one date group a photo is dropped if another with the same id, ignoring
                // case, is already there, so duplicate rows in the input are reported once.
                if (tempData.containsKey(photo.dateTitle)) {
                    ArrayList<Photo> p = tempData.get(photo.dateTitle);
                    boolean isExisted = false;
                    for (int k = 0; k < p.size(); k++) {
                        Photo temp = p.get(k);
                        if (temp.id.equalsIgnoreCase(photo.id)) {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted) {
                        tempData.get(photo.dateTitle).add(photo);
                    }
                } else {
                    ArrayList<Photo> array = new ArrayList<>();
                    array.add(photo);
                    tempData.put(photo.dateTitle, array);
                    // tempSortArray records each date the first time it appears, and because the
                    // list was already sorted newest first, that order is newest date first.
                    tempSortArray.add(photo.dateTitle);
                }
            }

            for (int i = 0; i < tempSortArray.size(); i++) {
                // A header Photo is built for each date group with isDateTile set and its title,
                // handle title and timestamp taken from the group's first (newest) photo.
                Photo title = new Photo();

                title.from = Source.Local;
                title.id = tempSortArray.get(i);
                title.isDateTile = true;
                title.dateTitle = tempSortArray.get(i);
                title.handleTitle = tempData.get(tempSortArray.get(i)).get(0).handleTitle;
                title.timestamp = tempData.get(tempSortArray.get(i)).get(0).timestamp;

                ArrayList<Photo> a = tempData.get(tempSortArray.get(i));
                // Only the group's photos are passed to the receiver, in the order they were
                // added.
                for (Photo photo : a) {
                    if (receiver.get() != null) {
                        receiver.get().gotPhoto(album, photo);
                    }
                }
            }

        }
    }

    /**
     * When bCache is true, the album is not cached, or no cache exists, the receiver first gets
     * gotPhoto(album, null) and a fresh load is started, and the method returns false. Otherwise
     * the cached photos are replayed at once and it returns true.
     */
    @Override
    public boolean enumPhotos(Album album, boolean bCache){
        boolean bManual = PermissionManager.getInstance().hasPermissions(AppManager.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION);

        if (!bManual) return false;

        if (bCache || cachedPhotos == null || !cachedPhotos.containsKey(album.id)) {
            if (receiver.get() != null)
                receiver.get().gotPhoto(album, null);

            enumPhotosDirectly(album);
        }
        else {

            // Replays in the stored order, which is the DATE_MODIFIED descending order of the
            // query that filled the cache.
            for (String key : cachedPhotos.get(album.id).keySet()) {
                Photo photo = cachedPhotos.get(album.id).get(key);

                if ((receiver != null) && (receiver.get() != null))
                    receiver.get().gotPhoto(album, photo);
            }

            if ((receiver != null) && (receiver.get() != null))
                receiver.get().gotPhoto(album, null);

            // The cached branch reports _hasPhotos from whether the cache holds any photo.
            album._hasPhotos = !cachedPhotos.get(album.id).isEmpty();

            // finishGotAlbum(album) follows the null end marker, the same sequence onPostExecute
            // sends after a fresh load.
            if ((receiver != null) && (receiver.get() != null))
                receiver.get().finishGotAlbum(album);

            return true;
        }

        return false;
    }



    /**
     * Starts the task on the shared executor; a failure to start, for example a task that was
     * already run, is logged and swallowed, so the receiver then gets no photos or end markers
     * from that load.
     */
    @SafeVarargs
    private static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        try {
            asyncTask.executeOnExecutor(sMyExecutor, params);
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }

    }


    /**
     * Queries the photos of one bucket and starts the loader; rows are not read here but in
     * MyTask, which MyLoadCompleteListener starts when the loader delivers its cursor.
     */
    public void enumPhotosDirectly(final Album album) {
        try {
            boolean bManual = PermissionManager.getInstance().hasPermissions(AppManager.getInstance().getContext(), SelectPhotoFragment.PHOTO_PERMISSION);

            if (!bManual) return;

            CursorLoader loader = new CursorLoader(AppManager.getInstance().getContext());
            loader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // On Android 10 and later the projection lists plain columns only; below it, an extra
            // "0=0" expression column is appended after SIZE.
            loader.setProjection(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{ImageColumns._ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATE_MODIFIED, ImageColumns.DATA, ImageColumns.DATE_TAKEN, ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.DATE_ADDED, ImageColumns.ORIENTATION, ImageColumns.SIZE} :
                    new String[]{ImageColumns._ID, ImageColumns.DISPLAY_NAME, ImageColumns.DATE_MODIFIED, ImageColumns.DATA, ImageColumns.DATE_TAKEN, ImageColumns.WIDTH, ImageColumns.HEIGHT, ImageColumns.DATE_ADDED, ImageColumns.ORIENTATION, ImageColumns.SIZE, "0=0"});
            // Same MIME filter as filterImages but joined with the bucket id, so the first
            // argument is always album.id and the rest are one per type.
            if (noPNG) {
                loader.setSelection(ImageColumns.BUCKET_ID + " = ? AND" + " (" + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? )");
                loader.setSelectionArgs(new String[]{album.id, "image/jpeg",
                        "image/jpg",
                        "image/heic", "image/heif"});
            } else {
                loader.setSelection(ImageColumns.BUCKET_ID + " = ? AND" + " (" + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? OR " + ImageColumns.MIME_TYPE + " = ? )");
                loader.setSelectionArgs(new String[]{album.id, "image/jpeg",
                        "image/jpg", "image/png",
                        "image/heic", "image/heif"});
            }

            // Newest modified first; this order carries through to the published batches and the
            // cached map.
            loader.setSortOrder(ImageColumns.DATE_MODIFIED + " DESC");

            if (receiver.get() != null)
                receiver.get().finishGotAlbum(null);

            // Listener id 1 keeps it apart from the album listeners registered with id 0.
            loader.registerListener(1, new MyLoadCompleteListener(album));

            loader.startLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the loader's cursor and the loader itself to MyTask, since an AsyncTask takes one
     * parameter type.
     */
    private class LoadCompleteParameter {
        public Cursor mData;
        public Loader<Cursor> mLoader;
    }

    /**
     * Turns the album cursor into Photo objects off the main thread, publishes them in batches,
     * and at the end sends the end markers and refreshes cachedPhotos on the main thread. The weak
     * listener reference lets it unregister the listener without keeping it alive.
     */
    private class MyTask extends AsyncTask<LoadCompleteParameter, Photo, ArrayList<Photo>> {

        private Album mAlbum;
        private WeakReference<MyLoadCompleteListener> myLoadCompleteListenterWeakReference;

        public MyTask(Album album, WeakReference<MyLoadCompleteListener> myLoadCompleteListenterWeakReference) {
            super();
            mAlbum = album;
            this.myLoadCompleteListenterWeakReference = myLoadCompleteListenterWeakReference;
        }

        @Override
        protected ArrayList<Photo> doInBackground(LoadCompleteParameter... loadCompleteParameters) {
            LoadCompleteParameter loadCompleteParameter = loadCompleteParameters[0];
            final Loader<Cursor> loader = loadCompleteParameter.mLoader;
            Cursor data = loadCompleteParameter.mData;
            // A Handler on the main looper is needed because doInBackground runs on the executor
            // thread, while every loader call below is posted to the main thread.
            final Handler uiHandler = new Handler(Looper.getMainLooper());

            // loader calls are posted to the main thread
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    loader.stopLoading();
                }
            });

            MyLoadCompleteListener listener = myLoadCompleteListenterWeakReference.get();

            if (listener != null) {
                try {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loader.unregisterListener(listener);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                } catch(Exception e){
                    Logger.d(TAG, e.toString());
                }
            }
            // Kept for the reset runnables posted from the catch and finally blocks.
            final Loader<Cursor> resetLoader = loader;

            // A null or already closed cursor yields null, which onPostExecute treats as an empty
            // album without caching it.
            if (data == null || data.isClosed()) {
                return null;
            }

            int column_index_id = data.getColumnIndex(ImageColumns._ID);
            int column_index_displayname = data.getColumnIndex(ImageColumns.DISPLAY_NAME);
            int column_index_filepath = data.getColumnIndex(ImageColumns.DATA);
            int column_index_date_added = data.getColumnIndex(ImageColumns.DATE_ADDED);
            int column_index_date_modified = data.getColumnIndex(ImageColumns.DATE_MODIFIED);
            int column_index_date_taken = data.getColumnIndex(ImageColumns.DATE_TAKEN);
            int columnindex_orientation = data.getColumnIndex(ImageColumns.ORIENTATION);
            int column_index_size = data.getColumnIndex(ImageColumns.SIZE);
            int column_index_width = -1;
            int column_index_height = -1;
            // WIDTH and HEIGHT columns are looked up only on API 16 and later; below that both
            // stay -1.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                column_index_width = data.getColumnIndex(ImageColumns.WIDTH);
                column_index_height = data.getColumnIndex(ImageColumns.HEIGHT);
            }
            int column_index_width1 = column_index_width;
            int column_index_height1 = column_index_height;

            // Only id, name and path are required; a missing date, orientation or size column is
            // tolerated further down.
            if (column_index_displayname < 0 || column_index_id < 0 || column_index_filepath < 0) {
                if (!data.isClosed()) {
                    data.close();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.reset();
                    }
                });
                return null;
            }

            ArrayList<Photo> a = new ArrayList<>();

            try {
                ArrayList<Photo> publishArray = new ArrayList<Photo>();
                // The data null check repeats the early return above and is always true at this
                // point.
                if (data != null && data.moveToFirst()) {
                    do {
                        try {
                            Photo photo = new Photo();
                            photo.from = Source.Local;
                            photo.id = String.valueOf(data.getInt(column_index_id));
                            photo.name = data.getString(column_index_displayname);
                            photo.path = "file://" + data.getString(column_index_filepath);
                            // The numeric id is overwritten by the file URI, so photos are
                            // identified by path both in the receiver and as keys in cachedPhotos.
                            photo.id = photo.path;
                            if (column_index_size != -1) {
                                photo.size = String.valueOf(data.getInt(column_index_size));
                            }
                            photo.latestmodifieditemstamp = data.getLong(column_index_date_modified);

                            photo.orientation = data.getInt(columnindex_orientation);

                            // DATE_TAKEN is used directly because MediaStore stores it in
                            // milliseconds, while DATE_ADDED is in seconds and is multiplied by
                            // 1000 to match.
                            if (column_index_date_taken != -1) {
                                photo.timestamp = data.getLong(column_index_date_taken);
                            } else if (column_index_date_added != -1) {
                                photo.timestamp = data.getLong(column_index_date_added) * 1000;
                            }
                            if (column_index_date_modified != -1) {
                                photo.latestmodifieditemstamp = data.getLong(column_index_date_modified);
                            }

                            // EXIF dimensions win; MediaStore WIDTH and HEIGHT are read only when
                            // EXIF gave no rect or an empty one, for example when the tags are
                            // absent and both default to 0.
                            Rect rect = getRectExif(photo, data.getString(column_index_filepath));
                            if (rect == null || rect.isEmpty()) {

                                if (!data.isNull(column_index_width1) && !data.isNull(column_index_height1)) {
                                    // MediaStore width and height are stored unrotated, so for 90
                                    // or 270 degrees they are swapped to give the displayed size.
                                    if(photo.orientation == 90 || photo.orientation == 270) {
                                        photo.width = data.getInt(column_index_height1);
                                        photo.height = data.getInt(column_index_width1);
                                    } else {
                                        photo.width = data.getInt(column_index_width1);
                                        photo.height = data.getInt(column_index_height1);
                                    }

                                }
                            }
                            // Near-square photos are kept only when isSupportSquarePhoto is set. A
                            // photo whose size is still 0 by 0 gives a NaN ratio, is not square,
                            // and is kept.
                            if (isSupportSquarePhoto || !isAlmostSquareBitmap(photo.width, photo.height)) {
                                a.add(photo);
                                publishArray.add(photo);

                                // A batch is published once it passes 50 photos, so each full
                                // batch holds 51 and the rest goes out after the loop.
                                if (publishArray.size() > 50) {
                                    publishProgress(publishArray.toArray(new Photo[0]));
                                    publishArray.clear();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    while (data.moveToNext());

                    // Sends the remaining photos; when the count was a multiple of 51, this
                    // publishes an empty array.
                    publishProgress(publishArray.toArray(new Photo[0]));
                    publishArray.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (!data.isClosed()) {
                    data.close();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetLoader.reset();
                    }
                });
            } finally {
                // finally closes the cursor and posts a reset on every path, so after an exception
                // the reset is posted twice; the isClosed check keeps the second close from
                // running.
                if (!data.isClosed()) {
                    data.close();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetLoader.reset();
                    }
                });
            }

            return a;
        }

        /**
         * Runs on the main thread and forwards each photo of a batch to the receiver in cursor
         * order.
         */
        @Override
        protected void onProgressUpdate(Photo... progress) {
            super.onProgressUpdate(progress);
            if ((receiver != null) && (receiver.get() != null)) {
                for (int i = 0; i < progress.length; i++) {
                    receiver.get().gotPhoto(mAlbum, progress[i]);
                }
            }
        }

        /**
         * Runs on the main thread once every batch has been delivered. It sends the album end
         * marker, a global empty signal when nothing was kept, and finishGotAlbum, then rebuilds
         * the cache.
         */
        @Override
        protected void onPostExecute(ArrayList<Photo> a) {
            super.onPostExecute(a);

            if ((receiver != null) && (receiver.get() != null))
                receiver.get().gotPhoto(mAlbum, null);

            if (a != null && a.size() > 0)  {
                mAlbum._hasPhotos = true;
            } else {
                if (receiver != null && receiver.get() != null) {
                    receiver.get().gotPhoto(null, null);
                }
            }

            if ((receiver != null) && (receiver.get() != null))
                receiver.get().finishGotAlbum(mAlbum);

            // cache photos
            cachedPhotos = new HashMap<>();
            LinkedHashMap<String, Photo> ttPhotos = new LinkedHashMap<>();
            if(a != null) {
                for (int i = 0; i < a.size(); i++) {
                    // Keyed by path-based id; two rows with the same path collapse into one cached
                    // entry, and the later row wins.
                    ttPhotos.put(a.get(i).id, a.get(i));
                }
                cachedPhotos.put(mAlbum.id, ttPhotos);
            }
        }

    }

    /**
     * Bridges the loader callback to MyTask, passing itself weakly so the task can unregister it.
     */
    private class MyLoadCompleteListener implements Loader.OnLoadCompleteListener {

        Album mAlbum;

        MyLoadCompleteListener(Album album) {
            mAlbum = album;
        }

        @Override
        public void onLoadComplete(Loader loader, Object data) {
            LoadCompleteParameter loadCompleteParameter = new LoadCompleteParameter();
            loadCompleteParameter.mData = (Cursor) data;
            loadCompleteParameter.mLoader = loader;
            executeAsyncTask(new MyTask(mAlbum, new WeakReference<MyLoadCompleteListener>(this)), loadCompleteParameter);
        }

    }

    /**
     * Reads the image size from EXIF and, as a side effect, stores tag_orientation, width and
     * height on the photo. A file that cannot be read returns null and leaves the photo untouched.
     */
    private static Rect getRectExif(Photo photo, String path) {
        Rect rect = null;
        try {
            File file = new File(path);

            ExifInterface exif = new ExifInterface(file.getPath());
            // Missing size tags default to 0, which makes an empty rect so callers fall back to
            // MediaStore values; a missing orientation defaults to 1, meaning no rotation.
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // EXIF orientations 6 and 8 are the 90 and 270 degree rotations, so width and height
            // are swapped to the displayed size; mirrored orientations are not swapped.
            if (orientation == 6 || orientation == 8) {
                rect = new Rect(0, 0, height, width);
            } else {
                rect = new Rect(0, 0, width, height);
            }
            photo.tag_orientation = orientation;
            photo.width = rect.width();
            photo.height = rect.height();
        } catch (Exception ignored) {
        }
        return rect;
    }

    /**
     * Builds two labels from one date. DATETITLE is the weekday from the default locale, a comma,
     * then the date in the US default style. HANDLETITLE is the second comma segment of "EEE, MMM
     * d, yyyy" with the first occurrence of the day number removed, followed by the year segment.
     * This expects the localized output to contain at least two commas; otherwise the split
     * indexes throw.
     */
    public static HashMap<String, String> getFormattedDateOnLocal(Date date) {
        HashMap<String, String> map = new HashMap<>();

        SimpleDateFormat sdt = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        String  fullDateInUS = DateFormat.getDateInstance(DateFormat.DEFAULT,Locale.US).format(date);
        String oDate_String = sdt.format(date);
        String result1 = oDate_String.split(",")[0] + ", " + fullDateInUS;
        // Date.getDate gives the day of the month, and replaceFirst treats it as a regex, which is
        // harmless for plain digits; the month text plus leading and trailing spaces remain before
        // the year segment is appended.
        String result2 = oDate_String.split(",")[1].replaceFirst(String.valueOf(date.getDate()), "") + oDate_String.split(",")[2];
        map.put(DATETITLE, result1);
        map.put(HANDLETITLE, result2);

        return map;
    }
    
    /**
     * Compares width divided by height with 1 plus or minus the tolerance: 1000 by 1050 gives
     * about 0.952, which is square; 1000 by 1200 gives about 0.833, which is not. A height of 0
     * gives Infinity or NaN, and neither is in range.
     */
    public static boolean isAlmostSquareBitmap(int width, int height) {
        float dif = (float)width/(float)height;
        
        return dif >= 1.0f - cAcceptableWidthHeightRatioDiff && dif <= 1.0f + cAcceptableWidthHeightRatioDiff;
    }
    
    
    /**
     * Static version of the per-row fill in MyTask. It stores DATE_MODIFIED in lastmodified rather
     * than latestmodifieditemstamp, sets no orientation field, and reads orientation only for the
     * MediaStore size fallback.
     */
    public static void setPhoto(Cursor data, int column_index_id, int column_index_displayname, int column_index_filepath, int column_index_date_added, 
    		int column_index_date_modified, int column_index_date_taken, int column_index_size, int column_index_width, 
    		int column_index_height, int columnindex_orientation,
    		Photo photo) {
        photo.from = Source.Local;
        photo.id = String.valueOf(data.getInt(column_index_id));
        photo.name = data.getString(column_index_displayname);
        photo.path = "file://" + data.getString(column_index_filepath);
        // As in MyTask, the file URI replaces the numeric id as the photo's id.
        photo.id = photo.path;
        if (column_index_size != -1) {
        	photo.size = String.valueOf(data.getInt(column_index_size));
        }
        if (column_index_date_taken != -1) {
        	photo.timestamp = data.getLong(column_index_date_taken);
        } else if (column_index_date_added != -1) {
        	photo.timestamp = data.getLong(column_index_date_added) * 1000;
        }
        
        if (column_index_date_modified != -1) {
        	photo.lastmodified = data.getLong(column_index_date_modified);
        }

        Rect rect = getRectExif(photo, data.getString(column_index_filepath));
        // The MediaStore fallback runs only when EXIF gave nothing usable, and swaps width and
        // height for 90 or 270 degrees as the task does.
        if (rect == null || rect.isEmpty()) {
            if (!data.isNull(column_index_width) && !data.isNull(column_index_height)) {
                int orientation = data.getInt(columnindex_orientation);
                if (orientation == 90 || orientation == 270) {
                    photo.width = data.getInt(column_index_height);
                    photo.height = data.getInt(column_index_width);
                } else {
                    photo.width = data.getInt(column_index_width);
                    photo.height = data.getInt(column_index_height);
                }
            }
        }
    }

}
