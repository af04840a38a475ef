/*
 * Renders a row of format shortcuts (video, gallery, podcast, desinfox, long format) inside a
 * FlexboxLayout. Each shortcut appears only when ApplicationData returns a non-blank relative URL
 * for that format. bind clears and rebuilds the row on every call, and addElementToFlexbox
 * inflates one element, sets its label and a fixed-size start icon, and attaches a click handler
 * that reports its FormatType to the weakly held listener. The separator follows the same ALT or
 * first-of-block rule as the other menu rows.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.google.android.flexbox.FlexboxLayout
import java.lang.ref.WeakReference

class MenuHighlightedFormatViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView) {

    /** *********************\
     * FACTORY
     * ********************** */

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuHighlightedFormatViewHolder {
            return MenuHighlightedFormatViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.burger_menu_highlighted_format_layout
                ), listener
            )
        }
    }

    /** *********************\
     * CALLBACK
     * ********************** */

    interface Listener {
        fun userHasClickedOnHighlightedFormat(format: FormatType)
    }

    /** *********************\
     * PROPERTIES
     * ********************** */

    private val listenerReference : WeakReference<Listener> = WeakReference(listener)
    /**
     * Converts 16dp to whole pixels and truncates the result. For example, density 2.0 gives 32px,
     * 1.5 gives 24px and 2.625 gives 42px.
     */
    private val drawableSize = (16 * itemView.context.resources.displayMetrics.density).toInt()

    /** *********************\
     * UI
     * ********************** */

    private val flexboxLayout : FlexboxLayout = itemView.findViewById(R.id.highlighted_format_layout)
    private val separatorView : View = itemView.findViewById(R.id.separator)

    /** *********************\
     * LOGIC
     * ********************** */

    private fun addElementToFlexbox(title: String,  @DrawableRes image: Int, format: FormatType) {
        // Inflated against the flexbox so it gets flexbox layout params, but not attached yet;
        // addView at the end of the method attaches it.
        val linearLayoutView = LayoutInflater.from(itemView.context).inflate(R.layout.burger_menu_highlighted_format_element, flexboxLayout, false)
        val textView = linearLayoutView.findViewById<TextView>(R.id.textview)
        textView.text = title

        // A resource id of 0 means no drawable, so the label is shown without an icon.
        if (image != 0) {
            ContextCompat.getDrawable(linearLayoutView.context, image)?.let {drawable ->
                drawable.setBounds(0, 0, drawableSize, drawableSize)
                textView.setCompoundDrawables(drawable,null,null,null)
            }
        }

        // Each element captures its own format, so taps on different elements report different
        // FormatType values.
        linearLayoutView.setOnClickListener {
            listenerReference.get()?.userHasClickedOnHighlightedFormat(format)
        }
        flexboxLayout.addView(linearLayoutView)
    }

    override fun bind(menu: MenuItemBase) {

        if(menu is MenuHighlightedFormatsItem) {
            // Required because the holder is recycled; without it each bind would append another
            // set of elements.
            flexboxLayout.removeAllViews()

            // The order of these checks sets the on-screen order of the elements. isNullOrBlank
            // skips a null, empty or whitespace-only URL, so an unconfigured format gets no
            // element.
            if(!(ApplicationData.getFormatVideoKeywordRelativeUrl().isNullOrBlank())) {
                val title = itemView.context.getString(R.string.media_label_video)
                addElementToFlexbox(title, R.drawable.ic_content_type_video, FormatType.VIDEO)
            }

            if(!(ApplicationData.getFormatImageKeywordRelativeUrl().isNullOrBlank())) {
                val title = itemView.context.getString(R.string.media_label_gallery)
                addElementToFlexbox(title, R.drawable.ic_content_type_gallery, FormatType.GALLERY)
            }

            if(!(ApplicationData.getFormatPodcastKeywordRelativeUrl().isNullOrBlank())) {
                val title = itemView.context.getString(R.string.media_label_podcast)
                addElementToFlexbox(title, R.drawable.ic_content_type_podcast, FormatType.PODCAST)
            }

            if(!(ApplicationData.getFormatDesinfoxKeywordRelativeUrl().isNullOrBlank())) {
                val title = itemView.context.getString(R.string.media_label_desinfox)
                addElementToFlexbox(title, R.drawable.ic_content_type_desinfox, FormatType.DESINFOX)
            }

            if(!(ApplicationData.getFormatLongFormatKeywordRelativeUrl().isNullOrBlank())) {
                val title = itemView.context.getString(R.string.media_label_longformat)
                addElementToFlexbox(title, R.drawable.ic_content_type_longformat, FormatType.LONG_FORMAT)
            }

            // ALT rows and the first row of a block hide the separator; all other rows show it.
            separatorView.visibility = when(menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        }

        super.bind(menu)
    }
}
