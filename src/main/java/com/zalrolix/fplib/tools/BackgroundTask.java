/*
 * Runs a task in three steps. execute calls onPreExecute at once on the calling thread, then runs
 * doInBackground through AppManager's background runner, and finally posts onPostExecute to the
 * main thread. Calls to publishProgress from the background work post onProgressUpdate to the main
 * thread.
 */
package com.zalrolix.fplib.tools;

import com.zalrolix.fplib.AppManager;

public abstract class BackgroundTask {

    protected void onPreExecute() {
    }

    protected abstract void doInBackground();

    protected abstract void onPostExecute();

    protected void onProgressUpdate(Object object) {
    }

    public final BackgroundTask execute() {
       onPreExecute();

        AppManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                // onPostExecute is posted only after doInBackground returns, so if doInBackground
                // throws, callFinish is never reached.
                callFinish();
            }
        });

        return this;
    }

    private void callFinish() {
        AppManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onPostExecute();
            }
        });
    }

    protected final void publishProgress(final Object progress) {
        AppManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(progress);
            }
        });
    }
}
