/*
 * Handles the session-timeout alarm broadcast: receipt while in the foreground logs a diagnosis
 * event and asks EISessionManager to disconnect.
 */
package com.ei.session

import android.content.Context
import android.content.Intent
import com.ei.controls.broadcast.EIBroadcastReceiver
import com.ei.lifecycle.components.SessionDiagnosisHelper

/**
 * Broadcast receiver used to log user out on session timeout
 */
class EISessionTimeoutBroadcastReceiver : EIBroadcastReceiver() {

    override fun onReceiveInForeground(context: Context?, intent: Intent?) {
        SessionDiagnosisHelper.addDisconnectEvent("EISessionTimeoutBroadcastReceiver onReceiveInForeground event")
        // Because fromUser stays false, disconnect logs the user out only when hasExpired() is
        // true.
        EISessionManager.disconnect(fromSessionTimeoutBroadcast = true)
    }

    /**
     * A broadcast received in the background does nothing here.
     */
    override fun onReceiveInBackground(context: Context?, intent: Intent?) = Unit
}
