/*
 * Turns the menu JSON into a MenuDto. deserialize reads the main-menu blocks and the horizontal
 * list, both through menus, which keeps every array object that menu can build. menu reads the
 * common fields once and branches on the type string. It recurses into menus for folders and into
 * edition for editions and edition folders. objects and enumValue absorb wrong JSON shapes and
 * unknown enum names, so bad input is dropped or defaulted rather than thrown.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.menu.BlockDisplayType
import com.e_i.presse.businessmodel.menu.ContentTypeFilter
import com.e_i.presse.businessmodel.menu.FolderDisplayType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.businessmodel.menu.MenuCustomPage
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuFrontPage
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Builds the menus: {"mainMenu": [{"title", "displayType", "items": [menu]}], "horizontalMenu":
 * [menu]}. A menu is told by its "type" (listContent, lastContent, listByBlock, portal,
 * locationList, external, edition, editionsFolder, folder, frontPage, customPage,
 * highlightedFormats) and has a "key", a "title" and optional "start" and "end" dates
 * (MM/dd/yyyy HH:mm:ss). A menu of another type or without what it needs is dropped, and so is a
 * block without menus.
 */
class MenuDeserializer : JsonDeserializer<MenuDto> {

    companion object {
        private const val MAIN_MENU_KEY = "mainMenu"
        private const val HORIZONTAL_MENU_KEY = "horizontalMenu"
        private const val TYPE_KEY = "type"
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val START_KEY = "start"
        private const val END_KEY = "end"
        private const val ITEMS_KEY = "items"
        private const val DISPLAY_TYPE_KEY = "displayType"
        private const val KEYWORD_KEY = "keyword"
        private const val FILTER_KEY = "filter"
        private const val URL_KEY = "url"
        private const val BLOCKS_KEY = "blocks"
        private const val EVENT_KEY_KEY = "eventKey"
        private const val PICTO_KEY = "picto"
        private const val SUBTITLE_KEY = "subTitle"
        private const val IMAGE_KEY = "image"
        private const val CODE_KEY = "code"
        private const val EDITIONS_KEY = "editions"
    }


    /**
     * Null or non-array input gives an empty list, and array elements that are not objects are
     * skipped.
     */
    private fun objects(element: JsonElement?): List<JsonObject> =
        if (element != null && element.isJsonArray) element.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject } else emptyList()

    /**
     * Matches an enum name ignoring case, so "fold" gives FolderDisplayType.FOLD; null or an
     * unknown name gives the default.
     */
    private inline fun <reified E : Enum<E>> enumValue(value: String?, default: E): E =
        enumValues<E>().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: default

    /**
     * Returns null without a context, which listByBlock menus need for their blocks, or when the
     * body is not an object.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MenuDto? {
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        // A block keeps its title even when absent (null) and falls back to REGULAR display. It is
        // dropped when none of its items become menus.
        val mainMenu = objects(jsonObject.get(MAIN_MENU_KEY)).mapNotNull { block ->
            val menus = menus(block.get(ITEMS_KEY), context)
            if (menus.isEmpty()) null else MenuBlock(block.optString(TITLE_KEY), menus, enumValue(block.optString(DISPLAY_TYPE_KEY), BlockDisplayType.REGULAR))
        }
        // The horizontal menu is a flat list with no blocks, read by the same rules as block
        // items.
        return MenuDto(mainMenu, menus(jsonObject.get(HORIZONTAL_MENU_KEY), context))
    }

    private fun menus(element: JsonElement?, context: JsonDeserializationContext): List<MenuBase> =
        objects(element).mapNotNull { menu(it, context) }

    /**
     * Builds one menu or returns null. key and title default to "", and the dates, keyword and url
     * are read up front though only some types use them.
     */
    private fun menu(jsonObject: JsonObject, context: JsonDeserializationContext): MenuBase? {
        val key = jsonObject.optString(KEY_KEY) ?: ""
        val title = jsonObject.optString(TITLE_KEY) ?: ""
        val start = jsonObject.optString(START_KEY)?.let { ParserUtils.parseDateWithTime(it) }
        val end = jsonObject.optString(END_KEY)?.let { ParserUtils.parseDateWithTime(it) }
        val keyword = jsonObject.optString(KEYWORD_KEY)
        val url = jsonObject.optString(URL_KEY)

        // Types are matched exactly, case included; an absent or unknown type gives null.
        // locationList keeps no title, and frontPage keeps only the title and an optional url.
        // customPage and highlightedFormats need nothing beyond the common fields.
        return when (jsonObject.optString(TYPE_KEY)) {
            "listContent" -> keyword?.let { MenuListContent(key, title, start, end, it) }
            "lastContent" -> keyword?.let { MenuLastContent(key, title, start, end, enumValue(jsonObject.optString(FILTER_KEY), ContentTypeFilter.ALL), it) }
            "listByBlock" -> url?.let {
                // Blocks go back through the context, so the BlockLayoutBase adapter registered on
                // the parser's Gson reads them.
                MenuListByBlock(key, title, it, start, end, ParserUtils.deserializeList(context, jsonObject.get(BLOCKS_KEY), BlockLayoutBase::class.java))
            }
            "portal" -> {
                val eventKey = jsonObject.optString(EVENT_KEY_KEY)
                // A portal needs both an event key and a url; the picto is optional.
                if (eventKey != null && url != null) MenuPortal(key, title, eventKey, start, end, url, jsonObject.optString(PICTO_KEY)) else null
            }
            "locationList" -> MenuLocationList(key, start, end)
            "external" -> url?.let { MenuExternal(key, title, start, end, it) }
            "edition" -> edition(jsonObject, key, title, start, end)
            "editionsFolder" -> {
                // Each entry uses its own key and title and no dates, and is kept only when it has
                // a code.
                val editions = objects(jsonObject.get(EDITIONS_KEY)).mapNotNull { edition ->
                    edition(edition, edition.optString(KEY_KEY) ?: "", edition.optString(TITLE_KEY) ?: "", null, null)
                }
                if (editions.isEmpty()) null else MenuEditionsFolder(key, title, start, end, editions)
            }
            "folder" -> {
                val subMenus = menus(jsonObject.get(ITEMS_KEY), context)
                // Nesting is allowed, since folder items go through menus again. An empty folder
                // is dropped, and the display type defaults to FOLD.
                if (subMenus.isEmpty()) null else MenuFolder(key, title, start, end, subMenus, enumValue(jsonObject.optString(DISPLAY_TYPE_KEY), FolderDisplayType.FOLD))
            }
            "frontPage" -> MenuFrontPage(title).apply { url?.let { setUrl(it) } }
            "customPage" -> MenuCustomPage(key, title, start, end)
            "highlightedFormats" -> MenuHighlightedFormats(key, title, start, end)
            else -> null
        }
    }

    /**
     * The code is required; subtitle and image may be null.
     */
    private fun edition(jsonObject: JsonObject, key: String, title: String, start: java.util.Date?, end: java.util.Date?): MenuEdition? =
        jsonObject.optString(CODE_KEY)?.let { MenuEdition(key, title, start, end, jsonObject.optString(SUBTITLE_KEY), jsonObject.optString(IMAGE_KEY), it) }
}
