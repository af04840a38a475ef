/*
 * Caches the list of editorial events from EditorialEventWebservice with a 60-minute cache
 * duration and answers lookups against whatever list is currently held in value. Both lookups
 * return null while nothing is cached. Each list passed to the processing hook has every event
 * registered with SkinHelper.
 */
package com.e_i.presse.repository

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.webservice.editorial.editorialevent.EditorialEventWebservice
import java.util.Date

/**
 * Repository for EditorialEvent
 */
class EditorialEventRepository(appExecutors: AppExecutors) : CachedRepository<@JvmSuppressWildcards List<EditorialEvent>, EditorialEventWebservice>(appExecutors) {
    override val CACHE_DURATION_IN_MINUTES: Int = 60

    fun getEditorialEventsValueByKey(eventKey: String): EditorialEvent? {
        val editorialEventList: List<EditorialEvent>? = value
        // When several events share the same key, the first one in list order wins.
        return editorialEventList?.firstOrNull { (it.key == eventKey) }
    }

    /**
     * The current event which is promoted
     *
     * @return The current promoted event or null
     */
    val promotedEditorialEvent: EditorialEvent?
        get() {
            val editorialEventList: List<EditorialEvent>? = value
            // Only the first qualifying event in list order is returned. The start date is
            // compared with the current time on every read, so an event becomes promoted as soon
            // as its start moment passes.
            return editorialEventList?.firstOrNull {
                (it.promotion.isEnabled
                    && it.promotion.startDate != null
                    && (it.promotion.startDate!!) <= Date())
            }
        }

    /**
     * Every event in the list is registered, not only the promoted one.
     */
    override fun additionalWebServiceResponseDataProcessing(data: List<EditorialEvent>) {
        for (event in data) {
            SkinHelper.registerSkin(event)
        }
    }

    override fun getWebService(): EditorialEventWebservice {
        return EditorialEventWebservice()
    }
}
