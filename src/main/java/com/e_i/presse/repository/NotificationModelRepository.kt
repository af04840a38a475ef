package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.NotificationModelsStorage
import com.e_i.presse.webservice.notificationmodel.NotificationModelsWebservice

/**
 * Repository of the notification themes: those the server offers, and those the user subscribed to,
 * kept in the preferences.
 */
class NotificationModelRepository(
    appExecutors: AppExecutors,
    private val notificationModelsStorage: NotificationModelsStorage
) : RepositoryBase(appExecutors) {

    /**
     * The themes offered by the server. The invalid ones are left out, and a list without any valid
     * theme is no data.
     */
    @Suppress("UNCHECKED_CAST")
    fun getNotificationModels(): LiveData<ResourceBase<List<NotificationModel>>> {
        val result = MediatorLiveData<ResourceBase<List<NotificationModel>>>()
        val source = startWebService(NotificationModelsWebservice())
        result.addSource(source) {
            if (it != null && it.isSuccess) {
                val models = it.data.orEmpty().filterNotNull()
                result.value = if (models.isEmpty()) ResourceNoData() else ResourceSuccess(models)
            } else {
                // Loading and failed states carry no list.
                result.value = it as ResourceBase<List<NotificationModel>>?
            }
        }
        return result
    }

    /**
     * The subscribed themes, an empty list when there are none.
     */
    fun getSubscribedNotificationModelsValue(): List<NotificationModel> =
        notificationModelsStorage.loadFromStorageSynchronized() ?: emptyList()

    fun setSubscribedNotificationModels(notificationModels: List<NotificationModel>) =
        notificationModelsStorage.saveToStorage(notificationModels)
}
