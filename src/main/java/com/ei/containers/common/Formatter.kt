package com.ei.containers.common

/**
 * Turns a container into display text; returns null when the object is not of the expected type.
 */
interface Formatter {
    fun format(`object`: Any, vararg args: String): String?
}
