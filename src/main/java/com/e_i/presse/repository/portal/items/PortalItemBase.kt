/*
 * Abstract base for portal items, adding an optional event key and a mutable, nullable page data
 * reference to ItemBase.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.PortalDataSource

/**
 * Abstract super class for portal items
 */
abstract class PortalItemBase(val eventKey: String?, var pageData: PortalDataSource.PageData? = null)
    : ItemBase(){

    /**
     * Each subclass decides which of its fields count as content.
     */
    abstract fun areContentTheSame(item: PortalItemBase): Boolean

}
