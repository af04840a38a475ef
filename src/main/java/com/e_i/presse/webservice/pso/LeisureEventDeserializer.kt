/*
 * Reads one leisure event, choosing its shape from the type Gson was asked for. The required
 * fields are checked first and the summary fields built; only a request for LeisureEvent goes on
 * to the detail fields. objectOf and arrayOf make optional sub-objects and arrays of the wrong
 * JSON type count as absent. PsoResultsParser registers it for LeisureEventLight and
 * PsoDetailParser for LeisureEvent, so the same code serves the list and the detail.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Image
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Builds a leisure event: the summary of the result lists (LeisureEventLight), or, asked as a
 * LeisureEvent, the whole event of the detail (which also needs its full URL). The URL, title, category, city and the start and
 * end dates (MM/dd/yyyy) are required, otherwise the event is dropped (null).
 */
class LeisureEventDeserializer : JsonDeserializer<LeisureEventLight> {

    companion object {
        private const val URL_KEY = "url"
        private const val FULL_URL_KEY = "fullUrl"
        private const val TITLE_KEY = "title"
        private const val CATEGORY_KEY = "category"
        private const val IMAGE_URL_KEY = "imageUrl"
        private const val IMAGE_DESCRIPTION_KEY = "imageDescription"
        private const val DATE_LABEL_KEY = "dateLabel"
        private const val START_DATE_KEY = "startDate"
        private const val END_DATE_KEY = "endDate"
        private const val PLACE_KEY = "place"
        private const val ADDRESS_KEY = "address"
        private const val CITY_KEY = "city"
        private const val POI_KEY = "poi"
        private const val LATITUDE_KEY = "latitude"
        private const val LONGITUDE_KEY = "longitude"
        private const val CONTACTS_KEY = "contacts"
        private const val NAME_KEY = "name"
        private const val CONTACT_KEY = "contact"
        private const val TARGET_AUDIENCE_KEY = "targetAudience"
        private const val ACCESSIBILITY_KEY = "accessibility"
        private const val PRICES_KEY = "prices"
        private const val RESERVATION_KEY = "reservation"
        private const val DEADLINE_KEY = "deadline"
        private const val PHONE_KEY = "phone"
        private const val TICKETING_URL_KEY = "ticketingUrl"
        private const val GROUP_KEY = "group"
        private const val LABEL_KEY = "label"
        private const val DESCRIPTION_KEY = "description"
    }


    /**
     * Returns the value only when it is present, not JSON null, and an object; anything else
     * counts as absent.
     */
    private fun objectOf(jsonObject: JsonObject, key: String): JsonObject? =
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, key) && jsonObject.get(key).isJsonObject) jsonObject.getAsJsonObject(key) else null

    /**
     * Same check as objectOf, for arrays.
     */
    private fun arrayOf(jsonObject: JsonObject, key: String): JsonArray? =
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, key) && jsonObject.get(key).isJsonArray) jsonObject.getAsJsonArray(key) else null

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LeisureEventLight? {
        // A null, JSON-null or non-object element is dropped as null.
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject

        val url = jsonObject.optString(URL_KEY)
        val title = jsonObject.optString(TITLE_KEY)
        val category = jsonObject.optString(CATEGORY_KEY)
        val city = jsonObject.optString(CITY_KEY)
        // A null result from parseDate drops the event just like an absent date.
        val startDate = jsonObject.optString(START_DATE_KEY)?.let { ParserUtils.parseDate(it) }
        val endDate = jsonObject.optString(END_DATE_KEY)?.let { ParserUtils.parseDate(it) }
        // url and title must be non-empty, while category and city only need to be present, so an
        // empty city still passes.
        if (url.isNullOrEmpty() || title.isNullOrEmpty() || category == null || city == null || startDate == null || endDate == null) {
            return null
        }
        // An empty image URL means no image; the description is optional.
        val image = jsonObject.optString(IMAGE_URL_KEY)?.takeIf { it.isNotEmpty() }?.let { Image(it, jsonObject.optString(IMAGE_DESCRIPTION_KEY)) }
        val dates = LeisureEventLight.Dates(jsonObject.optString(DATE_LABEL_KEY) ?: "", startDate, endDate)

        // typeOfT is the type Gson was asked for. A LeisureEventLight request, as from the results
        // list, stops here with the summary; only an exact LeisureEvent request builds the detail.
        if (typeOfT != LeisureEvent::class.java) {
            return LeisureEventLight(url, title, category, image, dates, city)
        }
        // The whole event also needs its full URL.
        val fullUrl = jsonObject.optString(FULL_URL_KEY) ?: return null

        // Contacts lacking a name or a value are dropped; an absent array gives null rather than
        // an empty list.
        val contacts = arrayOf(jsonObject, CONTACTS_KEY)?.mapNotNull { element ->
            val contact = if (element.isJsonObject) element.asJsonObject else null
            val name = contact.optString(NAME_KEY)
            val value = contact.optString(CONTACT_KEY)
            if (name != null && value != null) LeisureEvent.Contact(name, value) else null
        }
        // A reservation exists only with a deadline; phone and place are optional.
        val reservation = objectOf(jsonObject, RESERVATION_KEY)?.let { reservationObject ->
            reservationObject.optString(DEADLINE_KEY)?.let { LeisureEvent.Reservation(it, reservationObject.optString(PHONE_KEY), reservationObject.optString(PLACE_KEY)) }
        }
        // A group needs a label; its url is optional.
        val group = objectOf(jsonObject, GROUP_KEY)?.let { groupObject ->
            groupObject.optString(LABEL_KEY)?.let { LeisureEvent.Group(it, groupObject.optString(URL_KEY)) }
        }
        // Absent or JSON-null coordinates default to 0.0.
        val latitude = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, LATITUDE_KEY)) jsonObject.get(LATITUDE_KEY).asDouble else 0.0
        val longitude = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, LONGITUDE_KEY)) jsonObject.get(LONGITUDE_KEY).asDouble else 0.0

        // Target audience and prices take each array element as a string. The poi is built
        // whenever its object is present, even without a url.
        return LeisureEvent(url, fullUrl, title, category, image, dates, jsonObject.optString(PLACE_KEY), jsonObject.optString(ADDRESS_KEY), city,
            objectOf(jsonObject, POI_KEY)?.let { LeisureEvent.Poi(it.optString(URL_KEY)) }, latitude, longitude, contacts,
            arrayOf(jsonObject, TARGET_AUDIENCE_KEY)?.map { it.asString }, jsonObject.optString(ACCESSIBILITY_KEY),
            arrayOf(jsonObject, PRICES_KEY)?.map { it.asString }, reservation, jsonObject.optString(TICKETING_URL_KEY), group,
            jsonObject.optString(DESCRIPTION_KEY))
    }
}
