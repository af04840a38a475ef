/*
 * Builds the paged item list for the contents attached to one entity, fetching each page from
 * ContentRepository and converting it into ItemBase entries through the conversion inherited from
 * ContentsBaseDataSource. The nested Factory keeps the constructor arguments and builds a new
 * source from them on each call. The entity label serves as the ad-targeting key, and the same key
 * decides whether a Libra Memoria module is added. On the first page an EntityItem describing the
 * entity goes ahead of the converted contents.
 */
package com.e_i.presse.repository.content

import androidx.lifecycle.LiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentEntityList
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.repository.content.`object`.EntityItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem

class ContentsByEntityDataSource(val entity: Entity,
                                 val isUserAuthenticated: Boolean,
                                 private val shouldDfpAdsBePlaced: Boolean,
                                 private val shouldTaboolaAdsBePlaced: Boolean,
                                 val adSpacing: AdSpacing,
                                 val repository: ContentRepository,
                                 val appExecutors: AppExecutors) :
    ContentsBaseDataSource<ContentEntityList>(
        isUserAuthenticated,
        shouldDfpAdsBePlaced,
        shouldTaboolaAdsBePlaced,
        adSpacing,
        repository,
        appExecutors) {

    class Factory(private val entity: Entity,
                  isUserAuthenticated: Boolean,
                  shouldDfpAdsBePlaced: Boolean,
                  shouldTaboolaAdsBePlaced: Boolean,
                  adSpacing: AdSpacing?,
                  repository: ContentRepository?,
                  appExecutors: AppExecutors?) :
        ContentsBaseDataSource.Factory<ContentEntityList>(
            isUserAuthenticated,
            shouldDfpAdsBePlaced,
            shouldTaboolaAdsBePlaced,
            adSpacing,
            repository,
            appExecutors
        ) {
        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, ContentEntityList> {
            // Each call yields a new instance built from the same stored arguments, with the
            // entity added to the values kept by the base factory.
            return ContentsByEntityDataSource(
                entity,
                isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors
            )
        }
    }

    /**
     * Return the entity label.
     */
    override fun getUrlForAdTargeting(): String = entity.label

    /**
     * Always false, whatever the DFP and Taboola flags given to the constructor hold.
     */
    override fun shouldAdsBeDisplayed(): Boolean = false

    /**
     * urlForAdTargeting resolves to the entity label returned above, so the label alone decides
     * whether the module appears.
     */
    override fun shouldLibraModuleBeDisplayed(): Boolean =
        LibraMemoriaHelper.shouldLibraBePlaced(urlForAdTargeting)

    override fun addLibraModule(itemList: MutableList<ItemBase>) {
        // A null or empty edition URL adds nothing, so the module is skipped rather than added
        // with a blank link.
        val url = LibraMemoriaHelper.getEditionBaseUrl(urlForAdTargeting)
        if (!url.isNullOrEmpty())
            itemList.add(LibraMemoriaItem(url))
    }

    override fun convertSpecificData(
        contents: ContentEntityList,
        isInitial: Boolean
    ): List<ItemBase> {
        // The base result is changed in place below, so it has to be a mutable list.
        val convertedItemList = super.convertSpecificData(contents, isInitial)

        // Only the initial load gets the entity header, and only when the entity information has
        // data. For example, a first page of 20 contents yields 21 items with the EntityItem at
        // index 0, and later pages stay at 20.
        if (isInitial && contents.entityInformations.hasData())
            convertedItemList.add(0, EntityItem(contents.entityInformations))

        return convertedItemList
    }

    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<ContentEntityList>> {
        // The scroll level is tagged with the label and page number on every page request, before
        // the fetch starts.
        AnalyticsHelper.ContentList.tagScrollLevel(urlForAdTargeting, pageNumber)
        // Requests by entity id, passing pageNumber, pageSize and the authentication flag through
        // unchanged. The caller observes the returned LiveData for the resource state.
        return repository.getPagedContentsByEntity(entity.id,
            false,
            pageNumber,
            pageSize,
            isUserAuthenticated)
    }
}
