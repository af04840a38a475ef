/*
 * Carries the outcome of a network call. It is either a successful result with return code 0, or a
 * failure built from a Throwable that keeps its message and a derived code.
 */
package com.e_i.presse.core.repository

import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException

class NetworkResponse<T> {
    @JvmField var successful: Boolean
    @JvmField var result: T?
    @JvmField var returnCode: Int
    @JvmField var errorMessage: String? = null

    constructor(error: Throwable) {
        successful = false
        returnCode = getReturnCode(error)
        errorMessage = error.message
        result = null
    }

    constructor(result: T?) {
        successful = true
        this.result = result
        returnCode = 0
    }

    companion object {
        private fun getReturnCode(e: Throwable?): Int {
            // Network and connection exceptions map to -1, matching ResourceNetworkError, and
            // every other error maps to -2.
            return if (e is NetworkException || e is ConnectionException) -1 else -2
        }
    }
}
