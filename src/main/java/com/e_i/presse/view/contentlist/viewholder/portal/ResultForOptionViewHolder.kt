/*
 * Displays one poll option's result as a label, a percentage text and a bar whose width is a
 * ConstraintLayout percent of its parent. The bar width is either set at once or animated linearly
 * from 0 to the option's percentage over 500 ms. Any earlier animator is cancelled first, so a
 * recycled holder never has two animations resizing the same bar. Colors from the skin given at
 * creation are applied after sizing, and when that skin is null the layout's own colors remain.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._changeBackgroundColor
import com.e_i.presse.extensions._changeBorderStroke
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper

internal class ResultForOptionViewHolder
/**
 * The skin is fixed per holder when it is constructed, not looked up per option.
 */
private constructor(itemView: View, itemSkin: SkinHelper.Skin?) : OptionViewHolder(itemView, itemSkin) {

    companion object {

        fun newInstance(parent: ViewGroup, skin: SkinHelper.Skin?): ResultForOptionViewHolder {
            return ResultForOptionViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_poll_item_option_result_layout),
                skin
            )
        }
    }

    //region private properties

    private val title = itemView.findViewById<TextView>(R.id.tv_title)

    private val percentageText = itemView.findViewById<TextView>(R.id.tv_percentage)


    private val percentageView = itemView.findViewById<View>(R.id.v_percentage)

    private var percentAnimator: ValueAnimator? = null

    //endregion

    //region Override / Implements


    override fun bind(option: PollBlock.PollOption, animate: Boolean) {
        title?.text = option.label
        percentageText?.text = "${option.percent}%"
        // Stops a still-running animation from a previous bind before the bar is resized for the
        // new option.
        percentAnimator?.cancel()
        percentAnimator = null
        if (animate) {
            val animator = ValueAnimator.ofInt(0, option.percent)
            animator.duration = 500
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener {
                // Each frame converts the integer percent to a fraction; for example, 42 becomes
                // 0.42 of the parent width. requestLayout is needed because changing the params in
                // place does not trigger a new layout.
                val params = percentageView?.layoutParams as ConstraintLayout.LayoutParams?
                params?.matchConstraintPercentWidth = (it.animatedValue as Int).toFloat() / 100
                percentageView?.requestLayout()
            }
            percentAnimator = animator
            animator.start()
        } else {
            // Without animation the final fraction is set once; for example, 75 percent becomes
            // 0.75.
            val params = percentageView?.layoutParams as ConstraintLayout.LayoutParams?
            params?.matchConstraintPercentWidth = option.percent.toFloat() / 100
        }


        skin?.let {
            title?.setTextColor(it.textColor)

            percentageText?.setTextColor(it.darkerColor)

            percentageView?._changeBackgroundColor(it.mainColor)

            // Draws a 1 dp border, converted to pixels for the device density, in the skin's main
            // color.
            itemView._changeBorderStroke(it.mainColor, 1._toPixelFromDp(itemView.context))
        }
    }

    //endregion


}
