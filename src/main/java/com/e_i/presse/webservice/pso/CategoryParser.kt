/*
 * Builds a Gson whose Category deserializer returns null instead of throwing on a bad entry,
 * leaving the nulls to be filtered out by CategoryResponse.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.optString
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

/**
 * Parses the categories of leisure events, [{"key", "label"}]; one without a key or label is
 * dropped.
 */
class CategoryParser : JsonParserBase<CategoryResponse>() {
    override fun getWSResponseClass(): Class<CategoryResponse> = CategoryResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(Category::class.java, JsonDeserializer { json, _, _ ->
                val jsonObject = if (json != null && json.isJsonObject) json.asJsonObject else null
                val key = jsonObject.optString("key")
                val label = jsonObject.optString("label")
                // Empty strings are rejected as well as absent ones, so
                // {"key":"","label":"Concerts"} gives null; a non-object entry also gives null.
                if (key.isNullOrEmpty() || label.isNullOrEmpty()) null else Category(key, label)
            })
            .create()
}
