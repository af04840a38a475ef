/*
 * An error resource with return code 0 whose isNoData reports true.
 */
package com.e_i.presse.core.repository

class ResourceNoData<T> @JvmOverloads constructor(message: String = "") : ResourceError<T>(message, 0) {
    private val isNoData = true

    override fun isNoData(): Boolean {
        return isNoData
    }
}
