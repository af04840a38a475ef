/*
 * Shows up to two content boxes side by side in one list cell. bind puts the first entry into the
 * left views and an optional second entry into the right views. Each box is handed to the base
 * class's buildBox, with 1 for the left box and 2 for the right one. The label of each entry is
 * recorded as it is bound, and getLabels returns the two labels in left, right order. On
 * non-tablet screens the main frame also gets a maximum width.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.view.common.CustomTextView

class BlocAutoRedacMultiViewHolder(
    itemView: View,
    val listener: BlocAutoRedacViewHolderBase.Listener,
) : BlocAutoRedacViewHolderBase(itemView, listener) {

    /**
     * This view is used only to cap the width on phones.
     */
    private val mainFrameView: View =
        itemView.findViewById(R.id.item_main_frame)

    // First (primary) Bloc Autoredac
    private val leftFrameView: View =
        itemView.findViewById(R.id.item_left_frame2)
    private val leftTitleTextView: TextView =
        itemView.findViewById(R.id.item_left_title)
    private val leftDescrTextView: TextView =
        itemView.findViewById(R.id.item_left_description)
    private val leftCta1Button: CustomTextView =
        itemView.findViewById(R.id.item_left_cta1)
    private val leftBackgroundImageView: ImageView =
        itemView.findViewById(R.id.item_left_backgroundImage)

    // Second (secondary) Bloc Autoredac
    private val rightFrameView: View =
        itemView.findViewById(R.id.item_right_frame2)
    private val rightTitleTextView: TextView =
        itemView.findViewById(R.id.item_right_title)
    private val rightDescrTextView: TextView =
        itemView.findViewById(R.id.item_right_description)
    private val rightCta1Button: CustomTextView =
        itemView.findViewById(R.id.item_right_cta1)
    private val rightBackgroundImageView: ImageView =
        itemView.findViewById(R.id.item_right_backgroundImage)


    /**
     * Readable from outside but set only by bind, from the label of the matching entry.
     */
    var leftBlocLabel: String? = null
        private set
    var rightBlocLabel: String? = null
        private set

    // ----- BINDING ----- //
    override fun bind(item: BlocAutoRedacItem) {

        // Nothing to bind without content
        if(item.content.isEmpty()){
            // With no content, nothing is touched: views and labels keep whatever an earlier bind
            // set.
            return
        }

        // Set Max Width of Component, if not tablet
        if(!this.itemView.resources.getBoolean(R.bool.is_tablet)) {
            // getDimension gives a float pixel value, and toInt drops the fraction.
            val matchConstraintMaxWidth = itemView.resources
                .getDimension(R.dimen.normal_width_max_105).toInt()
            val mainFrameLayoutParams = mainFrameView.layoutParams as ConstraintLayout.LayoutParams
            // Tablets skip this step and keep the width constraint from the layout.
            mainFrameLayoutParams.matchConstraintMaxWidth = matchConstraintMaxWidth
        }

        // Bloc Autoredac 1 (primary)
        item.content[0].apply {
            // Inside apply, this is the content entry, so the holder's property needs the
            // qualified this@ form.
            this@BlocAutoRedacMultiViewHolder.leftBlocLabel = this.label
            // The left-side views are passed with slot number 1; the right call passes the same
            // kinds of views with 2.
            super.buildBox(
                this,
                leftFrameView,
                leftTitleTextView,
                leftDescrTextView,
                leftCta1Button,
                null,
                leftBackgroundImageView,
                1
            )
        }
        // Bloc Autoredac 2 (secondary)
        if(item.content.size > 1) {
            // Entries after the second are ignored. With a single entry, this block does not run
            // and the right views are not set here.
            item.content[1].apply {
                this@BlocAutoRedacMultiViewHolder.rightBlocLabel = this.label
                super.buildBox(
                    this,
                    rightFrameView,
                    rightTitleTextView,
                    rightDescrTextView,
                    rightCta1Button,
                    null,
                    rightBackgroundImageView,
                    2
                )
            }
        }
    }

    override fun getLabels(): Array<String?> {
        // The array always has two elements, and a slot is null when no label has been set for it.
        return arrayOf(leftBlocLabel, rightBlocLabel)
    }

    companion object {
        /**
         * Inflates the multi layout and wraps it. The constructor is also public.
         */
        fun newInstance(parent: ViewGroup, listener: BlocAutoRedacViewHolderBase.Listener): BlocAutoRedacMultiViewHolder {
            val itemView = ViewUtils.inflateView(parent, R.layout.content_list_blocautoredac_multi)
            return BlocAutoRedacMultiViewHolder(itemView, listener)
        }
    }
}
