/*
 * Serializable image reference whose equality and hash use only the URL, so two images that differ
 * only in caption compare equal.
 */
package com.e_i.presse.businessmodel.editorial

import java.io.Serializable

class Image(
    // Image URL
    val url: String,
    // The caption of the image.
    val caption: String?
): Serializable {
    companion object {
        const val serialVersionUID = -3792143433337896326L
    }

    override fun equals(obj: Any?): Boolean {
        if (obj is Image) {
            return this.url == obj.url
        }
        // Non-Image arguments fall back to identity equality.
        return super.equals(obj)
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "Image{url='$url', caption='$caption'}"
    }
}
