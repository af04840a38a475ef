/*
 * Connects a page running an ad script to native ad code. On construction, it reads a script from
 * the assets, fills in its placeholders and wraps it, base64-encoded, in a snippet that callers
 * inject as javaScript. The page then calls back with readiness, slot widths, slot metrics and ad
 * descriptions as JSON arrays. These are parsed into maps keyed by div id or position and handed
 * to the listener, and parse failures become onError messages. Callbacks that arrive before
 * setListener are dropped.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.content.Context
import android.util.Base64
import android.webkit.JavascriptInterface
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.helpers.dfpads.AdInformations
import com.e_i.presse.helpers.nativeads.gam.GamAdsHelper
import com.google.android.gms.ads.AdSize
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.IOException
import java.io.InputStream

class GamAdsJavaScriptInterface(context: Context) {

    private var listener: Listener? = null

    /**
     * Stays uninitialised when loading the asset fails, and reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var javaScript: String
        private set

    init {
        loadJavaScript(context)
    }

    private fun loadJavaScript(context: Context) {
        var stream: InputStream? = null
        try {
            val assetManager = context.assets
            stream = assetManager.open("js/gamAds.js")

            // The whole script is read into one buffer sized by available(), with a single read
            // call.
            val size = stream.available()

            val buffer = ByteArray(size)

            stream.read(buffer)

            // The literal placeholders are swapped before encoding: the bridge name becomes TAG,
            // and the spacing placeholder becomes "16".
            val scriptBytes = String(buffer, Charsets.UTF_8)
                .replace(BRIDGE_NAME_KEY, GamAdsJavaScriptInterface.TAG)
                .replace(VERTICAL_SPACING_KEY, GamAdsJavaScriptInterface.VERTICAL_SPACING.toString())
                .toByteArray(Charsets.UTF_8)

            // NO_WRAP gives a single line of base64 characters, which can sit inside the quoted
            // JavaScript string without escaping; window.atob decodes it in the page.
            val script = Base64.encodeToString(scriptBytes, Base64.NO_WRAP)

            // Any earlier element with id gamAdsJs is removed first, so injecting the snippet
            // again replaces the script instead of running a second copy.
            javaScript =
                """
                        (function() {
                            var scriptElement = document.getElementById('gamAdsJs'); 
                            if(scriptElement) scriptElement.remove(); 
                            var script = document.createElement('script');
                            script.innerHTML = window.atob('$script');
                            script.setAttribute('id', 'gamAdsJs');
                            script.setAttribute('type', 'text/javascript'); 
                            document.body.appendChild(script);
                        })()
                    """.trimMargin()
        } catch (exception: Exception) {
            // Failures are only printed, so the object is still built but javaScript is left
            // unset.
            exception.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
        }
    }

    /**
     * Called by the page once its ad library is ready and forwarded to the listener unchanged.
     */
    @JavascriptInterface
    fun onDfpAdsJsLibReady() {
        listener?.onDfpAdsJsReady()
    }

    /**
     * Expects an array of objects, e.g. [{"divId":"ad1","width":300.9}] gives {"ad1": 300}. Widths
     * are truncated by toInt, and a missing width becomes 0. Entries with a missing or empty divId
     * are skipped, and a repeated divId keeps the last width. Input that is not an array still
     * delivers an empty map.
     */
    @JavascriptInterface
    fun onAdSlotWidths(jsonStr: String) {
        try {
            val adSlotWidths: HashMap<String, Int> = HashMap()

            // Malformed JSON, or a value of the wrong type read by asString or asDouble, throws;
            // the catch reports it through onError instead of onAdSlotWidth.
            val result = JsonParser.parseString(jsonStr)

            if (result != null && !result.isJsonNull && result.isJsonArray) {
                for (element: JsonElement in result.asJsonArray) {
                    if (element != null && !element.isJsonNull && element.isJsonObject) {
                        val jsonObject = element.asJsonObject

                        val divId = if (ParserUtils.checkPresenceAndNotNullValue(
                                jsonObject, DIV_ID_KEY
                            )
                        ) jsonObject.get(DIV_ID_KEY).asString else null
                        val width =
                            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, WIDTH_KEY)
                            ) jsonObject.get(
                                WIDTH_KEY
                            ).asDouble.toInt() else 0

                        if (!divId.isNullOrEmpty()) {
                            adSlotWidths[divId] = width
                        }
                    }
                }
            }

            listener?.onAdSlotWidth(adSlotWidths)
        } catch (exception: Exception) {
            listener?.onError("Function onAdSlotWidths - Json parse failed : ${exception.message}\n${exception.stackTraceToString()}")
        }
    }

    /**
     * The page passes a selector string that is forwarded to the listener unchanged, without
     * checking.
     */
    @JavascriptInterface
    fun onSlotReady(selector: String) {
        listener?.onSlotReady(selector)
    }

    /**
     * Same parsing rules as onAdSlotWidths, with top, left and width each truncated and defaulting
     * to 0, e.g. {"divId":"a","top":120.7,"left":8,"width":300} gives Metrics(120, 8, 300).
     */
    @JavascriptInterface
    fun onMetrics(jsonStr: String) {
        try {
            val metrics: HashMap<String, GamAdsHelper.Metrics> = HashMap()

            val result = JsonParser.parseString(jsonStr)

            if (result != null && !result.isJsonNull && result.isJsonArray) {
                for (element: JsonElement in result.asJsonArray) {
                    if (element != null && !element.isJsonNull && element.isJsonObject) {
                        val jsonObject = element.asJsonObject

                        val divId = if (ParserUtils.checkPresenceAndNotNullValue(
                                jsonObject, DIV_ID_KEY
                            )
                        ) jsonObject.get(DIV_ID_KEY).asString else null
                        val top = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TOP_KEY)
                        ) jsonObject.get(TOP_KEY).asDouble.toInt() else 0
                        val left =
                            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, LEFT_KEY)
                            ) jsonObject.get(
                                LEFT_KEY
                            ).asDouble.toInt() else
                                0
                        val width =
                            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, WIDTH_KEY)
                            ) jsonObject.get(
                                WIDTH_KEY
                            ).asDouble.toInt() else
                                0

                        if (!divId.isNullOrEmpty()) {
                            metrics[divId] = GamAdsHelper.Metrics(top, left, width)
                        }
                    }
                }
            }

            listener?.onMetrics(metrics)
        } catch (exception: Exception) {
            listener?.onError("Function onMetrics - Json parse failed : ${exception.message}\n${exception.stackTraceToString()}")
        }
    }

    /**
     * Builds AdInformations keyed by position, so a later entry with the same position replaces an
     * earlier one. A malformed entry can make the whole call go to onError instead.
     */
    @JavascriptInterface
    fun displayAds(jsonStr: String) {
        try {
            val adInformations: HashMap<String, AdInformations> = HashMap()

            val result = JsonParser.parseString(jsonStr)

            if (result != null && !result.isJsonNull && result.isJsonArray) {
                for (element: JsonElement in result.asJsonArray) {
                    if (element != null && !element.isJsonNull && element.isJsonObject) {
                        val jsonObject = element.asJsonObject

                        val position =
                            if (ParserUtils.checkPresenceAndNotNullValue(
                                    jsonObject, POSITION_KEY
                                )
                            ) jsonObject.get(POSITION_KEY).asString else null
                        val divId =
                            if (ParserUtils.checkPresenceAndNotNullValue(
                                    jsonObject, DIV_ID_KEY
                                )
                            ) jsonObject.get(DIV_ID_KEY).asString else null
                        val sizes = ArrayList<AdSize>()
                        if (ParserUtils.checkPresenceAndNotNullValue(
                                jsonObject, SIZES_KEY
                            ) && jsonObject.get(SIZES_KEY).isJsonArray
                        ) {
                            for (size: JsonElement in jsonObject.get(SIZES_KEY).asJsonArray) {
                                // The string "fluid" becomes AdSize.FLUID, and an array of at
                                // least two numbers becomes width by height, e.g. [300,250] gives
                                // AdSize(300, 250). Extra elements are ignored, and other shapes
                                // are skipped.
                                if (size.isJsonPrimitive && size.asString == FLUID_KEY) {
                                    sizes.add(AdSize.FLUID)
                                } else if (size.isJsonArray && size.asJsonArray.size() >= 2) {
                                    sizes.add(
                                        AdSize(
                                            size.asJsonArray[0].asInt,
                                            size.asJsonArray[1].asInt
                                        )
                                    )
                                }
                            }
                        }

                        val adUnit =
                            if (ParserUtils.checkPresenceAndNotNullValue(
                                    jsonObject, ADUNIT_KEY
                                )
                            ) jsonObject.get(ADUNIT_KEY).asString else null
                        val targeting = HashMap<String, String>()
                        if (ParserUtils.checkPresenceAndNotNullValue(
                                jsonObject, TARGETING_KEY
                            ) && jsonObject.get(
                                TARGETING_KEY
                            ).isJsonObject
                        ) {
                            for ((key: String, value: JsonElement) in jsonObject.get(
                                TARGETING_KEY
                            ).asJsonObject.entrySet()) {
                                // Primitive values are kept as their string form. Arrays become a
                                // Kotlin list string, e.g. ["a","b"] gives "[a, b]". An object
                                // value is dropped, and an object or array inside an array makes
                                // asString throw.
                                if (value.isJsonPrimitive) {
                                    targeting[key] = value.asString
                                } else if (value.isJsonArray) {
                                    targeting[key] =
                                        value.asJsonArray.map { it.asString }.toString()
                                }
                            }
                        }

                        val urlRequest =
                            if (ParserUtils.checkPresenceAndNotNullValue(
                                    jsonObject, URL_KEY
                                )
                            ) jsonObject.get(URL_KEY).asString else null

                        // An entry is kept only if position, divId, adUnit and url are non-empty
                        // and at least one size and one targeting pair were read.
                        if (!position.isNullOrEmpty() && !divId.isNullOrEmpty() && !sizes.isEmpty() && !adUnit.isNullOrEmpty() && targeting.isNotEmpty() && !urlRequest.isNullOrEmpty()) {
                            adInformations[position] = AdInformations(
                                sizes,
                                adUnit,
                                urlRequest,
                                divId,
                                position,
                                targeting
                            )
                        }
                    }
                }
            }

            // Called even when no entry qualified, so the listener can receive an empty map.
            listener?.onAdInformationsReceived(adInformations)
        } catch (exception: Exception) {
            listener?.onError("Function displayAds - Json parse failed : ${exception.message}\n${exception.stackTraceToString()}")
        }
    }

    /**
     * Errors reported by the page script are passed through unchanged.
     */
    @JavascriptInterface
    fun onError(message: String) {
        listener?.onError(message)
    }

    /**
     * Bridge methods are invoked on a WebView background thread, so listener callbacks arrive off
     * the main thread; passing null stops delivery.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onError(message: String)
        fun onAdInformationsReceived(adInformations: Map<String, AdInformations>)
        fun onAdSlotWidth(adSlotWidths: Map<String, Int>)
        fun onMetrics(metrics:  HashMap<String, GamAdsHelper.Metrics>)
        fun onSlotReady(selector: String)
        fun onDfpAdsJsReady()
    }

    companion object {

        /**
         * Written into the injected script in place of the bridge-name placeholder.
         */
        const val TAG = "GTRFInterface"

        /**
         * The backslash escapes the dollar sign, so the constant holds the literal text
         * ${BRIDGE_NAME} rather than a Kotlin template.
         */
        private const val BRIDGE_NAME_KEY = "\${BRIDGE_NAME}"

        private const val VERTICAL_SPACING_KEY = "\${VERTICAL_SPACING}"
        /**
         * Public value written into the script in place of the spacing placeholder.
         */
        const val VERTICAL_SPACING = 16

        private const val DIV_ID_KEY = "divId"
        private const val WIDTH_KEY = "width"
        private const val TOP_KEY = "top"
        private const val LEFT_KEY = "left"
        private const val FLUID_KEY = "fluid"

        private const val POSITION_KEY = "position"
        private const val ADUNIT_KEY = "adUnit"
        private const val TARGETING_KEY = "targeting"
        private const val URL_KEY = "url"
        private const val SIZES_KEY = "sizes"
    }
}
