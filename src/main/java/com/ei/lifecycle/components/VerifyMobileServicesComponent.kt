package com.ei.lifecycle.components

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.session.EISessionManager
import com.ei.utils.EiSecurityBreachDetector

/**
 * This component checks the availability of the mobile services when an activity is resumed.
 *
 * 1 - You can use the component to have a callback so you can disconnect user properly
 * 2 - You can use the component to get the error message and display it in your own [androidx.fragment.app.DialogFragment]
 * 3 - Otherwise the component falls back on the default error dialog of the mobile services
 */
open class VerifyMobileServicesComponent(
    private val activityExclusionList: ArrayList<Class<Activity>>? = null
) : SimpleLifecycleCallbacks() {

    /**
     * Provides the mobile services to check. No check is done if it returns null.
     */
    open fun getMobileServicesAvailability(): MobileServicesAvailabilityInterface? {
        // The default null turns the check off entirely.
        return null
    }

    /**
     * This will be called every time an error is triggered for a non authenticated user.
     */
    open fun onError(returnCode: Int, errorMessage: String){

    }

    /**
     * This will be called **IF** [getMobileServicesAvailability] is not null.
     *
     * @param activity The current running [Activity].
     * @param errorMessage The error message for user.
     * @param pendingIntent a pending intent that might fix the error if executed.
     */
    open fun getErrorDialog(activity: Activity?, errorMessage: String, pendingIntent: Intent?): DialogFragment? {
        return null
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        // Fetched on every resume, even for excluded activities.
        val mobileServicesAvailability = getMobileServicesAvailability()
        // With a null exclusion list no activity is excluded, so the check runs unless the
        // activity is in the list. Emulators are always skipped.
        if (activityExclusionList?.contains(activity.javaClass) != true
            && !EiSecurityBreachDetector.isEmulator
            && mobileServicesAvailability != null) {
            val returnCode = mobileServicesAvailability.isMobileServicesAvailable(activity)
            if (!mobileServicesAvailability.isSuccess(returnCode)) {

                /**
                 * If the user is authenticated, let's disconnect him.
                 */
                if (EISessionManager.isAuthenticated()) {
                    // Authenticated users are disconnected without onError or any dialog.
                    EISessionManager.disconnect(fromUser = true)
                } else {
                    val errorMessage = mobileServicesAvailability.getUserErrorString(activity, returnCode)
                    val intent = mobileServicesAvailability.getErrorResolutionIntent(activity, returnCode)
                    // onError receives the technical string, while the dialog receives the user
                    // string.
                    onError(returnCode, mobileServicesAvailability.getTechnicalErrorString(returnCode))

                    // When the activity is not a FragmentActivity, the inner let yields null and
                    // the default dialog below is started instead. A shown dialog is tagged with
                    // its hash code.
                    getErrorDialog(activity, errorMessage, intent)?.let { dialog ->
                        (activity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                            dialog.show(fm, dialog.hashCode().toString())
                        }
                    } ?: let {
                        // Also reached when getErrorDialog returns null.
                        mobileServicesAvailability.startErrorDialog(
                            activity,
                            returnCode,
                            EXCEPTION_ID
                        )
                    }
                }
            }
        }
    }

    private companion object {
        private const val EXCEPTION_ID = -99999
    }
}
