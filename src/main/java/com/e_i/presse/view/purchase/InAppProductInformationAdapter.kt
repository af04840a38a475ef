/*
 * Displays purchasable products as selectable cards; setTheme must run before the first bind
 * because theme is lateinit. A tap reports the product id to the Listener, then marks only that
 * row selected and redraws every row.
 */
package com.e_i.presse.view.purchase

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.purchase.ProductTheme

class InAppProductInformationAdapter(private val listener: Listener) : RecyclerView.Adapter<InAppProductInformationViewHolder>() {
    private val products : MutableList<Product> = mutableListOf()
    private lateinit var theme : ProductTheme

    //region Methods
    @SuppressLint("NotifyDataSetChanged")
    fun setProductDescriptions(productList : List<Product>?) {
        // Null or empty input is ignored, so the rows already shown stay in place.
        productList?.let {
            if (it.any()) {
                products.clear()
                products.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun changeSelected(position: Int) {
        if(products.isEmpty()) return
        for (i in 0 until products.size) {
            // Flags are written onto the caller's Product objects; a position outside 0 until
            // size, such as -1, leaves none selected.
            products[i].selected = i == position
        }
        notifyDataSetChanged()
    }

    fun setTheme(theme: ProductTheme) {
        this.theme = theme
    }
    //endregion

    //region RecyclerView methods
    override fun getItemCount() : Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InAppProductInformationViewHolder
            = InAppProductInformationViewHolder.newInstance(parent)

    override fun onBindViewHolder(holder: InAppProductInformationViewHolder, position: Int) {
        val product = products[position]
        holder.bind(product, theme)
        holder.itemView.setOnClickListener {
            listener.userHasClickedOnProduct(product.id)
            // Position is read at click time rather than captured at bind, so it follows any move
            // since binding.
            changeSelected(holder.adapterPosition)
        }
    }
    //endregion

    //region Interfaces
    interface Listener {
        fun userHasClickedOnProduct(productId: String?)
    }
    //endregion
}
