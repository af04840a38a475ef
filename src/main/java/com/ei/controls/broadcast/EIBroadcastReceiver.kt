package com.ei.controls.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ei.session.EISessionManager

/**
 * Receiver that handles a broadcast differently whether the app is in the foreground or not.
 */
abstract class EIBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (EISessionManager.inForeground) {
            onReceiveInForeground(context, intent)
        } else {
            onReceiveInBackground(context, intent)
        }
    }

    abstract fun onReceiveInForeground(context: Context?, intent: Intent?)

    abstract fun onReceiveInBackground(context: Context?, intent: Intent?)
}
