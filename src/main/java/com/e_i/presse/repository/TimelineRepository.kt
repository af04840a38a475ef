package com.e_i.presse.repository

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.TimelineStorage
import java.util.Date

/**
 * Repository of the live news tab: when it was last displayed, from which its badge counts the new
 * contents.
 */
class TimelineRepository(appExecutors: AppExecutors, private val timelineStorage: TimelineStorage) : RepositoryBase(appExecutors) {

    /**
     * Null when the live news were never displayed.
     */
    fun getTimelineDisplayDate(): Date? = timelineStorage.loadFromStorageSynchronized()

    fun saveTimelineDate(date: Date) = timelineStorage.saveToStorage(date)
}
