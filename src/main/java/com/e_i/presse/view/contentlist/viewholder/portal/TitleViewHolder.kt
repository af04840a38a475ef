/*
 * A section title cell. bindView sets the text, stores the item's block model and hides the prefix
 * bar for timeline blocks. applySkin then reads the stored model to choose the header background,
 * which relies on PortalViewHolderBase calling bindView before applySkin.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.TitleItem

open class TitleViewHolder : PortalViewHolderBase<TitleItem> {

    companion object {
        fun newInstance(parent: ViewGroup): TitleViewHolder {
            return TitleViewHolder(ViewUtils.inflateView(parent, R.layout.block_title_layout))
        }
    }

    //region private properties

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val prefixBar: View? = itemView.findViewById(R.id.v_prefix_bar)
    /**
     * Internal so that code in the same module, such as subclasses, can restyle the title.
     */
    internal val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)

    //endregion

    //region state

    private var blockModel: BlockModel? = null

    //endregion

    //region Lifecycle

    constructor(itemView: View) : super(itemView)

    //endregion

    //region PortalViewHolderBase implementation

    override fun applySkin(skin: SkinHelper.Skin) {
        // Set the background color to the header.

        if (blockModel == BlockModel.GALLERY
            || blockModel == BlockModel.MAGAZINE
        ) {
            // Only gallery and magazine blocks take the skin's background. Every other model,
            // including null, gets the app background resource, which also resets a recycled
            // holder.
            container?.setBackgroundColor(skin.backgroundColor)
        } else {
            container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
        }
    }

    override fun bindView(item: TitleItem) {
        titleTextView?.text = item.title
        // Stored for applySkin, which runs right after this method.
        blockModel = item.blockModel

        // For example, a TIMELINE block shows no prefix bar, while any other model, including
        // null, shows it.
        prefixBar?.visibility = if (item.blockModel == BlockModel.TIMELINE) View.GONE else View.VISIBLE
    }

    //endregion

}
