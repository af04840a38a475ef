/*
 * Turns one JSON object into an InAppPageInformation, reading each key only when it is present and
 * not null. Strings are read directly, and the description and product lists are deserialized
 * through the Gson context. The theme code is mapped to a ProductTheme and the end date goes
 * through parseDate. The first product is marked selected before the object is built, so callers
 * get a ready preselection.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.purchase.ProductTheme
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.core.webservice.ParserUtils.parseDate
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class InAppPageInformationDeserializer : JsonDeserializer<InAppPageInformation> {

    companion object {
        private const val TITLE_KEY = "title"
        private const val SUBTITLE_KEY = "subtitle"
        private const val DESCRIPTION_KEY = "description"
        private const val THEME_KEY = "theme"
        private const val END_KEY = "end"
        private const val PROMOTE_TEXT_KEY = "promoteText"
        private const val IMAGE_KEY = "image"
        private const val PRODUCTS_KEY = "products"
    }

    /**
     * A missing, JSON-null or non-object element gives null instead of an exception. Inside the
     * object, every absent key gives a null field except theme, which falls back to a default.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): InAppPageInformation? {

        if(json == null || json.isJsonNull || !json.isJsonObject){
            return null
        }

        val jobj = json.asJsonObject

        val title = if(checkPresenceAndNotNullValue(jobj, TITLE_KEY))
                        jobj.get(TITLE_KEY).asString else null

        val subTitle = if(checkPresenceAndNotNullValue(jobj, SUBTITLE_KEY))
                            jobj.get(SUBTITLE_KEY).asString
                        else
                            null

        val description = if(checkPresenceAndNotNullValue(jobj, DESCRIPTION_KEY))
                                // The description is a list of strings, with each element
                                // deserialized through the context rather than read by hand.
                                deserializeList(context, jobj.get(DESCRIPTION_KEY), String::class.java)
                            else
                                null

        val theme = if(checkPresenceAndNotNullValue(jobj, THEME_KEY))
                        // The codes App_2 to App_13 map to named themes. Any other code, such as
                        // App_1, gives WHITE_RED, and so does a missing key, so theme is never
                        // null.
                        when(jobj.get(THEME_KEY).asString)
                        {
                            "App_2"  -> ProductTheme.WHITE_BLUE
                            "App_3"  -> ProductTheme.RED
                            "App_4"  -> ProductTheme.BLUE
                            "App_5"  -> ProductTheme.BLACK
                            "App_6"  -> ProductTheme.GREEN
                            "App_7"  -> ProductTheme.LUCK
                            "App_8"  -> ProductTheme.WINTER_SALES
                            "App_9"  -> ProductTheme.GIFT_CARD
                            "App_10" -> ProductTheme.SUMMER
                            "App_11" -> ProductTheme.BACK_TO_SCHOOL
                            "App_12" -> ProductTheme.FLASH_SALES
                            "App_13" -> ProductTheme.CHRISTMAS
                            else -> ProductTheme.WHITE_RED
                        }
                        else
                            ProductTheme.WHITE_RED

        var date : Date? = null

        // The end value is read as a string and passed to parseDate, which reads only a date and
        // not a time, unlike the order dates. When the key is absent, date stays null.
        if (checkPresenceAndNotNullValue(jobj, END_KEY)) {
            val dateStr = jobj.get(END_KEY).asString
            date = parseDate(dateStr)
        }

        val promoteText = if(checkPresenceAndNotNullValue(jobj, PROMOTE_TEXT_KEY))
                                jobj.get(PROMOTE_TEXT_KEY).asString
                            else
                                null

        val image = if(checkPresenceAndNotNullValue(jobj, IMAGE_KEY))
                        jobj.get(IMAGE_KEY).asString
                    else
                        null


        val products = if(checkPresenceAndNotNullValue(jobj, PRODUCTS_KEY))
                            // Products go through the context, so any adapter registered with Gson
                            // for Product applies to each element.
                            deserializeList(context, jobj.get(PRODUCTS_KEY), Product::class.java)
                        else
                            null

        // preselect the first product
        if(products!=null && !products.isEmpty())
            // Only index 0 is flagged. A null or empty list is left untouched, and later products
            // keep whatever selected value they were deserialized with.
            products[0].selected = true

        return InAppPageInformation(title, subTitle, description, theme, date, promoteText, image, products)
    }
}
