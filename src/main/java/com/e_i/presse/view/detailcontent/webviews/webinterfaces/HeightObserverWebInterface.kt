/*
 * Reads a bundled JavaScript asset, replaces its bridge-name placeholder with TAG, and wraps it in
 * a self-invoking snippet. The snippet removes any earlier script element with id heightObserverJs
 * and appends a new one whose body is the base64-decoded asset. It is built once at construction
 * and exposed as javaScript for the caller to evaluate, and the page then reports heights through
 * heightChanged, which forwards them to the Listener. If reading the asset throws, the error is
 * only printed and javaScript stays unset, so reading it later throws.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.content.Context
import android.util.Base64
import android.webkit.JavascriptInterface
import java.io.IOException
import java.io.InputStream

class HeightObserverWebInterface (private val listener: Listener, context: Context) {
    private val BRIDGE_NAME_KEY = "\${BRIDGE_NAME}"

    companion object {
        const val TAG = "HeightObserverInterface"
    }

    lateinit var javaScript: String
        private set

    interface Listener {
        fun onHeightChanged(height: Int)
    }

    init {
        loadJavaScript(context)
    }

    private fun loadJavaScript(context: Context) {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("js/heightObserver.js")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            val preFixedJavaScript = String(buffer)
            val fixedJavaScript = preFixedJavaScript.replace(BRIDGE_NAME_KEY, TAG)
            val javaScriptBytes = fixedJavaScript.toByteArray()
            // NO_WRAP keeps the base64 text on one line, and base64 has no quotes, so whatever the
            // asset contains cannot break the single-quoted atob argument.
            javaScript = """
                        (function() {
                            var scriptElement = document.getElementById('heightObserverJs'); 
                            if(scriptElement) scriptElement.remove(); 
                            var script = document.createElement('script');
                            script.innerHTML = window.atob('${Base64.encodeToString(javaScriptBytes, Base64.NO_WRAP)}');
                            script.setAttribute('id', 'heightObserverJs');
                            script.setAttribute('type', 'text/javascript'); 
                            document.body.appendChild(script);
                        })()
                    """.trimMargin()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun heightChanged(height: Float) {
        // toInt truncates toward zero, so 812.7 becomes 812.
        listener.onHeightChanged(height.toInt())
    }
}
