package com.e_i.presse.view.readlater

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.businessmodel.user.UserActions
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.repository.UserActionsRepository
import com.e_i.presse.repository.UserRepository
import java.util.Date

/**
 * Shares the user and user-actions repositories and the Read Later helper handed in by the
 * Factory.
 */
class ReadLaterViewModel private constructor(
    userRepository: UserRepository,
    private val userActionsRepository: UserActionsRepository,
    private val helper: ReadLaterHelper
) : ViewModel() {
    internal val currentUserLiveData: LiveData<User> = userRepository.currentUser
    internal val userActionsLiveData: LiveData<UserActions> = userActionsRepository.userActions
    val readLaterListLiveData = MediatorLiveData<List<ContentLight>?>()
    val initialLoadStateLiveData = MutableLiveData<Event<ResourceBase<*>>>()

    private var isAlreadyRefreshing = false

    private var lastRefresh : Date? = null

    init {
        // Each event is consumed once; its payload is passed as isManualAction.
        readLaterListLiveData.addSource(helper.shouldRefreshList()) {
            it?.contentIfNotHandled?.let(::refresh)
        }
    }

    /**
     * Refreshes the list of content for the Read Later screen.
     */
    private fun refreshList() {
        val liveData = helper.readLaterContentList
        // Non-final updates keep the source attached and only feed initialLoadStateLiveData; the
        // first final update detaches it.
        readLaterListLiveData.addSource(liveData) {
            if (it == null)
                return@addSource

            // isAlreadyRefreshing is cleared only here, so refresh calls are ignored until a final
            // resource arrives.
            if (it.isFinal) {
                readLaterListLiveData.removeSource(liveData)

                // A final failure leaves the list and lastRefresh unchanged, so the next automatic
                // refresh tries again.
                when {
                    // The refresh is successful when the content list is not null.
                    it.isSuccess && (it.data != null) -> {
                        // Only a successful load with data starts the cache window; an empty
                        // result does not, so the next call reloads.
                        lastRefresh = Date()
                        readLaterListLiveData.postValue(it.data)
                    }

                    // There is no error, but the content list is empty.
                    it.isNoData -> readLaterListLiveData.postValue(emptyList())
                }

                isAlreadyRefreshing = false
            }

            // Every resource, final or not, is forwarded once as an Event.
            initialLoadStateLiveData.postValue(Event(it))
        }
    }

    /**
     * Refreshes the list of content for the Read Later screen. The refresh happens only if:
     *  - It is not already in progress
     *  - Its value was manually requested
     *  - The content of the Read Later list is older than CACHE_IN_MINUTE.
     *
     * @param isManualAction <code>true</code> when the refresh is requested manually
     */
    fun refresh(isManualAction: Boolean) {
        if (isAlreadyRefreshing) return

        // False when there was no refresh yet. With a refresh at 10:00 and CACHE_IN_MINUTE 15,
        // this becomes true after 10:15.
        val nowDiff = lastRefresh?.let {
            Date().after(it._addMinutes(CACHE_IN_MINUTE))
        } == true
        if (isManualAction || (lastRefresh == null) || nowDiff) {
            isAlreadyRefreshing = true
            refreshList()
        }
    }

    fun tagClickOnReadLaterButton(contentLight: ContentLight, isSelected: Boolean) =
        AnalyticsHelper.tagClickOnReadLaterInContentList(
            contentLight.title,
            contentLight.mainKeyword.relativeUrl,
            isSelected,
            contentLight.url,
            null
        )

    fun tagScreenView(trackingProperties: Map<String, String>?) =
        AnalyticsHelper.tagReadLaterContentListScreen(
            readLaterListLiveData.value?.size ?: 0,
            trackingProperties
        )

    /**
     * Users has dismissed the explanation text. Updates its boolean 'userHasDismissedReadLaterDescription'
     * and saves it.
     */
    fun userHasDismissedExplanation() {
        // Falls back to fresh UserActions when none are loaded yet.
        val userActions = userActionsLiveData.value ?: UserActions()
        userActions.userHasDismissedReadLaterDescription()
        userActionsRepository.setUserActions(userActions)
    }

    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userRepository = baseApplication.userRepository
        private val userActionsRepository = baseApplication.userActionsRepository
        private val helper = baseApplication.readLaterHelper

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ReadLaterViewModel(userRepository, userActionsRepository, helper) as T
        }
    }

    companion object {
        /**
         * Minutes a successful load stays fresh for non-manual refreshes.
         */
        const val CACHE_IN_MINUTE = 15
    }
}
