/*
 * Builds a FrontPageLayout from one page object. Scalar fields are read directly, and the blocks
 * array is handed to ParserUtils.deserializeList through the Gson context. Each field is read
 * behind a ParserUtils.checkPresenceAndNotNullValue guard and keeps a default otherwise. A page is
 * produced only when key, title, url and blocks were all obtained; otherwise null is returned.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type
import java.util.ArrayList

class FrontPageLayoutsDeserializer : JsonDeserializer<FrontPageLayout?> {
    companion object {
        private const val KEY_KEY: String = "key"
        private const val TITLE_KEY: String = "title"
        private const val IS_DEFAULT_KEY: String = "default"
        private const val LONGITUDE_KEY: String = "longitude"
        private const val LATITUDE_KEY: String = "latitude"
        private const val BLOCKS_KEY: String = "blocks"
        private const val DIGITAL_EDITION_CODE_KEY: String = "codedigitaledition"
        private const val EDITION_KEY: String = "edition"
        private const val URL_KEY: String = "url"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FrontPageLayout? {
        var pageLayout: FrontPageLayout? = null

        // with(context) makes the context the receiver, so a null context yields null just as a
        // bad element does, and `this` below is the context passed to deserializeList.
        with(context) {
            if (this != null &&
                json != null &&
                !json.isJsonNull &&
                json.isJsonObject
            ) {
                val page: JsonObject = json.asJsonObject

                var key: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, KEY_KEY)) {
                    key = page[KEY_KEY].asString
                }

                var title: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, TITLE_KEY)) {
                    title = page[TITLE_KEY].asString
                }

                // "default" is optional and reads as false when absent.
                var isDefault = false
                if (ParserUtils.checkPresenceAndNotNullValue(page, IS_DEFAULT_KEY)) {
                    isDefault = page[IS_DEFAULT_KEY].asBoolean
                }

                var longitude = 0.0
                var latitude = 0.0
                // Coordinates are taken only as a pair: if either key is missing, both stay 0.0,
                // so {"latitude":48.1} alone gives 0.0 and 0.0 rather than a half-filled position.
                if (ParserUtils.checkPresenceAndNotNullValue(page, LONGITUDE_KEY)
                    && ParserUtils.checkPresenceAndNotNullValue(page, LATITUDE_KEY)
                ) {
                    latitude = page[LATITUDE_KEY].asDouble
                    longitude = page[LONGITUDE_KEY].asDouble
                }

                // Entries without a keyword, for which the block deserializer returns null, are
                // dropped by deserializeList.
                var blocks: ArrayList<BlockLayoutBase>? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, BLOCKS_KEY)) {
                    // Each array entry goes back through the context as BlockLayoutBase, so the
                    // deserializer the Gson instance has for that type decides how entries are
                    // parsed.
                    blocks = ParserUtils.deserializeList(this, page[BLOCKS_KEY], BlockLayoutBase::class.java)
                }

                var edition: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, EDITION_KEY)) {
                    edition = page[EDITION_KEY].asString
                }

                var digitalEditionCode: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, DIGITAL_EDITION_CODE_KEY)) {
                    digitalEditionCode = page[DIGITAL_EDITION_CODE_KEY].asString
                }

                var url: String? = null
                if (ParserUtils.checkPresenceAndNotNullValue(page, URL_KEY)) {
                    url = page[URL_KEY].asString
                }

                // These four are the fields the constructor needs non-null, and missing any one
                // returns null; a page with blocks but no url is dropped, while edition and
                // digitalEditionCode may stay null.
                if (key != null &&
                    title != null &&
                    url != null &&
                    blocks != null
                ) {
                    // Latitude is passed before longitude, the reverse of the order in which they
                    // are declared above.
                    pageLayout =
                        FrontPageLayout(key, title, isDefault, latitude, longitude, blocks, edition, digitalEditionCode, url)
                }
            }
        }

        return pageLayout
    }
}
