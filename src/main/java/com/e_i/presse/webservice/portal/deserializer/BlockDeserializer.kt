/*
 * Turns one JSON object describing a portal block into one of six block types, or into null when
 * it cannot. deserialize reads the shared skinId and title fields and maps the type string through
 * parseBlockType. It then branches to read the fields of that block kind. Nested items, links, ads
 * and entities go back to the Gson context through deserializeList and deserializeObject, while
 * poll options are parsed locally by deserializePollOptions. Each branch builds its block only
 * when its required fields are present and non-empty; otherwise the method falls through to return
 * null.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.businessmodel.portal.block.AdBlock
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.businessmodel.portal.block.Block.BlockType
import com.e_i.presse.businessmodel.portal.block.Block.BlockType.*
import com.e_i.presse.businessmodel.portal.block.ContentListBlock
import com.e_i.presse.businessmodel.portal.block.CtaBlock
import com.e_i.presse.businessmodel.portal.block.EntityBlock
import com.e_i.presse.businessmodel.portal.block.HtmlBlock
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class BlockDeserializer: JsonDeserializer<Block> {
    companion object {
        private const val SKIN_ID_KEY = "skinId"
        private const val TITLE_KEY = "title"
        private const val TYPE_KEY = "type"
        private const val MORE_LINK_KEY = "moreLink"
        private const val COUNT_KEY = "count"
        private const val CMS_URL_KEY = "cmsUrl"
        private const val MODEL_KEY = "model"
        private const val ITEMS_KEY = "items"
        private const val PICTO_LINKS_KEY = "pictolinks"
        private const val DESCRIPTION_KEY = "description"
        private const val LINK_KEY = "links"
        private const val HTML_KEY = "html"
        private const val HEIGHT_KEY = "height"
        private const val ADS_KEY = "ads"
        private const val BACKGROUND_IMAGE_URL_KEY = "backgroundImageUrl"
        private const val ENTITITES_KEY = "entities"
        /**
         * POLL_KEY and KEY_KEY both hold "key": POLL_KEY is read from the poll block object
         * itself, and KEY_KEY from each entry of its options array.
         */
        private const val POLL_KEY = "key"
        private const val HEADLINE_KEY = "headline"
        private const val IS_OPEN_KEY = "isOpen"
        private const val IS_PROTECTED_KEY = "isProtected"
        private const val IS_COMPACT_KEY = "isCompact"
        private const val CAN_DISPLAY_RESULT_KEY = "canDisplayResult"
        private const val OPTIONS_KEY = "options"
        private const val KEY_KEY = "key"
        private const val LABEL_KEY = "label"
        private const val POSITION_KEY = "position"
        private const val PERCENT_KEY = "percent"
    }

    // region Helpers
    /*
     *  Helper method to interpret pollOptions fields
     */
    private fun deserializePollOptions(json: JsonElement): List<PollBlock.PollOption>? {
        // Anything other than a non-null JSON array yields null, which the POLL branch treats as
        // missing options, so the whole poll is rejected.
        if(!json.isJsonNull && json.isJsonArray) {
            val optionsJsonArray = json.asJsonArray
            val pollOptions = arrayListOf<PollBlock.PollOption>()

            optionsJsonArray.forEach {
                if(!it.isJsonNull && it.isJsonObject) {
                    val pollOptionJsonObject = it.asJsonObject

                    val key = if (checkPresenceAndNotNullValue(pollOptionJsonObject, KEY_KEY)) pollOptionJsonObject[KEY_KEY].asString else null
                    val label = if (checkPresenceAndNotNullValue(pollOptionJsonObject, LABEL_KEY)) pollOptionJsonObject[LABEL_KEY].asString else null
                    val position = if (checkPresenceAndNotNullValue(pollOptionJsonObject, POSITION_KEY)) pollOptionJsonObject[POSITION_KEY].asInt else null
                    val count = if (checkPresenceAndNotNullValue(pollOptionJsonObject, COUNT_KEY)) pollOptionJsonObject[COUNT_KEY].asInt else null
                    val percent = if (checkPresenceAndNotNullValue(pollOptionJsonObject, PERCENT_KEY)) pollOptionJsonObject[PERCENT_KEY].asInt else null

                    // An option is kept only if key and label are non-empty strings and position,
                    // count and percent are all present; incomplete options are skipped without
                    // any error. Example: of [{key:"a",label:"A",position:1,count:2,percent:50},
                    // {key:"b",label:"B"}] only the first survives.
                    if(!(key.isNullOrEmpty() || label.isNullOrEmpty() || position == null || count == null || percent == null)) {
                        pollOptions.add(PollBlock.PollOption(key, label, position, count, percent))
                    }
                }
            }

            // Returning null instead of an empty list means a poll whose options were all dropped
            // is rejected by the caller rather than built with no options.
            return if(pollOptions.isEmpty()) null else pollOptions
        }
        return null
    }

    private fun parseBlockType(blockTypeString: String?): BlockType? {
        // Matching is exact and case-sensitive, so "contentlist" or "Poll" give null, and
        // deserialize then returns null for the block.
        return when (blockTypeString) {
            "contentList" -> BlockType.CONTENT_LIST
            "cta" -> BlockType.CTA
            "html" -> BlockType.HTML
            "ad" -> BlockType.AD
            "entities" -> BlockType.ENTITIES
            "poll" -> BlockType.POLL
            else -> null
        }
    }
    // endregion

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Block? {
        // Null, JSON null, arrays and primitives all yield null without reading any field.
        if(json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObj = json.asJsonObject
            // skinId and title are read for every block type; they stay optional, except that the
            // CTA branch requires a non-empty title.
            val skinId = if(checkPresenceAndNotNullValue(jsonObj, SKIN_ID_KEY)) jsonObj[SKIN_ID_KEY].asString else null
            val title = if(checkPresenceAndNotNullValue(jsonObj, TITLE_KEY)) jsonObj[TITLE_KEY].asString else null
            // A missing type leaves blockType null, which lands in the else branch just like an
            // unrecognised type string.
            val blockType = if(checkPresenceAndNotNullValue(jsonObj, TYPE_KEY)) parseBlockType(jsonObj[TYPE_KEY].asString) else null
            when(blockType) {
                CONTENT_LIST -> {
                    val cmsUrl = if(checkPresenceAndNotNullValue(jsonObj, CMS_URL_KEY)) jsonObj[CMS_URL_KEY].asString else null
                    val count = if(checkPresenceAndNotNullValue(jsonObj, COUNT_KEY)) jsonObj[COUNT_KEY].asInt else null
                    // Any present integer picks a layout: 3 to 6 select a specific model, and
                    // every other value, such as 0 or 7, falls back to DEFAULT. Only an absent or
                    // null model leaves layoutModel null and blocks the content list.
                    val layoutModel = if(checkPresenceAndNotNullValue(jsonObj, MODEL_KEY)) when(jsonObj[MODEL_KEY].asInt) {
                        3 -> BlockModel.GALLERY
                        4 -> BlockModel.MAGAZINE
                        5 -> BlockModel.PORTAL_HIGHLIGHTED
                        6 -> BlockModel.TIMELINE
                        else -> BlockModel.DEFAULT
                    } else null
                    val items = if(checkPresenceAndNotNullValue(jsonObj, ITEMS_KEY)) deserializeList(context, jsonObj[ITEMS_KEY], ContentLight::class.java) else null
                    val moreLink = if(checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY)) deserializeObject(context, jsonObj[MORE_LINK_KEY], Link::class.java) else null
                    val pictoLinks = if(checkPresenceAndNotNullValue(jsonObj, PICTO_LINKS_KEY)) deserializeList(context, jsonObj[PICTO_LINKS_KEY], Link::class.java) else null

                    // cmsUrl, count, model and items are required; title, moreLink and pictoLinks
                    // may be null. An empty items list still passes, since only null is checked.
                    if(!(cmsUrl.isNullOrEmpty() || count == null || layoutModel == null || items == null)) {
                        return ContentListBlock(title, skinId, cmsUrl, count, layoutModel, items, moreLink, pictoLinks)
                    }
                }
                CTA -> {
                    val description = if(checkPresenceAndNotNullValue(jsonObj, DESCRIPTION_KEY)) jsonObj[DESCRIPTION_KEY].asString else null
                    val links = if(checkPresenceAndNotNullValue(jsonObj, LINK_KEY)) deserializeList(context, jsonObj[LINK_KEY], Link::class.java) else null

                    // Unlike the other kinds, a CTA needs a non-empty title and description plus a
                    // non-null links list.
                    if(!(title.isNullOrEmpty() || description.isNullOrEmpty() || links == null)) {
                        return CtaBlock(title, skinId, description, links)
                    }
                }
                HTML -> {
                    val html = if(checkPresenceAndNotNullValue(jsonObj, HTML_KEY)) jsonObj[HTML_KEY].asString else null
                    val height = if(checkPresenceAndNotNullValue(jsonObj, HEIGHT_KEY)) jsonObj[HEIGHT_KEY].asInt else null
                    // Only the html string is required; height is passed as null when absent.
                    if(!html.isNullOrEmpty()) {
                        return HtmlBlock(title, skinId, html, height)
                    }
                }
                AD -> {
                    // We only keep, for ad blocks, the GAM ads
                    val rawList = if(checkPresenceAndNotNullValue(jsonObj, ADS_KEY)) deserializeList(context, jsonObj[ADS_KEY], AdElement::class.java) else null
                    // Elements of any other AdElement type are dropped here. If none are GAM ads,
                    // the result is an empty list rather than null, so an ad block is still built
                    // with no ads.
                    val gamAdElements = rawList?.filterIsInstance<GamAdElement>()
                    val moreLink = if(checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY)) deserializeObject(context, jsonObj[MORE_LINK_KEY], Link::class.java) else null

                    // The block is built whenever a list came back for ads; moreLink stays
                    // optional.
                    gamAdElements?.let {
                        return AdBlock(title, skinId, it, moreLink)
                    }
                }
                ENTITIES -> {
                    val backgroundImgUrl = if(checkPresenceAndNotNullValue(jsonObj, BACKGROUND_IMAGE_URL_KEY)) jsonObj[BACKGROUND_IMAGE_URL_KEY].asString else null
                    val entities = if(checkPresenceAndNotNullValue(jsonObj, ENTITITES_KEY)) deserializeList(context, jsonObj[ENTITITES_KEY], Entity::class.java) else null
                    val moreLink = if(checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY)) deserializeObject(context, jsonObj[MORE_LINK_KEY], Link::class.java) else null

                    // Any non-null entities list, even an empty one, produces the block; the
                    // background image and moreLink are optional.
                    entities?.let {
                        return EntityBlock(title, skinId, it, backgroundImgUrl, moreLink)
                    }
                }
                POLL -> {
                    val pollKey = if(checkPresenceAndNotNullValue(jsonObj, POLL_KEY)) jsonObj[POLL_KEY].asString else null
                    val headline = if(checkPresenceAndNotNullValue(jsonObj, HEADLINE_KEY)) jsonObj[HEADLINE_KEY].asString else null
                    val isOpen = if(checkPresenceAndNotNullValue(jsonObj, IS_OPEN_KEY)) jsonObj[IS_OPEN_KEY].asBoolean else null
                    val isProtected = if(checkPresenceAndNotNullValue(jsonObj, IS_PROTECTED_KEY)) jsonObj[IS_PROTECTED_KEY].asBoolean else null
                    val isCompact = if(checkPresenceAndNotNullValue(jsonObj, IS_COMPACT_KEY)) jsonObj[IS_COMPACT_KEY].asBoolean else null
                    val canDisplayResult = if(checkPresenceAndNotNullValue(jsonObj, CAN_DISPLAY_RESULT_KEY)) jsonObj[CAN_DISPLAY_RESULT_KEY].asBoolean else null
                    // A missing count defaults to 0 here, whereas the content list branch rejects
                    // the block without one.
                    val count = if(checkPresenceAndNotNullValue(jsonObj, COUNT_KEY)) jsonObj[COUNT_KEY].asInt else 0
                    val moreLink = if(checkPresenceAndNotNullValue(jsonObj, MORE_LINK_KEY)) deserializeObject(context, jsonObj[MORE_LINK_KEY], Link::class.java) else null
                    // Options go through deserializePollOptions instead of the Gson context, so
                    // each option object is checked field by field and incomplete ones are
                    // discarded.
                    val pollOptions = if(checkPresenceAndNotNullValue(jsonObj, OPTIONS_KEY)) deserializePollOptions(jsonObj[OPTIONS_KEY]) else null

                    // The key, the headline, the four flags and at least one valid option are
                    // required; title, skinId and moreLink may be null.
                    if(!(pollKey.isNullOrEmpty() || headline.isNullOrEmpty() || isOpen == null ||
                                isProtected == null || isCompact == null || canDisplayResult == null ||
                                pollOptions == null)) {
                        return PollBlock(title, skinId, pollKey, headline, isOpen, isProtected, isCompact,
                            canDisplayResult, count, moreLink, pollOptions);
                    }
                }
                else -> return null
            }
        }
        // Reached both for non-object input and whenever a recognised branch finds a required
        // field missing, so callers see invalid blocks as null.
        return null
    }
}
