/*
 * Gallery provider that pages albums and photos from a REST API through Retrofit and streams them
 * to a receiver held by a weak reference. enumAlbums and enumPhotos replay cached results
 * synchronously and return true. Otherwise they start an AsyncTask that fetches pages of 1000 in
 * the background, publishes each item to the receiver as it is parsed, and then ends with a null
 * marker or finishGotAlbum. The album cache holds every fetched album. The photo cache is replaced
 * on each fetch, so it holds only the most recently fetched album's photos.
 */
package com.zalrolix.fplib.workflow.selectphoto.freeprints;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.zalrolix.fplib.AppFlags;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * FreePrintsGalleryProvider implements BaseGalleryProvider:
 *
 * getRootAlbum()
 * enumAlbums()
 * enumPhotos()
 *
 * pageFinished()
 */
public class FreePrintsGalleryProvider extends BaseGalleryProvider {

    // Page size of album and photo requests.
    public static final int PAGE_SIZE = 1000;
    /**
     * Upper bound on items gathered by paging; a page that comes back short ends paging earlier.
     */
    public static final int MAX_COUNT = 100000;

    public static final int REQUEST_CODE_FP_LOGIN = 101;

    /**
     * Album cache keyed by album id in arrival order; null until an enumeration finds at least one
     * album.
     */
    private LinkedHashMap<String, Album> _albums;
    /**
     * Photo cache keyed by album id. The background task replaces it with a whole new map, and
     * enumPhotos reads it through a local copy.
     */
    private volatile HashMap<String, LinkedHashMap<String, Photo>> _photos;

    // This provider will not own the pointer!
    private WeakReference<IGalleryReceiver> _receiver;

    /**
     * Only a weak reference is kept, so a receiver that is garbage collected stops getting
     * callbacks; every callback site checks get() for null.
     */
    public FreePrintsGalleryProvider(IGalleryReceiver receiver) {
        this._receiver = new WeakReference<IGalleryReceiver>(receiver);
    }
    @Override
    public boolean enumAlbumsWithoutNotification() {
        return false;
    }
    @Override
    public Album getRootAlbum() {
        return null;
    }

    @Override
    public boolean didLogin() {
        return AppFlags.getEnabled();
    }

    public void login(Activity activity, Source source) {
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public void pageFinished(String lastPageURL) {

    }

    /* Enumerates all albums.
     * @return true if albums are cached. false if enumeration is async.
     */
    @Override
    public boolean enumAlbums() {

        // Cached path: replays each album in order, then the null end marker and
        // finishGotAlbum(null), all on the calling thread.
        if (_albums != null) {
            for (String key : _albums.keySet()) {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotAlbum(_albums.get(key));
                }
            }

            if (_receiver != null && _receiver.get() != null) {
                _receiver.get().gotAlbum(null);
                _receiver.get().finishGotAlbum(null);
            }

            return true;
        }

        // Nothing is cached, including after an earlier fetch that found no albums, so the request
        // is made again.
        new EnumAlbumsTask().execute();
        return false;
    }

    private class EnumAlbumsTask extends AsyncTask<String, Album, ArrayList<Album>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Album> doInBackground(String... params) {

            // LinkedHashMap keeps server order and lets getAlbums merge repeated ids.
            LinkedHashMap<String, Album> all = new LinkedHashMap<String, Album>();
            getAlbums(all, 0, PAGE_SIZE);

            int from = PAGE_SIZE;
            // A further page is requested only while every earlier page came back full. E.g. a
            // first page of 1000 gives size 1000 >= from 1000, so from=1000 is fetched; if that
            // adds 300, size 1300 < 2000 and paging stops. A first page of exactly 1000 always
            // costs one more request.
            while (all.size() >= from &&
                    all.size() < MAX_COUNT) {
                getAlbums(all, from, PAGE_SIZE);
                from += PAGE_SIZE;
            }
            // if there is no results...
            if (all.size() <= 0) {
                publishProgress((Album[]) null);
                return null;
            }
            // The end marker is published before caching, once in either branch, and reaches the
            // receiver as gotAlbum(null).
            publishProgress((Album[]) null);

            // Cache data
            _albums = all;

            Iterator iterator = _albums.keySet().iterator();
            ArrayList<Album> ret = new ArrayList<Album>();
            while (iterator.hasNext()) {
                String albumId = (String) iterator.next();
                if (_albums.get(albumId) == null) {
                    continue;
                }
                ret.add(_albums.get(albumId));
            }

            return ret;
        }

