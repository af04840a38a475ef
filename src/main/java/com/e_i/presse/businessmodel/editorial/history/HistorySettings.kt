/*
 * Pairs an on/off switch for history with a chosen duration, and it can be serialized.
 */
package com.e_i.presse.businessmodel.editorial.history

import java.io.Serializable

class HistorySettings(val isActivated: Boolean, val duration: Duration) : Serializable {
    /**
     * Each value is its ordinal plus one: SHORT is 1 and LONG is 2.
     */
    enum class Duration(val value: Int) {
        SHORT(1),
        LONG(2)
    }

    companion object {
        private const val serialVersionUID = -6366144467333567325L
    }
}
