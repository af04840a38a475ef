package com.e_i.presse.view.contentlist.byblock.themedscreen

import android.content.res.Resources
import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.CustomBlockItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.view.ListByBlockAdapterBase
import com.e_i.presse.view.ListByBlockFragmentBase
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder

/**
 * A themed screen: the blocks of a "list by block" menu, as a tab of the home screen. Galleries,
 * magazines and the obituaries module come on top of the blocks of every list by block.
 */
open class ThemedScreenFragment : ListByBlockFragmentBase<ThemedScreenAdapter, ThemedScreenFragmentViewModel>(),
    ThemedScreenAdapter.Listener {

    /**
     * Set by the creator before the fragment is shown; the view model is built from it.
     */
    var menu: MenuListByBlock? = null

    override fun createViewModel() {
        val factory = ThemedScreenFragmentViewModel.Factory(menu, BaseApplication.getApplication())
        viewModel = ViewModelProvider(this, factory).get(ThemedScreenFragmentViewModel::class.java)
    }

    override fun getListByBlockAdapter(adapter: DfpAdLoaderHelper, taboolaLoaderHelper: TaboolaLoaderHelper, position: SparseIntArray): ThemedScreenAdapter =
        ThemedScreenAdapter(adapter, taboolaLoaderHelper, this, this, position, shouldSquareHeaderBeDisplayed())

    override fun getRecyclerViewId(): Int = R.id.content_list_recyclerview

    override fun addPagedListCallback(pagedList: PagedList<ItemBase>) {
        // Only changes after this call are reported; the list holds the callback weakly.
        pagedList.addWeakCallback(null, pagedListCallback)
    }

    override fun shouldFragmentChangeStatusBarState(): Boolean = false

    /**
     * Whether the first content of the screen is drawn as the large header cell. In a tab of the
     * home screen it is, as on the front page.
     */
    open fun shouldSquareHeaderBeDisplayed(): Boolean = true

    /**
     * Width of the list in dp, or of the screen before the list is measured.
     */
    override fun getAvailableWidth(): Int {
        val widthPx = recyclerView?.measuredWidth?.takeIf { it != 0 } ?: Resources.getSystem().displayMetrics.widthPixels
        return (widthPx / resources.displayMetrics.density).toInt()
    }

    override fun refreshAfterUserClickOnNetworkError() {
        refresh(true)
    }

    override fun tagContentOpening(content: ContentLight) {
        viewModel?.tagContentOpening(content)
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        if (listener != null) {
            viewModel?.tagLibraMemoriaOpening()
            listener?.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
        }
    }

    /**
     * The contents of the gallery or magazine row at blockPosition, or null when there is none.
     */
    private fun getBlockContents(blockPosition: Int): List<ContentLight>? =
        (viewModel?.pagedList?.value?.getOrNull(blockPosition) as? CustomBlockItem)?.contentLights

    override fun userHasClickedOnCustomContent(position: Int, blockPosition: Int) {
        viewModel?.setPosition(position, blockPosition)
        val contents = getBlockContents(blockPosition) ?: return
        val content = contents.getOrNull(position) ?: return
        listener?.userHasClickedOnContent(contents, position, userPath)
        tagContentOpening(content)
    }

    override fun userHasClickedOnCustomReadLater(position: Int, blockPosition: Int, isSelected: Boolean) {
        viewModel?.setPosition(position, blockPosition)
        val content = getBlockContents(blockPosition)?.getOrNull(position) ?: return
        listener?.userHasClickedOnReadLaterButton(content)
        viewModel?.tagClickOnReadLaterButton(content, isSelected)
    }

    override fun userHasScrolled(blockPosition: Int, scrollPosition: Int) {
        viewModel?.setPosition(scrollPosition, blockPosition)
    }
}

/**
 * The block cells, plus gallery and magazine rows (which keep their scroll position per row)
 * and the obituaries module.
 */
class ThemedScreenAdapter(
    dfpAdLoaderHelper: DfpAdLoaderHelper,
    taboolaLoaderHelper: TaboolaLoaderHelper,
    listener: ThemedScreenAdapter.Listener,
    provider: ListByBlockAdapterBase.Provider,
    private val positionMap: SparseIntArray,
    private val isHeaderDisplayed: Boolean
) : ListByBlockAdapterBase<ThemedScreenAdapter.Listener>(dfpAdLoaderHelper, taboolaLoaderHelper, listener, provider),
    CustomCellViewHolder.Listener, LibraMemoriaViewHolder.Listener {

    private val customCellSharedPool = RecyclerView.RecycledViewPool()

    override fun createBlockHeaderViewHolder(viewGroup: ViewGroup): BlockTitleViewHolder = BlockTitleViewHolder.newInstance(viewGroup)

    override fun createBlockFooterViewHolder(viewGroup: ViewGroup): ReadMoreViewHolder = ReadMoreViewHolder.newInstance(viewGroup)

    /**
     * Without the header cell, the first content of the screen is a regular one.
     */
    override fun getContentViewType(position: Int, contentItem: ContentItem): Int =
        if (position == 0 && !isHeaderDisplayed) CONTENT_REGULAR_TYPE else super.getContentViewType(position, contentItem)

    override fun getItemViewType(position: Int, item: ItemBase?): Int = when (item) {
        is MediaGalleryItem -> MEDIA_GALLERY_TYPE
        is MagazineItem -> MAGAZINE_TYPE
        is LibraMemoriaItem -> LIBRA_MEMORIA_TYPE
        else -> super.getItemViewType(position, item)
    }

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        MEDIA_GALLERY_TYPE -> GalleryCellViewHolder.newInstance(viewGroup, this, customCellSharedPool)
        MAGAZINE_TYPE -> MagazineCellViewHolder.newInstance(viewGroup, this, customCellSharedPool)
        LIBRA_MEMORIA_TYPE -> LibraMemoriaViewHolder.newInstance(viewGroup, this)
        else -> super.getViewHolder(viewGroup, viewType)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: ItemBase?) {
        when (item) {
            is CustomBlockItem -> item.contentLights?.let { (viewHolder as CustomCellViewHolder).bind(it, positionMap.get(position)) }
            is LibraMemoriaItem -> (viewHolder as LibraMemoriaViewHolder).bind(item)
            else -> super.bindViewHolder(viewHolder, position, item)
        }
    }

    override fun userHasClickedOnCustomCellContent(position: Int, parentPosition: Int) {
        listenerReference.get()?.userHasClickedOnCustomContent(position, parentPosition)
    }

    override fun userHasClickedOnCustomCellReadLater(position: Int, parentPosition: Int, isSelected: Boolean) {
        listenerReference.get()?.userHasClickedOnCustomReadLater(position, parentPosition, isSelected)
    }

    override fun userHasScrolled(position: Int, scrollPosition: Int) {
        listenerReference.get()?.let {
            positionMap.put(position, scrollPosition)
            it.userHasScrolled(position, scrollPosition)
        }
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        listenerReference.get()?.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
    }

    interface Listener : ListByBlockAdapterBase.Listener {
        fun userHasClickedOnCustomContent(position: Int, blockPosition: Int)

        fun userHasClickedOnCustomReadLater(position: Int, blockPosition: Int, isSelected: Boolean)

        fun userHasScrolled(blockPosition: Int, scrollPosition: Int)
    }

    companion object {
        // Apart from the view types of the base adapter.
        private const val MEDIA_GALLERY_TYPE = 99
        private const val MAGAZINE_TYPE = 98
        private const val LIBRA_MEMORIA_TYPE = 100
    }
}
