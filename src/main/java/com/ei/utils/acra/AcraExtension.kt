package com.ei.utils.acra

import org.acra.ErrorReporter

const val LOGLEVEL_KEY = "LOGLEVEL"
const val MESSAGE_KEY = "MESSAGE"

/**
 * Sends a report without stopping the app, carrying the level and message as custom data; these
 * are removed afterwards so later reports don't inherit them.
 */
fun ErrorReporter.handleSilentException(throwable: Throwable, level: Loglevel, message: String?) =
    handleSilentException(throwable, level.code, message)

/**
 * The same, for a level given by its code.
 */
fun ErrorReporter.handleSilentException(throwable: Throwable, levelCode: String, message: String?) {
    putCustomData(LOGLEVEL_KEY, levelCode)
    putCustomData(MESSAGE_KEY, message ?: "")
    handleSilentException(throwable)
    removeCustomData(LOGLEVEL_KEY)
    removeCustomData(MESSAGE_KEY)
}
