package com.e_i.presse.view.contentlist.portal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.view.ItemKeyedPagedListViewModelBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.PortalDataSource
import com.e_i.presse.repository.portal.PortalRepository
import com.e_i.presse.storage.database.entity.SurveyVoteEntity
import java.util.Date

/**
 * The ad and user flags are read each time the factory lambda runs, so they are captured per data
 * source. refresh() builds the same factory again to pick up changed flags.
 */
class PortalFragmentViewModel private constructor(val eventKey: String,
                                                  private val portalRepository: PortalRepository,
                                                  private val editorialEventRepository: EditorialEventRepository,
                                                  private val globalConfigurationRepository: GlobalConfigurationRepository,
                                                  private val contentRepository: ContentRepository,
                                                  private val userCapabilitiesHelper: UserCapabilitiesHelper,
                                                  private val appExecutors: AppExecutors)
	: ItemKeyedPagedListViewModelBase<PortalDataSource.PageData, ItemBase, Portal>({ _: Void? ->
		PortalDataSource.Factory(eventKey,
            portalRepository, editorialEventRepository,
            (globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true && userCapabilitiesHelper.shouldAdsBeDisplayed() && SessionData.getUserAuthorisation()?.isGoogleAdsAuthorised == true),
            (globalConfigurationRepository.value?.taboolaAdsSwitchOn == true && TaboolaHelper.isReady()),
            SessionData.isUserAuthenticated(),
			userCapabilitiesHelper.handleAsSubscriber(),
			appExecutors)
	}, appExecutors) {

	// Minimum age, in minutes, of the last refresh before an automatic refresh reloads.
	companion object {
		/**
		 * Interval between automatic refresh time
		 */
		private const val CACHE_IN_MINUTES = 15
	}

	/**
	 * Portal URL LiveData containing last portal url displayed
	 */
	var portalUrl: String? = null
	// switchMap follows the latest data source, so the URL keeps tracking the portal after each
	// refresh.
	val portalUrlLiveData: LiveData<String?> = Transformations.switchMap(dataSourceFactory.dataSource) {
		(it as PortalDataSource).portalUrl
	}

	/**
	 * Saved scroll positions
	 */
	val scrollPositions: HashMap<Int, Int> = HashMap()

	/**
	 * EventShortTitle LiveData
	 */
	private var eventShortTitle: String? = null
	val eventTitleLiveData: MediatorLiveData<String?> = MediatorLiveData()

	/**
	 * Consent LiveData for Didomi
	 */
	val consentJavaScriptLiveData: LiveData<String?> = DidomiHelper.getConsentJavaScriptLiveData()

	/**
	 * Vote LiveData
	 * To check if we have voted successfully after click
	 */
	val voteHasBeenHandled: MediatorLiveData<Pair<String, Boolean>?> = MediatorLiveData()

	/**
	 * PianoAnalyticProperties LiveData
	 */
	private val pianoAnalyticPropertiesLiveData: LiveData<PianoAnalyticProperties?> = Transformations.switchMap(dataSourceFactory.dataSource) {
		(it as PortalDataSource).pianoAnalyticProperties
	}
	private var pianoAnalyticProperties: PianoAnalyticProperties? = null

	/**
	 * Positions for which a tag has already been sent
	 */
	private var taggedLastContentsOfPagePositions: MutableList<Int> = mutableListOf()

	init {
		// The properties are cached for the tagging methods, which read them synchronously. Like
		// any MediatorLiveData source, this is only updated while pagedListLiveData has an active
		// observer.
		pagedListLiveData.addSource(pianoAnalyticPropertiesLiveData) { properties -> pianoAnalyticProperties = properties }
		// Every emission of shouldPromoteInAppButton forces a refresh, bypassing the delay, but
		// only once a first load has happened.
		pagedListLiveData.addSource(userCapabilitiesHelper.shouldPromoteInAppButton()) { refresh(true) }
		// Retrieve event shortTitle from repository
		editorialEventRepository.getLiveData().let { ld ->
			eventTitleLiveData.addSource(ld) { resource: ResourceBase<List<EditorialEvent>>? ->
				if (resource?.isFinal == true) {
					// The source is dropped on the first final result, so the title is resolved
					// and posted once.
					eventTitleLiveData.removeSource(ld)
					// Null when no event matches eventKey, and then a null title is posted.
					eventShortTitle = editorialEventRepository.getEditorialEventsValueByKey(eventKey)?.shortTitle
					eventTitleLiveData.postValue(eventShortTitle)
				}
			}
		}
	}

	override fun getPageSize() = ApplicationData.getNumberOfContentsPerPage()

	override fun onCleared() {
		pagedListLiveData.removeSource(portalUrlLiveData)
		pagedListLiveData.removeSource(pianoAnalyticPropertiesLiveData)
		super.onCleared()
	}

	/**
	 * Didomi helper method to give consent according to the list of purpose and vendors
	 */
	fun giveConsentTo(purposeIds: List<String>?, vendorIds: List<String>?) {
		DidomiHelper.authorize(purposeIds, vendorIds)
	}

	/**
	 * Didomi helper method to give consent for all
	 */
	fun giveConsentToAll() {
		DidomiHelper.authorizeAll()
	}

	/**
	 * Check if we have already sent a tag for this particular position
	 *
	 * @param position page position
	 * @return true if already tagged
	 */
	fun hasPositionBeenTagged(position: Int): Boolean {
		return taggedLastContentsOfPagePositions.contains(position)
	}

	/**
	 * Refresh Portal according to both refresh rules :
	 * - nothing is refreshed if no data has been loaded yet
	 * - if manual refresh is asked then always refresh data
	 * - if automatic refresh is asked then check that some delay has passed since last refresh
	 *
	 * @return boolean indicating if data has been refreshed for this rule or not
	 */
	fun refresh(isManuel: Boolean): Boolean {
		// Do not refresh if we have not loaded some data first
		if (dataSourceFactory.dataSource.value == null){
			// No data source exists until the first load, so a refresh request before then, manual
			// or not, does nothing.
			return false
		}

		// We don't want to refresh unnecessarily
		val now = Date()
		// The property is copied to a local value so the null check above lets it be used as
		// non-null in the comparison.
		val lastRefresh = this.lastRefresh
		// An automatic refresh runs only once now is strictly after the last refresh plus
		// CACHE_IN_MINUTES. With a last refresh at 10:00, a call at 10:15 exactly is skipped and a
		// call at 10:16 reloads. A manual refresh, or no recorded refresh yet, always reloads.
		if (!isManuel && lastRefresh != null && !now.after(lastRefresh._addMinutes(CACHE_IN_MINUTES))) {
			return false
		}

		// Refresh Data
		setDataSourceFactory { _: Void? ->
			PortalDataSource.Factory(eventKey, portalRepository, editorialEventRepository,
				(globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true && userCapabilitiesHelper.shouldAdsBeDisplayed() && SessionData.getUserAuthorisation()?.isGoogleAdsAuthorised == true),
				(globalConfigurationRepository.value?.taboolaAdsSwitchOn == true && TaboolaHelper.isReady()),
				SessionData.isUserAuthenticated(),
				userCapabilitiesHelper.handleAsSubscriber(),
				appExecutors)
		}

		return true
	}

	/**
	 * AT tracking on click on portal content
	 */
	fun tagClickOnContent(contentTitle: String, url: String, sourceUrl: String, contentIndex: Int) {
		AnalyticsHelper.ContentList.tagClickOnContentPortal(contentTitle, url, sourceUrl, contentIndex)
	}

	/**
	 * AT tracking on click on portal entity
	 */
	fun tagClickOnEntity(entityTitle: String?, sourceUrl: String, contentIndex: Int) {
		AnalyticsHelper.ContentList.tagClickOnEntityPortal(entityTitle, sourceUrl, contentIndex)
	}

	/**
	 * AT tracking on read later button click from portal
	 */
	fun tagClickOnReadLaterButton(contentLight: ContentLight, isSelected: Boolean) {
		AnalyticsHelper.tagClickOnReadLaterInContentList(contentLight.title, contentLight.mainKeyword.relativeUrl, isSelected, portalUrl, pianoAnalyticProperties)
	}

	/**
	 * AT tracking for click on picto link block from portal
	 */
	fun tagClickPictoLink(pictoLinkTitle: String, pictoLinkUrl: String, sourceUrl: String){
		AnalyticsHelper.ContentList.tagPictoLinkPortalMenuClick(pictoLinkTitle, pictoLinkUrl, sourceUrl)
	}

	/**
	 * AT tracking for click on folder read more button
	 */
	fun tagFolderReadMore(blockTitle: String?, url: String, sourceUrl: String, contentIndex: Int){
		AnalyticsHelper.ContentList.tagFolderReadMorePortal(blockTitle, url, sourceUrl, contentIndex)
	}

	/**
	 * AT tracking for portal screen
	 */
	fun tagScreen(){
		// No screen tag is sent until portalUrl is set. eventShortTitle may still be null if
		// events have not finished loading.
		portalUrl?.let {
			AnalyticsHelper.ContentList.tagPortalScreen(eventShortTitle, it, pianoAnalyticProperties)
		}
	}

	/**
	 * AT tracking for portal screen scroll
	 */
	fun tagScrollScreen(position: Int, pageNumber: Int){
		portalUrl?.let {
			AnalyticsHelper.ContentList.tagPortalScreenScroll(it, pianoAnalyticProperties, pageNumber)
			taggedLastContentsOfPagePositions.add(position)
		}
	}

	/**
	 * User has sent vote from portal : send vote data
	 */
	fun userHasVotedForVote(pollKey: String, option: PollBlock.PollOption) {
		contentRepository.sendSurveyVoteForContent(pollKey, option.position).let { ld ->
			pagedListLiveData.addSource(ld) { resource: ResourceBase<String>? ->
				if (resource?.isFinal == true) {
					// Each vote adds its own source and removes it on the final result, so later
					// emissions from that request are ignored.
					pagedListLiveData.removeSource(ld)
					if (resource.isSuccess) {
						// The vote is stored locally only after the server accepts it. The local
						// record keeps option.key, while the request sent option.position.
						contentRepository.setSurveyVoteForContent(SurveyVoteEntity(pollKey, option.key, Date()))
						voteHasBeenHandled.postValue(Pair(pollKey, true))
					} else {
						// Failure is posted with the poll key so the view can tell which poll's
						// vote failed.
						voteHasBeenHandled.postValue(Pair(pollKey, false))
					}
				}
			}
		}
	}

	/**
	 * Factory for [PortalFragmentViewModel]
	 */
	class Factory(private val eventKey: String,
                  private val application: BaseApplication)
		: ViewModelProvider.NewInstanceFactory() {
		/**
		 * This always builds a PortalFragmentViewModel, whatever modelClass is asked for.
		 */
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return PortalFragmentViewModel(eventKey,
				application.portalRepository,
				application.editorialEventRepository,
				application.globalConfigurationRepository,
				application.contentRepository,
				application.userCapabilitiesHelper,
				application.appExecutors) as T
		}
	}
}
