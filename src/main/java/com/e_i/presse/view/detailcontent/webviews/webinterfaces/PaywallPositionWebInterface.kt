/*
 * Holds a script that polls once a second for the first element with class paywall-4-wrapper and
 * reports its top offset in the document (viewport top plus scrollY), or -1 if it is absent,
 * through window.PaywallPositionWebInterface.paywallPosition. The Kotlin method of that name
 * passes each value to the Listener.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class PaywallPositionWebInterface (private val listener: Listener) {

    companion object {
        const val TAG = "PaywallPositionWebInterface"
        /**
         * The repeat counter is never reset, so repeats need not be consecutive; polling stops
         * once a reading has equalled the previous one four times. With no paywall, every reading
         * is -1 and matches the initial -1, so it stops on the fourth tick, about 4 s in. The
         * script calls the bridge as window.PaywallPositionWebInterface, the same string as TAG.
         */
        const val JavaScript = """
                let lastPaywallTopPosition = -1;
                let paywallPositionFixedCount = 0;
                let paywallInterval = setInterval(function() {
                    let paywallTopPosition = document.getElementsByClassName('paywall-4-wrapper') != null && document.getElementsByClassName('paywall-4-wrapper').length > 0
                        ? (document.getElementsByClassName('paywall-4-wrapper')[0].getBoundingClientRect()['top'] + window.scrollY) 
                        : -1;
                    window.PaywallPositionWebInterface.paywallPosition(paywallTopPosition);
                    
                    if (paywallTopPosition != lastPaywallTopPosition) {
                        lastPaywallTopPosition = paywallTopPosition;
                    } else {
                        paywallPositionFixedCount++;
                        
                        if (paywallPositionFixedCount > 3) {
                            clearInterval(paywallInterval);
                        }
                    }
                }, 1000);
            """
    }

    interface Listener {
        fun paywallPosition(topPosition: Int)
    }

    @JavascriptInterface
    fun paywallPosition(topPosition: Int) {
        listener.paywallPosition(topPosition)
    }
}
