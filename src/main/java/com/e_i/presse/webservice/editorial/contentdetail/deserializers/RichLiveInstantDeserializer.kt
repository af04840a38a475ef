/*
 * Turns a JSON object into a RichLive.Instant for Gson. It reads a string id under "key" and a
 * string "html". The component list under "content" is handed back to the Gson context through
 * deserializeList as BaseComponent items. The method returns null instead of an instance when the
 * input is not a JSON object, when no context is given, or when a required field is missing, null
 * or empty.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Custom deserializer to [RichLive.Instant]
 */
class RichLiveInstantDeserializer :
    JsonDeserializer<RichLive.Instant> {

    /**
     * Example: {"key":"","html":"<p>x</p>","content":[]} gives null, because the empty id fails
     * isNotEmpty before components are considered.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RichLive.Instant? {

        var instant: RichLive.Instant? = null
        // The context must be non-null because the component list can only be deserialized through
        // it.
        if (context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            // entity is a json object
            val jsonObject = json.asJsonObject

            // Extract Live Id.
            val id: String? = if (checkPresenceAndNotNullValue(
                    jsonObject,
                    ID_KEY
                )
            ) jsonObject[ID_KEY].asString else null

            // Extract Live Html.
            val html: String? = if (checkPresenceAndNotNullValue(
                    jsonObject,
                    HTML_KEY
                )
            ) jsonObject[HTML_KEY].asString else null

            // Extract List of Components.
            val components = if (checkPresenceAndNotNullValue(
                    jsonObject,
                    COMPONENTS_KEY
                )
            ) deserializeList(
                context,
                jsonObject[COMPONENTS_KEY],
                BaseComponent::class.java
            ) else null

            // Instantiate Live post only if id, html & components are supplied.
            if (id != null && id.isNotEmpty()
                && html != null && html.isNotEmpty()
                && components != null
            ) {
                // Reached only when id and html are non-empty and components is non-null.
                instant =
                    RichLive.Instant(
                        id,
                        html,
                        components
                    )
            }
        }
        // Still null here if any of the checks above failed.
        return instant
    }


    companion object {

        /**
         * The JSON names differ from the model: the id is read from "key" and the components from
         * "content".
         */
        private const val ID_KEY = "key"
        private const val HTML_KEY = "html"
        private const val COMPONENTS_KEY = "content"
    }
}
