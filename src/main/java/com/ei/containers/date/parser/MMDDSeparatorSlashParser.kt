/*
 * Parses a day/month string by appending the current year and delegating to the full-date parser;
 * any other input falls back to DateParser.parse.
 */
package com.ei.containers.date.parser

import com.ei.containers.Date
import java.util.Calendar

class MMDDSeparatorSlashParser : DateParser() {

    override fun getPattern(): String {
        return "dd/MM"
    }

    override fun parse(string: String?): Date? {
        val cal = Calendar.getInstance()
        val sYear = "/${cal.get(Calendar.YEAR)}"
        return if (string != null &&
            string.length == getPattern().length &&
            string.matches("""^([0-2][0-9]|3[0-1])/(0[1-9]|1[0-2])""".toRegex())
        ) {
            val parser = YYYYMMDDSeparatorSlashParser()
            // For example, "14/07" becomes "14/07/" followed by the current year.
            parser.parse("$string$sYear")
        } else
            super.parse(string)
    }
}
