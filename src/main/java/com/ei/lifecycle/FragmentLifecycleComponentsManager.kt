package com.ei.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.lifecycle.components.CommonDiagnosisHelperComponent

/**
 * Registers the fragment components on the fragment manager of each activity created.
 */
open class FragmentLifecycleComponentsManager : SimpleLifecycleCallbacks() {

    /**
     * Subclasses add their fragment components here.
     */
    open fun getFragmentCallbacks(): ArrayList<FragmentManager.FragmentLifecycleCallbacks> =
        arrayListOf(CommonDiagnosisHelperComponent.FragmentDiagnosis())

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fragmentManager ->
            getFragmentCallbacks().forEach { fragmentManager.registerFragmentLifecycleCallbacks(it, true) }
        }
    }
}
