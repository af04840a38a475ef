/*
 * Fills a RecyclerView row that holds exactly one bloc. On phones, bind first caps the frame's
 * maximum width, then takes only the first content entry, stores its label for getLabels and hands
 * every view to the shared buildBox with bloc index 1. After that it adjusts the first CTA's
 * LinearLayout sizing from the CTA count. newInstance inflates the single-bloc layout and wraps it
 * with the given listener.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.view.common.CustomTextView

open class BlocAutoRedacSingleViewHolder
constructor(itemView: View, listener: BlocAutoRedacViewHolderBase.Listener) : BlocAutoRedacViewHolderBase(itemView, listener)
{
    // Label of the first content entry; only bind writes it, and only when the item has content.
    var blocLabel: String? = null
        private set
    // The block itself
    private val frameView: View? = itemView.findViewById(R.id.item_frame)
    // The title, description and ctas
    var titleTextView: TextView = itemView.findViewById(R.id.item_title)
    val descrTextView: TextView = itemView.findViewById(R.id.item_description)
    private val cta1Button: CustomTextView = itemView.findViewById(R.id.item_cta1)
    private val cta2Button: CustomTextView? = itemView.findViewById(R.id.item_cta2)
    // The image
    private val backgroundImageView: ImageView? = itemView.findViewById(R.id.item_backgroundImage)

    override
    fun bind(item: BlocAutoRedacItem)
    {
        // The width cap applies only when the is_tablet resource is false, and the cast requires
        // the frame to sit directly in a ConstraintLayout.
        if (!itemView.resources.getBoolean(R.bool.is_tablet))
        {
            frameView?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth =
                        itemView.resources.getDimension(R.dimen.normal_width_max_105).toInt()
            }

        }
        // With no content the method returns before buildBox, so the views keep whatever an
        // earlier bind put in them.
        if (item.content.isEmpty()) return
        val content = item.content[0]
        blocLabel = content.label
        buildBox(
            content,
            frameView,
            titleTextView,
            descrTextView,
            cta1Button,
            cta2Button,
            backgroundImageView,
            1 // We are the one and only bloc, block index is 1
        )
        // With exactly one CTA the button wraps its text (weight 0). Otherwise it gets weight 1
        // and zero width, so it shares the row's width. A null CTA list gives null, not 1, and so
        // takes the weighted branch.
        if (cta1Button.layoutParams is LinearLayout.LayoutParams)
        {            if (item.content[0].ctas?.size == 1)
            {
                (cta1Button.layoutParams as LinearLayout.LayoutParams).weight = 0f
                (cta1Button.layoutParams as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            else
            {
                (cta1Button.layoutParams as LinearLayout.LayoutParams).weight = 1f
                (cta1Button.layoutParams as LinearLayout.LayoutParams).width = 0
            }
        }
    }

    override
    fun getLabels(): Array<String?>
    {
        // One entry, matching the single bloc; it may be null.
        return arrayOf(blocLabel)
    }

    companion object
    {
        fun newInstance(parent: ViewGroup, listener: BlocAutoRedacViewHolderBase.Listener) =
            BlocAutoRedacSingleViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.content_list_blocautoredac_single
                ),
                listener
            )
    }
}
