/*
 * Lets the photo picker use Instagram as a photo source. Login runs through a web view:
 * getLoginURL builds the authorize URL, pageFinished watches for the redirect, and getToken swaps
 * the returned code for an access token kept in SharedPreferences. enumAlbums and getRootAlbum
 * expose a single root album, and enumPhotos pages through the user's media on a BackgroundTask,
 * passing each photo to a weakly held receiver and caching the list for later replays. The static
 * accessToken is shared by every instance and the static helpers, and getMediaList reads it, so a
 * token must be stored and loaded before photos are enumerated. The remaining statics keep a login
 * flag, an expired flag and per-account boolean maps in preferences.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.network.HttpUtils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.tools.Preferences;
import com.zalrolix.fplib.tools.BackgroundTask;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramGalleryProvider extends BaseGalleryProvider
{
    /**
     * Static, so each constructor call overwrites these from the app settings; getLoginURL and
     * both token exchanges read them.
     */
    public static String cAppID;
    public static String cAppSecret;
    public static String cRedirectURL;
    static String kLoginDialogBaseURL = "https://instagram.com/accounts/login";

    /**
     * Id of the one album that both enumAlbums and getRootAlbum produce; photos are always
     * enumerated against this album.
     */
    public static String cAlbumRecent200 = "aLbumrEcent200";

    /**
     * Photos from the last finished background enumeration, replaced at the end of doInBackground;
     * null until a run reaches that point. enumPhotos replays it without network access when
     * forceUpdate is false and the list is non-empty.
     */
    private ArrayList<Photo> bckPhotos;
    /**
     * While true, enumPhotos returns false at once; it is set at the start of enumPhotos and
     * cleared either on the cache replay path or at the end of onPostExecute.
     */
    private boolean isEnumThreadRunning = false;
    private HashMap<String, Album> bckAlbums = new HashMap<String, Album>();
    /**
     * Held weakly, so every callback first checks that get() still returns a receiver and
     * otherwise drops the notification.
     */
    private WeakReference<IGalleryReceiver> receiver;

    private ArrayList<String> forEnumAlbumThreadStartIndex = new ArrayList<String>();

    int page_index = 0;

    /**
     * Shared across instances: readToken callers, getSignStatus and the token exchanges write it,
     * signout clears it, and getMediaList, getMediaIds and getMedia format it into request URLs.
     */
    private static String accessToken;

    /**
     * The placeholders are filled in order with the app id, the URL-encoded redirect URL and
     * cScope.
     */
    public static String cLoginURLFormat = "https://api.instagram.com/oauth/authorize?app_id=%s&redirect_uri=%s&scope=%s&response_type=code";
    public static String cQueryFormat = "https://api.instagram.com/v1/users/self/media/recent?count=%d&access_token=%s";
    public static String cQueryFormatPB = "https://graph.instagram.com/me/media?fields=%s&access_token=%s";

    public static String cScope = "user_profile,user_media";
    /**
     * Fields asked for on each media item; processImage uses id, media_type, media_url and
     * timestamp from them.
     */
    public static String cFields = "id,caption,media_type,media_url,permalink,thumbnail_url,timestamp,username";

    /**
     * Copies the redirect URL, app id and app secret from the app settings into the static fields
     * before any login URL or token request is built.
     */
    public InstagramGalleryProvider(IGalleryReceiver receiver) {
        super();

        cRedirectURL = AppManager.getInstance().getSettings().getInstagramRedirectURL();
        cAppID = AppManager.getInstance().getSettings().getInstagramAppID();
        cAppSecret = AppManager.getInstance().getSettings().getInstagramAppSecret();

        this.receiver = new WeakReference<IGalleryReceiver>(receiver);
    }

    @Override
    public boolean didLogin() {
        // Delegates to getSignStatus, which also erases the stored token when the expired flag is
        // set.
        return getSignStatus();
    }

    @Override
    public String getLoginURL() {
        accessToken = readToken();
        if (!getSignStatus()) {
            String encodedRedirectURL = "";
            try {
                String redirectURL = cRedirectURL;
                encodedRedirectURL = URLEncoder.encode(redirectURL, "UTF-8");
                return String.format(cLoginURLFormat, cAppID, encodedRedirectURL, cScope);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public boolean enumAlbums() {
        // Builds the fixed root album and reports it. It always returns true, even when no
        // receiver is left to hear about it.
        Album root = new Album();
        root.from = Source.Instagram;
        root.id = cAlbumRecent200;
        root.name = "";
        root.count = 0;
        if (this.receiver != null && this.receiver.get() != null) {
            this.receiver.get().gotAlbum(root);
            // A null album marks the end of the album list before finishGotAlbum(null) closes the
            // enumeration.
            this.receiver.get().gotAlbum(null);
            this.receiver.get().finishGotAlbum(null);
        }
        return true;
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        // Always reports false and enumerates nothing.
        return false;
    }

    @Override
    public boolean isEnumeratingPhotos() {
        return isEnumThreadRunning;
    }

    @Override
    public boolean enumPhotos(final Album album, boolean forceUpdate) {
        // The method returns true only on the cache replay path. It returns false both when
        // another enumeration is running and when a background fetch has just been started.
        boolean allowed = false;		/* with no content callback will call later. */

        if (this.isEnumThreadRunning) {
            return false;
        }

        this.isEnumThreadRunning = true;
        // Replay path: each cached photo, then a null photo as end marker, then finishGotAlbum,
        // all run synchronously on the calling thread.
        if (forceUpdate == false) {
            if (this.bckPhotos != null && this.bckPhotos.size() > 0) {
                for (Photo photo : this.bckPhotos) {
                    if (this.receiver != null && this.receiver.get() != null) {
                        this.receiver.get().gotPhoto(album, photo);
                    }
                }
                if (this.receiver != null && this.receiver.get() != null) {
                    this.receiver.get().gotPhoto(album, null);
                }
                album._hasPhotos = this.bckPhotos.size() > 0;
                if (this.receiver != null && this.receiver.get() != null) {
                    this.receiver.get().finishGotAlbum(album);
                }
                isEnumThreadRunning = false;
                return true;
            }
        }

        this.page_index = 0;

        if (this.receiver != null && this.receiver.get() != null) {
            // The grid is refreshed before the fetch starts, so the receiver can clear stale
            // content before new photos arrive through onProgressUpdate.
            this.receiver.get().refreshGrid();
        }
        // doInBackground fetches and converts media, publishing each Photo as it goes.
        // onProgressUpdate forwards single photos, and onPostExecute sends the end markers and
        // clears the running flag.
        new BackgroundTask() {
            private ArrayList<Photo> instagramPhotos;

            @Override
            protected void doInBackground() {
                try {
                    // The list exists before any network call, so a failure during paging still
                    // leaves an empty or partial list. If getMediaList returns null, though, the
                    // early return skips the assignment to bckPhotos, which keeps its previous
                    // value.
                    instagramPhotos = new ArrayList<>();
                    MediaListObject mediaListObject = getMediaList();

                    if (mediaListObject == null) return;

                    ArrayList<MediaListObject.DataBean> data = (ArrayList<MediaListObject.DataBean>) mediaListObject.getData();
                    MediaListObject.PagingBean paging = mediaListObject.getPaging();
                    String url = null;
                    // The first pass uses the page already fetched and later passes fetch
                    // paging.next. For pages A then B with B having no next link, A and B are
                    // processed and the loop stops. A null page or paging object throws inside the
                    // try and ends the loop.
                    do {
                        if (!TextUtils.isEmpty(url)) {
                            mediaListObject = getNextPage(url);
                            data = (ArrayList<MediaListObject.DataBean>) mediaListObject.getData();
                            paging = mediaListObject.getPaging();
                        }
                        for (MediaListObject.DataBean dataBean : data) {
                            // Carousel posts and plain images are both converted from the parent
                            // item's media_url. Any other media_type, such as VIDEO, is skipped.
                            if (dataBean.getMedia_type().equalsIgnoreCase("CAROUSEL_ALBUM")) {
                                processImage(dataBean, instagramPhotos);
                            } else if (dataBean.getMedia_type().equalsIgnoreCase("IMAGE")) {
                                processImage(dataBean, instagramPhotos);
                            }
                        }
                        url = paging.getNext();
                    } while (!TextUtils.isEmpty(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // _hasPhotos is only ever set true here, never reset to false.
                if (instagramPhotos != null && instagramPhotos.size() > 0) {
                    album._hasPhotos = true;
                }
                bckPhotos = instagramPhotos;
            }

            @Override
            protected void onProgressUpdate(Object result) {
                if (receiver != null && receiver.get() != null) {
                    receiver.get().gotPhoto(album, (Photo) result);
                }
            }


            @Override
            protected void onPostExecute() {
                if (receiver != null && receiver.get() != null) {
                    receiver.get().gotPhoto(album, null);
                }

                if (bckPhotos != null && bckPhotos.isEmpty()) {
                    if (receiver != null && receiver.get() != null) {
                        receiver.get().gotPhoto(null, null);
                    }
                }

                if (bckPhotos != null) {
                    if (receiver != null && receiver.get() != null) {
                        receiver.get().finishGotAlbum(album);
                    }
                } else {
                    if (receiver != null && receiver.get() != null) {
                        receiver.get().finishGotAlbum(null);
                    }
                }
                isEnumThreadRunning = false;
            }

            // Maps one media item to a Photo whose path, fallback, low-res and thumbnail all equal
            // media_url. The name repeats the id, and the timestamp is 0 when parseTimeStamp
            // fails. Items without a media_url are dropped and false is returned.
            private boolean processImage(MediaListObject.DataBean jsonObject, ArrayList<Photo> arrayList) {
                Photo img = new Photo();

                img.from = Source.Instagram;
                img.id = jsonObject.getId();
                img.name = img.id;
                img.timestamp = parseTimeStamp(jsonObject.getTimestamp());
                img.lowResPath = jsonObject.getMedia_url();
                img.thumbPath = img.lowResPath;

                if (TextUtils.isEmpty(img.thumbPath)) {
                    return false;
                }

                img.path = jsonObject.getMedia_url();
                img.pathFallBack = img.path;
                arrayList.add(img);
                publishProgress(img);
                return true;
            }

            // Reads a response with meta, data and pagination keys and returns the pagination
            // object, or null when the fetch or the pagination key is missing. A meta.error_type
            // of OAuthAccessTokenException marks the token expired, signs out and asks the
            // receiver to log in again. JSON errors inside items propagate to the caller.
            private JSONObject getPhotos(String URL, ArrayList<Photo> arrayList) throws JSONException {
                JSONObject jsonObject = HttpUtils.fetchJsonSafe(URL);

                if (jsonObject == null) return null;

                if (jsonObject.optJSONObject("meta") != null) {
                    String errorType = jsonObject.optJSONObject("meta").optString("error_type");
                    if ("OAuthAccessTokenException".equalsIgnoreCase(errorType)) {
                        setTokenExpired(true);
                        signout();
                        if (receiver != null && receiver.get() != null) {
                            receiver.get().relogin();
                        }
                        return null;
                    }
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);

                    // Only entries whose type is not "video" are converted; each converted entry
                    // is added to arrayList and published.
                    if (!"video".equals(jObject.optString("type"))) {

                        String descTxt = jObject.getString("caption");
                        /**
                         * Instagram user name
                         */
                        String useridurl = jObject.getJSONObject("user").optString("username");
                        String imgurl = jObject.getString("id");

                        String largeImgUrl = jObject.getJSONObject("images").getJSONObject("standard_resolution").getString("url");
                        String thumbUrl = jObject.getJSONObject("images").getJSONObject("thumbnail").getString("url");
                        String thumbUrl2 = jObject.getJSONObject("images").getJSONObject("low_resolution").getString("url");
                        String originalUrl = jObject.getString("link");
                        // remove the user name segment from the post link
                        if (!TextUtils.isEmpty(useridurl)) {
                            originalUrl = originalUrl.replace("/" + useridurl + "/", "/");
                        }

                        int width = jObject.getJSONObject("images").getJSONObject("standard_resolution").getInt("width");
                        int height = jObject.getJSONObject("images").getJSONObject("standard_resolution").getInt("height");

                        Photo img = new Photo();

                        img.from = Source.Instagram;
                        img.id = imgurl;
                        img.name = descTxt;
                        img.path = largeImgUrl;
                        img.id = img.path;
                        img.lowResPath = thumbUrl2;
                        img.thumbPath = img.lowResPath;

                        img.width = width;
                        img.height = height;

                        /* extra info. */
                        if (jObject.optString("created_time") != null) {
                            try {
                                // created_time is in seconds, so "1500000000" becomes
                                // 1500000000000 ms. A non-numeric value is caught and leaves the
                                // timestamp unset.
                                img.timestamp = Long.valueOf(jObject.getString("created_time")) * 1000L;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        JSONObject captionObj = jObject.optJSONObject("caption");
                        if (captionObj != null) {
                            img.comment = captionObj.optString("text");
                        }

                        JSONObject locObj = jObject.optJSONObject("location");
                        if (locObj != null) {
                            img.location = locObj.optString("name");
                        }
                        JSONObject likeObj = jObject.optJSONObject("likes");
                        if (likeObj != null) {
                            img.likesCount = likeObj.optInt("count");
                        }

                        // Afterwards path is the link with "media?size=l" appended, pathFallBack
                        // holds the standard_resolution URL, and lowResPath is then set to the new
                        // path.
                        img = handle1080SizeByMediaSize(img, originalUrl);
                        img.lowResPath = img.path;
                        arrayList.add(img);
                        publishProgress(img);
                    }
                }
                JSONObject paging = null;
                try {
                    paging = jsonObject.getJSONObject("pagination");
                } catch (Exception ignore) {
                }
                return paging;
            }

            // Returns its argument unchanged.
            private Photo handle1080SizeImage(Photo instagramPhoto) {

                return instagramPhoto;
            }

            private Photo handle1080SizeByMediaSize(Photo instagramPhoto, String originalUrl) {
                instagramPhoto.pathFallBack = instagramPhoto.path;
                if (!TextUtils.isEmpty(originalUrl)) {
                    instagramPhoto.path = originalUrl + "media?size=l";
                }
                return instagramPhoto;
            }
        }.execute();

        return allowed;
    }

    @Override
    public Album getRootAlbum() {
        Album root = new Album();
        root.from = Source.Instagram;
        root.id = cAlbumRecent200;
        root.name = "";
        root.count = 0;

        return root;
    }

    @Override
    public void pageFinished(String url) {
        String decodedUrlStr = "";
        try {
            decodedUrlStr = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (decodedUrlStr.contains(cRedirectURL + "?code=")) {
            getToken(decodedUrlStr);
        } else if (decodedUrlStr.startsWith(cRedirectURL) &&
                decodedUrlStr.indexOf("error") != -1) {
            if (receiver != null && receiver.get() != null) {
                receiver.get().loginFailed();
            }
        }
    }

    /**
     * The token, its save time, the login flag and the expired flag all live in this one private
     * preferences file.
     */
    public static final String kInstagramPrefName = "instagram--pref";
    public static final String kInstagramToken = "instagram-Token";
    public static final String kInstagramTokenTs = "instagram-Token-ts";
    private static final String kInstagramHasLoggedIn = "instagram-has-loggedin";
    private static  final String kInstagramIsExpired="instagram-is-expired";

    /**
     * True only between registerTokenForInstagram after a signed-in check and the next signout.
     */
    public static boolean hasLoggedIn(){
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        return pref.getBoolean(kInstagramHasLoggedIn, false);
    }

    /**
     * A null token also removes the saved time; any other token records the current time. commit
     * writes synchronously before returning.
     */
    public static void saveToken(String token) {
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(kInstagramToken, token);
        if (token == null) {
            e.remove(kInstagramTokenTs);
        } else {
            e.putLong(kInstagramTokenTs, System.currentTimeMillis());
        }
        e.commit();
    }

    /**
     * When the expired flag is set, the stored token is erased first, so this returns null. The
     * flag itself stays set until a successful token exchange clears it.
     */
    public static String readToken() {
        if (isTokenExpired()) {
            saveToken(null);
        }
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        return pref.getString(kInstagramToken, null);
    }

    /**
     * Signed in means the expired flag is clear and a non-empty token is stored; the static
     * accessToken is refreshed as a side effect.
     */
    public static boolean getSignStatus(){
        if (isTokenExpired()) {
            saveToken(null);
            return false;
        }
        accessToken = readToken();
        return(accessToken != null && accessToken.length() > 0);
    }
    /**
     * Set true on OAuth error responses in getPhotos and checkError, and set false after a
     * successful token exchange.
     */
    public static void setTokenExpired(boolean isExpired){
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(kInstagramIsExpired, isExpired);
        e.commit();
    }

    public static boolean isTokenExpired() {
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        return pref.getBoolean(kInstagramIsExpired, false);
    }

    /**
     * Clears the login flag, the LegacyUtils cache, the static token, and the stored token with
     * its time. The expired flag is left as it is.
     */
    public static void signout() {
        SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(kInstagramHasLoggedIn, false);
        e.commit();
        LegacyUtils.clearCache();
        InstagramGalleryProvider.accessToken = null;
        InstagramGalleryProvider.saveToken(null);
    }

    /**
     * Sets the login flag only when getSignStatus reports a usable token; getToken calls it after
     * saving a new token.
     */
    public static void registerTokenForInstagram() {
        if (InstagramGalleryProvider.getSignStatus()) {
            SharedPreferences pref = AppManager.getInstance().getContext().getSharedPreferences(kInstagramPrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putBoolean(kInstagramHasLoggedIn, true);
            e.commit();
        }
    }

    private static final String TAG = "InstagramGalleryProvider";

    /**
     * Keeps a JSON object, stored as a string, that maps accounts to booleans; each call reads,
     * updates one key and writes it back. For an empty map and ("acct1", true), the stored text
     * becomes {"acct1":true}. An empty account is logged and ignored, and stored text that is not
     * valid JSON makes the save fail silently.
     */
    public static void saveOverlayStatusByAccount(String account, boolean isOverlayChecked) {
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "saveOverlayStatusByAccount--->email==null");
            return;
        }
        String instagramOverlayAccount = Preferences.getInstance().getString("instagram_accountoverlay_map", "");
        JSONObject jsonObject;
        try {
            if (!TextUtils.isEmpty(instagramOverlayAccount)){
                jsonObject = new JSONObject(instagramOverlayAccount);
            }else {
                jsonObject = new JSONObject();
            }
            jsonObject.put(account, isOverlayChecked);
            Preferences.getInstance().putString("instagram_accountoverlay_map", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty account, a missing map, an account not in the map or unreadable
     * JSON; otherwise it returns the stored value.
     */
    public static boolean loadOverlayStatusByAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "loadOverlayStatusByAccount--->email==null");
            return false;
        }
        String instagramOverlayAccount = Preferences.getInstance().getString("instagram_accountoverlay_map", "");
        JSONObject jsonObject;
        boolean isOverlayChecked = false;
        try {
            if (!TextUtils.isEmpty(instagramOverlayAccount)){
                jsonObject = new JSONObject(instagramOverlayAccount);
                isOverlayChecked = jsonObject.optBoolean(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOverlayChecked;
    }

    /**
     * Same read-modify-write as the overlay map, but under its own preferences key, so the two
     * settings never overwrite each other.
     */
    public static void saveBannerStatusByAccount(String account, boolean isBannerChecked) {
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "saveBannerStatusByAccount--->email==null");
            return;
        }
        String instagramOverlayAccount = Preferences.getInstance().getString("instagram_accountbanner_map", "");
        JSONObject jsonObject;
        try {
            if (!TextUtils.isEmpty(instagramOverlayAccount)){
                jsonObject = new JSONObject(instagramOverlayAccount);
            }else {
                jsonObject = new JSONObject();
            }
            jsonObject.put(account, isBannerChecked);
            Preferences.getInstance().putString("instagram_accountbanner_map", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * False unless the banner map holds a stored value for the account.
     */
    public static boolean loadBannerStatusByAccount(String account){
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "loadBannerStatusByAccount--->email==null");
            return false;
        }
        String instagramOverlayAccount = Preferences.getInstance().getString("instagram_accountbanner_map", "");
        JSONObject jsonObject;
        boolean isBannerChecked = false;
        try {
            if (!TextUtils.isEmpty(instagramOverlayAccount)){
                jsonObject = new JSONObject(instagramOverlayAccount);
                isBannerChecked = jsonObject.optBoolean(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isBannerChecked;
    }

    /**
     * Same per-account map pattern under a separate key; an empty account is logged and nothing is
     * stored.
     */
    public static void saveFirstEnterMyBooksStatusByAccount(String account, boolean hasEntered) {
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "loadFirstEnterMyBooksStatusByAccount--->email==null");
            return;
        }
        String firstClickMyBooks = Preferences.getInstance().getString("firstclick_mybooks_map", "");
        JSONObject jsonObject;
        try {
            if (!TextUtils.isEmpty(firstClickMyBooks)){
                jsonObject = new JSONObject(firstClickMyBooks);
            }else {
                jsonObject = new JSONObject();
            }
            jsonObject.put(account, hasEntered);
            Preferences.getInstance().putString("firstclick_mybooks_map", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders, the default is true, so an account counts as having entered until
     * a value is saved for it. Only a present key changes the result.
     */
    public static boolean loadFirstEnterMyBooksStatusByAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            Logger.d(TAG, "loadFirstEnterMyBooksStatusByAccount--->email==null");
            return false;
        }
        String firstClickMyBooks = Preferences.getInstance().getString("firstclick_mybooks_map", "");
        JSONObject jsonObject;
        boolean hasEntered = true;
        try {
            if (!TextUtils.isEmpty(firstClickMyBooks)){
                jsonObject = new JSONObject(firstClickMyBooks);
                if (jsonObject.has(account))
                    hasEntered = jsonObject.optBoolean(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasEntered;
    }

    /**
     * Static token exchange with no receiver. On success it saves the token and clears the expired
     * flag, but it does not set the login flag or report back. A URL without a code parameter
     * makes params.get return null, and the following replace throws on the calling thread.
     */
    public static void sGetToken(final String url) {
        if (TextUtils.isEmpty(url)) return;
        HashMap<String, String> params = urlGetParameters(url);
        // Drops the "#_" suffix that can trail the last query value; for "...cb?code=AB12#_" the
        // code is "AB12".
        final String code = params.get("code").replace("#_", "");

        new BackgroundTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void doInBackground() {
                JSONObject jObj = null;
                try {
                    // Authorization-code grant sent as form fields; redirect_uri is encoded here
                    // before the map is passed to postForm.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("app_id", cAppID);
                    data.put("app_secret", cAppSecret);
                    data.put("code", code);
                    data.put("grant_type", "authorization_code");
                    data.put("redirect_uri", URLEncoder.encode(cRedirectURL, "UTF-8"));
                    String tokenURL = "https://api.instagram.com/oauth/access_token";
                    jObj = HttpUtils.postForm(tokenURL, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jObj != null) {
                    // A reply without access_token leaves the static token null, so onPostExecute
                    // saves nothing.
                    InstagramGalleryProvider.accessToken = jObj.optString("access_token", null);
                    if (!TextUtils.isEmpty(InstagramGalleryProvider.accessToken)) {
                        InstagramGalleryProvider.accessToken = InstagramGalleryProvider.accessToken.replace("#_", "");
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                if (!TextUtils.isEmpty(accessToken)) {
                    InstagramGalleryProvider.saveToken(InstagramGalleryProvider.accessToken);
                    setTokenExpired(false);
                }
            }
        }.execute();
    }

    /**
     * Instance version of the exchange that also reports to the receiver. On success it saves the
     * token, sets the login flag, calls loginSuccess and clears the expired flag. When no token
     * comes back, it calls loginFailed. A missing code parameter throws before the task starts.
     */
    private void getToken(final String url) {
        if (TextUtils.isEmpty(url)) return;
        HashMap<String, String> params = urlGetParameters(url);
        final String code = params.get("code").replace("#_", "");

        new BackgroundTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void doInBackground() {
                JSONObject jObj = null;

                try {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("app_id", cAppID);
                    data.put("app_secret", cAppSecret);
                    data.put("code", code);
                    data.put("grant_type", "authorization_code");
                    data.put("redirect_uri", URLEncoder.encode(cRedirectURL, "UTF-8"));
                    String tokenURL = "https://api.instagram.com/oauth/access_token";
                    jObj = HttpUtils.postForm(tokenURL, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jObj != null) {
                    InstagramGalleryProvider.accessToken = jObj.optString("access_token", null);
                    if (!TextUtils.isEmpty(InstagramGalleryProvider.accessToken)) {
                        InstagramGalleryProvider.accessToken = InstagramGalleryProvider.accessToken.replace("#_", "");
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                if (!TextUtils.isEmpty(accessToken)) {
                    InstagramGalleryProvider.saveToken(InstagramGalleryProvider.accessToken);
                    InstagramGalleryProvider.registerTokenForInstagram();
                    if (receiver != null && receiver.get() != null) {
                        receiver.get().loginSuccess();
                    }
                    setTokenExpired(false);
                } else {
                    if (receiver != null && receiver.get() != null) {
                        receiver.get().loginFailed();
                    }
                }
            }
        }.execute();
    }

    /**
     * Fetches a paging.next URL as given, since it already carries its own query, and maps it with
     * Gson. It returns null for an empty URL or a failed fetch.
     */
    private MediaListObject getNextPage(String next) {
        if (TextUtils.isEmpty(next)) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = HttpUtils.fetchJson(next);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            return new Gson().fromJson(jsonObject.toString(), MediaListObject.class);
        }
        return null;
    }

    /**
     * Requests the first media page for the static token. fetchJsonOrError lets error bodies come
     * back as JSON. An error whose type is OAuthException signs out, posts relogin 100 ms later
     * through AppManager and returns null. Other replies, including other errors, are mapped with
     * Gson.
     */
    private MediaListObject getMediaList() {
        String mediaListUrl = String.format("https://graph.instagram.com/me/media?fields=%s&access_token=%s", cFields, accessToken);
        JSONObject jsonObject = null;
        try {
            jsonObject = HttpUtils.fetchJsonOrError(mediaListUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optString on an object-valued key returns its text form, so this is non-empty whenever
        // an error key is present.
        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("error"))) {
            JSONObject errorMsg = jsonObject.optJSONObject("error");
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.optString("type"))) {
                if (errorMsg.optString("type").compareToIgnoreCase("OAuthException") == 0) {
                    InstagramGalleryProvider.signout();
                    AppManager.getInstance().postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (receiver != null && receiver.get() != null) {
                                receiver.get().relogin();
                            }
                        }
                    }, 100L);

                    return null;
                }
            }
        }
        if (jsonObject != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), MediaListObject.class);
        }
        return null;
    }

    /**
     * Asks for the children of a media id and maps them as a MediaListObject; it returns null for
     * an empty id or a failed fetch.
     */
    private MediaListObject getMediaIds(String id) {
        if (TextUtils.isEmpty(id)) return null;
        String mediaListUrl = String.format("https://graph.instagram.com/%s/children?access_token=%s", id, accessToken);
        JSONObject jsonObject = null;
        try {
            jsonObject = HttpUtils.fetchJson(mediaListUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), MediaListObject.class);
        }
        return null;
    }

    /**
     * Fetches a single media item with the same cFields and maps it to one DataBean; it returns
     * null for an empty id or a failed fetch.
     */
    private MediaListObject.DataBean getMedia(String id) {
        if (TextUtils.isEmpty(id)) return null;
        String mediaListUrl = String.format("https://graph.instagram.com/%s?fields=%s&access_token=%s", id, cFields, accessToken);
        JSONObject jsonObject = null;
        try {
            jsonObject = HttpUtils.fetchJson(mediaListUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.toString(), MediaListObject.DataBean.class);
        }
        return null;
    }

    /**
     * A null object counts as an error but causes no side effects. An error or error_type key
     * marks the token expired, signs out, asks for a new login and returns true. Anything else
     * returns false.
     */
    private boolean checkError(JSONObject object) {
        if (object == null) return true;
        if (object.has("error") || object.has("error_type")) {
            setTokenExpired(true);
            signout();
            if (receiver != null && receiver.get() != null) {
                receiver.get().relogin();
            }
            return true;
        }
        return false;
    }

    /**
     * Z in the pattern accepts an offset such as +0000 after a yyyy-MM-ddTHH:mm:ss value, and the
     * result is epoch milliseconds. A parse failure, or a null input caught as a Throwable, yields
     * 0.
     */
    private long parseTimeStamp(String sourceDate) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
        long ms = 0;
        try {
            ms = targetFormat.parse(sourceDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Throwable ignore) {
        }
        return ms;
    }

    /**
     * Takes the text after the last '?', or the whole string if there is none, splits it on '&'
     * and then on '='. Only pairs with exactly one '=' are kept, with values URL-decoded and keys
     * left as they are; a later duplicate key wins. For "cb?code=AB&state=x" the map is {code=AB,
     * state=x}. A trailing "#_" stays inside the last value, which is why callers strip it.
     */
    private static HashMap<String, String> urlGetParameters(String urlString) {
        HashMap<String, String> retVal = new HashMap<>();

        if (TextUtils.isEmpty(urlString)) {
            return retVal;
        }
        String tempUrl[] = urlString.split("\\?");
        String parameters[] = tempUrl[tempUrl.length - 1].split("&");

        for (int i = 0; i < parameters.length; i++) {
            String temp[] = parameters[i].split("=");
            String value = temp.length == 2 ? temp[1] : null;
            if (temp.length == 2) {
                try {
                    value = URLDecoder.decode(temp[1], "UTF-8");
                } catch (Exception ex) {
                    value = temp[1];
                    ex.printStackTrace();
                }
                retVal.put(temp[0], value);
            }
        }
        return retVal;
    }
}
