/*
 * Shows a promotion item with a pictogram, a title and, when the item has an end date, a
 * countdown. The background image is hidden while the countdown runs and becomes visible again
 * when CountDownView reports expiry through the Listener callback. Skinning tints the pictogram
 * and arrow, colors the title, loads the skin's background image and forwards the skin to the
 * countdown view. Every view is looked up as nullable, so layouts that lack one of them still
 * bind.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.view.contentlist.portal.CountDownView
import com.e_i.presse.view.utils.ImageLoadingUtils

open class PromotionViewHolder : PortalViewHolderBase<PromotionItem>, CountDownView.Listener {

    companion object {
        fun newInstance(parent: ViewGroup): PromotionViewHolder {
            return PromotionViewHolder(ViewUtils.inflateView(parent, R.layout.portal_promotion_layout))
        }
    }

    //region private properties

    private val pictoImageView: ImageView? = itemView.findViewById(R.id.iv_picto)
    /**
     * Internal rather than private so that PromotionInPortalViewHolder can replace its text after
     * binding.
     */
    internal val nameTextView: TextView? = itemView.findViewById(R.id.tv_name)
    private val arrowImageView: ImageView? = itemView.findViewById(R.id.iv_arrow_right)
    private val countDownView: CountDownView? = itemView.findViewById(R.id.v_countdown)
    private val backgroundImageView: ImageView? = itemView.findViewById(R.id.iv_background)

    //endregion

    //region Lifecycle

    constructor(itemView: View) : super(itemView)

    //endregion

    //region PortalViewHolderBase implementation

    override fun applySkin(skin: SkinHelper.Skin) {
        pictoImageView?.setColorFilter(skin.mainColor, PorterDuff.Mode.SRC_ATOP)

        arrowImageView?.setColorFilter(skin.textColor, PorterDuff.Mode.SRC_ATOP)

        nameTextView?.setTextColor(skin.textColor)

        // The background image URL comes from the skin, not from the item, so it is only loaded
        // when a skin exists.
        ImageLoadingUtils.loadImageFromUrl(backgroundImageView, skin.backgroundImageUrl, ImageView.ScaleType.FIT_XY)

        countDownView?.applySkin(skin)
    }

    override fun bindView(item: PromotionItem) {
        ImageLoadingUtils.loadImageFromUrl(pictoImageView, item.pictoUrl, ImageView.ScaleType.FIT_XY)
        nameTextView?.text = item.title
        if (item.countDownEndDate != null) {
            backgroundImageView?.visibility = View.GONE
            // Passing this holder as the listener makes countDownHasExpired below the callback
            // that shows the background again.
            countDownView?.setTargetDate(item.countDownEndDate, this)
        } else {
            backgroundImageView?.visibility = View.VISIBLE
        }
    }

    //endregion

    //region CountDownView.Listener implementation

    override fun countDownHasExpired() {
        // Called by the countdown when the target date passes; it undoes the GONE set in bindView.
        backgroundImageView?.visibility = View.VISIBLE
    }

    //endregion

}
