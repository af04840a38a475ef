/*
 * Holds the fields shared by Article and Audio and defines identity by key alone, so collections
 * treat two items with one key as the same item even when their other fields or subclasses differ.
 * lastDate also falls back to creationDate when modificationDate is null, and it returns the
 * modification date when the two dates are equal. For example, a creation time of 10:00 and a
 * modification time of 09:00 give 10:00.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import java.io.Serializable
import java.util.Date

abstract class ContentBase(
    val key: String,
    val title: String,
    val headline: String?,
    val eventKey: String?,
    val relativeUrl: String,
    val url: String,
    val author: String?,
    val encodedGsocKey: String?,
    val numberOfViews: Int,
    val numberOfComments: Int,
    val numberOfSigns: Int,
    val areCommentsAllowed: Boolean,
    val shouldAdsBeDisplayed: Boolean,
    val hasUserAccessToContent: Boolean,
    val creationDate: Date,
    val modificationDate: Date?,
    val mainKeyword: Keyword,
    val dimensions: AnalyticsDimensions?,
    val pianoAnalyticProperties: PianoAnalyticProperties?,
    val keywords: List<Keyword>?,
    val comments: List<Comment>?,
    val relatedContents: List<ContentLight>?,
    val standFirst: String?,
    val images: List<Image>?,
    val previewText: String?,
    val previewImage: Image?,
    val dfpTargeting: DfpTargeting?,
    val remainingContentToRead: Int,
    val isRestricted: Boolean)
    : Serializable
{
    companion object
    {
        const val serialVersionUID = 2019183888115196769L
    }

    // Compares keys whenever other is any ContentBase, so an Article and an Audio with the same
    // key are equal. For null or any other type it defers to the identity-based Any.equals, which
    // returns false.
    override fun equals(other: Any?): Boolean
    {
        return if (other != null && other is ContentBase)
            key == (other as? ContentBase)?.key
        else
            super.equals(other)
    }

    // Hashes key only, which matches equals, so equal items land in the same hash bucket.
    override fun hashCode(): Int
    {
        return key.hashCode()
    }

    // Modification date unless it lies before the creation date
    val lastDate: Date
        get() = modificationDate?.takeIf { !creationDate.after(modificationDate) } ?: creationDate
}
