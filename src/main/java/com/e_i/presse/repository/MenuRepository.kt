/*
 * Serves the main menu and the horizontal menu of a front page, both taken from one cached
 * MenuDto, and keeps them in preference storage together with per-folder open and closed flags.
 * getMainMenu and getHorizontalMenu first record the front page key. getWebService passes that key
 * to MenuWebservice, and mustFetchData compares it with the key recorded at the last successful
 * response, so asking for another page forces a new fetch. handleResponse stores non-empty menus,
 * and loadFromCache rebuilds a MenuDto from those stored menus when nothing is held in memory.
 * Each getter returns its own MediatorLiveData that relays one final resource and then detaches.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.HorizontalMenuStorage
import com.e_i.presse.storage.preferences.MainMenuFolderStateStorage
import com.e_i.presse.storage.preferences.MainMenuStorage
import com.e_i.presse.webservice.menu.MenuDto
import com.e_i.presse.webservice.menu.MenuWebservice

class MenuRepository constructor(
    private val mainMenuStorage: MainMenuStorage,
    private val horizontalMenuStorage: HorizontalMenuStorage,
    private val mainMenuFolderStateStorage: MainMenuFolderStateStorage,
    appExecutors:  AppExecutors
) :  CachedRepository<MenuDto, MenuWebservice>(appExecutors) {


    /**
     * Key of the front page asked for most recently; it is set to an empty string when the layout
     * or its key is null.
     */
    private var homePageKey:String = ""
    /**
     * Key that was in force at the last successful response. It stays null until then, so it
     * differs from any homePageKey and the first mustFetchData check asks for data.
     */
    private var lastRequestedHomepageKey:String? = null

    fun changeFolderState(key: String){
        var folderStates = mainMenuFolderStateStorage.loadFromStorageSynchronized()
        // When storage holds no map, nothing is saved, not even a new entry for the key.
        if(folderStates != null){
            // an unknown state becomes closed, a known one is toggled
            folderStates[key] = folderStates[key] == false
            mainMenuFolderStateStorage.saveToStorage(folderStates)
        }
    }

    /**
     * The key must be set before super.getLiveData so that the webservice and mustFetchData see
     * the page being asked for.
     */
    fun getHorizontalMenu(frontPageLayout: FrontPageLayout?): LiveData<ResourceBase<List<MenuBase>>> {
        this.homePageKey = frontPageLayout?.key?:""
        val result = MediatorLiveData<ResourceBase<List<MenuBase>>>()
        val menuLiveData = super.getLiveData()
        result.addSource(menuLiveData){
            // Loading emissions are ignored. After the first final resource the source is removed,
            // so later refreshes of the cache never reach this result.
            if(it != null && it.isFinal){
                 result.removeSource(menuLiveData)
                val menuDto = it.data
                // A failed response, or a successful one with no dto, becomes ResourceNoData, and
                // any error details are dropped.
                if(it.isSuccess && menuDto != null){
                    result.postValue(ResourceSuccess(menuDto.horizontalMenu))
                }else{
                    result.postValue(ResourceNoData())
                }
            }
        }
        return result
    }

    /**
     * Works like getHorizontalMenu, but relays the mainMenu field of the same cached dto.
     */
    fun getMainMenu(frontPageLayout: FrontPageLayout?): LiveData<ResourceBase<List<MenuBlock>>> {
        this.homePageKey = frontPageLayout?.key?:""
        val result = MediatorLiveData<ResourceBase<List<MenuBlock>>>()
        val menuLiveData = super.getLiveData()
        result.addSource(menuLiveData){
          if(it != null && it.isFinal){
              result.removeSource(menuLiveData)
              val menuDto = it.data
              if(it.isSuccess && menuDto != null){
                  result.postValue(ResourceSuccess(menuDto.mainMenu))
              }else{
                  result.postValue(ResourceNoData())
              }
          }
        }
        return result
    }

    fun getMainMenuStorageState() = mainMenuFolderStateStorage.loadFromStorage()

    override fun handleResponse(response: NetworkResponse<MenuDto?>) {
        // The key is recorded only on success, so after a failed fetch mustFetchData still reports
        // the new key as unfetched.
        super.handleResponse(response)
        if (response.successful) {
            lastRequestedHomepageKey = homePageKey
            val menuDto = response.result
            if (menuDto?.mainMenu != null && !menuDto.mainMenu.isNullOrEmpty()) { // do not overwrite storage with empty data
                mainMenuStorage.saveToStorage(menuDto.mainMenu)
            }
            if (menuDto?.horizontalMenu != null && !menuDto.horizontalMenu.isNullOrEmpty()) { // do not overwrite storage with empty data
                horizontalMenuStorage.saveToStorage(menuDto.horizontalMenu)
            }
        }
    }

    /**
     * When no object is held in memory, both stored menus are read synchronously into a new dto.
     * postValue then delivers it to observers on the main thread later, not during this call.
     */
    override fun loadFromCache(): LiveData<MenuDto?>  {
		return if (super.getCurrentObject() != null) {
			      super.loadFromCache()
        } else {
            val mediatorLiveData = MediatorLiveData<MenuDto?>()

            val menuDto = MenuDto()
            menuDto.mainMenu = mainMenuStorage.loadFromStorageSynchronized()
            menuDto.horizontalMenu = horizontalMenuStorage.loadFromStorageSynchronized()

            mediatorLiveData.postValue(menuDto)

            mediatorLiveData

		}
    }

    /**
     * A new webservice is built on each call with the current homePageKey, so the key must already
     * be set.
     */
    override fun getWebService(): MenuWebservice = MenuWebservice(homePageKey)

    override val CACHE_DURATION_IN_MINUTES = 5

    override fun mustFetchData(obj: MenuDto?): Boolean {

        // Example: if the last success was for key "a" and "b" is now asked for, this returns true
        // even while the cached data is still fresh.
        return super.mustFetchData(obj) || lastRequestedHomepageKey != homePageKey
    }
}
