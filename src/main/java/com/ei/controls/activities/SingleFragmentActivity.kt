package com.ei.controls.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.ei.R

/**
 * Activity that shows one screen: its layout, and the fragment put in R.id.lisa_fragment_container
 * through addOrReplaceSingleFragment.
 */
open class SingleFragmentActivity(
    @LayoutRes private val layoutId: Int = R.layout.lisa_activity_layout_single_fragment
) : EIActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }

    companion object {

        /**
         * An intent starting cls from outside an activity, with args as its extras.
         */
        fun newIntent(application: Application, cls: Class<out Activity>, args: Bundle?): Intent {
            val intent = Intent(application, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            args?.let { intent.putExtras(it) }
            return intent
        }
    }
}
