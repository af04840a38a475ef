package com.ei.session

import android.content.Intent
import com.ei.EIApplication
import com.ei.controls.broadcast.EIBroadcastReceiver
import com.ei.extensions.afterCurrentTime
import com.ei.lifecycle.components.DiagnosisHelper
import com.ei.lifecycle.components.SessionDiagnosisHelper
import com.ei.preferences.ReEIPreferences
import com.ei.utils.EiCookieManager
import com.ei.utils.Log

/**
 * The EISessionManager is in charge to help all business to organise the mobile session with backend times
 */
abstract class EISessionManager {

    companion object {

        /** The created instance of @EISessionManager (this instance will stay during the whole life cycle of the app*/
        private var instance: EISessionManager? = null
        /**
         * First Getter for instance, get this instance and initialize it if never created
         */
        private val EISessionManagerInstance: EISessionManager?
            get() {
                // Only reached when no instance is held: the new one starts in the expired state,
                // so a lost manager never keeps an earlier session authenticated.
                if (instance == null) {
                    instance = EIApplication.getApplication().getSessionManager()
                    SessionDiagnosisHelper.addSetExpiredEvent("EISessionManager is null")
                    setExpired()
                }
                return instance
            }

        /** Time in milliseconds until which the user is authenticated (-1 uninitialized, -2 expired) **/
        private var dateAuthenticatedUntil: Long = -1L

        /** Indicates if a new instance of #EISessionManager has been created
         *  or if the reference has been reset by android garbage collector **/
        var isNewInstanceOrGarbageCollected: Boolean = true

        /** Indicates if the app is on pause **/
        var onPause = false

        /** Set if the app is in background or Foreground **/
        var inForeground: Boolean = false
            set(value) {
                Log.v("Background/Foreground - App in " + (if (value) "foreground" else "background"))
                field = value
            }


        /**
         * Static way to know how long is the Session timeframe
         */
        @JvmStatic
        fun getSessionLengthInMillis(): Long {
            return EISessionManagerInstance?.sessionDuration() ?: 0
        }

        /**
         * Schedule Disconnection
         * Only when you can (check #canScheduleExactAlarm :  exception could be thrown because of user deactivated SCHEDULE_EXACT_ALARM permission)
         * @param newSessionTimeout defines the time out in milliseconds
         * @return if disconnection has been scheduled
         */
        private fun scheduleDisconnection(newSessionTimeout: Long): Boolean {
            // Without exact-alarm permission the stored deadline is left unchanged and no alarm is
            // set.
            return if (canScheduleDisconnection()) {
                dateAuthenticatedUntil = newSessionTimeout
                EISessionManagerInstance?.disconnectionAlarm?.scheduleAlarm(newSessionTimeout)
                true
            } else {
                Log.e("We do not have permission to schedule an alarm")
                false
            }
        }

        /**
         * Cancel Disconnection
         * @return false if there is no instance, Unit otherwise
         */
        @JvmStatic
        fun cancelDisconnectionAlarm(): Any {
            // The return type is Any because it returns false without an instance and Unit
            // otherwise.
            val manager = EISessionManagerInstance ?: return false
            manager.disconnectionAlarm.cancelAlarm()
            return Unit
        }

        /**
         * Calculate if the date of disconnection
         * is close enough for calling {#updateSessionTime()}
         */
        fun isAboutToBeDisconnected(): Boolean {
            // The session counts as near its end once at most half of its length remains. With a
            // length of 600000 ms, a deadline 200000 ms away returns true and one 400000 ms away
            // returns false. With no instance the length is 0, so only a deadline already reached
            // qualifies, and that also fails isAuthenticated.
            return isAuthenticated() && dateAuthenticatedUntil <= System.currentTimeMillis() + getSessionLengthInMillis() / 2
        }

        /**
         * Allow to set session into expired state
         */
        @JvmStatic
        fun setExpired() {
            SessionDiagnosisHelper.addEventToHistory("EISessionManager.setExpired has been called")
            // -2 lies in the past, so isAuthenticated is false. Unlike -1, it makes hasExpired
            // report true.
            dateAuthenticatedUntil = -2L
        }

        /**
         * Allow to know if a session has expired or not
         * @return boolean , true if expired, false otherwise
         */
        @JvmStatic
        fun hasExpired(): Boolean {
            SessionDiagnosisHelper.addEventToHistory(
                    "hasExpired return " + when {
                        EISessionManagerInstance == null -> " instance == null"
                        isNewInstanceOrGarbageCollected -> "isNewInstanceOrGarbageCollected is true"
                        dateAuthenticatedUntil != -1L -> " dateAuthenticatedUntil != SESSION_UNINITIALIZED and !isAuthenticated is " + !isAuthenticated()
                        else -> "false"
                    }
            )
            // -1 (uninitialized, or after cleanSessionInternal) alone is not an expiry. Only a set
            // deadline that has passed, a missing instance or the new-instance flag counts as
            // expired. Reading the instance here can itself create one and force -2.
            return EISessionManagerInstance == null || isNewInstanceOrGarbageCollected || (dateAuthenticatedUntil != -1L && !isAuthenticated())
        }

        /**
         * @return true if the disconnection alarm can be scheduled
         */
        fun canScheduleDisconnection() = EIApplication.getResourcesContext().canScheduleExactAlarm()

        /**
         * Clean all content session:  preferences + cookies
         */
        @JvmStatic
        fun cleanSession() {
            SessionDiagnosisHelper.addCleanSessionEvent("EiSessionManager cleanSession has been called")
            EISessionManagerInstance?.cleanSessionInternal()
        }

        /**
         * Disconnect user
         *
         * @param fromSessionTimeoutBroadcast to know if it has to do something if this is called by broadcast receiver
         * @param fromUser to force the disconnection even if the session has not expired
         */
        @JvmStatic
        @JvmOverloads
        fun disconnect(fromSessionTimeoutBroadcast: Boolean = false,
                       fromUser: Boolean = false) {

            val helper: DiagnosisHelper = SessionDiagnosisHelper
            // hasExpired is evaluated twice, here and below, and each call adds its own history
            // entry.
            helper.addEventToHistory(
                    "Disconnect has been called with " +
                            " fromSessionTimeoutBroadcast = $fromSessionTimeoutBroadcast" +
                            " & fromUser = $fromUser" +
                            " and hasExpired() ${hasExpired()} ")


            // A user-requested disconnect skips the expiry check. The timeout broadcast cleans up
            // only if the session has expired.
            if (hasExpired() || fromUser) {
                helper.addEventToHistory("onUserDisconnected is called")
                EISessionManagerInstance?.onUserDisconnected(fromSessionTimeoutBroadcast)
            }
        }

        /**
         * First time we know user is connected we update we prepare the timer
         */
        @JvmStatic
        fun initializeSessionTimer(): Boolean {
            SessionDiagnosisHelper.addInitSessionEvent("EiSessionManager initializeSessionTimer has been called")
            return EISessionManagerInstance?.run {
                // With no instance, only the sentinel is stored. The alarm call is skipped because
                // the instance is null.
                scheduleDisconnection(sessionDuration().afterCurrentTime())
            } ?: scheduleDisconnection(-1L)
        }

        /**
         * Update User Session
         */
        @JvmStatic
        fun updateUserSession(): Boolean {
            return if (isAboutToBeDisconnected()) {
                // pingServer runs whether or not the timer was rescheduled.
                updateSessionTimer().apply {
                    EISessionManagerInstance?.pingServer()
                }
            } else {
                false
            }
        }

        /**
         * Update session timer so disconnection will get delayed compared to ccurrent timer
         * @return boolean to know session is correctly updated
         */
        @JvmStatic
        fun updateSessionTimer(): Boolean {

            return when {
                // Any positive deadline is pushed back, even one already in the past. -1 and -2
                // return false, so an uninitialized or expired session is not revived here.
                dateAuthenticatedUntil > 0L -> {
                    EISessionManagerInstance?.run {
                        scheduleDisconnection(sessionDuration().afterCurrentTime())
                    } ?: scheduleDisconnection(-2L)
                }
                else -> false
            }

        }

        /**
         *
         * @return if the session is set on authenticated state (meaning connected)
         */
        @JvmStatic
        fun isAuthenticated(): Boolean = dateAuthenticatedUntil >= System.currentTimeMillis()

        /**
         *
         * @param fromSessionTimeoutBroadcast tell us if this method is called from somewhere or {EISessionTimeoutReceiver}
         *
         * Get `restartAppInternal` from child (EiSessionManager) implementation if is overrides .otherwise, that will return null
         *
         */
        fun getRestartAppIntent(fromSessionTimeoutBroadcast: Boolean): Intent? {
            return EISessionManagerInstance?.getRestartAppIntentInternal(fromSessionTimeoutBroadcast)
        }

    }

