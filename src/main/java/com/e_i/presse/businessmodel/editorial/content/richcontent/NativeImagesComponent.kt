package com.e_i.presse.businessmodel.editorial.content.richcontent

import com.e_i.presse.businessmodel.editorial.Image

/**
 * Images component, opened as a gallery of its images.
 */
class NativeImagesComponent(val images: List<Image>) : BaseComponent() {

    companion object {
        const val serialVersionUID = -5013779036066216838L
    }
}
