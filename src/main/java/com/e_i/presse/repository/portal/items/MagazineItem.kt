/*
 * CustomItem subclass holding several light contents; content matches only another MagazineItem
 * with an equal list, never a GalleryItem with the same contents.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.ContentLight

class MagazineItem(eventKey : String?, contents: List<ContentLight>) : CustomItem(eventKey, contents){

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is MagazineItem){
            item.contents == contents
        }else{
            false
        }
    }
}
