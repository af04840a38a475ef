/*
 * Portal item with a picto URL, a title and an optional countdown end date; content matches only
 * when all three are equal, two null dates included.
 */
package com.e_i.presse.repository.portal.items

import java.util.Date

class PromotionItem(eventKey: String?,
                    val pictoUrl: String,
                    val title: String,
                    val countDownEndDate: Date?) : PortalItemBase(eventKey) {

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is PromotionItem) {
            item.pictoUrl == pictoUrl
                    && item.title == title
                    && item.countDownEndDate == countDownEndDate
        } else {
            false
        }
    }
}
