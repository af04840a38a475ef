/*
 * Bundles three executors shared across the app: one background thread for disk work, one that
 * posts to the main looper, and a fixed pool of three threads for paging. The disk thread's
 * factory records each thread it creates in a static field, so isDiskIOThread can compare the
 * calling thread against it.
 */
package com.e_i.presse.core

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * Global executor pools for the whole application.
 */
open class AppExecutors private constructor(
        @JvmField val diskIO: Executor, @JvmField val mainThread: Executor, @JvmField val pagingThread: Executor)
{
    constructor() : this(Executors.newSingleThreadExecutor(DiskIOThreadFactory()),
            MainThreadExecutor(),
            Executors.newFixedThreadPool(3))

    /**
     * Returns false until the disk executor has created its thread, because the field is set only
     * inside newThread.
     */
    fun isDiskIOThread(): Boolean {
        return DiskIOThreadFactory.currentDiskIOThread != null
                && Thread.currentThread() === DiskIOThreadFactory.currentDiskIOThread
    }

    fun isMainThread(): Boolean {
        return Thread.currentThread() === Looper.getMainLooper().thread
    }

    class MainThreadExecutor : Executor {
        /**
         * Handler.post queues the command, so it runs later on the main thread even when execute
         * is called from that thread.
         */
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    class DiskIOThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val result = Thread(r)
            result.name = "DiskIO1"
            result.priority = Thread.NORM_PRIORITY
            // This field is overwritten on every call and is shared by all factory instances
            // through the companion, so it holds the last thread made.
            currentDiskIOThread = result

            return result
        }

        companion object {
            private const val threadTag = 1
            var currentDiskIOThread: Thread? = null
        }
    }
}
