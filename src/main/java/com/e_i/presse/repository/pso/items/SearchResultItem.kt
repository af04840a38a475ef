package com.e_i.presse.repository.pso.items

import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.repository.content.`object`.ItemBase

/** The header of the results of a leisure event search: the search made and how many events match. */
class SearchResultItem(val searchParameters: SearchParameters?, val totalSize: Int) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is SearchResultItem) searchParameters == other.searchParameters && totalSize == other.totalSize
        else super.equals(other)
    }

    override fun hashCode(): Int = totalSize
}
