package com.ei.utils

/**
 * Runs block with both values when neither is null; returns null otherwise.
 */
inline fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
