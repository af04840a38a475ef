package com.e_i.presse.core.webservice

import com.ei.utils.Log
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Utility class for Gson parsers
 */
object ParserUtils {
    /**
     * Each format is a ThreadLocal because SimpleDateFormat is not thread-safe, so every thread
     * gets its own instance.
     */
    private val UTC_DATE_TIME_FORMAT = object : ThreadLocal<DateFormat>() {
        public override fun initialValue(): DateFormat {
            val dateFormat: DateFormat = SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss", Locale.getDefault()
            )
            // Month before day, 24-hour clock. A time of 12:00 in this string means 12:00 UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            return dateFormat
        }
    }

    private val UTC_DATE_FORMAT = object : ThreadLocal<DateFormat>() {
        public override fun initialValue(): DateFormat {
            val dateFormat: DateFormat = SimpleDateFormat(
                "MM/dd/yyyy", Locale.getDefault()
            )
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            return dateFormat
        }
    }

    private val DATE_FORMAT_IN_LINE = object : ThreadLocal<DateFormat>() {
        public override fun initialValue(): DateFormat {
            val dateFormat: DateFormat = SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.getDefault()
            )
            // Paris time, unlike the other formats. The same "yyyyMMddHHmmss" string gives
            // different instants in parseDateInLine and parseDateInLineUtc, one or two hours apart
            // depending on daylight saving time.
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"))
            return dateFormat
        }
    }

    private val DATE_FORMAT_IN_LINE_UTC = object : ThreadLocal<DateFormat>() {
        public override fun initialValue(): DateFormat {
            val dateFormat: DateFormat = SimpleDateFormat(
                "yyyyMMddHHmmss",
                Locale.getDefault()
            )
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            return dateFormat
        }
    }

    /**
     * Helper function to parse a given date string with a given format
     *
     * @param dateString The date as String to parse
     * @param format     The format to apply to the date string
     * @return The parsed date or <code>null</code> if the dateString is null or empty or if something went wrong
     */
    private fun parseDateWithFormat(dateString: String?, format: DateFormat): Date? {
        var date: Date? = null
        // Null or empty input returns null without logging. Only text that fails to parse is
        // logged.
        if (!dateString.isNullOrEmpty()) {
            try {
                // DateFormat.parse reads from the start of the string and ignores trailing
                // characters. SimpleDateFormat is lenient by default, so out-of-range fields roll
                // over instead of failing.
                date = format.parse(dateString)
            } catch (e: ParseException) {
                Log.e("Date not matching format: " + dateString + " with exception: " + e.message)
            }
        }

        return date
    }

    /**
     * Checks that the given json element is present and the actual value is not null
     *
     * @param jsonObject The json object in which to check presence of element
     * @param name       The name of the element
     * @return Whether the element is present and has a non-null value
     */
    fun checkPresenceAndNotNullValue(
        jsonObject: JsonObject?,
        name: String?
    ): Boolean {
        // A field that is present but holds JSON null counts as absent.
        return ((jsonObject != null) && jsonObject.has(name) && !jsonObject.get(name)
            .isJsonNull())
    }

    /**
     * Generic method to parse a json element which is expected to be a JsonArray
     *
     * @param context         The context given by the currently used deserializer
     * @param element         The element which should be deserialized
     * @param typeOfM         The type of the objects in the array
     * @param <M>             The class to which the objects should be cast to
     * @return Non null list containing the parsed objects, if any
     */
    fun <M> deserializeList(
        context: JsonDeserializationContext,
        element: JsonElement?,
        typeOfM: Class<M>?
    ): ArrayList<M> {
        val result: ArrayList<M> = ArrayList<M>()

        // An object, a primitive, JSON null or a missing element all give an empty list rather
        // than an error.
        if (element != null && !(element.isJsonNull()) && element.isJsonArray()) {
            val jsonArray: JsonArray? = element.getAsJsonArray()

            if ((jsonArray != null) && (jsonArray.size() > 0)) {
                for (currentElement: JsonElement? in jsonArray) {
                    // Elements that deserialize to null are dropped, so the list can be shorter
                    // than the array. Exceptions from context.deserialize propagate.
                    val currentObject: M? = context.deserialize<M?>(currentElement, typeOfM)

                    if (currentObject != null) {
                        result.add(currentObject)
                    }
                }
            }
        }
        return result
    }

    /**
     * Generic method to parse a json element which is expected to be a JsonObject
     *
     * @param context         The context given by the currently used deserializer
     * @param element         The element which should be deserialized
     * @param typeOfM         The type of the object
     * @param <M>             The class to which the object should be cast to
     * @return The parsed object, if any
     */
    fun <M> deserializeObject(
        context: JsonDeserializationContext,
        element: JsonElement?,
        typeOfM: Class<M>?
    ): M? {
        var result: M? = null
        // Any element that is not a JSON object gives null. Exceptions from context.deserialize
        // propagate.
        if (element != null && !(element.isJsonNull()) && element.isJsonObject()) {
            result = context.deserialize<M?>(element, typeOfM)
        }
        return result
    }

    /**
     * Helper method for date format.
     *
     * @param date Date used for formatting.
     * @return A string with date formatted in UTC format.
     */
    fun formatDateInLineUtc(date: Date?): String? {
        var value: String? = null
        if (date != null) {
            value = DATE_FORMAT_IN_LINE_UTC.get()!!.format(date)
        }
        return value
    }

    /**
     * Helper method for date format.
     *
     * @param date Date used for formatting in UTC format.
     * @return A string with date formatted.
     */
    fun formatDateWithTime(date: Date?): String? {
        var value: String? = null
        if (date != null) {
            // Same pattern that parseDateWithTime reads, so formatting and then parsing
            // round-trips to the second. Milliseconds are lost.
            value = UTC_DATE_TIME_FORMAT.get()!!.format(date)
        }
        return value
    }

    /**
     * Helper method for date parse.
     *
     * @param dateString The date to parse
     * @return The date object
     */
    fun parseDate(dateString: String): Date? {
        // Date only, so the result is midnight UTC of that day.
        return parseDateWithFormat(dateString, UTC_DATE_FORMAT.get()!!)
    }

    /**
     * Helper method for date parse.
     *
     * @param dateString The date to parse
     * @return The date object
     */
    fun parseDateInLine(dateString: String): Date? {
        return parseDateWithFormat(dateString, DATE_FORMAT_IN_LINE.get()!!)
    }

    /**
     * Helper method for date parse.
     *
     * @param dateString The date to parse
     * @return The date object
     */
    fun parseDateInLineUtc(dateString: String): Date? {
        return parseDateWithFormat(dateString, DATE_FORMAT_IN_LINE_UTC.get()!!)
    }

    /**
     * Helper method for date parse.
     *
     * @param dateString The date to parse
     * @return The date object
     */
    fun parseDateWithTime(dateString: String): Date? {
        return parseDateWithFormat(dateString, UTC_DATE_TIME_FORMAT.get()!!)
    }
}
