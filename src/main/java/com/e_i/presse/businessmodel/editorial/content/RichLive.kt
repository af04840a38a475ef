/*
 * RichLive hands the shared content fields to ContentBase and keeps two private values: the
 * summary components and an InstantList of posts. Both are reached only through the two getter
 * functions. InstantList is built by the ArrayList copy constructor, so later changes to the list
 * passed in do not reach it. To resolve a link into a post, find the Instant with getInstantByKey,
 * then index into its components.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import java.io.Serializable
import java.util.Date

/**
 * Rich live: summary components at the top, then instants (posts), each with its own components.
 * A page link names a summary component by index, or an instant by key and one of its components
 * by index.
 */
class RichLive(key: String, title: String, headline: String?, eventKey: String?, relativeUrl: String, url: String,
               author: String?, encodedGsocKey: String?, numberOfViews: Int, numberOfComments: Int, numberOfSigns: Int,
               areCommentsAllowed: Boolean, shouldAdsBeDisplayed: Boolean, hasUserAccessToContent: Boolean, creationDate: Date,
               modificationDate: Date?, mainKeyword: Keyword, dimensions: AnalyticsDimensions?,
               pianoAnalyticProperties: PianoAnalyticProperties?, keywords: List<Keyword>?, comments: List<Comment>?,
               relatedContents: List<ContentLight>?, standFirst: String?, images: List<Image>?, previewText: String?,
               previewImage: Image?, dfpTargeting: DfpTargeting?, remainingContentToRead: Int, isRestricted: Boolean,
               private val summaryComponents: List<BaseComponent>,
               private val instantList: InstantList)
    : ContentBase(key, title, headline, eventKey, relativeUrl, url, author, encodedGsocKey, numberOfViews, numberOfComments,
               numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, hasUserAccessToContent, creationDate, modificationDate,
               mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents, standFirst, images,
               previewText, previewImage, dfpTargeting, remainingContentToRead, isRestricted)
{
    /**
     * Returns the very list the constructor received, not a copy. The property is private so that
     * this function can take the getter name; a public val would generate the same JVM method and
     * clash with it.
     */
    fun getSummaryComponents(): List<BaseComponent> = summaryComponents

    /**
     * Same pattern as above. The InstantList is returned as is, so a change made through it is
     * seen by every later caller.
     */
    fun getInstantList(): InstantList = instantList

    /**
     * One post of the live.
     */
    class Instant(val key: String, val html: String, val components: List<BaseComponent>) : Serializable
    {
        companion object
        {
            // Each nested class carries its own stamp, because Java serialization checks the
            // version of every class separately.
            const val serialVersionUID = 8733526404599226112L
        }
    }

    /**
     * The posts in display order.
     */
    class InstantList(instants: List<Instant>) : ArrayList<Instant>(instants)
    {
        /**
         * Scans the posts in display order and returns the first whose key matches, or null when
         * none does. With keys a, b, a, asking for a yields the first of the two. The cost grows
         * linearly with the number of posts.
         */
        fun getInstantByKey(key: String): Instant? = firstOrNull { it.key == key }

        companion object
        {
            const val serialVersionUID = -3493325478802546347L
        }
    }

    companion object
    {
        // Stamp of RichLive itself; changing it makes RichLive objects written earlier unreadable.
        const val serialVersionUID = -4236542611207305858L
    }
}
