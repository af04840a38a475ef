package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * Abstract super class for items using several contents at once to display them
 */
abstract class CustomItem(eventKey: String?,
                  val contents: List<ContentLight>) : PortalItemBase(eventKey)
