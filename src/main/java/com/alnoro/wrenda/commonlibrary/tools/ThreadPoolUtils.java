/*
 * Makes a pool with a fixed thread count; extra tasks wait in its queue.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    public static Executor createExecutor(int threads) {
        return Executors.newFixedThreadPool(threads);
    }
}
