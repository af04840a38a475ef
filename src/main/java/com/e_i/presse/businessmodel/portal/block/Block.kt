/*
 * Serializable base for portal blocks with an optional title and eventKey; title is open so a
 * subclass can narrow it to non-null.
 */
package com.e_i.presse.businessmodel.portal.block

import java.io.Serializable

abstract class Block(open val title: String?, val eventKey: String?) : Serializable {

    enum class BlockType {
        CONTENT_LIST,
        CTA,
        HTML,
        AD,
        ENTITIES,
        POLL
    }

    companion object {
        private const val serialVersionUID: Long = -6874026422755134448
    }
}
