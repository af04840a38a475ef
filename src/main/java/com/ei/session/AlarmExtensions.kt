package com.ei.session

import android.app.AlarmManager
import android.content.Context
import android.os.Build

fun Context.getAlarmManager(): AlarmManager? = getSystemService(Context.ALARM_SERVICE) as? AlarmManager

/**
 * Exact alarms need the user's permission from Android 12 (S) on; before that they are always
 * allowed.
 */
fun Context.canScheduleExactAlarm(): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.S || getAlarmManager()?.canScheduleExactAlarms() == true
