/*
 * Shows a rich live content in a web view and handles links from the page to open galleries, free
 * HTML components or confidentiality settings. Instant links take two steps: hasHandledLink stores
 * an instant key and component index and asks the view model to refresh. The contentLiveData
 * observer then finds that component in the refreshed content, notifies refreshListener, opens it
 * and clears the stored pair. Consent works as a loop: the JavaScript interface registered in
 * onCreateView reports choices to the view model, and the view model sends scripts back through
 * consentJavaScriptLivaData, which the fragment runs in the page.
 */
package com.e_i.presse.view.detailcontent.webviews

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface

class RichLiveDetailFragment : WebContentDetailFragment<RichLiveDetailFragment.Listener, RichLiveDetailFragmentViewModel>(), ConsentModuleWebInterface.Listener {

    /*** INTERFACES  */
    interface Listener : RichContentDetailFragment.Listener
    interface RefreshListener {
        fun contentHasBeenUpdate(content: ContentBase)
    }

    /*** ATTRIBUTES  */
    var refreshListener: RefreshListener? = null
    /**
     * These two are set together in hasHandledLink and read by the content observer, which acts
     * only when both are non-null.
     */
    private var pendingInstantKey: String? = null
    private var pendingComponentIndex: Int? = null


    /*** OVERRIDDEN METHODS  */
    override fun hasHandledLink(uri: Uri?): Boolean {

        // Links are only handled once the view model holds content, and that content is treated as
        // a RichLive.
        this.viewModel?.content?.let { mContent ->
            val content = mContent as RichLive
            // Routing uses substring matches on the authority, checked in order, so a host
            // containing both "instant" and "component" takes the instant branch.
            val uriHost = uri?.authority
            uriHost?.let {
                if (it.contains(MAIN_IMAGE_LINK_KEY)) {
                    this.listener?.userHasClickedOnGallery(content, content.images)
                    return true
                } else if (it.contains(INSTANT_LINK_KEY)) {
                    // Empty segments are dropped. For example, path "/k1/x/3" becomes
                    // ["k1","x","3"], giving key "k1" and component index 3. The middle segment is
                    // not used.
                    uri.path?.split("/")?.filter { it.isNotEmpty() }?.let {
                        val key = it.getOrNull(0)
                        val component = it.getOrNull(2)
                        key?.let {
                            component?.let {
                                this.pendingInstantKey = key
                                this.pendingComponentIndex = component.toInt()
                                this.viewModel?.updateContent()
                            }
                        }
                    }
                } else if (it.contains(COMPONENT_LINK_KEY)) {
                    // For path "/2", removing the leading slash leaves "2", which picks summary
                    // component 2. An out-of-range index opens nothing, but the link still counts
                    // as handled.
                    uri.path?.let { path ->
                        val index = path.substring(1).toInt()
                        content.getSummaryComponents().getOrNull(index)?.let { component ->
                            when (component) {
                                is NativeImagesComponent -> {
                                    (this.listener)?.userHasClickedOnGallery(content, component.images)
                                }
                                is NativeHtmlComponent -> {
                                    (this.listener)?.userHasClickedOnFreeHtmlComponent(component.source)
                                }
                            }
                        }
                    }
                    return true
                } else if ( it == "showNotice") {
                    // Unlike the other branches, this host must match exactly.
                    this.listener?.userHasClickedOnConfidentialitySettings()
                    return true
                }
            }
        }
        return false
    }

    /**
     * The factory takes the fragment's content, list, width, user path and tablet flag.
     * ViewModelProvider scoped to this fragment reuses the existing view model when one exists, so
     * the factory runs only when a new one is needed.
     */
    override fun createViewModel(): RichLiveDetailFragmentViewModel {
        val factory = RichLiveDetailFragmentViewModel.Factory(
            BaseApplication.getApplication(),
            this.content,
            this.contentList,
            this.availableWidth,
            this.userPath,
            this.deviceIsTablet()
        )
        return ViewModelProvider(this, factory).get(RichLiveDetailFragmentViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // Refreshes not started by an instant link are ignored here.
        this.viewModel?.contentLiveData?.observe(this.viewLifecycleOwner) { mContent ->
            if (this.pendingInstantKey != null && this.pendingComponentIndex != null) {
                (mContent as? RichLive)?.let { content ->
                    this.refreshListener?.contentHasBeenUpdate(content)
                    // getOrNull means an unknown key or an index past the end opens nothing, yet
                    // the pending pair is still cleared below.
                    content.getInstantList().getInstantByKey(this.pendingInstantKey!!)?.components?.getOrNull(this.pendingComponentIndex!!)
                        ?.let { component ->
                            if (this.listener != null) {
                                when (component) {
                                    is NativeImagesComponent -> {
                                        (this.listener as Listener).userHasClickedOnGallery(content, component.images)
                                    }
                                    is NativeHtmlComponent -> {
                                        (this.listener as Listener).userHasClickedOnFreeHtmlComponent(component.source)
                                    }
                                }
                            }
                        }
                    // Clearing happens only when the update is a RichLive, so any other update
                    // leaves the request pending for the next one.
                    this.pendingInstantKey = null
                    this.pendingComponentIndex = null
                }
            }
        }

        // Null or empty scripts are skipped, so only real consent scripts reach the page.
        this.viewModel?.consentJavaScriptLivaData?.observe(this.viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                this.executeJsFunction(it)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val mView = super.onCreateView(inflater, container, savedInstanceState)
        // The web view exists only after super.onCreateView, so these settings must come after
        // that call.
        this.webView?.settings?.domStorageEnabled = true
        this.webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        this.webView?.settings?.useWideViewPort = true
        this.webView?.settings?.loadWithOverviewMode = true

        val cmwi = ConsentModuleWebInterface(this)
        // Page scripts reach the consent interface through the object name given by
        // ConsentModuleWebInterface.TAG.
        this.webView?.addJavascriptInterface(cmwi, ConsentModuleWebInterface.TAG)

        return mView
    }

    /**
     * Each time this fragment is asked, it reports that the view count should go up.
     */
    override fun shouldIncrementViewCount(): Boolean = true


    /*** ConsentModuleWebInterface.Listener METHODS  */
    override fun userHasClickedOnAuthorizeAll() {
        // Consent to everything is handed to the view model, whose resulting script comes back
        // through the consent observer.
        this.viewModel?.giveConsentToAll()
    }

    override fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        // Only the listed purposes and vendors are passed on, with the lists unchanged.
        this.viewModel?.giveConsentTo(purposeIds, vendorIds)
    }

    /**
     * These keys are matched against the link's authority in hasHandledLink.
     */
    companion object {
        /*** INTERNAL CONSTANTS  */
        private const val MAIN_IMAGE_LINK_KEY = "mainImage"
        private const val INSTANT_LINK_KEY = "instant"
        private const val COMPONENT_LINK_KEY = "component"
        private const val SHOW_NOTICE_KEY = "showNotice"
    }
}
