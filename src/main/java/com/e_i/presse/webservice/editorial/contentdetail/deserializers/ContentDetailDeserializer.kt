/*
 * Turns a detail object into the ContentBase subclass that its type names. First, local readers
 * fetch the fields shared by every type, and the method returns null as soon as a required one is
 * missing. Then the type picks the class and adds its own part: teams, summary and instants,
 * components, or options. Nested values such as keywords, comments, related contents, images and
 * components are read through the context, so the adapters registered by ContentDetailParser build
 * them.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.Article
import com.e_i.presse.businessmodel.editorial.content.Audio
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.content.Gallery
import com.e_i.presse.businessmodel.editorial.content.Live
import com.e_i.presse.businessmodel.editorial.content.RichContent
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.Survey
import com.e_i.presse.businessmodel.editorial.content.Video
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Builds the detail of a content, of the class its "type" names (article, audio, gallery, live,
 * richLive, richContent, survey, video). The key, title, relative URL, URL, creation date
 * (yyyyMMddHHmmss) and main keyword are required; an article or an audio also needs its
 * dimensions, Piano properties and ad targeting, and its body or source URL. Otherwise, and for
 * any other type, the detail is null.
 */
class ContentDetailDeserializer : JsonDeserializer<ContentBase> {

    /**
     * JSON keys of the detail object. A key that doesn't match the answer's field name reads as
     * missing.
     */
    companion object {
        private const val TYPE_KEY = "type"
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val HEADLINE_KEY = "headline"
        private const val EVENT_KEY_KEY = "eventKey"
        private const val RELATIVE_URL_KEY = "relativeUrl"
        private const val URL_KEY = "url"
        private const val AUTHOR_KEY = "author"
        private const val GSOC_KEY = "encodedGsocKey"
        private const val VIEWS_KEY = "numberOfViews"
        private const val COMMENTS_NUMBER_KEY = "numberOfComments"
        private const val SIGNS_KEY = "numberOfSigns"
        private const val COMMENTS_ALLOWED_KEY = "areCommentsAllowed"
        private const val ADS_KEY = "shouldAdsBeDisplayed"
        private const val ACCESS_KEY = "hasUserAccessToContent"
        private const val CREATION_DATE_KEY = "creationDate"
        private const val MODIFICATION_DATE_KEY = "modificationDate"
        private const val MAIN_KEYWORD_KEY = "mainKeyword"
        private const val DIMENSIONS_KEY = "dimensions"
        private const val PIANO_KEY = "pianoProperties"
        private const val KEYWORDS_KEY = "keywords"
        private const val COMMENTS_KEY = "comments"
        private const val RELATED_KEY = "relatedContents"
        private const val STAND_FIRST_KEY = "standFirst"
        private const val IMAGES_KEY = "images"
        private const val PREVIEW_TEXT_KEY = "previewText"
        private const val PREVIEW_IMAGE_KEY = "previewImage"
        private const val DFP_KEY = "dfp"
        private const val REMAINING_KEY = "remainingContentToRead"
        private const val RESTRICTED_KEY = "isRestricted"
        private const val BODY_KEY = "body"
        private const val SOURCE_URL_KEY = "sourceUrl"
        private const val TEAMS_KEY = "teams"
        private const val SUMMARY_KEY = "summary"
        private const val INSTANTS_KEY = "instants"
        private const val COMPONENTS_KEY = "components"
        private const val OPTIONS_KEY = "options"
    }

