/*
 * Renders a first-level menu entry: a title, an optional picto for portal menus and a trailing
 * icon that marks external links. A tap anywhere on the row reports the row's current adapter
 * position to a weakly held listener. For a portal with a picto, bind loads the image and tints it
 * with the skin's main color when SkinHelper returns one. Because holders are recycled, every
 * branch sets picto visibility and the color filter explicitly.
 */
package com.e_i.presse.view.menu.viewholder

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.ImageLoadingUtils
import java.lang.ref.WeakReference

class MenuItemFirstLevelViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView) {

    /** *********************\
     * FACTORY
     * ********************** */

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuItemFirstLevelViewHolder {
            return MenuItemFirstLevelViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.burger_menu_item_first_level_layout
                ), listener
            )
        }
    }

    /** *********************\
     * CALLBACK
     * ********************** */

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    /** *********************\
     * PROPERTIES
     * ********************** */

    private val listenerReference : WeakReference<Listener> = WeakReference(listener)

    /** *********************\
     * UI
     * ********************** */

    private val titleView : TextView = itemView.findViewById(R.id.title_textview)
    private var pictoImageView : ImageView = itemView.findViewById(R.id.iv_picto)
    private val separatorView : View = itemView.findViewById(R.id.separator)

    /** *********************\
     * LOGIC
     * ********************** */

    init {
        // The position is read at tap time rather than captured at bind time, so it stays correct
        // after the list shifts.
        itemView.setOnClickListener {
            listenerReference.get()?.userHasClickedOnItem(adapterPosition)
        }
    }

    override fun bind(menu: MenuItemBase) {

        if(menu is MenuItem) {
            titleView.text = menu.menu.title

            val isMenuPortal = menu.menu is MenuPortal

             if (isMenuPortal){

                // A null or empty picto hides the image, so a portal without one shows only its
                // title.
                if((menu.menu as MenuPortal).picto.isNullOrEmpty()) {
                    pictoImageView.visibility = View.GONE
                }  else {
                    pictoImageView.visibility = View.VISIBLE
                    ImageLoadingUtils.loadImageFromUrl(pictoImageView, (menu.menu as MenuPortal).picto, ImageView.ScaleType.FIT_XY)
                    val coreEventKey = (menu.menu as MenuPortal).eventKey
                    // The skin lookup can yield null, or a skin whose main color is null. Both
                    // cases fall through to clearing the filter.
                    val event = SkinHelper.getSkin(coreEventKey, itemView.context)
                    val mainColor = event?.mainColor
                    if(mainColor!=null) {
                        pictoImageView.setColorFilter( mainColor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        // Clearing is needed because a recycled view may still carry the tint from
                        // a previously bound portal.
                        pictoImageView.clearColorFilter()
                    }

                }
            } else  {
                // Non-portal menus never show a picto, which also hides one left over from a
                // recycled portal row.
                pictoImageView.visibility = View.GONE
            }

            // Zeros mean no drawable in those slots, so only the right-hand icon is set: an
            // external-link icon for MenuExternal and an arrow for every other menu.
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, when(menu.menu is MenuExternal) {
                true -> R.drawable.ic_external_link
                else -> R.drawable.ic_arrow_without_tail
            }, 0)
            // The separator is hidden for ALT rows and for the first row of a block. For example,
            // an ALT row is GONE even when it is mid-block.
            separatorView.visibility = when(menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        }

        super.bind(menu)
    }
}
