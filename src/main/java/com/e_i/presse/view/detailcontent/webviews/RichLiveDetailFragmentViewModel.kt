/*
 * Builds the HTML for a rich live page and republishes refreshed content for a web detail screen.
 * getHtmlFromTemplateList gathers the rich live item, its optional editorial event, the view
 * width, zoom, subscriber status, ad settings and the Taboola switch, then hands them to
 * templateHelper, which returns the HTML as LiveData. Consent choices go to DidomiHelper, which
 * also supplies the consent JavaScript. updateContent refetches the item through contentRepository
 * into contentLiveData. Instances come only from the nested Factory, since the constructor is
 * private.
 */
package com.e_i.presse.view.detailcontent.webviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.suggestion.SuggestionHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.AdConfigurationRepository
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.TemplateRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.repository.WebMenuRepository
import com.e_i.presse.repository.ZoomRepository
import com.e_i.presse.repository.content.ContentRepository

/**
 * width is kept as a field here because the superclass is not given it; it is used only when
 * building the rich live HTML.
 */
class RichLiveDetailFragmentViewModel private constructor(
    contentRepository: ContentRepository,
    templateRepository: TemplateRepository,
    zoomRepository: ZoomRepository,
    userRepository: UserRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    editorialEventRepository: EditorialEventRepository,
    webMenuRepository: WebMenuRepository,
    adConfigurationRepository: AdConfigurationRepository,
    templateHelper: TemplateHelper,
    content: ContentBase?,
    contentList: List<ContentLight>?,
    private val width: Int,
    readLaterHelper: ReadLaterHelper,
    userCapabilitiesHelper : UserCapabilitiesHelper,
    suggestionHelper: SuggestionHelper,
    userPath: UserPath?,
    isTablet: Boolean
) : WebContentDetailFragmentViewModel(
    contentRepository,
    templateRepository,
    zoomRepository,
    userRepository,
    globalConfigurationRepository,
    editorialEventRepository,
    webMenuRepository,
    adConfigurationRepository,
    templateHelper,
    content,
    contentList,
    readLaterHelper,
    userCapabilitiesHelper,
    suggestionHelper,
    userPath,
    isTablet
) {


    /**
     * Receives a value only from updateContent, and only when a fetch ends successfully with data;
     * a failed fetch leaves the previous value in place.
     */
    val contentLiveData: MediatorLiveData<ContentBase> = MediatorLiveData()

    /**
     * The getter asks DidomiHelper on every access, so callers may get a different LiveData
     * instance each time.
     */
    val consentJavaScriptLivaData: LiveData<String>
        get() = DidomiHelper.getConsentJavaScriptLiveData()

    /**
     * Requires content to be a non-null RichLive; the cast below fails otherwise.
     */
    override fun getHtmlFromTemplateList(
        templateList: TemplateList?,
        globalConfiguration: GlobalConfiguration?
    ): LiveData<String> {

        // Copying the property into a local val lets the cast on the next line smart-cast it, so
        // content.eventKey can be read without further casts.
        val content = content
        val richLive = content as RichLive

        // The editorial event is looked up only when the item has an event key; otherwise null is
        // passed to the template.
        val editorialEvent = if (content.eventKey != null)
            editorialEventRepository.getEditorialEventsValueByKey(
                content.eventKey
            )
        else
            null

        // Taboola stays enabled until the global configuration says otherwise
        val hasTaboolaAds: Boolean = if (globalConfigurationRepository.value != null)
            globalConfigurationRepository.value!!.taboolaAdsSwitchOn
        else
            true

        // The zoom value is converted to Float for the template; the width is the one the Factory
        // was given.
        return templateHelper.getRichLiveHtml(
            templateList,
            richLive,
            editorialEvent,
            width,
            zoomRepository.zoomValue.toFloat(),
            userCapabilitiesHelper.handleAsSubscriber(),
            adConfigurationValue,
            shouldGamAdsBeDisplayed(),
            isTablet,
            hasTaboolaAds
        )

    }

    /**
     * Grants consent only for the given purpose and vendor IDs; the work is left to DidomiHelper.
     */
    fun giveConsentTo(purposeIds: List<String>, vendorIds: List<String> ) {
        DidomiHelper.authorize(purposeIds, vendorIds)
    }

    fun giveConsentToAll( ) {
        DidomiHelper.authorizeAll()
    }

    /**
     * Needs content to be non-null. Each call adds a new repository source; emissions that are not
     * final are ignored. The source is observed only while contentLiveData has active observers.
     */
    fun updateContent() {
        val resourceBaseLiveData = contentRepository.getContent(content!!.relativeUrl)
        contentLiveData.addSource(resourceBaseLiveData)
        { resourceBase ->
            if (resourceBase.isFinal) {
                // Detaching on the final emission stops later updates from this fetch and keeps
                // sources from piling up over repeated calls.
                contentLiveData.removeSource(resourceBaseLiveData)

                if (resourceBase.isSuccess && (resourceBase.data != null)) {
                    // postValue queues the update for the main thread, so the callback does not
                    // have to run there.
                    contentLiveData.postValue(resourceBase.data)
                }
            }
        }
    }

    /**
     * Reads every repository and helper from the application once, when the factory is built, and
     * passes them to each ViewModel it creates.
     */
    class Factory(
        application: BaseApplication,
        private val content: ContentBase?,
        private val contentList: List<ContentLight>?,
        private val width: Int,
        userPath: UserPath?,
        isTablet: Boolean
    ) : ViewModelProvider.NewInstanceFactory() {
        private val contentRepository: ContentRepository = application.contentRepository
        private val templateRepository: TemplateRepository = application.templateRepository
        private val zoomRepository: ZoomRepository = application.zoomRepository
        private val userRepository: UserRepository = application.userRepository
        private val globalConfigurationRepository: GlobalConfigurationRepository =
            application.globalConfigurationRepository
        private val editorialEventRepository: EditorialEventRepository = application.editorialEventRepository
        private val webMenuRepository: WebMenuRepository = application.webMenuRepository
        private val adConfigurationRepository: AdConfigurationRepository = application.adConfigurationRepository
        private val templateHelper: TemplateHelper = application.templateHelper
        private val readLaterHelper: ReadLaterHelper = application.readLaterHelper
        private val userCapabilitiesHelper: UserCapabilitiesHelper = application.userCapabilitiesHelper
        private val suggestionHelper: SuggestionHelper = application.suggestionHelper
        private val userPath : UserPath?
        private val isTablet : Boolean


        init {
            this.userPath = userPath
            this.isTablet = isTablet
        }

        /**
         * modelClass is ignored: the result is always a RichLiveDetailFragmentViewModel, cast to T
         * without a check, so asking for another class fails only where the result is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RichLiveDetailFragmentViewModel(
                contentRepository,
                templateRepository,
                zoomRepository,
                userRepository,
                globalConfigurationRepository,
                editorialEventRepository,
                webMenuRepository,
                adConfigurationRepository,
                templateHelper,
                content,
                contentList,
                width,
                readLaterHelper,
                userCapabilitiesHelper,
                suggestionHelper,
                userPath,
                isTablet
            ) as T
        }
    }
}
