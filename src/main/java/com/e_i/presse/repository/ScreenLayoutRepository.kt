/*
 * Supplies front page layouts through the cached repository. Non-empty responses are saved, and
 * the stored layouts are served when nothing is held in memory. It also reads and writes the
 * selected front page, and a user custom page together with its update date, all through
 * preference storages. updateUserCustomPageKeywords joins the relative URLs of the custom page's
 * keyword blocks into one request and starts it. It then turns each emission into a loading,
 * success, no-data, network-error or error resource.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.FrontPagesStorage
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage
import com.e_i.presse.storage.preferences.UserCustomPageStorage
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage
import com.e_i.presse.webservice.editorial.layout.FrontPageLayoutsWebservice
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutWebservice
import java.util.Date

class ScreenLayoutRepository constructor(private val frontPageStorage:FrontPagesStorage,
    private val selectedFrontPageStorage:SelectedFrontPageStorage,
    private val userCustomPageStorage:UserCustomPageStorage,
    private val userCustomPageUpdateDateStorage: UserCustomPageUpdateDateStorage,
    appExecutors:  AppExecutors): CachedRepository<List<FrontPageLayout>,  FrontPageLayoutsWebservice>(appExecutors) {


    fun getFrontPages():LiveData<ResourceBase<List<FrontPageLayout>>>{
        return super.getLiveData()
    }

    /**
     * Only KeywordBlockLayout entries add a URL, and a separator follows each one that is not at
     * the last index. Example: blocks [K("a"), other, K("b")] give "a;b". An empty block list
     * gives null, and a list without keyword blocks gives an empty string; the caller skips both.
     */
    private fun getBlocksUrlToBeUpdated(screenLayout: ScreenLayout): String? {


        return if(screenLayout.blocks.isNotEmpty()){
            val stringBuilder = StringBuilder()
            for(i in 0 until screenLayout.blocks.size){
                val currentItem = screenLayout.blocks[i]
                if(currentItem is KeywordBlockLayout){
                    // add url
                    stringBuilder.append(currentItem.relativeUrl);
                    // add separator if is not the last item
                    if(i != screenLayout.blocks.size-1){
                        stringBuilder.append(";");
                    }
                }
            }
            stringBuilder.toString()
        }else{
            null
        }
    }

    fun getSelectedFrontPage() = selectedFrontPageStorage.loadFromStorage()
    fun getSelectedFrontPageValue() = selectedFrontPageStorage.loadFromStorageSynchronized()


    fun getUserCustomPage() = userCustomPageStorage.loadFromStorage()
    fun getUserCustomPageUpdateDateValue() = userCustomPageUpdateDateStorage.loadFromStorageSynchronized()
    fun getUserCustomPageValue() = userCustomPageStorage.loadFromStorageSynchronized()
    override fun handleResponse(response: NetworkResponse<List<FrontPageLayout>?>) {
        super.handleResponse(response)
        // Only a non-empty successful list is saved, so an empty or failed response leaves the
        // stored layouts as they were. The list is copied into a mutable list before saving.
        if(response.successful){
            response.result?.let {
                if(it.isNotEmpty()) {
                    frontPageStorage.saveToStorage(it.toMutableList())
                }
            }

        }
    }
    override fun getWebService(): FrontPageLayoutsWebservice {
        return  FrontPageLayoutsWebservice()
    }

    override fun loadFromCache(): LiveData<List<FrontPageLayout>?> {
        return if(super.getCurrentObject() != null){
            super.loadFromCache()
        }else{
            frontPageStorage.loadFromStorage() as LiveData<List<FrontPageLayout>?>
        }
    }
    fun setSelectedFrontPage(page: FrontPageLayout?){
        selectedFrontPageStorage.saveToStorage(page)

    }

    fun setUserCustomPage(screenLayout: ScreenLayout?){
        // The one-argument form always clears the stored update date.
        setUserCustomPage(screenLayout, true)
    }
    fun setUserCustomPage(screenLayout: ScreenLayout?, invalidateDate: Boolean){
        userCustomPageStorage.saveToStorage(screenLayout)
        // With true, the update date is cleared by saving null; with false, the stored date is
        // kept.
        if(invalidateDate) userCustomPageUpdateDateStorage.saveToStorage(null)
    }
    fun setUserCustomPageUpdateDate(updateDate: Date?) = userCustomPageUpdateDateStorage.saveToStorage(updateDate)

    override val CACHE_DURATION_IN_MINUTES = 5

    /**
     * If the page is null, has no blocks, or has no keyword blocks, the returned LiveData has no
     * source and never emits.
     */
    fun updateUserCustomPageKeywords(screenLayout: ScreenLayout?): LiveData<ResourceBase<ScreenLayout>> {

        val resultMediatorLiveData = MediatorLiveData<ResourceBase<ScreenLayout>>()

        screenLayout?.let {
            val updateRequestUrls = getBlocksUrlToBeUpdated(screenLayout)
            updateRequestUrls?.let {u ->
                if(u.isNotEmpty()){
                    val src = startWebService(KeywordBlockLayoutWebservice(u))
                    // The source is never removed, so every later emission of the request keeps
                    // updating this result.
                    resultMediatorLiveData.addSource(src){
                        if(it != null && it.isFinal){
                            if(it.isSuccess){
                                // The cast checks only that the data is a List. Data that is null
                                // or not a List yields a page with no blocks.
                                val finalPage = ScreenLayout(it.data as? List<KeywordBlockLayout> ?: arrayListOf())
                                resultMediatorLiveData.postValue(ResourceSuccess(finalPage))
                            }else if(it.isNoData){
                                resultMediatorLiveData.postValue(ResourceNoData())
                            }else if(it.isNetworkError){
                                resultMediatorLiveData.postValue(ResourceNetworkError())
                            }else{
                                // Any other final state is taken to be a ResourceError, and this
                                // cast throws ClassCastException if it is not one.
                                val error = it as ResourceError<*>
                                resultMediatorLiveData.postValue(ResourceError(error.message, error.returnCode))
                            }
                        }else{
                            // Null and non-final emissions are both reported as loading.
                            resultMediatorLiveData.postValue(ResourceLoading())
                        }
                    }
                }
            }
        }

        return resultMediatorLiveData
    }


}
