package com.e_i.presse.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * True when the date lies between start and end, bounds included; a null bound leaves that side
 * open.
 */
fun Date._isInRange(start: Date?, end: Date?): Boolean =
        (start == null || !this.before(start)) && (end == null || !this.after(end))

/**
 * Parses value with the given pattern, or gives null when it doesn't match. The receiver is not
 * used: it only scopes the call.
 */
fun Date._parseOrNull(value: String, pattern: String): Date? =
        try {
            SimpleDateFormat(pattern, Locale.FRANCE).parse(value)
        } catch (e: ParseException) {
            null
        }
