package com.e_i.presse.businessmodel.pso.`object`

/**
 * A category of leisure events for the search form; the form lists it by its label.
 */
class Category(val id: String, val label: String) {
    override fun toString(): String = label
}
