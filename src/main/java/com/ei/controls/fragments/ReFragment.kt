package com.ei.controls.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Fragment whose view is the given layout.
 */
abstract class ReFragment(@LayoutRes private val layoutId: Int) : EIFragment() {

    override fun onCreateMainView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(layoutId, container, false)

    companion object {

        /**
         * A new instance of the fragment class, through its no-argument constructor.
         */
        fun <T : Fragment> instantiate(cls: Class<T>): T = cls.getDeclaredConstructor().newInstance()
    }
}
