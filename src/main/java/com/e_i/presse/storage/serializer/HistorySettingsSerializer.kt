package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stores a history duration as its integer code (SHORT 1, LONG 2) rather than its name.
 */
class HistorySettingsSerializer : JsonSerializer<HistorySettings.Duration>, JsonDeserializer<HistorySettings.Duration> {

    override fun serialize(src: HistorySettings.Duration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }

    /**
     * An unknown code fails the read, so the storage falls back to its default settings.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): HistorySettings.Duration {
        val code = json.asInt
        return HistorySettings.Duration.values().firstOrNull { it.value == code }
            ?: throw JsonParseException("Unknown history duration: $code")
    }
}
