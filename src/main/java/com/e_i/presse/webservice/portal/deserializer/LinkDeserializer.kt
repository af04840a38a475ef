/*
 * Turns a JSON object into a Link, returning null instead of throwing when the data is not usable.
 * It reads label, picto and type, then uses the parsed type to choose which key supplies the url:
 * cmsUrl for content lists and details, url for external and deep links, and skinId for portal
 * links. A Link is built only when the label is non-empty and both type and url resolved, while
 * picto stays optional.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.navigation.Link.LinkType
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LinkDeserializer : JsonDeserializer<Link> {

    companion object {
        private const val LABEL_KEY = "label"
        private const val TYPE_KEY = "type"
        private const val CMS_URL_KEY = "cmsUrl"
        private const val URL_KEY = "url"
        private const val SKIN_ID_KEY = "skinId"
        private const val PICTO_KEY = "picto"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Link? {
        // Null, JSON null and non-object inputs such as arrays or primitives produce no Link
        // rather than an exception.
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val elt = json.asJsonObject

        val label = if (ParserUtils.checkPresenceAndNotNullValue(elt, LABEL_KEY)) {
            elt.get(LABEL_KEY).asString
        } else {
            null
        }
        val picto = if (ParserUtils.checkPresenceAndNotNullValue(elt, PICTO_KEY)) {
            elt.get(PICTO_KEY).asString
        } else {
            null
        }
        // A missing type leaves type null, which falls to the else branch below and so rejects the
        // whole link.
        val type = if (ParserUtils.checkPresenceAndNotNullValue(elt, TYPE_KEY)) {
            LinkType.parse(elt.get(TYPE_KEY).asString)
        } else {
            null
        }

        // The url field holds a different key's value per type; for example a PORTAL link with
        // skinId "home" gets url "home", and any cmsUrl or url keys on it are ignored.
        val url: String? = when (type) {
            LinkType.CONTENT_LIST, LinkType.CONTENT_DETAIL -> {
                if (ParserUtils.checkPresenceAndNotNullValue(elt, CMS_URL_KEY)) {
                    elt.get(CMS_URL_KEY).asString
                } else
                    null
            }
            LinkType.EXTERNAL, LinkType.DEEP_LINK -> {
                if (ParserUtils.checkPresenceAndNotNullValue(elt, URL_KEY)) {
                    elt.get(URL_KEY).asString
                } else {
                    null
                }
            }
            LinkType.PORTAL -> {
                if (ParserUtils.checkPresenceAndNotNullValue(elt, SKIN_ID_KEY)) {
                    elt.get(SKIN_ID_KEY).asString
                } else {
                    null
                }
            }
            else -> null
        }

        // An empty label string is rejected just like a missing one, and picto may still be null
        // here.
        return if (label.isNullOrEmpty() || type == null || url == null)
            null
        else
            Link(label, picto, type, url)
    }
}
