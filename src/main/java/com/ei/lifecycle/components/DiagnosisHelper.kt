/*
 * Keeps a bounded queue of event strings for each subclass and renders them under the subclass's
 * title.
 */
package com.ei.lifecycle.components

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

abstract class DiagnosisHelper {

    private val history = LinkedBlockingQueue<String>(60)

    abstract val diagnosisTitle: String

    fun addEventToHistory(event: String) {
        history.makeRoomAndOffer(event)
    }

    fun getDiagnosisAsString(): String {
        // The queue is reversed so the newest event comes first, and entries are separated by
        // blank lines.
        return "----- ${diagnosisTitle} -----\n\n " +
                history.reversed().joinToString("\n\n") + " \n"
    }

    val timestampFormatter = SimpleDateFormat("HH:mm:ss.SSS", Locale.FRANCE)
}
