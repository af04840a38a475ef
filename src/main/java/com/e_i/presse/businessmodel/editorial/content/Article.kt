/*
 * Models a text article as a serializable content item. Every constructor argument except body is
 * passed unchanged to ContentBase, which stores it, so an Article adds only the body string to the
 * shared fields. Equality and hashing come from ContentBase and depend on key alone.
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
 * Takes dimensions, pianoAnalyticProperties and dfpTargeting as non-null even though ContentBase
 * stores them as nullable, so an Article always carries all three. Arguments are passed to
 * ContentBase by position, so both parameter lists must keep the same order.
 */
class Article(key: String,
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
              val body: String,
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
        // Fixes the Java serialization version of Article; changing it makes Article instances
        // serialized earlier fail to deserialize.
        const val serialVersionUID = -9160098402131649640L
    }
}
