/*
 * Tells whether a collection is null or has no elements.
 */
package com.ei.extensions

fun <T> Collection<T>?.isNullOrEmpty(): Boolean = this == null || isEmpty()
