package com.ei.detail.form.requirements

/**
 * Used to validate length of TextInput where this requirement was set. Based on defined limits
 * it's evaluated if correct format was filled.
 *
 * @param minLength defines what is minimum allowed length
 * @param maxLength defines what is maximum allowed length
 * @param errorMessage message displayed if [ReLengthRequirement.isValid] returns false
 */
class ReLengthRequirement(
    private val minLength: Int? = null,
    private val maxLength: Int? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {
    /**
     * Both limits are inclusive and optional; with no minLength an empty string passes, while
     * non-strings always fail.
     */
    override fun isValid(value: Any?): Boolean =
        value is String && (minLength == null || value.length >= minLength) &&
                (maxLength == null || value.length <= maxLength)
}
