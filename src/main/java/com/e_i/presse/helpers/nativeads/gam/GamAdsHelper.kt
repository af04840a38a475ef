/*
 * Overlays Google Ad Manager banner views on a web view, lined up with placeholder slots that the
 * page's JavaScript reports. loadAds creates one AdItem per div selector and asks the page for
 * slot widths. onAdSlotWidth loads each ad at its width, and onAdLoaded asks the page to insert a
 * slot of the loaded height. onSlotReady requests metrics, and onMetrics marks items for placement
 * before draw() positions their views inside the AdHolder, which onScroll translates to follow
 * scrolling. Callbacks from the interface are reposted to the main-thread handler, and onDestroy
 * undoes every registration made in init.
 */
package com.e_i.presse.helpers.nativeads.gam

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.dfpads.AdInformations
import com.e_i.presse.helpers.dfpads.AdListenerBase
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.view.common.CustomWebView
import com.e_i.presse.view.detailcontent.webviews.nativeads.AdHolder
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.GamAdsJavaScriptInterface
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Acts as the listener for the JavaScript interface, the web view's scrolling and drags on the ad
 * holder; init registers it for all three.
 */
class GamAdsHelper(private val context: Context,
                   private val webView: CustomWebView,
                   private val webViewContainer: FrameLayout,
                   private val listener: Listener,
                   private val javascriptInterface: GamAdsJavaScriptInterface,
                   private val gamAdLoader: DfpAdLoaderHelper) : GamAdsJavaScriptInterface.Listener, CustomWebView.ScrollListener, AdHolder.ActionMoveListener {

    // Constants
    companion object {
        /**
         * Method names called on the page's GTRFInterface object through getJavaScriptFunction.
         */
        private const val GET_WIDTHS = "getAdSlotWidths"
        private const val GET_METRICS = "getAdSlotMetrics"
        private const val UPDATE_SLOT = "updateAdSlot"
        private const val INSERT_SLOT = "insertAdSlot"
        private const val DIV_ID_KEY = "divId"
        private const val LOG_TAG = "NATIVE_ADS"
        const val POSITION_KEY = "position"
    }

    // State
    private var isDebug = false
    /**
     * Set to true once the page reports its script is ready and never set back to false.
     */
    private var isReady = false

    // Ads stuff
    private val adList = HashMap<String, AdItem>()
    /**
     * Overlay container added to the web view's container; ad views sit inside it and are placed
     * with margins relative to its top.
     */
    private val adHolder = AdHolder(context)

    // General stuff
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keyed by position key; loadAndInject looks up targeting here and skips any item whose key is
     * absent.
     */
    private var adInformationsList: Map<String, AdInformations> = mapOf()
    private var content: ContentBase? = null
    private var availableMaxWidth = 0
    /**
     * Pixel top of the highest drawable slot; the holder is anchored there and each ad's top
     * margin is its slot top minus this value.
     */
    private var initialTop = 0

    init {
        // Listen for move & scroll
        adHolder.setMoveListener(this)
        webView.addScrollListener(this)

        // Set up js interface
        javascriptInterface.setListener(this)

        // Add ad holder
        webViewContainer.addView(adHolder)
    }

    /**
     * Recomputes margins for READY ads inside post, so it runs after earlier queued layout work,
     * and counts how many views actually moved.
     */
    private fun checkPositions() {
        // Set positions
        var corrections = 0
        adList
                .values
                .filter { it.state == AdItem.State.READY }
                .forEach {
                    it.adView?.apply {
                        post {
                            // Update position
                            (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                // Example: a slot top of 400 px with initialTop at 250 gives a top
                                // margin of 150.
                                val top = it.slotMetrics.top() - initialTop
                                // leftOffset is in dp, so it is converted to pixels, and the
                                // holder's own left margin is subtracted because margins are
                                // measured inside the holder.
                                val leftOffset = it.leftOffset()._toPixelFromDp(this@GamAdsHelper.context) - adHolder.marginLeft
                                if (topMargin != top || leftMargin != leftOffset) {
                                    topMargin = top
                                    leftMargin = leftOffset
                                    layoutParams = this
                                    corrections += 1
                                }
                            }
                        }
                    }
                }
        // Logged after the posted position updates have run
        handler.post {
            if (corrections == 0) {
                log("All positions are correct.")
            } else {
                log("$corrections position${if (corrections == 1) " has" else "s have"} been corrected.")
            }
        }
    }

    /**
     * Anchors the holder at the first drawable ad, places every MUST_BE_POSITIONED view and sizes
     * the holder to end at the bottom of the lowest ad.
     */
    private fun draw() {
        val nextToInsert = getAdsToDraw()
        if (nextToInsert.isNotEmpty()) {
            log("Drawing started.")

            // Position ad holder
            val top = nextToInsert.first().slotMetrics.top()
            // getAdsToDraw sorts by top, so the first item is the highest slot.
            if (initialTop != top) {
                initialTop = top
                // Set without the scroll offset; onScroll later replaces it with initialTop minus
                // the current scroll position.
                adHolder.translationY = initialTop.toFloat()
                log("Ad holder positioned at $initialTop.")
            } else {
                log("Ad holder already is at the correct position.")
            }

            // Handle items
            nextToInsert.forEach {
                when (it.state) {
                    AdItem.State.MUST_BE_POSITIONED -> {
                        it.adView?.apply {
                            // Insert view
                            if (parent == null) {
                                adHolder.insertAd(this)
                                visibility = View.VISIBLE
                                log("${it.selector} : Ad injected into the ad holder.")
                            }

                            // If the layout params are not ConstraintLayout params, nothing
                            // happens and the item stays MUST_BE_POSITIONED.
                            post {
                                // Update position
                                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                    topMargin = it.slotMetrics.top() - initialTop
                                    leftMargin = it.leftOffset()._toPixelFromDp(this@GamAdsHelper.context) - adHolder.marginLeft
                                    layoutParams = this

                                    log("${it.selector} : Ad positioned at $topMargin, ad holder relative. Left offset is $leftMargin.")
                                    // READY is only set inside the posted block, so a draw that
                                    // runs before it still treats the item as unplaced.
                                    it.state = AdItem.State.READY
                                }
                            }
                        }
                    }
                    AdItem.State.READY -> {
                        log("${it.selector} : Ad already is at the correct position.")
                    }
                    else -> {
                        // Nothing to do here
                    }
                }
            }

            // Resize
            val height = nextToInsert.last().let { it.slotMetrics.top() - initialTop + it.adHeight._toPixelFromDp(context) }
            // Example: last top 900 px, initialTop 250 and a 250 dp ad at density 2 give 900 - 250
            // + 500 = 1150 px.
            if (adHolder.height != height) {
                adHolder.setHolderHeight(height)
                log("Ad holder's height set to $height.")
            } else {
                log("Ad holder already has the correct height.")
            }

            // Final check
            log("Drawing finished. Validating positions.")
            checkPositions()
        } else {
            // Nothing to draw
            log("Nothing to draw.")
        }

        // Scroll by one pixel to refresh the web view
        webView.scrollBy(0, 1)
    }

    /**
     * evaluateJavascript has to run on the UI thread, so calls from other threads are posted to
     * the web view.
     */
    private fun executeJavaScript(script: String) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            webView.evaluateJavascript(script, null)
        } else {
            webView.post { webView.evaluateJavascript(script, null) }
        }
    }

    /**
     * Only these two states have metrics to place; sorting by top lets draw use the first and last
     * items as the holder's bounds.
     */
    private fun getAdsToDraw() = adList.values.filter {
        it.state == AdItem.State.MUST_BE_POSITIONED
                || it.state == AdItem.State.READY
    }.sortedBy { it.slotMetrics.top() }

    /**
     * Example: (INSERT_SLOT, "#ad1", 250) gives "GTRFInterface.insertAdSlot('#ad1', 250);", a list
     * ["#a", "#b"] becomes ['#a','#b'], and no params give "GTRFInterface.getAdSlotMetrics();".
     */
    private fun getJavaScriptFunction(method: String, vararg params: Any?): String {
        var js = "GTRFInterface.$method("
        for (i in params.indices) {
            js += when (params[i]) {
                is String -> "'${params[i]}'"
                is List<*> -> params[i].let { it as List<Any?> }.joinToString(",", "[", "]") { "'$it'" }
                else -> params[i].toString()
            }
            // Adds a separator only between parameters, never after the last.
            if (i < params.size - 1) {
                js += ", "
            }
        }
        js += ");"
        return js
    }

    @SuppressLint("VisibleForTests")
    private fun loadAndInject(adItem: AdItem, width: Int) {
        log("${adItem.selector} : Ad submitted for injection.")
        // If no informations match, no ad is requested and adView stays null, so a later width
        // callback can try this item again.
        val informations = adInformationsList.toList().find { it.first == adItem.positionKey }?.second
        if (informations != null) {
            // The view is returned at once, but onAdLoaded fires later, which is why adItem.adView
            // can be read inside the callback.
            val adView = gamAdLoader.loadAdAtPosition(adItem.position, AdHelper.getTargetingForContent(informations, adItem.positionKey, adItem.position), width, object : AdListenerBase() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adItem.state = AdItem.State.LOADED
                    adItem.adView?.adSize?.let {
                        log("${adItem.selector} : Ad loaded. Requesting insertion of a ${it.height} high slot.")
                        adItem.adHeight = it.height
                        adItem.adWidth = it.width
                        // The height is sent in dp, as reported by the ad size.
                        executeJavaScript(getJavaScriptFunction(INSERT_SLOT, adItem.selector, it.height))
                    }
                }
            })
            adItem.adView = adView

            // Listen for size changes
            adView.viewTreeObserver.addOnGlobalLayoutListener {
                // HEIGHT
                // Check if ad resized
                val height = (adView.height / context.resources.displayMetrics.density).toInt()
                // Changes within 5 dp are ignored: with 250 stored, 253 is ignored and 258 is
                // accepted. A height of 0 means the view is not laid out yet.
                if (height != 0 && (height - 5 > adItem.adHeight || height + 5 < adItem.adHeight)) {
                    log("${adItem.selector} : Ad height : $height vs ${adItem.adHeight}. Set to $height.")
                    adItem.adHeight = height

                    // Warn web
                    log("${adItem.selector} : Requesting slot height update to ${adItem.adHeight}.")
                    // Request to update the height in CSS
                    executeJavaScript(getJavaScriptFunction(UPDATE_SLOT, adItem.selector, adItem.adHeight))
                }

                // WIDTH
                // Check if ad resized
                val width = (adView.width / context.resources.displayMetrics.density).toInt()
                // Width is only stored, not sent to the page; it changes the centring computed by
                // leftOffset.
                if (width != 0 && (width - 5 > adItem.adWidth || width + 5 < adItem.adWidth)) {
                    log("${adItem.selector} : Ad width : $width vs ${adItem.adWidth}. Set to $width.")
                    adItem.adWidth = width
                }
            }
        }
    }

    /**
     * Writes at warning level, and only while isDebug is true.
     */
    private fun log(message: String) {
        if (isDebug) {
            Log.w(LOG_TAG, message)
        }
    }

    private fun requestMetrics() {
        executeJavaScript(getJavaScriptFunction(GET_METRICS))
    }

    /**
     * Only fetches new metrics; onMetrics then moves only the items whose metrics differ. The
     * delayed variant waits 300 ms.
     */
    fun configurationHasChanged(putDelay: Boolean) {
        // Get updated metrics, optionally after a delay
        log("Configuration changed. Requesting metrics${if (putDelay) " with delay." else "."}")
        if (putDelay) {
            handler.postDelayed({
                requestMetrics()
            }, 300)
        } else {
            handler.post {
                requestMetrics()
            }
        }
    }

    fun isReady() = isReady

    /**
     * Items already in adList are kept, so a repeated call does not reset ads that were loaded or
     * placed.
     */
    fun loadAds(adInformationsList: Map<String, AdInformations>, content: ContentBase, availableWidth: Int) {
        this.content = content
        this.availableMaxWidth = availableWidth
        this.adInformationsList = adInformationsList

        log("Beginning ad processing. Max width is $availableWidth.")

        // Create queue
        adInformationsList.forEach { (key, informations) ->
            val selector = "#${informations.divId}"
            if (adList[selector] == null) {
                // position is the insertion index (0, 1, 2…). Metrics get their context at once
                // because top() and toString need it.
                adList[selector] = AdItem(selector, key, adList.size, Metrics().apply { context = this@GamAdsHelper.context })
            }
        }

        // Request width
        log("Requesting slot widths.")
        // Widths are requested for every known selector; onAdSlotWidth skips items that already
        // have a view.
        executeJavaScript(getJavaScriptFunction(GET_WIDTHS, adList.keys.toList()))
    }

    override fun onActionMove(moveX: Int, moveY: Int) {
        // Given dY will be inverted (because we're moving the viewport instead of the ad holder),
        // we need to make sure we must scroll back to top of the web view instead of ending
        // before 0, which would end up in an incorrect position.
        if (webView.scrollY + moveY < 0) {
            // We're scrolling back to top
            webView.scrollBy(moveX, -webView.scrollY)
        } else {
            // We're scrolling normally.
            webView.scrollBy(moveX, moveY)
        }
    }

    /**
     * The joined string only feeds the log; listeners receive the map unchanged on the main
     * thread.
     */
    override fun onAdInformationsReceived(adInformations: Map<String, AdInformations>) {
        var result = ""
        adInformations.forEach {
            result += "${it.key}/${it.value}"
        }
        log("Ad informations received from GTRF : $result")
        handler.post {
            listener.onAdInformationsReceived(adInformations)
        }
    }

    override fun onAdSlotWidth(adSlotWidths: Map<String, Int>) {
        log("Ad slot widths received.")
        // Handle on the main thread
        handler.post {
            adSlotWidths.forEach { (selector, width) ->
                adList[selector]?.takeIf { it.adView == null }?.let {
                    loadAndInject(it, width)
                }
            }
        }
    }

    /**
     * Pending posts are removed first, so a queued draw or metrics request cannot run after
     * teardown.
     */
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        gamAdLoader.onDestroy()
        adHolder.setMoveListener(null)
        webView.removeScrollListener(this)
        javascriptInterface.setListener(null)
        webViewContainer.removeView(adHolder)
    }

    override fun onDfpAdsJsReady() {
        log("JavaScript is ready.")
        isReady = true
        handler.post {
            listener.onGamAdsHelperReady()
        }
    }

    override fun onError(message: String) {
        log("ERROR : $message")
    }

    override fun onMetrics(metrics: HashMap<String, Metrics>) {
        log("Metric received.")
        // Handle on the main thread
        handler.post {
            metrics.forEach { (selector, metrics) ->
                // Do not requestLayout if the slot metrics are the same,
                // because it is done on next draw() call
                metrics.context = context
                adList[selector]?.let {
                    log("${it.selector} : Metrics is $metrics. Previous was ${it.slotMetrics}.")
                    // AWAITING_METRICS forces placement even when the metrics equal the defaults
                    // or previous values; otherwise only a change triggers relayout.
                    if (it.state == AdItem.State.AWAITING_METRICS || it.slotMetrics != metrics) {
                        // Set the metrics
                        it.slotMetrics = metrics
                        it.state = AdItem.State.MUST_BE_POSITIONED
                    } else {
                        // Metrics haven't changed. We don't need a relayout so the ad stays untouched.
                        it.state = AdItem.State.READY
                    }
                }
            }

            // Draw what needs to be drawn, if any
            draw()
        }
    }

    /**
     * The holder moves against the scroll: with initialTop 250 and t 100, it sits at 150.
     */
    override fun onScroll(l: Int, t: Int) {
        adHolder.translationY = (initialTop - t).toFloat()
    }

    override fun onSlotReady(selector: String) {
        // Handle on the main thread
        handler.post {
            adList[selector]?.apply {
                // Entering this state makes the next onMetrics position the item even if its
                // metrics did not change.
                state = AdItem.State.AWAITING_METRICS
            }
            log("$selector : Slot ready. Requesting metrics.")
            requestMetrics()
        }
    }

    /**
     * Holds dp values reported by the page. top() adds a fixed 16 dp before converting to pixels,
     * and using top() or toString before context is set throws.
     */
    class Metrics(private val topOffset : Int = 0, val left : Int = 0, val width : Int = 0) {
        lateinit var context: Context
        fun top() = (topOffset + 16)._toPixelFromDp(context)

        override fun toString(): String {
            return "[top: ${top()}, left : ${left._toPixelFromDp(context)}, width: ${width._toPixelFromDp(context)}]"
        }

        /**
         * Compares only the three dp values and ignores context; hashCode combines the same
         * fields, which keeps the two consistent.
         */
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is Metrics -> { topOffset == other.topOffset && left == other.left && width == other.width }
                else -> super.equals(other)
            }
        }

        override fun hashCode(): Int = 31 * (31 * topOffset + left) + width
    }

    interface Listener {
        fun onGamAdsHelperReady()
        fun onAdInformationsReceived(adInformations: Map<String, AdInformations>)
    }

    @SuppressLint("VisibleForTests")
    class AdItem(val selector: String, val positionKey: String, val position: Int, var slotMetrics: Metrics) {
        var state = State.AWAITING_WIDTH
        var adHeight = 0
        var adWidth = 0
        var adView: AdManagerAdView? = null

        /**
         * Centres the ad in its slot, in dp: slot left 10, slot width 320 and ad width 300 give 10
         * + 10 = 20. Integer division drops odd halves, and a wider ad yields a negative shift.
         */
        fun leftOffset() : Int {
            return slotMetrics.left + ((slotMetrics.width - adWidth) / 2)
        }

        enum class State {
            AWAITING_WIDTH,
            LOADED,
            AWAITING_METRICS,
            MUST_BE_POSITIONED,
            READY
        }
    }
}
