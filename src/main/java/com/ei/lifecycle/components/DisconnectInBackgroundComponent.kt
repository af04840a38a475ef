/*
 * Expires an authenticated session when the app returns from the background and the stored
 * DECONNEXION_AUTOMATIC preference is true. On pause it starts the application's
 * background-transition timer. If the activity's class is in the bypass list, pausing also sets a
 * one-shot bypass flag. On resume it checks wasInBackground and honors that flag or the activity's
 * own bypass. It then clears the flag and stops the timer.
 */
package com.ei.lifecycle.components

import android.app.Activity
import com.ei.extensions.eiApplication
import com.ei.extensions.shouldByPassDisconnectInBackground
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.preferences.ReEIPreferences
import com.ei.session.EISessionManager
import com.google.gson.reflect.TypeToken

/**
 * When coming back from the background, the session is set to expired if the
 * "DECONNEXION_AUTOMATIC" preference is set to true, unless the activity bypasses it.
 */
abstract class DisconnectInBackgroundComponent(
    private val activitiesToBypassDisconnectionInBackgroundList: ArrayList<Class<Activity>>? = null
) : SimpleLifecycleCallbacks() {

    /**
     * Set when a listed activity pauses and cleared on the next resume, so it skips only one
     * return from the background.
     */
    private var shouldByPassDisconnectInBackground = false

    abstract fun getUserId(): String

    override fun onActivityPaused(activity: Activity) {
        eiApplication.startDetectBackgroundTransitionTimer()

        if (activitiesToBypassDisconnectionInBackgroundList?.contains(activity.javaClass) == true) {
            shouldByPassDisconnectInBackground = true
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (eiApplication.wasInBackground) {
            if (EISessionManager.isAuthenticated() && !shouldByPassDisconnectInBackground(activity)) {

                // With a default of false, a missing preference never expires the session.
                val savedValue = ReEIPreferences.retrieveObject<Boolean>(
                    "DECONNEXION_AUTOMATIC",
                    TypeToken.get(Boolean::class.java),
                    false
                )
                if (savedValue == true) {
                    SessionDiagnosisHelper.addSetExpiredEvent("DisconnectInBackgroundComponent onActivityResumed if condition is true ")
                    EISessionManager.setExpired()
                }
            }
        }
        if (shouldByPassDisconnectInBackground) {
            shouldByPassDisconnectInBackground = false
        }
        // Stopped only after the check above has read wasInBackground.
        eiApplication.stopDetectBackgroundTransitionTimer()
    }

    private fun shouldByPassDisconnectInBackground(activity: Activity?): Boolean {
        return shouldByPassDisconnectInBackground || activity?.shouldByPassDisconnectInBackground() == true
    }
}
