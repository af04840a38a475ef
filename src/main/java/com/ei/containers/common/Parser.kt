package com.ei.containers.common

/**
 * Builds a container from text; returns null when the text is null or can't be read.
 */
interface Parser<T> {
    fun parse(string: String?): T?
}
