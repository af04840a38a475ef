package com.e_i.presse.helpers.log

import com.ei.utils.Log
import com.ei.utils.acra.handleSilentException
import org.acra.ACRA

/**
 * Reports an exception that the app caught and survived: it is logged, then sent as a silent
 * crash report carrying its level and message.
 */
object LogHelper {

    enum class LogLevel(val code: String) {
        INFO("INFO"),
        WARNING("WARNING"),
        ERROR("ERROR")
    }

    @JvmStatic
    fun logCrash(throwable: Throwable, message: String?, level: LogLevel) {
        Log.e("$message : ${throwable.message}")
        ACRA.getErrorReporter().handleSilentException(throwable, level.code, message)
    }
}
