package com.e_i.presse.core.datasource

/**
 * A page of items that also knows how many items the whole list holds on the server side, so the
 * paging can tell whether more pages exist. totalSize is not checked against the page size.
 */
open class ListWithTotalSize<T>(items: List<T>, val totalSize: Int) : ArrayList<T>(items) {

    companion object {
        private const val serialVersionUID: Long = 4254817339514016027L
    }
}
