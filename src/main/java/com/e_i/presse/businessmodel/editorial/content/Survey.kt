/*
 * Survey passes each shared content field unchanged to ContentBase and adds one property, options,
 * the poll's answers. Unlike the extra lists of Live and RichContent, options is not nullable, so
 * a Survey cannot be built without it. An empty list is still accepted, so code that shows or
 * counts options must handle zero entries, for instance when turning votes into shares.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import java.util.Date

/**
 * Poll content: its options carry the votes received so far.
 */
class Survey(key: String, title: String, headline: String?, eventKey: String?, relativeUrl: String, url: String,
             author: String?, encodedGsocKey: String?, numberOfViews: Int, numberOfComments: Int, numberOfSigns: Int,
             areCommentsAllowed: Boolean, shouldAdsBeDisplayed: Boolean, hasUserAccessToContent: Boolean, creationDate: Date,
             modificationDate: Date?, mainKeyword: Keyword, dimensions: AnalyticsDimensions?,
             pianoAnalyticProperties: PianoAnalyticProperties?, keywords: List<Keyword>?, comments: List<Comment>?,
             relatedContents: List<ContentLight>?, standFirst: String?, images: List<Image>?, previewText: String?,
             previewImage: Image?, dfpTargeting: DfpTargeting?, remainingContentToRead: Int, isRestricted: Boolean,
             val options: List<SurveyOption>)
    : ContentBase(key, title, headline, eventKey, relativeUrl, url, author, encodedGsocKey, numberOfViews, numberOfComments,
                  numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, hasUserAccessToContent, creationDate, modificationDate,
                  mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents, standFirst, images,
                  previewText, previewImage, dfpTargeting, remainingContentToRead, isRestricted)
{
    /**
     * The companion holds only the serialization stamp. As a const it compiles to a static field
     * on Survey, which is where Java serialization reads it.
     */
    companion object
    {
        // Changing this value makes Survey objects saved with the old one fail on reading with
        // InvalidClassException.
        const val serialVersionUID = 2882457407016553402L
    }
}
