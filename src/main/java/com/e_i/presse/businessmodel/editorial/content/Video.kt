/*
 * Video declares no state or logic of its own. Its constructor forwards all twenty-nine arguments
 * to ContentBase in the same order, so a video differs from the other content kinds only by its
 * class. A change to the ContentBase constructor must be repeated here in matching positions.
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
 * Video content, shown natively; the player page is the inherited url.
 */
class Video(key: String, title: String, headline: String?, eventKey: String?, relativeUrl: String, url: String,
            author: String?, encodedGsocKey: String?, numberOfViews: Int, numberOfComments: Int, numberOfSigns: Int,
            areCommentsAllowed: Boolean, shouldAdsBeDisplayed: Boolean, hasUserAccessToContent: Boolean, creationDate: Date,
            modificationDate: Date?, mainKeyword: Keyword, dimensions: AnalyticsDimensions?,
            pianoAnalyticProperties: PianoAnalyticProperties?, keywords: List<Keyword>?, comments: List<Comment>?,
            relatedContents: List<ContentLight>?, standFirst: String?, images: List<Image>?, previewText: String?,
            previewImage: Image?, dfpTargeting: DfpTargeting?, remainingContentToRead: Int, isRestricted: Boolean)
    : ContentBase(key, title, headline, eventKey, relativeUrl, url, author, encodedGsocKey, numberOfViews, numberOfComments,
                  numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, hasUserAccessToContent, creationDate, modificationDate,
                  mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents, standFirst, images,
                  previewText, previewImage, dfpTargeting, remainingContentToRead, isRestricted)
{
    /**
     * The companion exists only for the version stamp. Being const, the value becomes a static
     * field of Video, where Java serialization expects it.
     */
    companion object
    {
        // Keep this number stable: a Video serialized under one value and deserialized by a class
        // declaring another throws InvalidClassException.
        const val serialVersionUID = 5327104838837302405L
    }
}
