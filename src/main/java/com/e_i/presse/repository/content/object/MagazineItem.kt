package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/** A magazine block: its contents in a horizontal row of magazine cells. */
class MagazineItem(contents: List<ContentLight>?) : CustomBlockItem(contents)
