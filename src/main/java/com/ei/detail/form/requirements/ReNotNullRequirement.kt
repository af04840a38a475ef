package com.ei.detail.form.requirements

/**
 * Used to validate if String TextInput is not empty/null or generally not null for other elements
 *
 * @param errorMessage message displayed if [ReNotNullRequirement.isValid] returns false
 */
class ReNotNullRequirement(errorMessage: String? = null) : ReFormRequirement(errorMessage) {
    /**
     * Empty strings fail like null, but whitespace-only text such as " " passes.
     */
    override fun isValid(value: Any?): Boolean = when (value) {
        is String -> value.isNotEmpty()
        else -> value != null
    }
}
