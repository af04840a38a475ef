/*
 * Decides whether a URL or a keyword set belongs to an election portal. Every check is gated by a
 * date window: each method first evaluates isActive, then tests either the regex or the exact
 * portal URL.
 */
package com.e_i.presse.businessmodel

import com.e_i.presse.businessmodel.editorial.Keyword
import java.util.Date
import kotlin.text.Regex

class ElectionPortalConfiguration(val url: String,
                                  private val regex: Regex,
                                  val menuId: String,
                                  val title: String,
                                  val startDate: Date,
                                  val endDate: Date,
                                  val candidatesKeywordRelativeUrl: String) {

    /**
     * Both bounds are exclusive, so a now equal to startDate or endDate counts as inactive. The
     * value is recomputed from the clock on every read.
     */
    private val isActive: Boolean
        get() {
            val now = Date()
            return now.after(startDate) && now.before(endDate)
        }

    /**
     * containsMatchIn needs only a partial match, so the regex can hit anywhere inside the URL.
     */
    fun mustHandleAsElectionContentList(url: String): Boolean {
        return isActive && regex.containsMatchIn(url)
    }

    fun mustHandleAsElectionPortal(url: String): Boolean {
        return isActive && this.url == url
    }

    /**
     * The main keyword is tested first; otherwise any matching listed keyword is enough. Null or
     * empty keywords with no main match give false.
     */
    fun mustHandleAsElectionStyledContent(mainKeyword: Keyword?, keywords: List<Keyword>?): Boolean {
        return if (isActive) {
            if (mainKeyword != null && regex.containsMatchIn(mainKeyword.relativeUrl)) {
                true
            } else keywords != null && keywords.any { regex.containsMatchIn(it.relativeUrl) }
        } else false
    }
}
