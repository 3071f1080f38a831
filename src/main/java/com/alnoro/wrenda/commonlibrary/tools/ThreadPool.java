package com.alnoro.wrenda.commonlibrary.tools;

import java.util.concurrent.ExecutorService;

/**
 * The shared background pool for downloads and detection work.
 */
public class ThreadPool {
    private static final ExecutorService executor = (ExecutorService) ThreadPoolUtils.createExecutor(4);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
