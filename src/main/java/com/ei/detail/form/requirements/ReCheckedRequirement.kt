package com.ei.detail.form.requirements

/**
 * Custom requirement which can be used to check a boolean element was checked/unchecked
 * as desired. Once the check state of element reflect defined checked state then it's valid
 * otherwise invalid.
 *
 * @param mustBeChecked defines if it's valid to have it checked or unchecked
 * @param errorMessage message displayed if [ReCheckedRequirement.isValid] returns false
 */
class ReCheckedRequirement(private val mustBeChecked: Boolean = true, errorMessage: String? = null) :
    ReFormRequirement(errorMessage) {
    /**
     * Null or any non-Boolean value is never valid, even when mustBeChecked is false.
     */
    override fun isValid(value: Any?): Boolean = value is Boolean && value == mustBeChecked
}
