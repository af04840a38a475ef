package com.ei.containers.date.parser

import com.ei.containers.Date
import com.ei.containers.common.Parser
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads a date written exactly in getPattern(): the whole text must match and out-of-range days or
 * months (e.g. "31.02.2024") are refused.
 */
abstract class DateParser : Parser<Date> {

    abstract fun getPattern(): String

    override fun parse(string: String?): Date? {
        if (string == null) return null
        val format = SimpleDateFormat(getPattern(), Locale.ROOT)
        format.isLenient = false
        val position = ParsePosition(0)
        val date = format.parse(string, position)
        return if (date != null && position.index == string.length) Date(date) else null
    }
}
