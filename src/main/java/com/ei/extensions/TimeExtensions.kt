package com.ei.extensions

/**
 * The time in milliseconds this duration from now.
 */
fun Long.afterCurrentTime(): Long = System.currentTimeMillis() + this