    /** Scheduler for  #disconnection() **/
    private val disconnectionAlarm: EiAlarm

    /**
     * The instance is stored before the alarm is built, so the getter does not fetch a second
     * manager.
     */
    init {
        //save current instance
        instance = this
        val context = EIApplication.getResourcesContext()
        // The same request code and intent are reused by cancelAlarm to find this PendingIntent.
        // Changing either would leave earlier alarms uncancellable.
        disconnectionAlarm = EiExactAlarm(
                context,
                Intent(EIApplication.getResourcesContext(), getSessionTimeoutBroadcastReceiverInternal()),
                315
        )
    }

    /**
     * Clear session cache, disconnection alarm and cookies
     */
    open fun cleanSessionInternal() {
        // Back to -1, so after cleanup the date alone no longer reports an expiry.
        dateAuthenticatedUntil = -1L
        ReEIPreferences.clearCache()
        // This cancels through the static instance, not necessarily this object.
        cancelDisconnectionAlarm()
        //We remove all cookies
        EiCookieManager.removeAllCookies()
    }

    /**
     * @return the receiver that will be called when session will be terminated
     */
    open fun getSessionTimeoutBroadcastReceiverInternal()
            : Class<out EIBroadcastReceiver>? = EISessionTimeoutBroadcastReceiver::class.java

    /**
     * @return the intent triggering the entrypoint of the App if user has been disconnected when the App was in background, null by default
     */
    open fun getRestartAppIntentInternal(fromSessionTimeoutBroadcast: Boolean): Intent? = null

    /**
     * Called by #disconnect in this class
     */
    open fun onUserDisconnected(fromSessionTimeoutBroadcast: Boolean) {
        //Default disconnect : clean user content
        EISessionManagerInstance?.cleanSessionInternal()
    }

    /**
     * Get the duration when there is no activity for a while that will call disconnect
     */
    abstract fun sessionDuration(): Long

    /**
     * To update your session timer, we ping a light service on backend side
     */
    open fun pingServer() {

    }

    abstract fun init()

}
