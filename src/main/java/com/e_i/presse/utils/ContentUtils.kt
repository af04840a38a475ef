package com.e_i.presse.utils

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase

object ContentUtils {

    /** Sections whose pages and contents carry no ads: brand contents, events, experts' statements. */
    private const val BRAND_CONTENT_SECTION = "contenu-de-marque"
    private const val EVENT_SECTION = "evenements"
    private const val EXPERTS_STATEMENT_SECTION = "paroles-d-experts"

    /**
     * Rows of the paged lists. Two contents are the same row when they are the same content (same
     * key); a row is redrawn when its content was updated (another date) or when it no longer
     * opens the same page. Other rows are the same when equal, and then unchanged.
     */
    @JvmField
    val DIFF_CALLBACK: DiffUtil.ItemCallback<ItemBase> = object : DiffUtil.ItemCallback<ItemBase>() {
        override fun areItemsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean {
            return if (oldItem is ContentItem && newItem is ContentItem) oldItem.content.key == newItem.content.key
            else oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ItemBase, newItem: ItemBase): Boolean {
            return if (oldItem is ContentItem && newItem is ContentItem)
                oldItem.content.date == newItem.content.date && oldItem.pageNumber == newItem.pageNumber
            else oldItem == newItem
        }
    }

    /**
     * The section is the first segment of a keyword's relative URL: "/region/montclair" gives
     * "region". Empty when there is no URL.
     */
    @JvmStatic
    fun getSectionFromRelativeUrl(relativeUrl: String?): String {
        return getSegments(relativeUrl).firstOrNull() ?: ""
    }

    /**
     * The keyword is the last segment of a keyword's relative URL: "/region/montclair" gives
     * "montclair", "/sport" gives "sport". Empty when there is no URL.
     */
    @JvmStatic
    fun getKeywordFromRelativeUrl(relativeUrl: String?): String {
        return getSegments(relativeUrl).lastOrNull() ?: ""
    }

    @JvmStatic
    fun isBrandContentEventOrExpertStatement(section: String?): Boolean {
        return section == BRAND_CONTENT_SECTION || section == EVENT_SECTION || section == EXPERTS_STATEMENT_SECTION
    }

    @JvmStatic
    fun isBrandContent(keyword: Keyword?): Boolean = isInSection(keyword, BRAND_CONTENT_SECTION)

    @JvmStatic
    fun isEvent(keyword: Keyword?): Boolean = isInSection(keyword, EVENT_SECTION)

    @JvmStatic
    fun isExpertsStatement(keyword: Keyword?): Boolean = isInSection(keyword, EXPERTS_STATEMENT_SECTION)

    private fun isInSection(keyword: Keyword?, section: String): Boolean {
        return keyword != null && getSectionFromRelativeUrl(keyword.relativeUrl) == section
    }

    /** The non-empty segments of the URL's path, query left out: "/a/b/?x=1" gives [a, b]. */
    private fun getSegments(relativeUrl: String?): List<String> {
        if (relativeUrl.isNullOrEmpty()) return emptyList()
        return relativeUrl.substringBefore('?').substringBefore('#').split('/').filter { it.isNotEmpty() }
    }

    /**
     * The badge of a multimedia content in the lists (0: none).
     */
    @JvmStatic
    @DrawableRes
    fun getMultimediaContentNewIcon(content: ContentLight?): Int {
        return when (content?.type) {
            ContentType.VIDEO -> R.drawable.ic_content_video
            ContentType.GALLERY -> R.drawable.ic_content_gallery
            ContentType.AUDIO -> R.drawable.ic_content_audio
            else -> 0
        }
    }
}
