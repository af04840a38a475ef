/*
 * CustomItem subclass holding several light contents; content matches only another GalleryItem
 * with an equal list, never a MagazineItem with the same contents.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.ContentLight

class GalleryItem(eventKey : String?, contents: List<ContentLight>) : CustomItem(eventKey, contents){
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is GalleryItem){
            item.contents == contents
        }else{
            false
        }
    }
}
