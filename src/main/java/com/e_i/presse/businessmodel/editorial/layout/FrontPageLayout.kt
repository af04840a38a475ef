/*
 * Describes one front page by its key, location, edition and url, with its block layouts passed to
 * ScreenLayout, and two front pages count as the same when their keys match.
 */
package com.e_i.presse.businessmodel.editorial.layout

class FrontPageLayout(val key : String,
                      val title : String,
                      val isDefaultFrontPage : Boolean,
                      val latitude: Double,
                      val longitude: Double,
                      blocks : List<BlockLayoutBase>,
                      val edition : String?,
                      val editionCode : String?,
                      val url: String)
    : ScreenLayout(blocks) {

    /**
     * Returns true only when the keys match and the two block lists are equal element by element,
     * so a different block order or count gives false.
     */
    fun areBlocksTheSame(frontPageLayout : FrontPageLayout)
            = this == frontPageLayout && blocks == frontPageLayout.blocks

    override fun equals(other: Any?): Boolean
            = if(other is FrontPageLayout) key == other.key  else super.equals(other)

    override fun hashCode(): Int = key.hashCode()

    companion object {
        const val serialVersionUID = -3793136752511072223L
    }
}
