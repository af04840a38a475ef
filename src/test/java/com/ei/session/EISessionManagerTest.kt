/*
 * Drives the shared state of EISessionManager under Robolectric with TestEiApplication, whose
 * session lasts ten minutes. Before each test, exact alarms are allowed, the new-instance flag is
 * cleared and the session is cleaned, so every test starts from a clean session. The tests move
 * the session through initializeSessionTimer, updateSessionTimer, setExpired and the disconnect
 * variants, checking isAuthenticated and hasExpired after each step.
 */
package com.ei.session

import com.ei.TestEiApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(application = TestEiApplication::class)
class EISessionManagerTest {

    @Before
    fun startFromACleanSession() {
        // The permission test below turns exact alarms off, so each test first sets them back on.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // This flag on its own makes hasExpired true, as newInstanceCountsAsExpired shows, so it
        // must be false for the other checks.
        EISessionManager.isNewInstanceOrGarbageCollected = false
        EISessionManager.cleanSession()
    }

    @Test
    fun timerAuthenticatesUntilExpiredAndOnlyASetDeadlineExpires() {
        // A clean session (-1) is neither authenticated nor expired.
        assertFalse(EISessionManager.isAuthenticated())
        assertFalse(EISessionManager.hasExpired())
        assertFalse(EISessionManager.updateSessionTimer())

        // Returns true once the timer is started. This needs permission to schedule exact alarms,
        // as the permission test shows.
        assertTrue(EISessionManager.initializeSessionTimer())
        assertTrue(EISessionManager.isAuthenticated())
        assertFalse(EISessionManager.hasExpired())
        // Right after the start the whole ten minutes remain, so the session is not close to
        // disconnection.
        assertFalse(EISessionManager.isAboutToBeDisconnected())
        // The update succeeds for a running session, unlike the clean session before it and the
        // expired session after it.
        assertTrue(EISessionManager.updateSessionTimer())

        EISessionManager.setExpired()
        assertFalse(EISessionManager.isAuthenticated())
        assertTrue(EISessionManager.hasExpired())
        // An expired session is not revived by the timer update.
        assertFalse(EISessionManager.updateSessionTimer())
    }

    @Test
    fun newInstanceCountsAsExpired() {
        EISessionManager.initializeSessionTimer()
        // Set while the timer is still running, the flag alone makes the session count as expired.
        EISessionManager.isNewInstanceOrGarbageCollected = true
        assertTrue(EISessionManager.hasExpired())
    }

    @Test
    fun withoutExactAlarmPermissionTheTimerIsNotStarted() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertFalse(EISessionManager.initializeSessionTimer())
        assertFalse(EISessionManager.isAuthenticated())
    }

    @Test
    fun disconnectCleansOnlyAnExpiredSessionUnlessAskedByTheUser() {
        EISessionManager.initializeSessionTimer()
        // With no arguments, disconnect leaves a running session that has not expired in place.
        EISessionManager.disconnect()
        assertTrue(EISessionManager.isAuthenticated())

        EISessionManager.disconnect(fromUser = true)
        assertFalse(EISessionManager.isAuthenticated())
        // A disconnect asked for by the user cleans the session, leaving it neither authenticated
        // nor expired.
        assertFalse(EISessionManager.hasExpired())

        EISessionManager.initializeSessionTimer()
        EISessionManager.setExpired()
        // The session is expired just before this call, so the false from hasExpired below can
        // only come from this disconnect cleaning it.
        EISessionManager.disconnect(fromSessionTimeoutBroadcast = true)
        // The default disconnection cleans the session: back to -1, no longer expired.
        assertFalse(EISessionManager.hasExpired())
    }
}
