package com.ei.lifecycle.components

import android.app.Activity
import android.os.Bundle
import com.ei.extensions.isSafeToLaunchAppFrom
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.session.EISessionManager

/**
 * This class handles the logic between the application state and the user session.
 *
 * * This component will handle the expiration of the user session.
 *
 * * It will also disconnect the user without closing the current running [Activity]
 * when the activity is not safe to launch the app from.
 */
class SessionWatcherComponent : SimpleLifecycleCallbacks() {

    /**
     * A null argument leaves the matching EISessionManager flag untouched, so each callback
     * updates only the state it knows.
     */
    private fun setLifeCycleState(
        onPause: Boolean? = null,
        inForeground: Boolean? = null
    ) {
        if (onPause != null) {
            EISessionManager.onPause = onPause
        }
        if (inForeground != null) {
            EISessionManager.inForeground = inForeground
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setLifeCycleState(
            onPause = false,
            inForeground = true
        )

        // On a new or reclaimed instance, a safe entry activity cleans the session. Any other
        // activity expires it, and the flag stays set, so every later creation repeats this check.
        if (EISessionManager.isNewInstanceOrGarbageCollected) {
            if (activity.isSafeToLaunchAppFrom()) {
                /**
                 * We are clearing [EISessionManager.isNewInstanceOrGarbageCollected] state here once the
                 * session has been cleaned.
                 */
                SessionDiagnosisHelper.addCleanSessionEvent("SessionWatcherComponent onActivityCreated activity.isSafeToLaunchAppFrom is true ")
                EISessionManager.cleanSession()
                EISessionManager.isNewInstanceOrGarbageCollected = false
            } else if (EISessionManager.isNewInstanceOrGarbageCollected) {
                SessionDiagnosisHelper.addSetExpiredEvent("SessionWatcherComponent onActivityCreated EISessionManager.isNewInstanceOrGarbageCollected is true  ")
                EISessionManager.setExpired()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pausing keeps inForeground true. Only a stop that follows a pause marks the app as
        // backgrounded.
        setLifeCycleState(
            onPause = true,
            inForeground = true
        )
    }

    override fun onActivityResumed(activity: Activity) {
        SessionDiagnosisHelper.addEventToHistory("SessionWatcherComponent onActivityResumed calling EISessionManager.hasExpired()")
        // hasExpired runs before the flags are reset below, so it still sees the values left by
        // the preceding pause or stop.
        if (EISessionManager.hasExpired()) {
            SessionDiagnosisHelper.addEventToHistory("SessionWatcherComponent onActivityResumed hasExpired is true for activity $activity")
            if (activity.isSafeToLaunchAppFrom()) {
                SessionDiagnosisHelper.addCleanSessionEvent("SessionWatcherComponent onActivityResumed activity.isSafeToLaunchAppFrom is true ")
                EISessionManager.cleanSession()

            } else {
                EISessionManager.disconnect()
            }
        }

        setLifeCycleState(
            onPause = false,
            inForeground = true
        )
    }

    override fun onActivityStarted(activity: Activity) {
        setLifeCycleState(
            onPause = false,
            inForeground = true
        )
    }

    /**
     * Example: A pauses, then B starts and clears onPause, then A stops. onPause is false, so the
     * app stays in the foreground.
     */
    override fun onActivityStopped(activity: Activity) {
        /**
         * An activity stopped after being paused: the application is no longer in the foreground.
         */
        if (EISessionManager.onPause) {
            setLifeCycleState(
                onPause = false,
                inForeground = false
            )
        }
    }
}
