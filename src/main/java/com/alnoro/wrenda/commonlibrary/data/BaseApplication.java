/*
 * Follows whole-process foreground and background transitions and offers helpers that run work on
 * the main thread or on one shared background thread. onCreate subscribes the application to
 * ProcessLifecycleOwner, whose start and stop events toggle isStarted; on start, an intent held
 * back from an earlier activity is launched. A separate three-second Timer sets the static
 * wasInBackground flag unless cancelBackgroundTimer clears it first. Subclasses supply service and
 * SDK setup through the two abstract methods.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseApplication extends MultiDexApplication implements LifecycleObserver {
    public static boolean isAppVisible = true;
    public static boolean wasInBackground = true;
    public static boolean isInBackground;
    private static Activity pendingIntentSourceActivity;
    private static Intent pendingIntent;
    public boolean enabled = false;
    /**
     * Bound to the main looper, so post, postDelayed and removeCallbacks schedule or cancel work
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private Timer backgroundTimer;
    private TimerTask backgroundTask;
    private static boolean isStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    // Marks the app as in background after 3 seconds unless cancelled
    public void startBackgroundTimer() {
        try {
            // Each call creates a new Timer and task and overwrites both fields, so
            // cancelBackgroundTimer reaches only the most recent pair.
            this.backgroundTimer = new Timer();
            this.backgroundTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not on the main thread.
                    BaseApplication.wasInBackground = true;
                    Logger.d("wasInBackground", "" + BaseApplication.wasInBackground);
                }
            };
            this.backgroundTimer.schedule(this.backgroundTask, 3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancelBackgroundTimer() {
        try {
            if (this.backgroundTask != null) {
                this.backgroundTask.cancel();
            }

            if (this.backgroundTimer != null) {
                this.backgroundTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared even when nothing was scheduled, so a call marks the app as in the
        // foreground at once.
        wasInBackground = false;
        Logger.d("wasInBackground", "" + wasInBackground);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            // A null runnable is ignored here instead of being posted.
            if (this.mainHandler != null && runnable != null) {
                this.mainHandler.postDelayed(runnable, delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void post(Runnable runnable) {
        try {
            if (this.mainHandler != null) {
                this.mainHandler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeCallbacks(Runnable runnable) {
        this.mainHandler.removeCallbacks(runnable);
    }

    public void postToBackground(Runnable runnable) {
        // The thread and its handler are created on first use and reused afterwards, so tasks run
        // one at a time in posting order. If setup throws, backgroundHandler stays null and the
        // post below fails into its catch block.
        if (this.backgroundHandler == null) {
            try {
                this.backgroundThread = new HandlerThread("FP-background_Urgent", 9);
                this.backgroundThread.start();
                this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            this.backgroundHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStarted() {
        isStarted = true;
        // A held-back intent is started from its saved activity once, and then both references are
        // cleared so it does not fire again on the next start.
        if (pendingIntent != null && pendingIntentSourceActivity != null) {
            pendingIntentSourceActivity.startActivity(pendingIntent);
            pendingIntent = null;
            pendingIntentSourceActivity = null;
        }

        Logger.d("wasInBackground", "   onStart " + wasInBackground + " pending intent = " + pendingIntent + " pendingIntentSourceActivity = " + pendingIntentSourceActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStopped() {
        isStarted = false;
        Logger.d("wasInBackground", "   onStop " + wasInBackground);
    }

    public abstract void initializeServices();

    public abstract void initializeSdk();
}
