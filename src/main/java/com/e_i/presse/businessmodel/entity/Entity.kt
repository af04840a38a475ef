package com.e_i.presse.businessmodel.entity

import java.io.Serializable

/**
 * An entity (person, place, club...) reached by a link: its page url, id and name; hasData tells
 * whether it has an information sheet to show above its contents.
 */
class Entity(val url: String, val id: String, val label: String, val hasData: Boolean) : Serializable {

    companion object {
        const val serialVersionUID = -3290441961513405383L
    }
}
