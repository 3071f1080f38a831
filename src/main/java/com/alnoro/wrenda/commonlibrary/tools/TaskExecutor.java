package com.alnoro.wrenda.commonlibrary.tools;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks in parallel on the shared pool instead of one after another.
 */
public class TaskExecutor {

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <P> void executeTask(AsyncTask task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
