/*
 * Turns a string model into an InputStream for Glide, choosing the source by the model's prefix:
 * Dropbox full downloads or thumbnails, cloud-drive thumbnails over HTTP, files in the app's
 * private storage, raw resources, or plain file paths. loadData does all work on the calling
 * thread and ends with exactly one callback, either onDataReady or onLoadFailed. The opened stream
 * is kept in a field until cleanup closes it. Cloud-drive requests read a token and base URL from
 * shared preferences. They retry through the mNeedRetry flag, which the HTTP error callback sets
 * after sleeping.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.network.HttpUtils;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Random;

import org.apache.commons.io.IOUtils;

public class FPDataFetcher implements DataFetcher<InputStream> {

    /**
     * Upper bound of the cloud-drive loop, so at most 5 requests are made per load.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 500;
    /**
     * Shared source of the random part of the retry delay in doBackOffAlgorithm.
     */
    private static final Random random = new Random();
    /**
     * 32 KiB buffer used to wrap the cloud-drive and template streams.
     */
    protected static final int BUFFER_SIZE = 32 * 1024;

    /**
     * The full model string; its prefix selects the branch in loadData.
     */
    protected final String model;

    /**
     * Set by one branch of loadData, handed to the callback, and closed in cleanup.
     */
    private InputStream inputStream = null;
    private Context context;
    /**
     * Set by the HTTP error callback for any code other than 401, and cleared before the next
     * attempt.
     */
    private boolean mNeedRetry = false;

    /*cloudrive thumbnail*/
    private static final String kCloudDrivePrefName = "clouddrive_pref";
    /**
     * Preference keys read by clouddrive_requestGetNode from the "clouddrive_pref" file.
     */
    private static final String kAuthzToken = "authztoken";
    private static final String kContentUrl = "url_content";

    public FPDataFetcher(String model, Context context) {
        this.model = model;
        this.context = context;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        // Holds the failure from whichever branch ran, so the callback receives the real cause
        // rather than the generic one.
        Exception exception = null;

        if (!TextUtils.isEmpty(model)) {
            if (model.startsWith("https://db.tt")) {

                String path = model.replace("https://db.tt", "");
                DbxClientV2 client = getDbxClientV2();
                try {
                    // Any model ending in "png" downloads the whole file; every other model asks
                    // for a 1024x768 thumbnail.
                    if (model.endsWith("png")) {
                        // download full png file
                        this.inputStream = DropboxGalleryProvider.DropboxClientFactory.getClient()
                                .files()
                                .download(path)
                                .getInputStream();
                    } else {
                        // dropbox thumbnail downloader
                        this.inputStream = client.files()
                                .getThumbnailBuilder(path)
                                .withSize(ThumbnailSize.W1024H768)
                                .start()
                                .getInputStream();
                    }
                }
                catch (Exception e) {
                    // On any Dropbox error, the shared thumbnail cacher is shut down before the
                    // error is recorded.
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    Logger.i("PurpleRainImageDownloader", e.toString());
                    exception = e;
                }
            }
            else if (model.startsWith("dropboxthumbnail:\\")) {

                String path = model.replace("dropboxthumbnail:\\", "");
                // The model must contain "/thumb-"; the path is cut there, e.g.
                // "dropboxthumbnail:\\/P/a.jpg/thumb-1" gives "/P/a.jpg". Without it,
                // substring(-1) throws outside the try.
                path = path.substring(0, path.indexOf("/thumb-"));
                DbxClientV2 client = getDbxClientV2();
                try {
                    // The png test looks at the whole model, not the trimmed path.
                    if (model.endsWith("png")) {
                        // download full png file
                        this.inputStream = DropboxGalleryProvider.DropboxClientFactory.getClient()
                                .files()
                                .download(path)
                                .getInputStream();
                    } else {
                        // dropbox thumbnail downloader
                        this.inputStream = client.files()
                                .getThumbnailBuilder(path)
                                .withSize(ThumbnailSize.W640H480)
                                .start()
                                .getInputStream();
                    }
                }
                catch (Exception e) {
                    DropboxThumbnailCacher.sharedController().ShutDown();
                    Logger.i("PurpleRainImageDownloader", e.toString());
                    exception = e;
                }
            }
            else if (model.startsWith("clouddrivethumbnail:\\")) {

                String path = model.replace("clouddrivethumbnail:\\", "");
                // The node id is the text before the first '.', e.g.
                // "clouddrivethumbnail:\\abc123.jpg" gives "abc123". A model with no '.' throws
                // here.
                path = path.substring(0, path.indexOf('.'));
                // Null means there was no token or no attempt succeeded; that case reaches the
                // generic "input stream is empty" failure.
                InputStream stream = clouddrive_requestGetNode(path);
                if (stream != null) {
                    BufferedInputStream buffer = new BufferedInputStream(stream , BUFFER_SIZE);
                    this.inputStream = buffer;
                }
            }
            else if (model.startsWith("templatethumbnail:\\")) {

                String path = model.replace("templatethumbnail:\\", "");
                // What remains names a file in the app's private files directory, which
                // openFileInput opens by name.
                path = path.replaceFirst("file://","");
                FileInputStream stream = null;
                try {
                    // Uses the application context from AppManager, not the context passed to the
                    // constructor. A missing file is only printed, which leaves inputStream null.
                    stream = AppManager.getInstance().getContext().openFileInput(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (stream != null) {
                    this.inputStream = new BufferedInputStream(stream, BUFFER_SIZE);
                }
            }
            else if (model.startsWith("drawable://")) {
                // drawable's
                String resourceName = model.replace("drawable://", "");
                try {
                    int resourcesId = Integer.parseInt(resourceName);
                    this.inputStream  = context.getResources().openRawResource(resourcesId);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
            }
            else if (model.startsWith("file://")) {
                String path = model.replace("file://", "");
                try {
                    this.inputStream  = new FileInputStream(new File(path));
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
            }

            // Single exit for every prefix: a set stream means success, anything else is a
            // failure.
            if (this.inputStream != null) {
                callback.onDataReady(this.inputStream);
            }
            else {
                // A model with an unknown prefix reaches here with no stream and no exception, so
                // the generic error is sent.
                Exception e = (exception != null) ? exception : new RuntimeException("input stream is empty");
                callback.onLoadFailed(e);
            }
        }
        else {
            callback.onLoadFailed(new RuntimeException("uri is empty"));
        }
    }

    /**
     * Overridable. It is used only by the two thumbnail requests; png downloads call the factory
     * directly.
     */
    protected DbxClientV2 getDbxClientV2() {
        return DropboxGalleryProvider.DropboxClientFactory.getClient();
    }

    /**
     * A no-op, because loadData blocks until it finishes, so there is no pending work to abort.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void cleanup() {
        // Closes whatever stream the chosen branch opened, quietly ignoring close errors.
        if(inputStream != null) {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        // Reports REMOTE for every model, including local files and resources.
        return com.bumptech.glide.load.DataSource.REMOTE;
    }

    /**
     * Builds contentUrl + "nodes/" + id + "/content?viewBox=720" and opens it with the bearer
     * token. It returns the stream, or null when there is no token, a 401 occurs, or all attempts
     * fail.
     */
    protected InputStream clouddrive_requestGetNode(String id)
    {
        Context context = AppManager.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences(kCloudDrivePrefName, Context.MODE_PRIVATE);
        String authztoken =  pref.getString(kAuthzToken,"");
        String contentUrl =   pref.getString(kContentUrl,"");

        // An empty or missing token ends the method before any request is made.
        if (authztoken == null || authztoken.isEmpty()) {
            Logger.d("PurpleRainImageDownloader", "requestGetNode--->authzToken is error!");
            return null;
        }

        int i = 1;
        for (; i <= MAX_ATTEMPTS; i++) {
            String viewBox_size = 720 + "";
            String url = contentUrl + "nodes/" + id + "/content?viewBox=" + viewBox_size;
            Logger.d("download_clouddrive","url = " + url);

            final int attemptNumber = i;
            // A 401 leaves mNeedRetry false, so a null stream returns at once. Other codes sleep
            // 600–999 ms, then flag a retry.
            InputStream inputStream = HttpUtils.openStreamWithBearer(url, authztoken, new IHttpErrorReciever() {
                @Override
                public void OnHttpError(int httpResponseCode, String message) {

                    Logger.d("download_clouddrive",attemptNumber + " OnHttpError--->errorCode = " + httpResponseCode);
                    if (httpResponseCode == 401) {
                        // unauthorized: no retry
                    } else {
                        doBackOffAlgorithm();
                        mNeedRetry = true;
                    }
                }
            });

            // The flag is read as soon as openStreamWithBearer returns and is cleared so the next
            // attempt starts fresh.
            if (mNeedRetry) {
                mNeedRetry = false;
                continue;
            }
            if (inputStream == null) {
                // permanently failed
                return null;
            }
            return inputStream;
        }
        // Reached only after 5 attempts, each followed by a retry request.
        return null;
    }

    private void doBackOffAlgorithm() {
        // nextInt(400) gives 0–399, so the delay is 600–999 ms.
        int timeInMilli_seconds = random.nextInt(400) + 600;
        try {
            Logger.i("PurpleRainImageDownloader", "Sleeping for " + timeInMilli_seconds + " ms" + " before retry");
            Thread.sleep(timeInMilli_seconds);
        } catch (InterruptedException e) {
            // An interruption is only printed, and the retry goes ahead at once.
            e.printStackTrace();
        }
    }
}
