package com.e_i.presse.extensions

/**
 * The first count elements, or the whole list when it is shorter; none for a negative count.
 */
fun <T> List<T>._getFirstXElements(count: Int): List<T> = take(count.coerceAtLeast(0))
