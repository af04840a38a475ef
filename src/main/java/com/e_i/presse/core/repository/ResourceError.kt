/*
 * An error resource that holds a message, a return code defaulting to -2, and optional data, with
 * isError reporting true.
 */
package com.e_i.presse.core.repository

open class ResourceError<T> : ResourceBase<T> {
    private val isError : Boolean = true

    @JvmField val message: String
    @JvmField val returnCode: Int
    private val data: T?

    @JvmOverloads constructor(message: String, returnCode: Int = -2, data: T? = null) {
        this.message = message
        this.returnCode = returnCode
        this.data = data
    }

    override fun isError(): Boolean {
        return isError
    }

    override fun getData(): T? {
        return data
    }
}
