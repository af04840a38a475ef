/*
 * Models an audio item as a serializable content entry. The shared fields go straight to
 * ContentBase, and Audio keeps only sourceUrl of its own. Equality is inherited, so an Audio
 * equals any ContentBase subclass instance whose key matches.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import java.util.Date

/**
 * Requires non-null dimensions, pianoAnalyticProperties and dfpTargeting, while the base class
 * accepts null for them. Reordering either parameter list without the other would silently swap
 * values of the same type, such as the three Int counters.
 */
class Audio(key: String,
            title: String,
            headline: String?,
            eventKey: String?,
            relativeUrl: String,
            url: String,
            author: String?,
            encodedGsocKey: String?,
            numberOfViews: Int,
            numberOfComments: Int,
            numberOfSigns: Int,
            areCommentsAllowed: Boolean,
            shouldAdsBeDisplayed: Boolean,
            hasUserAccessToContent: Boolean,
            creationDate: Date,
            modificationDate: Date?,
            mainKeyword: Keyword,
            dimensions: AnalyticsDimensions,
            pianoAnalyticProperties: PianoAnalyticProperties,
            keywords: List<Keyword>?,
            comments: List<Comment>?,
            relatedContents: List<ContentLight>?,
            standFirst: String?,
            images: List<Image>?,
            previewText: String?,
            previewImage: Image?,
            val sourceUrl: String,
            dfpTargeting: DfpTargeting,
            remainingContentToRead: Int,
            isRestricted: Boolean)
    : ContentBase(key, title, headline, eventKey, relativeUrl, url, author, encodedGsocKey, numberOfViews, numberOfComments,
                  numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, hasUserAccessToContent, creationDate, modificationDate,
                  mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents, standFirst, images,
                  previewText, previewImage, dfpTargeting, remainingContentToRead, isRestricted)
{
    companion object
    {
        // Version stamp for Java serialization of Audio; altering it breaks reading of Audio
        // objects serialized earlier.
        const val serialVersionUID = -2271297834479192565L
    }
}
