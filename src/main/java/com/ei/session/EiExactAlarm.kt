/*
 * Wraps AlarmManager for one exact, device-waking broadcast alarm; both methods build the
 * PendingIntent from the same alarmID and intent, so cancelAlarm matches what scheduleAlarm set.
 */
package com.ei.session

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Wrapper class to help schedule alarm on wake-up mode
 */
class EiExactAlarm(
        val context: Context,
        val intent: Intent,
        private val alarmID: Int
) : EiAlarm {

    override fun cancelAlarm() {
        val alarmManager = context.getAlarmManager() ?: return
        // FLAG_NO_CREATE yields null when nothing was scheduled, so cancelling is then skipped.
        PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)?.run {
            alarmManager.cancel(this)
        }
    }

    @Throws(RuntimeException::class)
    override fun scheduleAlarm(triggerAtMillis: Long) {
        context.getAlarmManager()?.run {
            // Fires even in idle mode; can throw SecurityException when exact alarms are not
            // permitted.
            setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_IMMUTABLE))
        }
    }
}
