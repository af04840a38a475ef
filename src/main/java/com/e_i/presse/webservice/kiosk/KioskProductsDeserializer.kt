/*
 * Turns the kiosk JSON into KioskProducts. deserialize walks the shelves in JSON order into a
 * LinkedHashMap. datedEdition builds each issue, or returns null so that mapNotNull drops it.
 * format hands the optional format objects back to Gson through the context. The put-forward issue
 * is read from the finished map, so it depends on the shelf and issue order the server sends.
 */
package com.e_i.presse.webservice.kiosk

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Reads {"universes":[{"code", "label", "editions":[{"edition":{"code", "label", "imageUrl"},
 * "publicationDate", "versionDate", "formatPdf", "formatMilibris"}]}]}, newest issues first. The
 * issue put forward is the newest of the first shelf. An issue without edition or dates is left
 * out.
 */
class KioskProductsDeserializer : JsonDeserializer<KioskProducts> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): KioskProducts {
        // Insertion order is kept so that the first shelf of the JSON is also the first entry read
        // back on return.
        val universeMap = LinkedHashMap<DatedEdition.Universe, List<DatedEdition>>()
        // An absent universes array leaves the map empty, giving no shelves and no put-forward
        // issue.
        json.asJsonObject.getAsJsonArray(UNIVERSES_KEY)?.forEach { element ->
            val universeObject = element.asJsonObject
            val universe = DatedEdition.Universe(universeObject.get(CODE_KEY).asString, universeObject.optString(LABEL_KEY) ?: "")
            // A shelf with no editions array still gets an entry, with an empty list.
            universeMap[universe] = universeObject.getAsJsonArray(EDITIONS_KEY)
                ?.mapNotNull { datedEdition(it.asJsonObject, universe, context) } ?: emptyList()
        }
        // Only the first shelf is looked at. If it is empty, the result has no put-forward issue
        // even when later shelves have issues.
        return KioskProducts(universeMap.values.firstOrNull()?.firstOrNull(), universeMap)
    }

    /**
     * Returns null, and so drops the issue, in three cases: the edition object is absent, its code
     * is absent, or a date is absent or parseDateWithTime gives null for it.
     */
    private fun datedEdition(json: JsonObject, universe: DatedEdition.Universe, context: JsonDeserializationContext): DatedEdition? {
        val editionObject = json.getAsJsonObject(EDITION_KEY) ?: return null
        val code = editionObject.optString(CODE_KEY) ?: return null
        val publicationDate = json.optString(PUBLICATION_DATE_KEY)?.let { ParserUtils.parseDateWithTime(it) } ?: return null
        val versionDate = json.optString(VERSION_DATE_KEY)?.let { ParserUtils.parseDateWithTime(it) } ?: return null
        return DatedEdition(
            Edition(code, editionObject.optString(LABEL_KEY) ?: ""),
            publicationDate,
            versionDate,
            editionObject.optString(IMAGE_URL_KEY),
            format(json, FORMAT_PDF_KEY, context),
            format(json, FORMAT_MILIBRIS_KEY, context),
            universe
        )
    }

    /**
     * Absent or JSON-null formats are null; otherwise Gson's adapter for DatedEdition.Format reads
     * the object.
     */
    private fun format(json: JsonObject, key: String, context: JsonDeserializationContext): DatedEdition.Format? =
        if (ParserUtils.checkPresenceAndNotNullValue(json, key)) context.deserialize(json.get(key), DatedEdition.Format::class.java) else null

    companion object {
        private const val UNIVERSES_KEY = "universes"
        private const val CODE_KEY = "code"
        private const val LABEL_KEY = "label"
        private const val EDITIONS_KEY = "editions"
        private const val EDITION_KEY = "edition"
        private const val IMAGE_URL_KEY = "imageUrl"
        private const val PUBLICATION_DATE_KEY = "publicationDate"
        private const val VERSION_DATE_KEY = "versionDate"
        private const val FORMAT_PDF_KEY = "formatPdf"
        private const val FORMAT_MILIBRIS_KEY = "formatMilibris"
    }
}
