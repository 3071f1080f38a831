/*
 * Uploads one cart photo to the print server on a background thread, either by sending the file
 * bytes itself or by posting a URL that the server downloads. startUpload stores the
 * UploadListener and starts an UploadTask thread, which runs upload(). upload() prepares the URL
 * for each photo source, posts it through postUpload or sends bytes through uploadFile, and passes
 * every server reply to handleUploadResponse, which fires the completion callbacks. When the first
 * URL post fails, Google Drive and Picasa sources get extra attempts. The finally block reports
 * failure and removes the photo from UploadQueue on every exit, and cancel() nulls the listener to
 * silence an upload that is still running.
 */
package com.zalrolix.screens.upload;

import android.text.TextUtils;

import com.onedrive.sdk.extensions.Item;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressRequestBody;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveGalleryProvider;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.retrofit.FreePrintsClient;
import com.zalrolix.screens.upload.http.UploadHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class PhotoUploader {
    private String photoId;
    /**
     * Holds a local file path when fromLocal is true, otherwise a remote URL that upload() may
     * rewrite for the source (OneDrive download link, resolved Instagram redirect, Dropbox path,
     * refreshed Drive token).
     */
    private String url;
    /**
     * Set only for remote photos, so stays null when fromLocal is true; sent as imageFallbackUrl
     * when non-empty.
     */
    private String fallbackUrl;
    private String cartId;
    private boolean fromLocal;
    private long photoCreateTime;
	private long uploadedBytes;
	/**
	 * A null value means the uploader is cancelled: isActive() returns false and no callbacks
	 * fire.
	 */
	private UploadListener listener = null;
	private float progressStep = 0.01f;
    private UploadType type;
    private Source source;
    private String fileSize;
    /**
     * Hash supplied by the photo source, sent with a hashType that depends on the source;
     * computeMd5 results are used only for byte uploads.
     */
    private String hash;
    /**
     * Identifier inside the source provider: the OneDrive item id, Google Drive file id or Google
     * Photos media item id, depending on source.
     */
    private String sourceId;
    private long createdTime;
    /**
     * Both timestamps stay 0 with the first constructor, so the server then receives "0" for them.
     */
    private long timestampFetched = 0;
    private long timestampSelected = 0;

    public enum UploadType {
        TYPE_NORMAL, TYPE_HOLIDAYCARD;

        /**
         * Maps 0 to TYPE_NORMAL and 1 to TYPE_HOLIDAYCARD; any other number, e.g. 2, returns null,
         * which callers must handle.
         */
        public static UploadType valueOf(int value) {
            switch (value) {
                case 0:
                    return TYPE_NORMAL;
                case 1:
                    return TYPE_HOLIDAYCARD;
                default:
                    return null;
            }
        }
    }

    /**
     * The fallback URL is kept only for remote photos; createdTime records when the uploader was
     * built, not when the upload starts.
     */
    public PhotoUploader(String url, String fallbackUrl, String photoId, String cartId, boolean fromLocal, UploadType uploadType,
                         Source source, long photoCreateTime, String fileSize, String hash, String sourceId) {
        this.url = url;
        this.photoId = photoId;
        this.cartId = cartId;
        this.fromLocal = fromLocal;
        this.photoCreateTime = photoCreateTime;
        this.source = source;
        uploadedBytes = 0;
        this.type = uploadType;
        if (!fromLocal) {
            this.fallbackUrl = fallbackUrl;
        }
        this.createdTime = System.currentTimeMillis();
        this.photoCreateTime = photoCreateTime;
        this.fileSize = fileSize;
        this.hash = hash;
        this.sourceId = sourceId;
    }

    /**
     * Same as the other constructor but always TYPE_NORMAL, and also carries the fetch and
     * selection times that upload() sends to the server.
     */
    public PhotoUploader(String url, String fallbackUrl, String photoId, String cartId, boolean fromLocal, Source source, long photoCreateTime, String fileSize, String hash, String sourceId, long timestampFetched, long timestampSelected) {
        this.url = url;
        this.photoId = photoId;
        this.cartId = cartId;
        this.fromLocal = fromLocal;
        this.photoCreateTime = photoCreateTime;
        this.source = source;
        uploadedBytes = 0;
        this.type = UploadType.TYPE_NORMAL;
        if (!fromLocal) {
            this.fallbackUrl = fallbackUrl;
        }
        this.createdTime = System.currentTimeMillis();
        this.photoCreateTime = photoCreateTime;
        this.fileSize = fileSize;
        this.hash = hash;
        this.sourceId = sourceId;
        this.timestampFetched = timestampFetched;
        this.timestampSelected = timestampSelected;
    }


	public String getPhotoId() {
		return photoId;
	}
	
	/**
	 * Callbacks run on the upload thread: onProgress during byte uploads, one of the two
	 * completion methods from handleUploadResponse depending on the upload type, and onFailure
	 * from the finally block of upload().
	 */
	public interface UploadListener {
		public void onProgress(PhotoUploader object, float progress);
		public void onUploadComplete(PhotoUploader object, String datetime, String cartId, String guid);
		public void onFailure(PhotoUploader object);
        public void onHolidayCardComplete(PhotoUploader object,String datetime, String cartId, String holidayCardCartId, String holidayCardFileName, int holidayCardPhotoWidth, int holidayCardPhotoHeight, String holidayCardThumb);
	}
	
	/**
	 * The listener is assigned before the thread starts, so the new thread sees it; each call
	 * starts another thread, and nothing here stops two uploads of the same photo.
	 */
	public void startUpload(UploadListener listener) {
		this.listener = listener;
		
		UploadTask holder = new UploadTask(this);
		Thread thread = new Thread(holder);
		thread.start();
	}

    /**
     * Despite its name, the digest covers only the file tail chosen by skipToTail; a missing or
     * unreadable file gives "" instead of throwing.
     */
    private  String computeMd5(String url) {
        FileInputStream fis = null;

        try {

            File file = new File(url);
            fis = new FileInputStream(file);

            return Md5Utils.digestStream(skipToTail(fis), "MD5");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // only the last 4096 bytes of the file are hashed
    private InputStream skipToTail(FileInputStream fis) {
        try {
            // For a file stream available() gives the remaining bytes, e.g. a 10000-byte file
            // skips 5904 bytes and hashes the last 4096; a file of 4096 bytes or fewer is hashed
            // whole.
            int avail = fis.available();
            int tail = 4096;
            if ((avail - tail) > 0) fis.skip(avail - tail);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fis;
    }
	
	/**
	 * Tries the sources in this order: direct byte upload, cached Drive copy, then a server-side
	 * fetch by URL with per-source retries. onFailure fires only when no attempt succeeded.
	 */
	public boolean upload() {
		JSONObject jsonResult = null;
		boolean uploadSuccess = false;

		ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
			@Override
			public void onProgress(float num) {
				// Reads the listener once into a local, so a cancel() on another thread between
				// the check and the call cannot cause a null dereference; self() is the enclosing
				// uploader.
				UploadListener currentListener = listener;
				if (currentListener != null) {
					currentListener.onProgress(self(), num);
				}
			}
		};

		try {
			// The server file name is always photoId plus ".jpg", whatever the real format.
			String fileName = photoId + ".jpg";
			boolean uploadedFile = false;

			if (fromLocal) {
				// upload the file directly
                    String hash = computeMd5(url);
                    jsonResult = uploadFile(type, progressListener, fileName, url, new File(url), hash);
                    uploadSuccess = handleUploadResponse(jsonResult);
                    uploadedFile = true;
			}

            //	for Google drive , a local copy downloaded before is uploaded directly
            if (source == Source.GoogleDrive){
                // This is the same cache path that downloadGoogleDrive writes to, so a Drive photo
                // downloaded on an earlier attempt is sent as bytes here.
                String localPath = AppState.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + photoId;
                File file = new File(localPath);

                if (file.exists()){
                    String hash = computeMd5(localPath);
                    jsonResult = uploadFile(type, progressListener, fileName, localPath, file , hash);
                    uploadSuccess = handleUploadResponse(jsonResult);
                    uploadedFile = true;
                }
            }

            //	for one drive , fetch a temporary download url
            if (source == Source.OneDrive) {
                try {
                    // Replaces url with the item's temporary "@content.downloadUrl"; if the key is
                    // missing, optString sets url to "", and on any exception url stays unchanged.
                    Item driveItem = OneDriveGalleryProvider.getOneDriveClient().getDrive().getItems(this.sourceId).buildRequest().get();
                    String downloadUrl = new JSONObject(driveItem.getRawObject().toString()).optString("@content.downloadUrl");
                    this.url = downloadUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // for Instagram image, need to get the original size url to get the full quality photo
            if (source == Source.Instagram && this.url.contains("/media?size=l")) {
                // If no redirect target is found, the cart item's fallback URI is used; when the
                // cart holds no item with this id, the call throws and the outer catch ends the
                // upload as a failure.
                String realImageUrl = UploadHttpClient.resolveRedirects(this.url);
                if (TextUtils.isEmpty(realImageUrl)) {
                    realImageUrl = MDCart.getInstance().findItemById(this.photoId).getUriFallBack();
                }
                this.url = realImageUrl;
            }

			// let the server fetch the photo from its url
			if (!uploadedFile) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("fileName", fileName);
				params.put("CartID", cartId);

                try{
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Formats the creation time in UTC, e.g. 0 becomes "1970-01-01 00:00:00"; a
                    // formatting failure only leaves the parameter out.
                    String photoCreateTimeStr = format.format(new Date(photoCreateTime));
                    params.put("photoCreateTime", photoCreateTimeStr);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

				if (url == null) {
					// Returning here still runs the finally block, so the listener gets onFailure
					// and the queue entry is removed.
					return false;
				}

                String downloadMode = "";
				if (url.startsWith("https://db.tt")) {
					url = url.replaceFirst("https://db.tt", "");
                    String fullUrl =  null;
                    try {
                        fullUrl = DropboxGalleryProvider.DropboxClientFactory.getClient().files().getTemporaryLink(url).getLink();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (fullUrl == null) {
                        return false;
                    }

                    params.put("imageUrl", fullUrl);

				}
                else{
                    // the token used to download might be expired at this time, should get a new token.
                    if (source == Source.GoogleDrive){
                        // Cuts the URL at "&access_token" and appends the current token, e.g.
                        // "...alt=media&access_token=old&x=1" becomes
                        // "...alt=media&access_token=NEW"; a URL without the token (idx of -1) or
                        // one that starts with it (idx 0) is left as it is.
                        int idx = url.indexOf("&access_token");
                        if (idx > 0){
                            String nakedUrl = url.substring(0, idx);
                            url = nakedUrl + "&access_token=" + GoogleAPIProvider.getInstance().getUserToken();
                        }

                        downloadMode = "";

                        // With the debug preference on, "downloadLocalDebug" is appended to both
                        // imageUrl and imageFallbackUrl; for every other source downloadMode stays
                        // "".
                        if(SecurePreferencesManager.getInstance().getBoolean("GoogleDriveDownloadLocalPhoto", false)){
                            downloadMode = "downloadLocalDebug";
                        }
                    }
                    params.put("imageUrl", url + downloadMode);
                }


				if (!TextUtils.isEmpty(this.fallbackUrl)) {
                    params.put("imageFallbackUrl", fallbackUrl + downloadMode);
                }
                if (this.fileSize != null) {
                    params.put("file_size", this.fileSize);
                }
                if (this.hash != null) {
                    String method = "";
                    // The hash type follows the source: sha256 for both Dropbox sources, sha1 for
                    // OneDrive, md5 otherwise; an empty hash sends neither key.
                    if (source == Source.Dropbox || source == Source.DropboxListAll) {
                        method = "sha256";
                    } else if (source == Source.OneDrive) {
                        method = "sha1";
                    } else {
                        method = "md5";
                    }
                    if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(this.hash)) {
                        params.put("hashType", method);
                        params.put("hash", this.hash);
                    }
                }
                // A null source throws here, and the outer catch turns that into a failure.
                params.put("source", this.source.name().toLowerCase());
                params.put("timestamp_fetched", String.valueOf(this.timestampFetched));
                params.put("timestamp_selected", String.valueOf(this.timestampSelected));
                params.put("timestamp_start_upload", String.valueOf(System.currentTimeMillis()));

				// A null reply from postUpload makes handleUploadResponse return false, which
				// leads into the retry branch below.
				jsonResult = postUpload(params);
                uploadSuccess = handleUploadResponse(jsonResult);

                // upload failed
                if (!uploadSuccess){
                    if (source == Source.GoogleDrive){
                        // try redownload from google drive
                        String downloadUrl = buildGoogleDriveUrl();
                        if (!TextUtils.isEmpty(downloadUrl)){
                            params.put("imageUrl", downloadUrl);
                            jsonResult = postUpload(params);
                            uploadSuccess = handleUploadResponse(jsonResult);

                        }

                        // still failing: download the file here and upload it directly
                        if (!uploadSuccess){
                            // Last resort for Drive: the device downloads the file and sends the
                            // bytes itself.
                            uploadSuccess = downloadGoogleDrive(sourceId, hash, url, progressListener);
                        }
                    }
                    else if (source == Source.Picasa){
                        // Google Photos base URLs are short-lived, so a fresh one sized to the
                        // original dimensions is fetched.
                        String downloadUrl = fetchGooglePhotosUrl();
                        if (!TextUtils.isEmpty(downloadUrl)){
                            params.put("imageUrl", downloadUrl);
                            jsonResult = postUpload(params);
                            uploadSuccess = handleUploadResponse(jsonResult);
                        }
                    }

                    // Returning true here still runs the finally block, which removes the queue
                    // entry.
                    if (uploadSuccess){
                        onUploadDone();
                        return true;
                    }
                }
			}

			// the photo has been uploaded successfully
			if (uploadSuccess) {
				onUploadDone();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// upload failed
			if (!uploadSuccess) {
				if (this.url != null) {
					Logger.d("Upload_failed", "url = " + url + "  fallback_url = ");
				}
				if (listener != null) {
					listener.onFailure(this);
				}
			}

			// The queue entry is removed on success, failure and exceptions alike.
			UploadQueue.getInstance().removeEntry(photoId);
		}
		return false;
	}

    // post the info to server for uploading the photo
	private JSONObject postUpload(HashMap<String,String> params) {
        JSONObject jsonResult = null;
        if (type == UploadType.TYPE_HOLIDAYCARD){
            jsonResult = FreePrintsClient.getInstance().postSyncWithSession(params);
        }
        else{
            try {
                String remoteServer = PreferenceManager.getInstance().getRemoteApiUrl();
                if (TextUtils.isEmpty(remoteServer)) {
                    jsonResult = RetrofitClient.createService(FPApiStores.class).remoteUpload(params).execute().body();
                } else {
                    remoteServer += "prints.upload.remote";
                    jsonResult = RetrofitClient.createService(FPApiStores.class).remoteUpload(remoteServer, params).execute().body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return jsonResult;
	}

	// upload the file data to the server
    private JSONObject uploadFile(UploadType type, ProgressRequestBody.ProgressListener progressListener, String fileName, String url, File file, String hash) {
        return type == UploadType.TYPE_HOLIDAYCARD
                ? UploadHttpClient.uploadPhoto(type, fileName, url, cartId, hash, photoCreateTime, file, progressListener)
                : UploadHttpClient.uploadPhoto(type, fileName, url, cartId, hash, photoCreateTime, file, progressListener);
    }

    // get the google drive file download url, and token to upload
	private String buildGoogleDriveUrl() {
        // Tries one token refresh; if the token is still invalid, null tells the caller to skip
        // this retry.
        if (!GoogleAPIProvider.getInstance().isTokenValid()) {
            GoogleAPIProvider.getInstance().generateNewAccessToken();
        }
        if (!GoogleAPIProvider.getInstance().isTokenValid()) return null;

		// For example, sourceId "abc" gives ".../drive/v3/files/abc?alt=media&access_token="
		// followed by the current token.
		return String.format("https://www.googleapis.com/drive/v3/files/%s?alt=media&access_token=%s", sourceId, GoogleAPIProvider.getInstance().getUserToken());
	}

    /**
     * Downloads the Drive file into the shared cache path, passing the source hash to the
     * download, then sends the bytes with a tail hash computed here. An empty url returns false
     * before anything is downloaded.
     */
    private boolean downloadGoogleDrive(String sourceId, String md5, String url, ProgressRequestBody.ProgressListener progressListener) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean uploadSuccess = false;

        //	for Google drive , it should be downloaded to local firstly
        String localPath = AppState.getApplication().getCacheDir().getAbsolutePath() + "/source-gd-" + photoId;
        boolean boo = GoogleAPIProvider.getInstance().getGoogleDriveService().downloadFile(sourceId, md5, localPath);

        if (boo){
            logEvent("GD Download");

            File file = new File(localPath);
            if (file.exists()) {
                String hash = computeMd5(localPath);

                String fileName = photoId + ".jpg";
                JSONObject jsonResult = uploadFile(type, progressListener, fileName, localPath, file, hash);
                uploadSuccess = handleUploadResponse(jsonResult);
            }
        }


        return uploadSuccess;
    }

    private String fetchGooglePhotosUrl(){

        // Builds the Photos Library media item URL from sourceId.
        String apiUrl = TextUtils.concat("https://photoslibrary.googleapis.com/v1/mediaItems/", sourceId).toString();

        try {
            if (!GoogleAPIProvider.getInstance().isTokenValid()) {
                GoogleAPIProvider.getInstance().generateNewAccessToken();
            }
            if (!GoogleAPIProvider.getInstance().isTokenValid()) return null;

            JSONObject json = UploadHttpClient.getAuthorizedJson(apiUrl, GoogleAPIProvider.getInstance().getUserToken(), null);

            if (json != null) {

                String baseUrl = json.getString("baseUrl");
                JSONObject mediaMetaData = json.getJSONObject("mediaMetadata");

                String widthStr = mediaMetaData.getString("width");
                String heightStr = mediaMetaData.getString("height");

                // For example, baseUrl B with width 4032 and height 3024 gives "B=w4032-h3024", a
                // request for the image at its original size.
                String result = TextUtils.concat(baseUrl, "=w", widthStr, "-" , "h", heightStr).toString();

                if (!TextUtils.isEmpty(result)){
                    //update the url in mdcart item
                    MDCart.MDCartItem item = MDCart.getInstance().findItemById(photoId);
                    if (item != null) {
                        // Also points the cart item's preview at an 800x800 version and its URI at
                        // the full-size URL, so later screens and uploads use the fresh links.
                        item.setPreview(TextUtils.concat(baseUrl, "=w800-h800").toString());
                        item.setUri(result, item.getPhotoId());
                    }
                }

                return result;
            }
        } catch (Exception e){

        }

        return null;
    }
	

	/**
	 * Success needs a "result" key holding the Boolean true; a string "true", a missing key or a
	 * null reply all count as failure. On success the matching completion callback fires, and any
	 * exception during parsing or inside a callback also returns false.
	 */
	public boolean handleUploadResponse(JSONObject jsonResult) {
		boolean uploadSuccess = false;
		try {
			if (jsonResult.has("result")) {
				Object obj = jsonResult.get("result");
				if (obj instanceof Boolean) {
					uploadSuccess = ((Boolean) obj).booleanValue();
				}
			}

			if (uploadSuccess) {
				String datetime = "";
				if (jsonResult.has("datetime")) {
					datetime = (String) jsonResult.get("datetime");
				}

				// A non-empty backup_url becomes the cart item's fallback URI, the same value the
				// Instagram path falls back to on a later attempt.
				if (!TextUtils.isEmpty(jsonResult.optString("backup_url"))){
					MDCart.MDCartItem item = MDCart.getInstance().findItemById(photoId);
					if (item != null){
						item.setUriFallBack(jsonResult.optString("backup_url"));
					}
				}

                if (type == UploadType.TYPE_HOLIDAYCARD){
                    String holidayCardThumb = "";
                    String holidayCardFileName = "";
                    String holidayCardCartId = "";
                    int holidayCardPhotoWidth = 0;
                    int holidayCardPhotoHeight = 0;

                    if (jsonResult.has("CartID")) {
                        holidayCardCartId = (String) jsonResult.get("CartID");
                    }

                    if (jsonResult.has("fileName")) {
                        holidayCardFileName = (String) jsonResult.get("fileName");
                    }

                    if (jsonResult.has("photoWidth")) {
                        // The casts need JSON integers; a value such as 640.0 throws, so the
                        // method returns false and no completion callback fires.
                        holidayCardPhotoWidth = (Integer) jsonResult.get("photoWidth");
                    }

                    if (jsonResult.has("photoHeight")) {
                        holidayCardPhotoHeight = (Integer) jsonResult.get("photoHeight");
                    }

                    if (jsonResult.has("thumbName")) {
                        holidayCardThumb = (String) jsonResult.get("thumbName");
                    }

                    if (listener != null) {
                        listener.onHolidayCardComplete(this,datetime, cartId, holidayCardCartId, holidayCardFileName, holidayCardPhotoWidth, holidayCardPhotoHeight, holidayCardThumb);
                    }
                }
                else {
                    // A missing guid gives "" rather than null.
                    String guid = jsonResult.optString("guid");

                    if (listener != null) {
                        listener.onUploadComplete(this, datetime, cartId, guid);
                    }
                }
			}
		}
		catch (Exception e) {
			uploadSuccess = false;
		}

        return uploadSuccess;
	}

	/**
	 * Drops the listener, so the upload in progress no longer reports and the uploader counts as
	 * inactive.
	 */
	public void cancel() {
		listener = null;
	}

	/**
	 * An uploader whose listener was cleared by cancel() counts as inactive.
	 */
	public boolean isActive(){
		if (listener == null){
			logEvent("Zombie");
			return false;
		}

		return true;
	}

    /**
     * Has an empty body, so the event names passed in are discarded.
     */
    public void logEvent(String msg){

    }


	public PhotoUploader self() {
		return this;
	}

	private void onUploadDone() {
	}
	
	/**
	 * Runnable that startUpload hands to a new thread; run() ignores the boolean that upload()
	 * returns.
	 */
	class UploadTask implements Runnable {
		
		PhotoUploader owner = null;
		
		public UploadTask(PhotoUploader obj) {
			owner = obj;
		}
		
		@Override
		public void run() {
			if (owner != null) {
				owner.upload();
			}
		}
	}

    /**
     * Returns true for every uploader, whatever the source or upload state.
     */
    public boolean canRetry(){
        return true;
    }
}
