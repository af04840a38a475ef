/*
 * Converts Date values to and from JSON strings in a fixed month/day/year, 24-hour pattern read in
 * UTC, so the written text does not depend on the device time zone. Text that does not match the
 * pattern is handed to a plain Gson instance, which applies its default Date handling.
 */
package com.e_i.presse.storage.serializer

import com.ei.EIApplication
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {
    companion object {
         /**
          * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built lazily
          * on its first get().
          */
         private val FORMAT: ThreadLocal<DateFormat> = object : ThreadLocal<DateFormat>() {
             override fun initialValue(): DateFormat {
                 val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", EIApplication.getLocale());
                 simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                 return simpleDateFormat
             }
         };
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        try {
            return FORMAT.get()!!.parse(json.asString)!!
        } catch (e: ParseException) {
            return Gson().fromJson(json, Date::class.java)
        }

    }

    override fun serialize(
        src: Date, typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(FORMAT.get()!!.format(src))
    }
}
