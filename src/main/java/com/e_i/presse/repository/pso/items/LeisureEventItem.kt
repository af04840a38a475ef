/*
 * Wraps a leisure event as a row of search results, identified by its url.
 */
package com.e_i.presse.repository.pso.items

import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.repository.content.`object`.ItemBase

/** A leisure event in the results of a search. */
class LeisureEventItem(val leisureEvent: LeisureEventLight) : ItemBase() {

    /**
     * Same url means equal, whatever the event's other fields; hashCode matches.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LeisureEventItem) leisureEvent.url == other.leisureEvent.url else super.equals(other)
    }

    override fun hashCode(): Int = leisureEvent.url.hashCode()
}
