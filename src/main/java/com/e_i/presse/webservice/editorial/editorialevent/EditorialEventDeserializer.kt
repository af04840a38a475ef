/*
 * Converts a JSON object into an EditorialEvent by reading flat string fields and handing nested
 * objects to private helpers: deserializePromotion for "promote", deserializeColors (which calls
 * deserializeThemeItem once per color key) for "colors", deserializeThemeItem for
 * "backgroundImage", and deserializeLinks for "menu". Each helper returns null for a value that is
 * not of the expected JSON shape. The event is built only if id, title, shortTitle, picto and
 * cssBodyClass are non-empty and promotion and colors are non-null; keyword, background image,
 * dates and menu stay optional. Date strings go through ParserUtils.parseDateWithTime, and menu
 * entries go through the Gson context.
 */
package com.e_i.presse.webservice.editorial.editorialevent

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.ArrayList

class EditorialEventDeserializer : JsonDeserializer<EditorialEvent> {

    companion object {
        private const val ID_KEY = "id"
        private const val TITLE_KEY = "title"
        private const val SHORT_TITLE_KEY = "shortTitle"
        private const val PROMOTION_KEY = "promote"
        private const val PROMOTION_IS_ENABLED_KEY = "isEnabled"
        private const val PROMOTION_START_DATE_KEY = "startDate"
        /**
         * This key is read twice: inside "promote" for the promotion's countdown end, and at the
         * top level of the event object for the event's own end date.
         */
        private const val PROMOTION_COUNTDOWN_END_DATE_KEY = "countdownEndDate"
        private const val KEYWORD_KEY = "mainKeywordUrl"
        private const val PICTO_KEY = "picto"
        private const val COLORS_KEY = "colors"
        private const val CLEAR_KEY = "clear"
        private const val DARK_KEY = "dark"
        /**
         * Supplies the event's start date, separate from the promotion's "startDate".
         */
        private const val MENU_START_DATE_KEY = "menuStartDate"
        /**
         * These seven color keys are public, and each one is also passed as the name of the
         * ThemeItem built from it.
         */
        const val COLOR_LIGHTER_KEY = "lighter"
        const val COLOR_MAIN_KEY = "main"
        const val COLOR_DARKER_KEY = "darker"
        const val COLOR_TEXT_KEY = "text"
        const val COLOR_TEXT_MEDIUM_KEY = "textMedium"
        const val COLOR_ACCENT_KEY = "accent"
        const val COLOR_BACKGROUND_KEY = "fondDePage"
        /**
         * The background image is parsed as a clear/dark ThemeItem, the same way as a color, and
         * is named with this key.
         */
        private const val BACKGROUND_IMAGE_KEY = "backgroundImage"
        private const val CSS_KEY = "cssBodyClass"
        private const val MENU_KEY = "menu"
    }

