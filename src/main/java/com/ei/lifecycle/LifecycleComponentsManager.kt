/*
 * Gathers the activity lifecycle callbacks (toolbar, session watcher, fragment manager, diagnosis
 * helper and mobile services check) into one list and registers each on an Application. The open
 * fields and getCallbacks let a subclass swap or extend components before registerCallbacks runs.
 */
package com.ei.lifecycle

import android.app.Application
import com.ei.lifecycle.components.CommonDiagnosisHelperComponent
import com.ei.lifecycle.components.SessionWatcherComponent
import com.ei.lifecycle.components.ToolbarComponent
import com.ei.lifecycle.components.VerifyMobileServicesComponent

/**
 * This class registers all application components
 * to [Application.registerActivityLifecycleCallbacks].
 */
open class LifecycleComponentsManager {

    open var toolbarComponent = ToolbarComponent()

    open var sessionWatcherComponent = SessionWatcherComponent()

    open var fragmentLifecycleComponentsManager = FragmentLifecycleComponentsManager()

    open var verifyMobileServicesComponent = VerifyMobileServicesComponent()

    /**
     * Builds a new list on every call, with a fresh CommonDiagnosisHelperComponent each time. List
     * order is the order the callbacks are registered.
     */
    open fun getCallbacks(): ArrayList<Application.ActivityLifecycleCallbacks> {
        return arrayListOf(
            toolbarComponent,
            sessionWatcherComponent,
            fragmentLifecycleComponentsManager,
            CommonDiagnosisHelperComponent(),
            verifyMobileServicesComponent
        )
    }

    fun registerCallbacks(application: Application) {
        getCallbacks().map { application.registerActivityLifecycleCallbacks(it) }
    }
}
