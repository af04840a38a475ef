package com.ei.lifecycle.components

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ei.R
import com.ei.lifecycle.common.SimpleLifecycleCallbacks

/**
 * Makes the toolbar of the layout (id R.id.toolbar) the action bar of an activity that has none.
 */
open class ToolbarComponent : SimpleLifecycleCallbacks() {

    override fun onActivityStarted(activity: Activity) {
        val appCompatActivity = activity as? AppCompatActivity ?: return
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar) ?: return
        if (appCompatActivity.supportActionBar == null) {
            appCompatActivity.setSupportActionBar(toolbar)
        }
    }
}
