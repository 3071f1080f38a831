/*
 * Runs onStart on the calling thread, hands doWork to AppExecutor.postToBackground, and only after
 * doWork returns hands onComplete to postToMain, so onComplete does not run if doWork throws;
 * execute returns this for chaining.
 */
package com.zalrolix.common;

public abstract class AsyncJob {

    public final AsyncJob execute() {
        onStart();

        AppExecutor.getInstance().postToBackground(new Runnable() {
            @Override
            public void run() {
                doWork();
                scheduleComplete();
            }
        });

        return this;
    }

    private void scheduleComplete() {
        AppExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        });
    }

    protected void onStart() {}

    protected abstract void doWork();

    protected abstract void onComplete();

}
