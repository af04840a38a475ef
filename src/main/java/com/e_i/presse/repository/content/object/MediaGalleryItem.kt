package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/** A gallery block: its contents in a horizontal row of media cells. */
class MediaGalleryItem(contents: List<ContentLight>?) : CustomBlockItem(contents)
