/*
 * Serializable item with a title, initials, optional subtitle and image, identified by its cmsUrl.
 */
package com.e_i.presse.businessmodel.portal

import java.io.Serializable

class Entity(
    val title: String,
    val initials: String,
    val subTitle: String?,
    val imageUrl: String?,
    val cmsUrl: String) : Serializable {

    /**
     * Only cmsUrl decides equality, so items that share a URL but differ in title count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Entity) {
            other.cmsUrl == this.cmsUrl
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return cmsUrl.hashCode()
    }

    companion object {
        private const val serialVersionUID: Long = -6987581074609847305
    }
}
