/*
 * A success resource that wraps optional data, with isSuccess reporting true even when the data is
 * null.
 */
package com.e_i.presse.core.repository

class ResourceSuccess<T> @JvmOverloads constructor(private val data: T? = null) : ResourceBase<T>() {
    private val isSuccess = true

    override fun getData(): T? {
        return data
    }

    override fun isSuccess(): Boolean {
        return isSuccess
    }
}
