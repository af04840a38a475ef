/*
 * Holds a script that every 7 s reports the document top offset of the element with id
 * taboola_ad_script, or -1 if it is absent, through
 * window.TaboolaPositionWebInterface.taboolaHasBeenPlaced. The Kotlin method of that name forwards
 * each value to the Listener.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class TaboolaPositionWebInterface (private val listener: Listener) {
    companion object {
        const val TAG = "TaboolaPositionWebInterface"
        /**
         * Repeats are counted over the whole run, not consecutively, and polling ends after the
         * sixth one. If the element never appears, each -1 matches the initial -1, so the last
         * report comes on the sixth tick, about 42 s in.
         */
        const val JavaScript = """
                let lastTaboolaTopPosition = -1;
                let taboolaPositionFixedCount = 0;
                let taboolaInterval = setInterval(function() {
                    let taboolaTopPosition = document.getElementById('taboola_ad_script') != null ? (document.getElementById('taboola_ad_script').getBoundingClientRect()['top'] + window.scrollY) : -1;
                    window.TaboolaPositionWebInterface.taboolaHasBeenPlaced(taboolaTopPosition);
                    
                    if (taboolaTopPosition != lastTaboolaTopPosition) {
                        lastTaboolaTopPosition = taboolaTopPosition;
                    } else {
                        taboolaPositionFixedCount++;
                        
                        if (taboolaPositionFixedCount > 5) {
                            clearInterval(taboolaInterval);
                        }
                    }
                }, 7000);
            """
    }

    interface Listener {
        fun taboolaHasBeenPlaced(topPosition: Int)
    }

    @JavascriptInterface
    fun taboolaHasBeenPlaced(topPosition: Int) {
        listener.taboolaHasBeenPlaced(topPosition)
    }
}
