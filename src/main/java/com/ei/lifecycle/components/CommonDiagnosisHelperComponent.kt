package com.ei.lifecycle.components

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import java.util.Date

/**
 * Records the screens the user goes through (activities and fragments) in the lifecycle history
 * of the diagnosis.
 */
class CommonDiagnosisHelperComponent : SimpleLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        CommonDiagnosisHelper.addLifecycleEvent(activity, "created")

    override fun onActivityResumed(activity: Activity) = CommonDiagnosisHelper.addLifecycleEvent(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = CommonDiagnosisHelper.addLifecycleEvent(activity, "paused")

    override fun onActivityDestroyed(activity: Activity) = CommonDiagnosisHelper.addLifecycleEvent(activity, "destroyed")

    class FragmentDiagnosis : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) =
            CommonDiagnosisHelper.addLifecycleEvent(f, "view created")

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = CommonDiagnosisHelper.addLifecycleEvent(f, "resumed")

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) =
            CommonDiagnosisHelper.addLifecycleEvent(f, "view destroyed")
    }
}

internal object CommonDiagnosisHelper : DiagnosisHelper() {
    override val diagnosisTitle = "Lifecycle tracking"

    fun addLifecycleEvent(screen: Any, event: String) {
        addEventToHistory("${timestampFormatter.format(Date())} ${screen.javaClass.simpleName} $event")
    }
}
