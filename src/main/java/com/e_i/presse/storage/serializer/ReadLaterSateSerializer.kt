package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stores a read-later state by its name.
 */
class ReadLaterSateSerializer : JsonSerializer<ReadLaterState>, JsonDeserializer<ReadLaterState> {

    override fun serialize(src: ReadLaterState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.name)
    }

    /**
     * An unknown name fails the read, so the storage falls back to its default.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ReadLaterState {
        val name = json.asString
        return ReadLaterState.values().firstOrNull { it.name == name }
            ?: throw JsonParseException("Unknown read-later state: $name")
    }
}
