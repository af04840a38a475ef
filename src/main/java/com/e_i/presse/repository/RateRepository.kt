package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.database.LaunchDateDao
import com.e_i.presse.storage.database.entity.LaunchDateEntity
import com.e_i.presse.storage.preferences.RateCampaignStorage
import com.e_i.presse.webservice.rate.RatingCampaignWebservice
import java.util.Date

/**
 * Repository of the rate-the-app campaign: the launches of the application counted in the
 * database, the last campaign seen kept in the preferences, and the current campaign from the
 * server.
 */
class RateRepository(
    appExecutors: AppExecutors,
    private val rateCampaignStorage: RateCampaignStorage,
    private val launchDateDao: LaunchDateDao
) : RepositoryBase(appExecutors) {

    fun loadLastCampaign(): RateCampaign? = rateCampaignStorage.loadFromStorageSynchronized()

    fun saveCampaign(rateCampaign: RateCampaign) = rateCampaignStorage.saveToStorage(rateCampaign)

    /**
     * The number of launches on or after the given date.
     */
    fun getNumberOfLaunch(since: Date): LiveData<Int> = launchDateDao.countLaunchesSince(since)

    /**
     * Stores the launch and forgets the launches older than oldestDateKept.
     */
    fun saveLaunchDate(launchDate: LaunchDateEntity, oldestDateKept: Date) {
        appExecutors.diskIO.execute {
            launchDateDao.save(launchDate)
            launchDateDao.deleteAllLaunchesPriorToDate(oldestDateKept)
        }
    }

    fun getRatingCampaign(lastCampaignId: String): LiveData<ResourceBase<RateCampaign>> =
        startWebService(RatingCampaignWebservice(lastCampaignId))
}
