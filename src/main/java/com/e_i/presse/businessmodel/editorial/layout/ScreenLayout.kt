package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

/**
 * A screen made of layout blocks (front page, themed screen, the reader's own page), loaded block
 * by block.
 */
open class ScreenLayout(val blocks: List<BlockLayoutBase>) : Serializable {

    companion object {
        const val serialVersionUID = -5791291676507969170L
    }
}
