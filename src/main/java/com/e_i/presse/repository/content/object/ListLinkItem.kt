/*
 * Display form of a single link, built from a ListLink and optionally carrying an editorial event.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.editorial.ListLink

data class ListLinkItem(
        val title: String,
        val url: String,
        val event: EditorialEvent?
) {
    companion object {
        fun convert(listLink: ListLink, event: EditorialEvent?): ListLinkItem {
            return ListLinkItem(listLink.title, listLink.url,
                    if (event != null && event.key == listLink.eventKey) {
                        event
                    } else null)
        }
    }
}
