package com.pelvobex.giftslib.htmlimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

//   execute(Params... params) --- executes the task with the specified parameters
//   cancel(boolean) --------------- attempts to cancel execution of this task
//   get() ---------------- waits if necessary for the computation to complete, and then retrieves its result
//   getStatus() ----------------------- returns the current status of the task

//   doInBackground(Params... params) ---- Override this method to perform a computation on a background thread
//   onPreExecute() --- runs on the UI thread before doInBackground(Params...)
//   onPostExecute(Result) --- runs on the UI thread after doInBackground(Params...)
//   onProgressUpdate(Progress...) --- runs on the UI thread after publishProgress(Progress...)
//   onCancelled() --- runs on the UI thread after cancel(boolean) returns true

//   Threading rules
//The task instance must be created on the UI thread.
//execute(Params...) must be invoked on the UI thread.
//Do not call onPreExecute(), onPostExecute(Result), doInBackground(Params...), onProgressUpdate(Progress...) manually.
//The task can be executed only once (an exception will be thrown if a second execution is attempted.)

public class HtmlImageGetter implements Html.ImageGetter {
    private static final String TAG = "a";

    private final WeakReference<View> hostView;

    // params: [0] image url, [1] the LevelListDrawable to fill in
    static class ImageLoadTask extends AsyncTask<Object, Object, Object> {

        private LevelListDrawable levelDrawable;

        private WeakReference<View> hostView;

        @Override
        protected Object doInBackground(Object[] urlsOfImageAndLevelDrawable) {
            return downloadBitmap(urlsOfImageAndLevelDrawable);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            applyBitmap((Bitmap) bitmap);
        }

        /**
         * Expects the url at index 0 and the target LevelListDrawable at index 1. The drawable is
         * stored so applyBitmap can fill it later. A bad URL or any I/O failure returns null.
         */
        protected Bitmap downloadBitmap(Object... urlsOfImageAndLevelDrawable) {
            String url = (String)urlsOfImageAndLevelDrawable[0];
            this.levelDrawable = (LevelListDrawable) urlsOfImageAndLevelDrawable[1];

            try {
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null bitmap (failed download or undecodable data) leaves the level 0 placeholder
         * showing.
         */
        protected void applyBitmap(Bitmap bitmap) {
            View view = hostView.get();
            if (bitmap != null && view != null) {
                // Whole-number scale to the host width, never below 1. For example, a 1080 px view
                // and a 300 px image give 3, so the bounds become 900 px wide. An image wider than
                // the view keeps its own size.
                int multiplier = view.getWidth() / bitmap.getWidth();
                if (multiplier < 1) multiplier = 1;

                BitmapDrawable drawable = new BitmapDrawable(ResourceUtils.getResources(), bitmap);

                // Level 1 holds the downloaded image, and switching to it hides the level 0
                // placeholder.
                levelDrawable.addLevel(1, 1, drawable);
                levelDrawable.setBounds(0, 0, bitmap.getWidth() * multiplier, bitmap.getHeight() * multiplier);
                levelDrawable.setLevel(1);

                // Redraw so the host view shows the new image and bounds.
                view.invalidate();
            }
        }
    }

    /**
     * The view is held weakly by this instance and handed to each of its tasks.
     */
    public HtmlImageGetter(View view) {
        WeakReference<View> reference = new WeakReference<>(view);

        hostView = reference;
    }

    @Override
    public Drawable getDrawable(String url) {
        // Returns at once with a placeholder at level 0, sized to its intrinsic size, and the
        // download fills level 1 later. Each call starts a new task because a task can run only
        // once.
        LevelListDrawable levelDrawable = new LevelListDrawable();
        final Drawable empty = ResourcesCompat.getDrawable(ResourceUtils.getResources(), AppResources.DrawableRes.imagePlaceholder, null);
        levelDrawable.addLevel(0, 0, empty);
        levelDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        ImageLoadTask task = new ImageLoadTask();
        task.hostView = hostView;
        task.execute(url, levelDrawable);

        return levelDrawable;
    }

}