    /**
     * A value that is not a JSON object, or a call without a context, gives null, since the nested
     * lists and objects are read through the context.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentBase? {
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val o = json.asJsonObject
        fun string(key: String) = o.optString(key)
        // A present, non-null value is read with Gson's asInt, which truncates a number (3.7 gives
        // 3) and parses a numeric string ("12" gives 12). Otherwise the count is 0.
        fun int(key: String) = if (ParserUtils.checkPresenceAndNotNullValue(o, key)) o.get(key).asInt else 0
        // False unless the value is present and true: a boolean true, or a string that
        // Boolean.parseBoolean accepts. So "TRUE" is true, while "yes" or a missing key is false.
        fun bool(key: String) = ParserUtils.checkPresenceAndNotNullValue(o, key) && o.get(key).asBoolean
        // Null when the key is missing or null, which lets a caller tell "absent" from an empty
        // array. The items are read through the context with the adapter registered for the type.
        fun <M> list(key: String, type: Class<M>): List<M>? =
            if (ParserUtils.checkPresenceAndNotNullValue(o, key)) ParserUtils.deserializeList(context, o.get(key), type) else null
        // The raw element, null when the key is missing, is handed to deserializeObject along with
        // the context.
        fun <M> obj(key: String, type: Class<M>): M? = ParserUtils.deserializeObject(context, o.get(key), type)

        val key = string(KEY_KEY)
        val title = string(TITLE_KEY)
        val relativeUrl = string(RELATIVE_URL_KEY)
        val url = string(URL_KEY)
        // A missing creation date gives null here and fails the check below. The modification date
        // is read the same way but stays optional.
        val creationDate = string(CREATION_DATE_KEY)?.let { ParserUtils.parseDateInLine(it) }
        val mainKeyword = obj(MAIN_KEYWORD_KEY, Keyword::class.java)
        // Required strings must be non-empty, so a content with "title": "" is dropped just like
        // one without a title. This check runs before any optional field is read, so a rejected
        // object reads no lists.
        if (key.isNullOrEmpty() || title.isNullOrEmpty() || relativeUrl.isNullOrEmpty() || url.isNullOrEmpty() || creationDate == null || mainKeyword == null) {
            return null
        }
        val headline = string(HEADLINE_KEY)
        val eventKey = string(EVENT_KEY_KEY)
        val author = string(AUTHOR_KEY)
        val gsocKey = string(GSOC_KEY)
        // Counters default to 0 when missing, so a 0 can mean either a real zero or an absent
        // value.
        val views = int(VIEWS_KEY)
        val numberOfComments = int(COMMENTS_NUMBER_KEY)
        val signs = int(SIGNS_KEY)
        // Flags default to false when missing; a detail without areCommentsAllowed reads as not
        // allowing comments.
        val commentsAllowed = bool(COMMENTS_ALLOWED_KEY)
        val ads = bool(ADS_KEY)
        val access = bool(ACCESS_KEY)
        val modificationDate = string(MODIFICATION_DATE_KEY)?.let { ParserUtils.parseDateInLine(it) }
        // Dimensions, Piano properties and ad targeting stay null here when missing. Only the
        // article and audio branches below reject a null one.
        val dimensions = obj(DIMENSIONS_KEY, AnalyticsDimensions::class.java)
        val piano = obj(PIANO_KEY, PianoAnalyticProperties::class.java)
        // Keywords, comments, related contents and images stay null when their key is missing, and
        // are passed on as null to every class.
        val keywords = list(KEYWORDS_KEY, Keyword::class.java)
        val comments = list(COMMENTS_KEY, Comment::class.java)
        val related = list(RELATED_KEY, ContentLight::class.java)
        val standFirst = string(STAND_FIRST_KEY)
        val images = list(IMAGES_KEY, Image::class.java)
        val previewText = string(PREVIEW_TEXT_KEY)
        val previewImage = obj(PREVIEW_IMAGE_KEY, Image::class.java)
        val dfp = obj(DFP_KEY, DfpTargeting::class.java)
        val remaining = int(REMAINING_KEY)
        val restricted = bool(RESTRICTED_KEY)

        // The type string goes through the same parseContentType as the content lists, so both
        // read a given type the same way. Any result not listed here gives null.
        return when (ContentLightDeserializer.parseContentType(string(TYPE_KEY))) {
            ContentType.ARTICLE -> {
                val body = string(BODY_KEY)
                // The body is only checked for null, so an empty body string still builds an
                // article, unlike the required strings above.
                if (body == null || dimensions == null || piano == null || dfp == null) null
                else Article(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs, commentsAllowed, ads,
                    access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related, standFirst, images,
                    previewText, previewImage, body, dfp, remaining, restricted)
            }
            ContentType.AUDIO -> {
                val sourceUrl = string(SOURCE_URL_KEY)
                // Same as for an article, with the source URL in place of the body. An empty
                // source URL is accepted.
                if (sourceUrl == null || dimensions == null || piano == null || dfp == null) null
                else Audio(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs, commentsAllowed, ads,
                    access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related, standFirst, images,
                    previewText, previewImage, sourceUrl, dfp, remaining, restricted)
            }
            // A gallery, and a video below, need nothing beyond the shared required fields, and
            // they accept null dimensions, Piano properties and targeting.
            ContentType.GALLERY -> Gallery(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs,
                commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted)
            ContentType.VIDEO -> Video(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs,
                commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted)
            // The teams are read only for a live, and they stay null when the key is missing.
            ContentType.LIVE -> Live(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs,
                commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted, list(TEAMS_KEY, Team::class.java))
            // A missing summary or instant list becomes an empty list, so a rich live always gets
            // non-null lists. The instants are wrapped in a RichLive.InstantList.
            ContentType.RICH_LIVE -> RichLive(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs,
                commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted, list(SUMMARY_KEY, BaseComponent::class.java) ?: emptyList(),
                RichLive.InstantList(list(INSTANTS_KEY, RichLive.Instant::class.java) ?: emptyList()))
            // Unlike the rich live's lists, a missing components list is passed on as null.
            ContentType.RICH_CONTENT -> RichContent(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments,
                signs, commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted, list(COMPONENTS_KEY, BaseComponent::class.java))
            // A missing options list becomes an empty list.
            ContentType.SURVEY -> Survey(key, title, headline, eventKey, relativeUrl, url, author, gsocKey, views, numberOfComments, signs,
                commentsAllowed, ads, access, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments, related,
                standFirst, images, previewText, previewImage, dfp, remaining, restricted, list(OPTIONS_KEY, SurveyOption::class.java) ?: emptyList())
            else -> null
        }
    }
}
