/*
 * Runs a block after a delay, on the Android main thread, or both. runDelayed schedules a one-shot
 * task on a new Timer and, if asked, hands off to runOnUiThread. That function runs inline on the
 * main thread and otherwise posts to one shared main-looper Handler.
 */
package com.ei.extensions

import android.os.Handler
import android.os.Looper
import com.ei.utils.ThreadUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

inline fun runDelayed(
        crossinline action: () -> Unit,
        delay: Long,
        delayUnit: TimeUnit = TimeUnit.MILLISECONDS,
        onUiThread: Boolean = false
) =
        Timer().let { timer -> timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling ends the Timer's thread after this single run.
                timer.cancel()
                if (onUiThread) {
                    runOnUiThread {
                        action()
                    }
                } else {
                    action()
                }
            }
        }, delayUnit.toMillis(delay)) }

fun runOnUiThread(action: () -> Unit) {
    if (ThreadUtils.isMainThread()) {
        action()
    } else {
        mainHandler.post { action() }
    }
}
