/*
 * Portal item with an HTML string and an optional height, null by default; content matches when
 * html and height are both equal.
 */
package com.e_i.presse.repository.portal.items

class HtmlItem(eventKey: String?,
               val html : String,
               val height : Int? = null) : PortalItemBase(eventKey) {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is HtmlItem) {
            item.html == html && item.height == height
        } else {
            false
        }
    }
}
