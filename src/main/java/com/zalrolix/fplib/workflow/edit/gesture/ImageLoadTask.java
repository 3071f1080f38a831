/*
 * Downloads a photo's file from Google Drive on a background thread, then decodes it on the UI
 * thread through the shared image loader and reports the bitmap to a listener. The photo comes
 * from the constructor and is read in doInBackground. The listener is read only when decoding
 * ends, so it can be set after construction as long as it is in place before then. The downloaded
 * path goes from doInBackground to onPostExecute and then to loadImage, and a null path at any
 * step ends the chain with no callback.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.PathScheme;

public class ImageLoadTask extends AsyncTask{
    public interface ImageLoadListener{
        /**
         * Called with the decoded bitmap and true on success, or with null and false when decoding
         * fails.
         */
        void onFinish(String imageUri, Bitmap loadedImage, boolean loadFromDownload);
    }
    /**
     * Shared by every task: results are cached in memory and on disk, keep their aspect ratio and
     * decode as RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    private static final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    private Photo photo;
    private ImageLoadListener listener;

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadPhoto((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        loadImage((String)o);
    }

    public ImageLoadTask(Photo photo) {
        setPhoto(photo);
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    protected String downloadPhoto(String... params) {
        // Only whether the first argument is null matters here; the download itself uses the
        // photo's id, checksum and path.
        if(params[0] != null){
            // The file name is the MD5 hex of photo.path, so the same photo path always maps to
            // the same file under the app's files directory.
            String path = AppManager.getInstance().getContext().getFilesDir().getAbsolutePath() + "/source-gd-" + Md5Utils.md5Hex(photo.path);
            if(GoogleAPIProvider.getInstance().getGoogleDriveService().downloadFile(photo.id, photo.checkSum, path)){
                return path;
            }
            else{
                return null;
            }
        }
        return null;
    }
    protected void loadImage(String path){
        if(path != null){

            // The loader takes URIs, so the plain file path is wrapped in the file scheme first.
            String imagePath = PathScheme.Scheme.FILE.wrap(path);
            ImageLoader.getInstance().loadImage(imagePath, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(listener != null){
                        listener.onFinish(imageUri, null, false);
                    }
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(listener != null){
                        listener.onFinish(imageUri, loadedImage, true);
                    }
                }
            });

        }
        // Reached whether or not a load was started.
        super.onPostExecute(path);
    }

}
