/*
 * Sorts a link string into a DeepLinkResult kind and delivers it later through LiveData.
 * analyzeLink turns the string into a Uri and checks for a diverto host. It then takes a path from
 * relative, website or app-scheme links and tests that path in a fixed order: editorial events,
 * redirect links, AMP, kiosk, election, PSO, content, entity, customer area and finally a content
 * list. Several branches query repositories and forward only their final response through
 * MediatorLiveData sources. Redirect links are resolved by a blocking HTTP call on pagingThread
 * and re-analyzed on the main thread, and failures usually fall back to an EXTERNAL result.
 */
package com.e_i.presse.helpers

import android.content.Context
import android.net.Uri
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.helpers.analytics.PianoAnalyticsHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.utils.ElectionUtils
import com.e_i.presse.view.utils.NavigationUtils
import com.ei.utils.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Date
import java.util.HashMap

/**
 * The context parameter is not kept; it is only read by the property initializers below to load
 * the path patterns once.
 */
class NavigationHelper(val appExecutors: AppExecutors, val contentRepository: ContentRepository,
        private val eventRepository: EditorialEventRepository,
        private val okHttpClient: OkHttpClient, context: Context) {
    /**
     * These resource strings are compiled as Regex on every call and matched with contains, so a
     * pattern can match anywhere in the path.
     */
    private val contentRegex = context.getString(R.string.universal_link_path)

    private val linksRegex = context.getString(R.string.universal_link_links_path)

    private val entityLinksRegex = context.getString(R.string.entity_links_path)

    private val kioskRegex = context.getString(R.string.universal_link_kiosk_path)

    private val deepLinkScheme: String = context.getString(R.string.deeplink_scheme)

    private val psoRegex = context.getString(R.string.pso_links_path)

    private val psoDetailPath = context.getString(R.string.pso_detail_links_path)

    private fun buildUriFromUrl(url: String): Uri? =
            when {
                url.isNotEmpty() -> when {
                    // uri that should be used to be opened in a browser without the protocol
                    url.startsWith("//") -> Uri.parse("https:$url")
                    // uri's of the site without the base url
                    url.startsWith("/") -> Uri.parse(url)
                    else -> {
                        when {
                            // A parsed Uri is relative when it has no scheme.
                            Uri.parse(url).isRelative -> Uri.parse("https://$url")
                            else -> Uri.parse(url)
                        }
                    }
                }
                else -> null
            }

    /**
     * Needs an exact match on keywordUrl and returns the first matching event, or null when the
     * repository holds nothing.
     */
    private fun getEditorialEventForUrl(relativeUrl: String): EditorialEvent? {
        val data = eventRepository.value
        return if (data.isNullOrEmpty()) {
            null
        } else {
            data.firstOrNull { item -> !item.keywordUrl.isNullOrEmpty() && item.keywordUrl == relativeUrl }
        }
    }

    /**
     * Blocking network call, so it must not run on the main thread; response.request.url is the
     * last request made, so it differs from the input after a redirect the client followed, an
     * unsuccessful status gives back the input, and an exception gives null.
     */
    private fun getFinalRedirectUrl(url: String): String? = if (url.isNotEmpty()) {
        try {
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response -> if (response.isSuccessful) response.request.url.toString() else url }
        } catch (e: Exception) {
            Log.e(e)
            null
        }
    } else null

    /**
     * The comparison is case-sensitive, and a null uri or scheme gives false.
     */
    private fun isDeepLinkOfApp(uri: Uri?): Boolean = uri?.scheme.equals(deepLinkScheme, ignoreCase = false)

    private fun isDivertoLink(uri: Uri?): Boolean = if (uri != null && !uri.isRelative) {
        val authority = uri.authority
        if (authority.isNullOrEmpty()) false
        else (authority.split(SPLIT_AUTHORITY_REGEX.toRegex())).let { arr ->
            arr.size >= 2 && arr[arr.size - 2] == DIVERTO_AUTHORITY_FIRST && arr[arr.size - 1] == DIVERTO_AUTHORITY_SECOND
        }
    } else false

    private fun isUrlOfWebsite(uri: Uri?): Boolean = if (uri != null && !uri.isRelative) {
        val authority = uri.authority
        if (authority.isNullOrEmpty()) false
        else (authority.split(SPLIT_AUTHORITY_REGEX.toRegex())).let { arr ->
            // the domain of the link is compared with the domain of the website base url
            (Uri.parse(ApplicationData.getWebsiteBaseUrl())?.authority?.split(SPLIT_AUTHORITY_REGEX.toRegex())!!).let { arr2 ->
                (listOf(COMMON_DOMAIN_PREFIX, CONNECTED_DOMAIN_PREFIX, TEST_DOMAIN_PREFIX, QUALIFICATION_DOMAIN_PREFIX)).contains(arr[0]) && arr.size >= 2 && arr2.size >= 2 && arr[arr.size - 2] == arr2[arr2.size - 2] && arr[arr.size - 1] == arr2[arr2.size - 1]
            }
        }
    } else false

    /**
     * Returns null when the analytics helper finds no tracking keys; otherwise maps each key it
     * reports to that key's query parameter value.
     */
    fun getTrackingProperties(uri: Uri?): HashMap<String,String>? {
        (PianoAnalyticsHelper.extractTrackingPropertiesInTheUri(uri) ?: return null).let {
            val output=HashMap<String,String>()
            it.forEach{
                output[it]=uri?.getQueryParameter(it).toString()
            }
            return output
        }
    }

    /**
     * Returns at once; the result is posted later, possibly from a nested analyzeLink call.
     */
    fun analyzeLink(url: String, title: String, electionConfiguration: ElectionConfiguration?): LiveData<DeepLinkResult<*>> {
        val deepLinkResult = MediatorLiveData<DeepLinkResult<*>>()
        val uri = buildUriFromUrl(url)
        // getQueryParameter only works on hierarchical uris, so opaque uris skip tracking.
        val trackingProperties:HashMap<String,String>?=if (uri?.isHierarchical==true) getTrackingProperties(uri) else null

        // Diverto links carry no tracking properties and bypass all path checks.
        if (isDivertoLink(uri)) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.DIVERTO, uri.toString(), null))
        else {
            val deepLinkResultData = if (uri?.isRelative == true) Uri.parse(ApplicationData.getWebsiteBaseUrl() + uri).toString() else uri?.toString() ?: url

            // Shared fallback result for branches that cannot identify the link or whose request
            // fails.
            val externalLink = DeepLinkResult(DeepLinkType.EXTERNAL, deepLinkResultData, trackingProperties)

            val urlPath =
                    when {
                        uri?.isRelative == true -> uri.toString()
                        isUrlOfWebsite(uri) -> uri!!.path
                        isDeepLinkOfApp(uri) -> "/" + uri!!.host + uri.path
                        else -> null
                    }
            // With no usable path, the result is NONE when NavigationUtils recognizes the uri as
            // an app deep link, otherwise EXTERNAL.
            if (urlPath.isNullOrEmpty()) deepLinkResult.postValue(if (NavigationUtils.isDeepLinkOfApp(uri)) DeepLinkResult(DeepLinkType.NONE, null, trackingProperties) else externalLink)
            else {
                // A matching editorial event takes priority over every path pattern and yields a
                // PORTAL result with the event key.
                val event = getEditorialEventForUrl(urlPath)
                if (event == null) {
                    // the link is followed up to its final url, which is then analyzed
                    if (urlPath.contains(Regex(linksRegex))) appExecutors.pagingThread.execute {
                        val redirectUrl = getFinalRedirectUrl(deepLinkResultData)
                        // A failed lookup or an unchanged url gives EXTERNAL instead of analyzing
                        // the same url again.
                        if (!redirectUrl.isNullOrEmpty() && deepLinkResultData != redirectUrl) {
                            appExecutors.mainThread.execute {
                                val realResult = analyzeLink(redirectUrl, title, electionConfiguration)

                                deepLinkResult.addSource(realResult) { realLink ->
                                    if (realLink != null) {
                                        // The source is removed at the first non-null value, so
                                        // later emissions of the nested result are not forwarded.
                                        deepLinkResult.removeSource(realResult)
                                        deepLinkResult.postValue(realLink)
                                    }
                                }
                            }
                        } else deepLinkResult.postValue(externalLink)
                    }
                    else if (urlPath.startsWith(AMP_PATH)) return analyzeLink(ApplicationData.getWebsiteBaseUrl() + urlPath.replace(AMP_PATH, "/"), title, electionConfiguration)
                    else if (urlPath.contains(Regex(kioskRegex))) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.KIOSK, null, trackingProperties))
                    else {
                        // The election url is built from the original url, not from urlPath, and
                        // no tracking properties are attached.
                        if (electionConfiguration != null && !electionConfiguration.regex.isNullOrEmpty() && urlPath.contains(Regex(electionConfiguration.regex!!))) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.ELECTION, ElectionUtils.getElectionUrlForApp(url), null))
                        else {
                            if (urlPath.contains(Regex(psoRegex))) {
                                // Paths starting with the detail prefix open a detail; any other
                                // PSO path opens a search.
                                if (urlPath.startsWith(psoDetailPath)) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.PSO_DETAIL, urlPath, trackingProperties))
                                else deepLinkResult.postValue(DeepLinkResult(DeepLinkType.PSO_SEARCH, urlPath, trackingProperties))
                            } else if (urlPath.contains(Regex(contentRegex))) {
                                // Only a final response is used; on success a ContentLight is
                                // built from the returned fields, with the current date and an
                                // UNKNOWN content type.
                                val contentResponse = contentRepository.getContent(urlPath)
                                deepLinkResult.addSource(contentResponse) {
                                    if (it?.isFinal() == true) {
                                        deepLinkResult.removeSource(contentResponse)
                                        val data = it.data

                                        if (it.isSuccess() && data != null) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.CONTENT, ContentLight(data.key, data.relativeUrl, data.title, data.headline, data.eventKey, null, null, null, Date(), null, data.numberOfViews, false, ContentType.UNKNOWN, data.mainKeyword, data.keywords, null,false), trackingProperties))
                                        else deepLinkResult.postValue(externalLink)
                                    }
                                }
                            } else if(urlPath.contains(Regex(entityLinksRegex))){
                                // The second path segment is taken as the entity id, e.g.
                                // "/x/123/y" gives "123"; shorter paths fall back to EXTERNAL.
                                val result=Uri.parse(urlPath)
                                val pathSegments=result.getPathSegments()
                                if(pathSegments!=null&&pathSegments.size>=2) {
                                    val entityId=pathSegments[1]
                                    // Requests the first page, with the configured page size and
                                    // the current authentication state.
                                    val entityResponse = contentRepository.getPagedContentsByEntity(entityId,false, 1,ApplicationData.getNumberOfContentsPerPage(), SessionData.isUserAuthenticated())
                                    deepLinkResult.addSource(entityResponse) {
                                        if (it?.isFinal() == true) {
                                            deepLinkResult.removeSource(entityResponse)
                                            if(it.isSuccess()){
                                                val entityInfo=it.data?.entityInformations
                                                // ENTITY is posted only when the response carries
                                                // entity information.
                                                if(entityInfo!=null) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.ENTITY,
                                                        Entity(urlPath,entityId,entityInfo.name,entityInfo.hasData()),trackingProperties))
                                                else deepLinkResult.postValue(externalLink)
                                            }
                                            else deepLinkResult.postValue(externalLink)
                                        }
                                    }
                                } else deepLinkResult.postValue(externalLink)
                            } else if (UserProfileHelper.isCustomerAreaUrl(urlPath)) {
                                // The payload pairs the caller's title with the path, and the home
                                // url gets its own type.
                                deepLinkResult.postValue(DeepLinkResult(if(UserProfileHelper.isCustomerAreaHomeUrl(urlPath))DeepLinkType.CUSTOMER_AREA_HOME else DeepLinkType.CUSTOMER_AREA, Pair(title, urlPath),trackingProperties))
                            } else {
                                // Any path left over is tried as a content list, and LIST is
                                // posted only when that request succeeds.
                                val contentListResponse = contentRepository.getContents(urlPath)
                                deepLinkResult.addSource(contentListResponse) {
                                    if (it?.isFinal() == true) {
                                        deepLinkResult.removeSource(contentListResponse)
                                        if (it.isSuccess()) deepLinkResult.postValue(DeepLinkResult(DeepLinkType.LIST, MenuListContent("", title, null, null, urlPath), trackingProperties))
                                        else deepLinkResult.postValue(externalLink)
                                    }
                                }
                            }
                        }
                    }
                } else deepLinkResult.postValue(DeepLinkResult(DeepLinkType.PORTAL, event.key, null))
            }
        }
        return deepLinkResult
    }

    companion object {
        private const val AMP_PATH = "/amp/"

        private const val DIVERTO_AUTHORITY_FIRST = "diverto"

        private const val DIVERTO_AUTHORITY_SECOND = "tv"

        /**
         * The dot is escaped because split with toRegex treats "." as any character.
         */
        private const val SPLIT_AUTHORITY_REGEX = "\\."

        /**
         * These four first labels are the only ones isUrlOfWebsite accepts.
         */
        private const val COMMON_DOMAIN_PREFIX = "www"

        private const val CONNECTED_DOMAIN_PREFIX = "c"

        private const val TEST_DOMAIN_PREFIX = "sit-www"

        private const val QUALIFICATION_DOMAIN_PREFIX = "uat-www"
    }
}
