package com.e_i.presse.businessmodel.editorial.content

import java.util.Date

/**
 * A read-later entry: the content key, whether it is added or deleted, and the date of that last
 * change (the list is sorted and purged by that date).
 */
class ReadLaterContent(val key: String, state: ReadLaterState, date: Date) {

    var state: ReadLaterState = state
        private set

    var date: Date = date
        private set

    /**
     * The state and its date always change together.
     */
    fun setState(state: ReadLaterState, date: Date) {
        this.state = state
        this.date = date
    }
}
