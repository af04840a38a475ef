/*
 * Renders an HTML portal block in a web view, after replacing consent placeholders in it, and
 * loads it against the website base URL. Scripts such as the height observer or a consent script
 * are queued in jsFunctions until onPageFinished, then run on the main thread. Link taps never
 * navigate the web view: the internal show-notice link opens the consent notice, and any other URL
 * goes to userHasClickedOnHtmlLink. The page reports its height through a JavaScript interface,
 * capped at 600 dp, and nested scrolling turns the parent list's scrolling off.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.HtmlItem
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.HeightObserverWebInterface

/**
 * JavaScript is enabled in init because both the height observer and the consent module call into
 * native code through added JavaScript interfaces.
 */
@SuppressLint("SetJavaScriptEnabled")
class HtmlViewHolder private constructor(itemView: View, private val listener: Listener) : PortalViewHolderBase<HtmlItem>(itemView), HotUpdatable,
		ConsentModuleWebInterface.Listener, HeightObserverWebInterface.Listener,
		CustomWebView.NestedScrollListener {
	interface Listener {
		fun userHasClickedOnHtmlLink(url: String)

		fun userHasClickedOnCmpAuthorizeAll()

		fun userHasClickedOnCmpShowNotice()

		fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)

		fun disableParentListScroll(value: Boolean)
	}

	/**
	 * Null when the inflated root isn't a CustomWebView, in which case every web view call below
	 * is skipped by the safe calls.
	 */
	private val webView = itemView as? CustomWebView
	private val jsFunctions = mutableListOf<String>()
	/**
	 * Null after bindView until onPageStarted, true while loading, false once finished; only false
	 * lets a script run at once, so scripts sent right after a bind are queued.
	 */
	private var isWebViewLoading: Boolean? = null

	private val heightObserverWebInterface = HeightObserverWebInterface(this, itemView.context)
	/**
	 * Posts height changes to the main thread, because JavaScript interface callbacks arrive on a
	 * background thread.
	 */
	private val handler = Handler(Looper.getMainLooper())

	init {
		webView?.settings?.javaScriptEnabled = true
		webView?.settings?.useWideViewPort = true
		webView?.settings?.loadWithOverviewMode = true
		webView?.setBackgroundColor(Color.argb(1, 0, 0, 0))

		webView?.webViewClient = object : WebViewClient() {
			override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
				// Even a null request is consumed, so the web view never leaves the loaded HTML.
				val url = request?.url ?: return true

				if (!hasHandledUrl(url)) {
					listener.userHasClickedOnHtmlLink(url.toString())
				}
				return true
			}

			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				super.onPageStarted(view, url, favicon)
				isWebViewLoading = true
			}

			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)
				isWebViewLoading = false

				// Run the scripts queued while the page was loading
				synchronized(jsFunctions) {
					jsFunctions.forEach { executeJsFunction(it) }
					jsFunctions.clear()
				}
			}
		}

		// The page script reaches these objects through the given global names.
		webView?.addJavascriptInterface(heightObserverWebInterface, "HeightObserverInterface")
		webView?.addJavascriptInterface(ConsentModuleWebInterface(this), ConsentModuleWebInterface.TAG)

		webView?.nestedScrollListener = this
	}

	companion object {
		private const val MAX_HEIGHT = 600
		private const val DIDOMI_CONSENT_KEY = "\${DIDOMI_CONSENT}"
		private const val DIDOMI_WEB_KEY = "\${DIDOMI_WEBKEY}"
		/**
		 * A URL with this scheme and the showNotice authority opens the consent notice; the same
		 * scheme with any other authority goes to userHasClickedOnHtmlLink.
		 */
		private const val INTERNAL_LINK_KEY = "templatelink"
		private const val SHOW_NOTICE_KEY = "showNotice"

		fun newInstance(parent: ViewGroup, listener: Listener): HtmlViewHolder {
			val itemView = ViewUtils.inflateView(parent, R.layout.portal_html_layout)
			return HtmlViewHolder(itemView, listener)
		}
	}

	/**
	 * Replaces every occurrence of both placeholders; with no user authorisation the consent
	 * placeholder becomes an empty string.
	 */
	private fun applyCmpValues(html: String): String {
		val javascriptConsent = SessionData.getUserAuthorisation()?.javascriptConsent ?: ""
		val result = html.replace(DIDOMI_CONSENT_KEY, javascriptConsent)

		return result.replace(DIDOMI_WEB_KEY, itemView.context.getString(R.string.didomi_web_key))
	}

	// Scripts are queued until the page has finished loading
	private fun executeJsFunction(jsFunction: String) {
		// Scripts called from another thread are posted to the web view so that evaluateJavascript
		// always runs on the main thread.
		if (webView != null && isWebViewLoading == false) {
			if (Thread.currentThread() == Looper.getMainLooper().thread) {
				webView.evaluateJavascript(jsFunction, null)
			} else webView.post {
				webView.evaluateJavascript(jsFunction, null)
			}
		} else jsFunctions += jsFunction
	}

	private fun hasHandledUrl(url: Uri): Boolean {
		if (url.scheme == INTERNAL_LINK_KEY) {
			return if (url.authority == SHOW_NOTICE_KEY) {
				listener.userHasClickedOnCmpShowNotice()

				true
			} else false
		}

		return false
	}

	fun setConsentJavaScript(consentJavaScript: String) {
		executeJsFunction(consentJavaScript)
	}

	override fun userHasClickedOnAuthorizeAll() {
		listener.userHasClickedOnCmpAuthorizeAll()
	}

	override fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
		listener.userHasClickedOnCmpAuthorizeExternalContent(purposeIds, vendorIds)
	}

	/**
	 * Clamps before converting dp to pixels: a reported 800 becomes 600 dp, while 300 stays 300
	 * dp.
	 */
	override fun onHeightChanged(height: Int) {
		handler.post {
			webView?.layoutParams?.let { params ->
				params.height = (if (height > MAX_HEIGHT) MAX_HEIGHT else height)._toPixelFromDp(itemView.context)
				webView.layoutParams = params
			}
		}
	}

	/**
	 * Holders are reused, so the loading state and queue are reset first; otherwise scripts left
	 * from the previous item would run against the new page.
	 */
	override fun bindView(item: HtmlItem) {
		isWebViewLoading = null
		jsFunctions.clear()

		// A fixed item height wins; otherwise the observer script is queued, since the state is
		// now null, runs after the new page loads and later resizes the view through
		// onHeightChanged.
		if (item.height != null) {
			webView?.layoutParams?.let { params ->
				params.height = item.height._toPixelFromDp(itemView.context)
				webView.layoutParams = params
			}
		} else executeJsFunction(heightObserverWebInterface.javaScript)

		// Relative links and resources in the HTML resolve against the authenticated or public
		// site, depending on the session.
		val baseUrl = if (SessionData.isUserAuthenticated()) ApplicationData.getAuthenticatedWebsiteBaseUrl() else ApplicationData.getWebsiteBaseUrl()
		webView?.loadDataWithBaseURL(baseUrl, applyCmpValues(item.html), "text/html", null, null)
	}

	override fun applySkin(skin: SkinHelper.Skin) {
	}

	override fun isNestedScrolling(value: Boolean) {
		listener.disableParentListScroll(value)
	}
}
