package com.ei.session

/**
 * An alarm that can be set for a wall-clock time (milliseconds) and cancelled.
 */
interface EiAlarm {

    fun scheduleAlarm(triggerAtMillis: Long)

    fun cancelAlarm()
}
