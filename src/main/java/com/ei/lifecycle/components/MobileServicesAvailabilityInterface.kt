package com.ei.lifecycle.components

import android.app.Activity
import android.content.Intent

/**
 * The mobile services an app depends on (e.g. Google Play services): whether they are usable, and
 * what to tell and offer the user when they aren't.
 */
interface MobileServicesAvailabilityInterface {

    fun isMobileServicesAvailable(activity: Activity): Int

    fun isSuccess(returnCode: Int): Boolean

    fun getUserErrorString(activity: Activity, returnCode: Int): String

    fun getTechnicalErrorString(returnCode: Int): String

    fun getErrorResolutionIntent(activity: Activity, returnCode: Int): Intent?

    fun startErrorDialog(activity: Activity, returnCode: Int, requestCode: Int)
}
