/*
 * Tracks the host app's activities through Android lifecycle callbacks to detect foreground and
 * background transitions and to count created primer activities. A running count of started minus
 * stopped activities drives the state. The first start fires onAppForegrounded on every listener,
 * and the stop that brings the count back to zero fires onAppBackgrounded. Listeners added while
 * already foregrounded are notified at once, so none misses the current state.
 */
package com.peltavio.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.peltavio.activity.AbstractPrimerActivity;
import com.peltavio.internal.utils.log.PrimerLog;

import java.util.HashSet;
import java.util.Set;

public class PrimerActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
  static final String TAG = "PrimerActivityLifecycleHandler";
  private Set<LifecycleListener> mListeners;

  /**
   * Counts AbstractPrimerActivity creations over this handler's lifetime; nothing decrements it.
   */
  private int numStartedPrimerActivities = 0;

  boolean isInForeground = false;
  /**
   * Started minus stopped activities. For example, A starts (1, foreground), B starts (2), A stops
   * (1), B stops (0, background).
   */
  private int numRunningActivities = 0;

  public PrimerActivityLifecycleHandler() {
    numStartedPrimerActivities = 0;
    mListeners = new HashSet<>();
  }

  /**
   * True only when exactly one primer activity has been created, so it turns false from the second
   * creation on.
   */
  public boolean isFirstTimePrimerStart() {
    return numStartedPrimerActivities == 1;
  }

  synchronized public void addListener(LifecycleListener listener) {
    if (listener != null) {
      mListeners.add(listener);
      PrimerLog.d(TAG, "adding listener " + listener);
      if (isInForeground) {
        PrimerLog.d(TAG, "notifying listener that we were already foregrounded when they were added. " + listener);
        listener.onAppForegrounded();
      }
    }
  }

  public void removeListener(LifecycleListener listener) {
    mListeners.remove(listener);
  }

  public void clearListeners() {
    mListeners.clear();
  }

  //region ActivityLifecycleCallbacks

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if (activity instanceof AbstractPrimerActivity) {
      numStartedPrimerActivities++;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // do nothing
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // do nothing
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // do nothing
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // do nothing
  }

  @Override
  synchronized public void onActivityStarted(Activity activity) {
    numRunningActivities++;
    // Only the 0 to 1 transition notifies, so switching between activities does not fire
    // foreground events again.
    if (numRunningActivities == 1) {
      isInForeground = true;
      PrimerLog.d(TAG, "App is in FOREGROUND");
      for (LifecycleListener listener : mListeners) {
        listener.onAppForegrounded();
      }
    }
  }

  @Override
  synchronized public void onActivityStopped(Activity activity) {
    numRunningActivities--;
    if (numRunningActivities == 0) {
      isInForeground = false;
      PrimerLog.d(TAG, "App is in BACKGROUND");
      for (LifecycleListener listener : mListeners) {
        listener.onAppBackgrounded();
      }
    }
  }

  //endregion

  /**
   * Interface used to callback listeners of when
   * our host application's lifecycle changes
   */
  public interface LifecycleListener {
    void onAppForegrounded();

    void onAppBackgrounded();
  }
}
