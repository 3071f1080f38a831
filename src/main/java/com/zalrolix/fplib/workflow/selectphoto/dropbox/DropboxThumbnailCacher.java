/*
 * Downloads a queue of image URLs into the image loader's memory and disk cache on background
 * threads. Callers push paths with AddTask, and StartCache submits two workers to a thread pool.
 * Each worker pops the newest path, asks ImageLoader to load it, and blocks on the shared signal
 * monitor until a loader callback marks it done, then repeats until the queue empties. Work only
 * goes on while the device is not in portrait. ShutDown sets the stop flag, clears the queue,
 * wakes waiting workers and shuts the pool down, and a later StartCache builds a fresh pool.
 */
package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;

import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DropboxThumbnailCacher {
    private static String TAG = "DropboxThumbnailCacher";
    static int CORE_POOL_SIZE = 2;

    /**
     * Rejected workers are only logged, not thrown, so the rejection never reaches StartCache and
     * the paths they would have taken wait for the workers that do run.
     */
    public class RejectedExecutionHandlerImplementation implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Called when the pool and its queue are full and a task is rejected.
            Logger.d(TAG, r.toString() + "is rejected.");
        }
    }

    ThreadPoolExecutor executorPool;

    /**
     * Worker loop shared by every DropboxThumbnailWorker: it pops paths until the queue is empty,
     * a stop is requested or the device turns portrait. Any exception, including
     * InterruptedException from wait, is logged and ends this worker.
     */
    private void download_thumbnail() {
        try {
            if (stack.size() > 0 && !bForceStop
                    && !LegacyUtils.isDevicePortrait(AppManager.getInstance().getContext().getApplicationContext())) {
                while (stack.size() > 0 && !bForceStop
                        && !LegacyUtils.isDevicePortrait(AppManager.getInstance().getContext().getApplicationContext())) {
                    // popupTask returns an empty string when another worker took the last path
                    // between the size check and the pop, so the empty check below skips it.
                    String task = popupTask();
                    if (!TextUtils.isEmpty(task)) {
                        // One-element array so the anonymous listener can set the flag; it is
                        // written only under the signal lock and read under it below.
                        final boolean[] done = {false};
                        ImageLoader.getInstance().loadImage(
                                task,
                                display_options,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Logger.d(TAG, imageUri + " failed:" + failReason.toString());
                                        synchronized (signal) {
                                            done[0] = true;
                                            signal.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        Logger.d(TAG, imageUri + " complete.");
                                        synchronized (signal) {
                                            done[0] = true;
                                            signal.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Logger.d(TAG, imageUri + " calcelled.");
                                        synchronized (signal) {
                                            done[0] = true;
                                            signal.notifyAll();
                                        }
                                    }
                                });
                        // Checking done before waiting covers a loader that calls back before this
                        // point, and waking on bForceStop lets ShutDown release a worker whose
                        // load never finishes. Each worker keeps at most one load in flight.
                        synchronized (signal) {
                            while (!done[0] && !bForceStop) {
                                signal.wait();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
    }

    private boolean bForceStop = false;

    public class DropboxThumbnailWorker implements Runnable {

        @Override
        public void run() {
            download_thumbnail();
            Logger.d(TAG, " finish!");
        }

    }

    /**
     * Returns the single instance created when the class loads, so all callers share one queue and
     * one pool.
     */
    public static DropboxThumbnailCacher sharedController() {
        return singleController;
    }

    private static final DropboxThumbnailCacher singleController = new DropboxThumbnailCacher();

    /**
     * Pool of 2 core and 4 maximum threads with a 2-slot queue; threads above the core idle out
     * after 10 seconds. Six workers can be pending at once: e.g. four StartCache calls while every
     * worker is busy submit 8, and the last 2 go to the rejection handler.
     */
    private DropboxThumbnailCacher() {

        RejectedExecutionHandlerImplementation rejectionHandler = new RejectedExecutionHandlerImplementation();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // creating the ThreadPoolExecutor
        executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, 4, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2), threadFactory, rejectionHandler);

    }

    /**
     * Monitor that workers wait on and that the loader callbacks and ShutDown notify.
     */
    public final Object signal = new Object();

    /**
     * Submits CORE_POOL_SIZE workers and returns false if submitting threw. A pool shut down by
     * ShutDown is rebuilt first, because a shut-down executor rejects new tasks.
     */
    public boolean StartCache() {
        boolean ret = false;

        try {

            // recreate a new threadpool if it has been shut down.
            if (executorPool.isShutdown()) {
                RejectedExecutionHandlerImplementation rejectionHandler = new RejectedExecutionHandlerImplementation();
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                // creating the ThreadPoolExecutor
                executorPool = new ThreadPoolExecutor(CORE_POOL_SIZE, 4, 10, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(2), threadFactory, rejectionHandler);

            }
            // Cleared before submitting so the new workers are not stopped by an earlier ShutDown.
            bForceStop = false;

            // Because rejection is only logged, ret stays true even when some of these submissions
            // were dropped.
            for (int i = 0; i < CORE_POOL_SIZE; i++) {
                executorPool.execute(new DropboxThumbnailWorker());
            }

            ret = true;

        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }

        return ret;
    }

    /**
     * Setting the flag and clearing the queue before notifyAll makes each woken worker leave its
     * loop instead of popping another path. shutdown lets running workers finish but accepts no
     * new ones.
     */
    public void ShutDown() {
        try {
            Logger.d(TAG, "ShutDown");
            bForceStop = true;
            synchronized (stack) {
                stack.clear();
            }
            synchronized (signal) {
                signal.notifyAll();
            }
            executorPool.shutdown();
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
    }

    private ImageOptions display_options = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Pending URLs in insertion order. The tail, the most recently added, is downloaded first.
     * Every access here locks the deque itself.
     */
    ArrayDeque<String> stack = new ArrayDeque<String>();

    /**
     * Ignores null or empty paths and returns false for them. A path already queued is moved to
     * the tail, so it is fetched next and never held twice: e.g. [a, b, c] with AddTask(a) becomes
     * [b, c, a].
     */
    public boolean AddTask(String path) {
        boolean ret = false;

        synchronized (stack) {
            if (!TextUtils.isEmpty(path)) {
                if (stack.contains(path)) {
                    stack.remove(path);
                    stack.addLast(path);
                } else {
                    stack.addLast(path);
                }
                ret = true;
            }
        }

        return ret;
    }

    public void RemoveTask(String path) {
        synchronized (stack) {
            if (stack.contains(path)) {
                stack.remove(path);
            }
        }
    }

    /**
     * Removes and returns the tail path, or an empty string when the queue is empty. Because
     * AddTask keeps entries unique, remove(ret) drops exactly that tail element.
     */
    public String popupTask() {
        String ret = "";

        synchronized (stack) {
            if (stack.size() > 0) {
                ret = stack.getLast();
                stack.remove(ret);
            }
        }

        return ret;
    }
}
