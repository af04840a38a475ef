package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/** Deserializer de serie pour les options de sondage. */
class SurveyOptionDeserializer : JsonDeserializer<SurveyOption> {

    /**
     * Unlike the team and instant deserializers, this one does not need a context, so a null
     * context does not reject the option.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SurveyOption? {
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // Clef.
            val key = if (checkPresenceAndNotNullValue(jsonObject, KEY_KEY))
                jsonObject.get(KEY_KEY).asString else null
            // Texte.
            val text = if (checkPresenceAndNotNullValue(jsonObject, TEXT_KEY))
                jsonObject.get(TEXT_KEY).asString else null
            // Number in the poll.
            val numberOfVotes = if (checkPresenceAndNotNullValue(jsonObject, NUMBER_KEY))
                // A missing or null count becomes 0, so options without votes still parse; a
                // non-numeric value makes asInt throw.
                jsonObject.get(NUMBER_KEY).asInt else 0
            // Position in the poll.
            val position = if (checkPresenceAndNotNullValue(jsonObject, POSITION_KEY))
                jsonObject.get(POSITION_KEY).asInt else 0
            // Only the key is required; a missing label leaves text null in the resulting option.
            if (key != null) {
                return SurveyOption(key, text, numberOfVotes, position)
            }
        }
        return null
    }

    /**
     * The text is read from "label" and the vote count from "count".
     */
    companion object {

        /** Le nom de la clef identifiant le champ Key. */
        private const val KEY_KEY = "key"

        /** Le nom de la clef identifiant le champ Text. */
        private const val TEXT_KEY = "label"

        /** Le nom de la clef identifiant le champ Position. */
        private const val POSITION_KEY = "position"

        /** Le nom de la clef identifiant le champ Number. */
        private const val NUMBER_KEY = "count"
    }
}
