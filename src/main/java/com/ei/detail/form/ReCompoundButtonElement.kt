/*
 * Binds a boolean form value to a CompoundButton found by inputId, sends every checked change to
 * the element listeners, and makes the whole inflated row toggle the button.
 */
package com.ei.detail.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.LayoutRes
import com.ei.detail.ReFormElement

open class ReCompoundButtonElement(
    @LayoutRes layoutId: Int,
    checked: Boolean = false,
    title: String? = null
) : ReFormElement<CompoundButton, Boolean>(layoutId, title, checked) {

    /**
     * Looked up again on each access; null before the view is inflated.
     */
    val compoundButton get() = view?.findViewById<CompoundButton>(inputId)

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val result = super.inflateAndFillViewInternal(inflater, parentHolder)

        // Changes made by onElementValueSet also reach the listeners, not only taps.
        compoundButton?.setOnCheckedChangeListener { _, isChecked ->
            listeners.forEach {
                it.invoke(isChecked)
            }
        }

        // If the root is the button itself, its own click already toggles it, so a second toggle
        // would cancel it out.
        if (result != compoundButton) {
            result.setOnClickListener { compoundButton?.toggle() }
        }

        result.isClickable = true

        return result
    }

    override fun setViewTitle(title: String?) {
        super.setViewTitle(title)
        // The title is also shown as the button's own text.
        compoundButton?.text = title
    }

    override fun getInputWidget(): CompoundButton? {
        return compoundButton
    }

    override fun getElementValue(): Boolean? {
        return compoundButton?.isChecked
    }

    override fun onElementValueSet(value: Boolean?) {
        // Null counts as unchecked.
        compoundButton?.isChecked = value == true
    }
}
