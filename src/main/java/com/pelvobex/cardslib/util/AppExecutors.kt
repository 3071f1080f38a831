package com.pelvobex.cardslib.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 *  Contains abstractions for commonly used executors
 */
class AppExecutors {
    /**
     * These executors are created once per process and are never shut down here.
     */
    companion object {
        /**
         * Handler bound to the main looper
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Fixed pool of two threads for background work
         */
        private val backgroundExecutor: ExecutorService = Executors.newFixedThreadPool(2)

        /**
         * Cached thread pool that adds threads as the load requires
         */
        private val cachedExecutor: ExecutorService = Executors.newCachedThreadPool()

        /**
         * Utility method for executing runnable instances on the main thread
         */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // Posting queues the runnable, so it runs later even when called from the main thread.
            mainHandler.post(runnable)
        }

        /**
         * Utility method for executing runnable instances on the main thread with a delay
         */
        @JvmStatic
        fun runOnMainThreadDelayed(runnable: Runnable, delayTime: Long) {
            // delayTime is in milliseconds.
            mainHandler.postDelayed(runnable, delayTime)
        }

        /**
         * Utility method for executing runnable instances in the background.
         */
        fun runInBackground(runnable: Runnable) {
            // At most two tasks run at once; the rest wait in an unbounded queue.
            backgroundExecutor.execute(runnable)
        }

        /**
         * Utility method for executing runnable instances in a dynamically growing thread pool
         */
        @JvmStatic
        fun runCached(runnable: Runnable) {
            // Idle threads are reused; a new thread starts whenever none is free.
            cachedExecutor.execute(runnable)
        }
    }
}
