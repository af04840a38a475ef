package com.ei.extensions

/**
 * Java interface for static List/Iterable extensions
 */
class JavaCompatCollection {
    companion object {
        /**
         * Java equivalent of [distinctBy]
         */
        fun <T, K> distinctBy(iterable: Iterable<T>, selector: (T) -> K): List<T> {
            // Keeps the first element for each key, in iteration order.
            return iterable.distinctBy(selector)
        }
    }
}