    /**
     * Returns null for a null or non-object element; otherwise each field is read and the required
     * ones are checked at the end.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): EditorialEvent? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val jsonObject = json.asJsonObject

        val id = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ID_KEY)) {
            jsonObject.get(ID_KEY).asString
        } else null

        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
            jsonObject.get(TITLE_KEY).asString
        } else null

        val shortTitle = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHORT_TITLE_KEY)) {
            jsonObject.get(SHORT_TITLE_KEY).asString
        } else null

        // A "promote" value that is not an object gives null here, and a null promotion rejects
        // the whole event.
        val promotion = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_KEY)) {
            deserializePromotion(jsonObject.get(PROMOTION_KEY))
        } else null

        val keyword = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORD_KEY)) {
            jsonObject.get(KEYWORD_KEY).asString
        } else null

        val colors = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLORS_KEY)) {
            deserializeColors(jsonObject.get(COLORS_KEY))
        } else null

        val picto = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PICTO_KEY)) {
            jsonObject.get(PICTO_KEY).asString
        } else null

        val backgroundImage = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, BACKGROUND_IMAGE_KEY)) {
            deserializeThemeItem(BACKGROUND_IMAGE_KEY, jsonObject.get(BACKGROUND_IMAGE_KEY))
        } else null

        val cssBodyClass = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CSS_KEY)) {
            jsonObject.get(CSS_KEY).asString
        } else null

        // The start date comes from the top-level "menuStartDate", not from the promotion's
        // "startDate".
        val startDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MENU_START_DATE_KEY)) {
            val startDateString = jsonObject.get(MENU_START_DATE_KEY).asString
            ParserUtils.parseDateWithTime(startDateString)
        } else null

        // The top-level "countdownEndDate" supplies the event's end date, independently of the
        // value read inside "promote".
        val endDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_COUNTDOWN_END_DATE_KEY)) {
            val endDateString = jsonObject.get(PROMOTION_COUNTDOWN_END_DATE_KEY).asString
            ParserUtils.parseDateWithTime(endDateString)
        } else null

        val menuLinks : List<Link>? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MENU_KEY)) {
            deserializeLinks(jsonObject.get(MENU_KEY), context)
        } else null

        // Empty strings count as missing for the required strings, so "picto":"" yields a null
        // event; promotion and colors only need to be non-null.
        if (id != null && !id.isEmpty() &&
                title != null && !title.isEmpty() &&
                shortTitle != null && !shortTitle.isEmpty() &&
                promotion != null &&
                colors != null &&
                picto != null && !picto.isEmpty() &&
                cssBodyClass != null && !cssBodyClass.isEmpty()
        ) {
            return EditorialEvent(id, title, shortTitle, promotion, keyword, colors, picto, backgroundImage, cssBodyClass, startDate, endDate, menuLinks)
        }
        return null
    }

    /**
     * Any JSON object gives a Promotion, even {}, which becomes Promotion(false, null, null); only
     * a non-object value returns null.
     */
    private fun deserializePromotion(jsonElement: JsonElement): EditorialEvent.Promotion? {
        if (jsonElement.isJsonNull || !jsonElement.isJsonObject) {
            return null
        }

        val jsonObject = jsonElement.asJsonObject

        val isEnabled = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_IS_ENABLED_KEY)) {
            jsonObject.get(PROMOTION_IS_ENABLED_KEY).asBoolean
        } else false

        val startDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_START_DATE_KEY)) {
            val dateString = jsonObject.get(PROMOTION_START_DATE_KEY).asString
            ParserUtils.parseDateWithTime(dateString)
        } else null

        val countdownEndDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTION_COUNTDOWN_END_DATE_KEY)) {
            val dateString = jsonObject.get(PROMOTION_COUNTDOWN_END_DATE_KEY).asString
            ParserUtils.parseDateWithTime(dateString)
        } else null

        return EditorialEvent.Promotion(isEnabled, startDate, countdownEndDate)
    }

    /**
     * All seven colors must parse, or null is returned and the event is rejected; for example, an
     * accent entry with an empty "dark" value is enough. The list order is fixed: background,
     * lighter, main, darker, text, textMedium, accent.
     */
    private fun deserializeColors(jsonElement: JsonElement): List<EditorialEvent.ThemeItem>? {
        if (jsonElement.isJsonNull || !jsonElement.isJsonObject) {
            return null
        }

        val jsonObject = jsonElement.asJsonObject

        val backgroundColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_BACKGROUND_KEY)) {
            val subObject = jsonObject.get(COLOR_BACKGROUND_KEY)
            deserializeThemeItem(COLOR_BACKGROUND_KEY, subObject)
        } else null

        val lighterColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_LIGHTER_KEY)) {
            val subObject = jsonObject.get(COLOR_LIGHTER_KEY)
            deserializeThemeItem(COLOR_LIGHTER_KEY, subObject)
        } else null

        val mainColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_MAIN_KEY)) {
            val subObject = jsonObject.get(COLOR_MAIN_KEY)
            deserializeThemeItem(COLOR_MAIN_KEY, subObject)
        } else null

        val darkerColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_DARKER_KEY)) {
            val subObject = jsonObject.get(COLOR_DARKER_KEY)
            deserializeThemeItem(COLOR_DARKER_KEY, subObject)
        } else null

        val textColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_TEXT_KEY)) {
            val subObject = jsonObject.get(COLOR_TEXT_KEY)
            deserializeThemeItem(COLOR_TEXT_KEY, subObject)
        } else null

        val textMediumColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_TEXT_MEDIUM_KEY)) {
            val subObject = jsonObject.get(COLOR_TEXT_MEDIUM_KEY)
            deserializeThemeItem(COLOR_TEXT_MEDIUM_KEY, subObject)
        } else null

        val accentColor = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COLOR_ACCENT_KEY)) {
            val subObject = jsonObject.get(COLOR_ACCENT_KEY)
            deserializeThemeItem(COLOR_ACCENT_KEY, subObject)
        } else null

        if (backgroundColor != null && lighterColor != null && mainColor != null && darkerColor != null && textColor != null && textMediumColor != null && accentColor != null) {
            return listOf(backgroundColor, lighterColor, mainColor, darkerColor, textColor, textMediumColor, accentColor)
        }
        return null
    }

    /**
     * Returns a ThemeItem only when both "clear" and "dark" are non-empty strings; the name comes
     * from the caller's key.
     */
    private fun deserializeThemeItem(name: String, jsonElement: JsonElement): EditorialEvent.ThemeItem? {
        if (jsonElement.isJsonNull || !jsonElement.isJsonObject) {
            return null
        }

        val jsonObject = jsonElement.asJsonObject

        val clearValue = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CLEAR_KEY)) {
            jsonObject.get(CLEAR_KEY).asString
        } else null

        val darkValue = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DARK_KEY)) {
            jsonObject.get(DARK_KEY).asString
        } else null

        if (clearValue != null && !clearValue.isEmpty() && darkValue != null && !darkValue.isEmpty()) {
            return EditorialEvent.ThemeItem(name, clearValue, darkValue)
        }
        return null
    }

    /**
     * Returns null for a non-array value. Each element goes through ParserUtils.deserializeObject
     * with the context, and null results are dropped, so [valid, invalid] gives a list of one. If
     * nothing survives, null is returned rather than an empty list.
     */
    private fun deserializeLinks(jsonElement: JsonElement, context: JsonDeserializationContext): List<Link>? {
        var links : List<Link>? = null
        if (!jsonElement.isJsonNull && jsonElement.isJsonArray) {
            val deserializedLinks = ArrayList<Link>()
            for (subElement in jsonElement.asJsonArray) {
                val link = ParserUtils.deserializeObject(context, subElement, Link::class.java)
                link?.let { deserializedLinks.add(link) }
            }
            if (deserializedLinks.isNotEmpty()) {
                links = deserializedLinks
            }
        }
        return links
    }
}
