package com.ei.utils.acra

/**
 * Level sent with a crash report; code is the value the Logcrash server reads.
 */
enum class Loglevel(val code: String) {
    ERROR("ERROR")
}
