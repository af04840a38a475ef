package com.ei.detail.form.requirements

import com.ei.detail.ReFormElement

/**
 * Requirement attached to a form element. Once current value satisfies the requirement
 * then the value is valid otherwise invalid.
 *
 * @param errorMessage message displayed if [ReFormRequirement.isValid] returns false
 */
abstract class ReFormRequirement(val errorMessage: String?) {

    var element: ReFormElement<*, *>? = null
    /**
     * Until an element is attached this always reports invalid.
     */
    fun isValid(): Boolean = element?.let { isValid(it.value) } ?: false
    abstract fun isValid(value: Any?): Boolean

    /**
     * Replaces any element attached earlier; a requirement follows one element.
     */
    fun attachRequirement(attachedElement: ReFormElement<*, *>) {
        element = attachedElement
    }
}
