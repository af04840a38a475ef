/*
 * A loading resource that can carry data already at hand, with isLoading reporting true.
 */
package com.e_i.presse.core.repository

class ResourceLoading<T> : ResourceBase<T> {
    private val isLoading = true
    private val data: T?

    @JvmOverloads constructor(data: T? = null) {
        this.data = data
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    override fun getData(): T? {
        return data
    }
}
