/*
 * Callbacks that the content list adapter raises for taps on items, read-later buttons, links, and
 * external and ad modules, on top of the paged-list loader callbacks it extends.
 */
package com.e_i.presse.view.contentlist

import com.e_i.presse.view.PagedListWithLoaderAdapterBase

interface ContentListAdapterListenerBase : PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
    fun userHasClickedOnContent(position: Int)
    fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    fun userHasClickedOnLink(position: Int, subPosition: Int?)
    fun userHasClickedOnLink(url: String?)
    /**
     * Takes subPosition before position, the reverse of the userHasClickedOnLink overload above.
     */
    fun userHasClickedOnListLink(subPosition: Int, position: Int)
    fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String)
    fun userHasClickedOnTaboolaContent(url : String, isOrganic: Boolean)
    fun userHasClickedOnGenericModule(moduleTitle : String?, buttonLabel : String?, buttonUrl: String?, moduleIndex: Int)
}
