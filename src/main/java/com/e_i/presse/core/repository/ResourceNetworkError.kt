package com.e_i.presse.core.repository

/**
 * Error with a fixed return code of -1 and an empty message by default.
 */
class ResourceNetworkError<T> @JvmOverloads constructor(message: String = "") : ResourceError<T>(message, -1) {
    private val isNetworkError = true

    override fun isNetworkError(): Boolean {
        return isNetworkError
    }
}
