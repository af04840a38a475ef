/*
 * Live passes the shared content fields to ContentBase unchanged and in order, and keeps a single
 * property of its own, teams. teams is nullable, so any code that reads scores must handle null.
 * The type also accepts an empty list, which is a different case from null. Each Team brings its
 * name, its current and global points and an optional logo.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.live.Team
import java.util.Date

/**
 * Live coverage of an event. teams holds the score board of a sports live, null otherwise.
 */
class Live(key: String, title: String, headline: String?, eventKey: String?, relativeUrl: String, url: String,
           author: String?, encodedGsocKey: String?, numberOfViews: Int, numberOfComments: Int, numberOfSigns: Int,
           areCommentsAllowed: Boolean, shouldAdsBeDisplayed: Boolean, hasUserAccessToContent: Boolean, creationDate: Date,
           modificationDate: Date?, mainKeyword: Keyword, dimensions: AnalyticsDimensions?,
           pianoAnalyticProperties: PianoAnalyticProperties?, keywords: List<Keyword>?, comments: List<Comment>?,
           relatedContents: List<ContentLight>?, standFirst: String?, images: List<Image>?, previewText: String?,
           previewImage: Image?, dfpTargeting: DfpTargeting?, remainingContentToRead: Int, isRestricted: Boolean,
           val teams: List<Team>?)
    : ContentBase(key, title, headline, eventKey, relativeUrl, url, author, encodedGsocKey, numberOfViews, numberOfComments,
                  numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, hasUserAccessToContent, creationDate, modificationDate,
                  mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents, standFirst, images,
                  previewText, previewImage, dfpTargeting, remainingContentToRead, isRestricted)
{
    /**
     * The companion holds nothing but the version stamp. As a const it becomes a static field on
     * Live, where Java serialization looks for it.
     */
    companion object
    {
        // Changing this number makes Live objects written with the old number fail to deserialize
        // with InvalidClassException.
        const val serialVersionUID = -1766823960361207043L
    }
}
