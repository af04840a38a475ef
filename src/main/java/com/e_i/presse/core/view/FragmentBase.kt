/*
 * Base fragment that inflates the layout from getFragmentLayout without attaching it to the
 * container, and keeps a listener taken from the host context between onAttach and onDetach. If
 * the context does not implement FragmentBaseListener, the cast failure is caught and the listener
 * stays null, so subclasses must check it before use.
 */
package com.e_i.presse.core.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmField

abstract class FragmentBase<T : FragmentBaseListener> : Fragment() {

    @JvmField
    protected var listener: T? = null

    abstract fun getFragmentLayout(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as FragmentBaseListener
        } catch (e: ClassCastException) {
            null
        } as T?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            getFragmentLayout(),
            container,
            false
        )
    }

    /**
     * Returns true by default; subclasses override it to give another answer.
     */
    open fun onBackPressed(): Boolean {
        return true
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
