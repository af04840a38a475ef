package com.e_i.presse.core.repository

/**
 * Error with a fixed return code of -1, and an empty message and no data by default.
 */
class ResourceNetworkError<T> @JvmOverloads constructor(message: String = "", data: T? = null) : ResourceError<T>(message, -1, data) {
    private val isNetworkError = true

    override fun isNetworkError(): Boolean {
        return isNetworkError
    }
}
