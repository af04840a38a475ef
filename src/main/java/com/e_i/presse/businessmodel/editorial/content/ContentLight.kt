/*
 * Describes a lightweight content entry for lists. Both equals and hashCode use only key, so
 * entries with the same key collapse into one in sets and maps. The secondary constructor lets
 * callers leave out displayStyle. Folder holds further ContentLight entries, so entries can nest,
 * and OptionalImages pairs an image list with a separate count.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import java.io.Serializable
import java.util.Date

class ContentLight(val key: String,
                   val url: String,
                   val title: String,
                   val headline: String?,
                   val eventKey: String?,
                   val text: String?,
                   val image: Image?,
                   val images: OptionalImages?,
                   val date: Date,
                   val publicationDate: Date?,
                   val views: Int,
                   val isRestrictedContent: Boolean,
                   val type: ContentType,
                   val mainKeyword: Keyword,
                   val keywords: List<Keyword>?,
                   val folder: Folder?,
                   val displayStyle: DisplayStyle,
                   val isOngoingLive: Boolean) : Serializable
{
    companion object
    {
        const val serialVersionUID = 3952080084711697691L
    }

    // Passes every argument on in order and inserts DisplayStyle.DEFAULT between folder and
    // isOngoingLive, the slot where the primary constructor expects displayStyle.
    constructor(key: String,
                url: String,
                title: String,
                headline: String?,
                eventKey: String?,
                text: String?,
                image: Image?,
                images: OptionalImages?,
                date: Date,
                publicationDate: Date?,
                views: Int,
                isRestrictedContent: Boolean,
                type: ContentType,
                mainKeyword: Keyword,
                keywords: List<Keyword>?,
                folder: Folder?,
                isOngoingLive: Boolean)
            : this(key, url, title, headline, eventKey, text, image, images, date, publicationDate, views, isRestrictedContent, type,
                   mainKeyword, keywords, folder, DisplayStyle.DEFAULT, isOngoingLive)

    enum class DisplayStyle
    {
        DEFAULT, ALTERNATE
    }

    // Two entries with the same key are equal even if their title, date or type differ. Arguments
    // that are not ContentLight fall back to identity comparison and so never match.
    override fun equals(other: Any?): Boolean
    {
        return if (other is ContentLight) key == other.key else super.equals(other)
    }

    override fun hashCode(): Int
    {
        return key.hashCode()
    }

    // numberOfImages is stored separately from images and is not checked against images.size, so
    // the two values can differ.
    class OptionalImages(val images: List<Image>, val numberOfImages: Int) : Serializable
    {
        companion object
        {
            private const val serialVersionUID = 3255956652651896136L
        }
    }

    // Each item is a full ContentLight that can carry its own Folder, so folders can nest inside
    // each other.
    class Folder(val items: List<ContentLight>, val readMoreUrl: String?) : Serializable
    {
        companion object
        {
            private const val serialVersionUID = 6439530712341503691L
        }
    }
}
