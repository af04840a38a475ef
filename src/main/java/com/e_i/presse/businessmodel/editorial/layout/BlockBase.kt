/*
 * Wraps a block layout of type T, and subclasses such as KeywordBlock add the content loaded for
 * that block.
 */
package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

open class BlockBase<T : BlockLayoutBase>(val blockLayout: T) : Serializable {

    companion object {
        const val serialVersionUID = -7755054496853464553L
    }

}