        @Override
        protected void onProgressUpdate(Album... album) {
            if (album == null) {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotAlbum(null);
                }
            } else {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotAlbum(album[0]);
                }
            }

        }

        @Override
        protected void onPostExecute(ArrayList<Album> arrayList) {

            // An empty result ends with gotPhoto(null, null) instead of finishGotAlbum. A
            // non-empty one passes getRootAlbum(), which is always null here.
            if (arrayList == null) {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotPhoto(null, null);
                }
            } else {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().finishGotAlbum(getRootAlbum());
                }
            }

            super.onPostExecute(arrayList);
        }


        /**
         * Fetches one page and adds new albums to ret. A null body or a false result flag adds
         * nothing, which also ends paging in the caller.
         */
        private void getAlbums(LinkedHashMap<String, Album> ret, int from, int limit) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("from", String.valueOf(from));
            params.put("limit", String.valueOf(limit));

            JSONObject obj = requestAlbumList(
                    String.valueOf(from),
                    String.valueOf(limit)
            );
            if (obj == null || !obj.optBoolean("result")) {
                return;
            }
            try {
                JSONArray data = obj.getJSONArray("albums");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject album = data.getJSONObject(i);
                    String albumId = album.getString("album_id");

                    // An id already seen only bumps that album's count by one instead of adding a
                    // second entry.
                    Album _album = ret.get(albumId);
                    if (_album == null) {
                        Album a = new Album();
                        a.from = Source.FreePrints;
                        a.id = albumId;
                        a.name = album.getString("name");
                        a.count = album.getInt("count");

                        // The cover's size s URL serves as both path and thumbnail. A missing key
                        // throws, and the outer catch drops the rest of this page while keeping
                        // earlier albums.
                        JSONObject coverInfo = album.getJSONObject("cover").getJSONObject("sizes");
                        a.path = coverInfo.getJSONObject("s").getString("url");
                        a.thumbPath = a.path;
                        // Each new album goes to the receiver right away through onProgressUpdate,
                        // before the page is done.
                        publishProgress(a);

                        ret.put(albumId, a);
                    } else {
                        _album.count++;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /* Enumerates all photos in given album.
     * @param album is album to enumerate.
     * @return true if photos are cached. false if enumeration is async.
     * @note Always send null at the end of messages.
     */
    @Override
    public boolean enumPhotos(final Album album, boolean hasPaid) {
        // hasPaid skips the cache and always refetches. The receiver gets refreshGrid and
        // finishGotAlbum(null) before the task starts.
        if (hasPaid) {
            if (_receiver != null && _receiver.get() != null) {
                _receiver.get().refreshGrid();
                _receiver.get().finishGotAlbum(null);
            }

            new EnumPhotosTask(album).execute();
            return false;
        }

        // Reads the volatile field once so the null check and the lookup use the same map.
        HashMap<String, LinkedHashMap<String, Photo>> photos = _photos;
        LinkedHashMap<String, Photo> cached = photos != null ? photos.get(album.id) : null;
        // Because each fetch replaces the whole map, only the album fetched last can hit here:
        // e.g. after fetching A then B, enumPhotos(A) fetches again.
        if (cached != null) {
            for (String photoId : cached.keySet()) {

                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotPhoto(album, cached.get(photoId));
                }

            }
            if (_receiver != null && _receiver.get() != null) {
                _receiver.get().gotPhoto(album, null);
                _receiver.get().finishGotAlbum(album);
            }

            return true;
        } else {
            if (_receiver != null && _receiver.get() != null) {
                _receiver.get().refreshGrid();
                _receiver.get().finishGotAlbum(null);
            }

            new EnumPhotosTask(album).execute();
            return false;
        }
    }

    private class EnumPhotosTask extends AsyncTask<String, Photo, ArrayList<Photo>> {
        private Album mAlbum;

        public EnumPhotosTask(Album album) {
            mAlbum = album;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Photo> doInBackground(String... params) {
            // A missing album or id ends with just the null marker and no finishGotAlbum.
            if (mAlbum == null) {
                publishProgress((Photo[]) null);
                return null;
            }
            // we don't have root folder. Just get the photos of this album.
            // 1000 max. If albums have more than 1000 photos, send more requests.
            String albumId = mAlbum.id;
            if (albumId == null || albumId.length() == 0) {
                publishProgress((Photo[]) null);
                return null;
            }

            ArrayList<Photo> ret = new ArrayList<>();

            getPhotos(ret, albumId, 0, PAGE_SIZE);
            int from = PAGE_SIZE;
            // Same paging rule as albums, also capped by the album's reported count. E.g. with
            // count 1500, the first page yields 1000, and 1000 >= 1000 and 1000 < 1500, so
            // from=1000 is fetched. At 1500 the count cap stops it. With count 1000 the first full
            // page is the last request.
            while (ret.size() >= from &&
                    ret.size() < mAlbum.count &&
                    ret.size() < MAX_COUNT) {
                getPhotos(ret, albumId, from, PAGE_SIZE);
                from += PAGE_SIZE;
            }
            // if there is no results...
            if (ret.size() <= 0) {
                publishProgress((Photo[]) null);
                return null;
            }

            // Cache data
            HashMap<String, LinkedHashMap<String, Photo>> photos = new HashMap<>();
            LinkedHashMap<String, Photo> all = new LinkedHashMap<>();
            for (int i = 0; i < ret.size(); i++) {
                all.put(ret.get(i).id, ret.get(i));
            }
            if (ret.size() > 0) {
                mAlbum._hasPhotos = true;
            }
            photos.put(mAlbum.id, all);
            _photos = photos;

            return ret;
        }

        @Override
        protected void onProgressUpdate(Photo... photo) {
            if (photo == null) {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotPhoto(mAlbum, null);
                }
            } else {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().gotPhoto(mAlbum, photo[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Photo> arrayList) {
            super.onPostExecute(arrayList);

            // On an empty result the null marker has already gone out through progress, so nothing
            // more is sent. Otherwise finishGotAlbum follows the last photo.
            if (arrayList == null) {
            } else {
                if (_receiver != null && _receiver.get() != null) {
                    _receiver.get().finishGotAlbum(mAlbum);
                }
            }
        }

        /**
         * Fetches one page of photos with include_album 0 and appends them to ret, publishing each
         * one as it is parsed.
         */
        private void getPhotos(ArrayList<Photo> ret, String albumId, int from, int limit) {
            // Get photo thumbnails
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("album_id", albumId);
            params.put("include_album", "0");
            params.put("from", String.valueOf(from));
            params.put("limit", String.valueOf(limit));

            JSONObject obj = requestAlbumInfo(albumId, "0", String.valueOf(from), String.valueOf(limit));
            if (obj == null || !obj.optBoolean("result")) {
                return;
            }
            try {
                JSONArray data = null;
                try {
                    // A response without a photos array publishes the null marker and adds
                    // nothing, which ends paging.
                    data = obj.getJSONArray("photos");
                } catch (Exception e) {
                    publishProgress((Photo[]) null);
                    return;
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONObject photo = data.getJSONObject(i);
                    String photoId = photo.getString("id");

                    Photo p = new Photo();
                    p.from = Source.FreePrints;
                    p.id = photoId;
                    try {
                        TextUtils.isEmpty(p.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // url is the full image, sizes s the thumbnail and ms the low-resolution copy.
                    // A missing field throws, and the outer catch stops the page with the earlier
                    // photos kept.
                    p.path = photo.getString("url");

                    JSONObject coverInfo = photo.getJSONObject("sizes");
                    p.thumbPath = coverInfo.getJSONObject("s").getString("url");
                    p.lowResPath = coverInfo.getJSONObject("ms").getString("url");
                    p.height = photo.getInt("height");
                    p.width = photo.getInt("width");
                    // The date is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone
                    // into epoch milliseconds; an empty or unparseable date leaves timestamp
                    // unset.
                    if (photo.optString("date") != null && !"".equals(photo.getString("date"))) {
                        try {
                            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(photo.getString("date"));
                            if (parsedDate != null)
                                p.timestamp = parsedDate.getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ret.add(p);
                    publishProgress(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the Retrofit call synchronously on the calling thread, which is why only the background
     * tasks call it. Returns null on IOException or when the response has no body.
     */
    public JSONObject requestAlbumList(String from, String limit) {
        JSONObject result = null;
        try {
            retrofit2.Call<JSONObject> call = RetrofitClient
                    .createService(FPApiStores.class)
                    .getAlbumList(
                            from,
                            limit
                    );
            if (call != null) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same synchronous pattern as requestAlbumList, for one page of an album's photos.
     */
    public JSONObject requestAlbumInfo(String id, String includePhoto, String from, String limit) {
        JSONObject result = null;
        try {
            retrofit2.Call<JSONObject> call = RetrofitClient
                    .createService(FPApiStores.class)
                    .getAlbumInfo(
                            id,
                            includePhoto,
                            from,
                            limit
                    );
            if (call != null) {
                result = call.execute().body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
