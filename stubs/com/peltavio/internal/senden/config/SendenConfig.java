package com.peltavio.internal.senden.config;

/**
 * Stand-in for the peltavio onboarding SDK's settings of its event sender (not in the tree); the
 * EventSender stand-in sends nothing over the network, so none of them is read.
 */
public class SendenConfig {
    private int mTimeout;
    private int mRetryCount;
    private boolean mDebug;
    private int mThreads;

    public static Builder create() {
        return new Builder();
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setThreads(int threads) {
        mThreads = threads;
    }

    public static class Builder {
        public SendenConfig build() {
            return new SendenConfig();
        }
    }
}
