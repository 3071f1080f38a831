/*
 * A process-wide singleton that passes Runnables either to the main thread's Looper or to one
 * background HandlerThread. The main handler is built in the constructor. The background thread is
 * started on the first postToBackground call and reused afterwards, so background work runs in
 * submission order on that single thread.
 */
package com.zalrolix.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AppExecutor {
    private static volatile AppExecutor instance;
    private Handler mainHandler;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    private AppExecutor() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AppExecutor getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check inside the lock stops two racing callers from each
        // creating one.
        if (AppExecutor.instance == null) {
            synchronized (AppExecutor.class) {
                if (AppExecutor.instance == null) {
                    AppExecutor.instance = new AppExecutor();
                }
            }
        }
        return AppExecutor.instance;
    }

    public void postToMain(final Runnable runnable) {
        try {
            if (this.mainHandler != null) {
                this.mainHandler.post(runnable);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot start two background threads or replace a
     * handler that is already in use.
     */
    public synchronized void postToBackground(final Runnable runnable) {
        if (this.backgroundHandler == null) {
            try {
                this.backgroundThread = new HandlerThread("FP-background_Urgent", 9);
                this.backgroundThread.start();
                this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            this.backgroundHandler.post(runnable);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
