/*
 * Fills one product card with two price lines, a background colour chosen from the selected flag
 * and the theme, and a radio button mirroring that flag. The radio button forwards its clicks to
 * the card, so the click listener the adapter sets on itemView handles both. Cards are created
 * through newInstance, which inflates the item layout.
 */
package com.e_i.presse.view.purchase

import android.view.ViewGroup
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.purchase.ProductTheme
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView

class InAppProductInformationViewHolder private constructor(private val view: CardView) : RecyclerView.ViewHolder(view) {
    //region Properties
    private val openingPriceTextView: CustomTextView = itemView.findViewById(R.id.opening_price_textview)
    private val recurringPriceTextView: CustomTextView = itemView.findViewById(R.id.recurring_price_textview)
    private val radioButton: RadioButton = itemView.findViewById(R.id.radiobtn)
    //endregion

    //region Methods
    fun bind(product: Product?, theme: ProductTheme) {
        // A null product leaves the card untouched, keeping whatever a previous bind showed.
        product?.let {
            openingPriceTextView.text = "${it.promotionPrice} ${it.promotionLength}"
            // The recurring line gets the fixed prefix "puis" ahead of price and length.
            recurringPriceTextView.text = "puis ${it.recurringPrice} ${it.recurringLength}"
            if(it.selected) {
                val color = when(theme) {
                    ProductTheme.WHITE_BLUE -> R.color.purchase_theme_blue_background
                    ProductTheme.WHITE_RED -> R.color.purchase_theme_red_background
                    else -> R.color.purchase_product_selected
                }
                // Only the two white themes get a theme colour when selected; every other theme
                // falls back to one shared selected colour.
                view.setBackgroundColor(ContextCompat.getColor(view.context, color))
            } else {
                val color = when(theme) {
                    ProductTheme.BLACK, ProductTheme.GREEN -> R.color.purchase_product_unselected_dark
                    ProductTheme.LUCK, ProductTheme.WINTER_SALES, ProductTheme.GIFT_CARD,
                    ProductTheme.SUMMER, ProductTheme.BACK_TO_SCHOOL,
                    ProductTheme.FLASH_SALES, ProductTheme.CHRISTMAS -> R.color.purchase_product_unselected_new
                    else -> R.color.purchase_product_unselected_light
                }
                // Background is set in both branches on every bind, so a recycled card never keeps
                // a previous product's colour.
                view.setBackgroundColor(ContextCompat.getColor(view.context, color))
            }
            radioButton.isChecked = product.selected
            radioButton.setOnClickListener { view.performClick() }
        }
    }
    //endregion

    //region Companion object
    companion object {
        //region Methods
        @JvmStatic
        fun newInstance(parent: ViewGroup) : InAppProductInformationViewHolder {
            // The cast throws ClassCastException if the layout root is not a CardView.
            val view = ViewUtils.inflateView(parent, R.layout.in_app_product_information_list_item_layout) as CardView
            return InAppProductInformationViewHolder(view)
        }
        //endregion
    }
    //endregion
}
