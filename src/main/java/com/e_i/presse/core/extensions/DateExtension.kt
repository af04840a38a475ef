package com.e_i.presse.core.extensions

import java.util.Calendar
import java.util.Date

/**
 * Date arithmetic for the caches and purges: each function returns a new date and leaves the
 * receiver unchanged. A negative amount goes back in time.
 */
private fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}

fun Date._addMinutes(minutes: Int): Date = add(Calendar.MINUTE, minutes)

fun Date._addHours(hours: Int): Date = add(Calendar.HOUR_OF_DAY, hours)

fun Date._addDays(days: Int): Date = add(Calendar.DAY_OF_MONTH, days)

/**
 * The same day at 00:00:00.000, in the device's time zone.
 */
fun Date._getMidnightDate(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * True when both dates fall on the same calendar day in the device's time zone.
 */
fun Date._isSameDay(other: Date): Boolean = _getMidnightDate() == other._getMidnightDate()
