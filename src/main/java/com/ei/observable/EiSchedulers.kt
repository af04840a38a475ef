package com.ei.observable

import com.ei.utils.Log
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers of the streams: io for the work, ui for the callbacks.
 */
object EiSchedulers {

    val io: Scheduler = Schedulers.io()

    val ui: Scheduler = AndroidSchedulers.mainThread()

    /**
     * Called once at application start. An error that can no longer be delivered (its stream
     * was disposed of, e.g. a call failing after its screen closed) is logged instead of
     * crashing the app; any other one still goes to the thread's handler.
     */
    fun init() {
        RxJavaPlugins.setErrorHandler { error ->
            if (error is UndeliverableException) {
                Log.e(error.cause ?: error)
            } else {
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), error)
            }
        }
    }
}
