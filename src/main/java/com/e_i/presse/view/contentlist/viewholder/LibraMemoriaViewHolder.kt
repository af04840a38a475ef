/*
 * Shows the fixed Libra memoria row and, on a tap, hands the listener the edition base URL stored
 * by the latest bind.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem

class LibraMemoriaViewHolder private constructor(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view) {
    private var editionRelativeBaseUrl: String? = null

    init {
        // The listener is set once and reads the field at click time, so it uses whatever the
        // latest bind stored; a click before any bind would fail on the null field.
        view.setOnClickListener { listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl!!) }
    }

    fun bind(item: LibraMemoriaItem) {
        editionRelativeBaseUrl = item.editionRelativeBaseUrl
    }

    interface Listener {
        fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): LibraMemoriaViewHolder {
            return LibraMemoriaViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_libra_layout), listener)
        }

    }
}
