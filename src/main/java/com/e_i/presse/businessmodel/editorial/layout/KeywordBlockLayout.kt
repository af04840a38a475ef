/*
 * Describes a block fed from a relative url with a fixed item count, plus a display model and an
 * optional event key that can both be changed.
 */
package com.e_i.presse.businessmodel.editorial.layout

class KeywordBlockLayout(title : String?,
                         val relativeUrl: String,
                         val numberOfItems: Int,
                         var blockModel: BlockModel,
                         var eventKey : String? = null): BlockLayoutBase(title) {

    /**
     * Only relativeUrl and numberOfItems decide equality, and title, blockModel and eventKey are
     * ignored. For hashing, numberOfItems 5 gives 31 times the url hash plus 5.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is KeywordBlockLayout) {
            relativeUrl == other.relativeUrl && numberOfItems == other.numberOfItems
        }
        else
            return super.equals(other)
    }

    override fun hashCode(): Int {
        return 31 * relativeUrl.hashCode() + numberOfItems
    }

    companion object {
        const val serialVersionUID = -563512417107309855L
    }

}
