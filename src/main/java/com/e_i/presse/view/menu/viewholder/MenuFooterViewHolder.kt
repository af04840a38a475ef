/*
 * Renders the menu footer: the application version, a conditions link and a disconnect control.
 * The version text does not depend on the bound item, so it is written once when the holder is
 * built. bind only toggles the disconnect group, based on whether the MenuFooterItem carries a
 * user. Both clickable views share one onClick, which dispatches on the view id to a weakly held
 * listener.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

class MenuFooterViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView), View.OnClickListener {

    /** *********************\
     * FACTORY
     * ********************** */

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFooterViewHolder {
            return MenuFooterViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.burger_menu_footer_layout
                ), listener
            )
        }
    }

    /** *********************\
     * CALLBACK
     * ********************** */

    interface Listener {
        fun userHasClickedOnDisconnectButton()
        fun userHasClickedOnConditions(menuTitle:String)
    }

    /** *********************\
     * PROPERTIES
     * ********************** */

    private val listenerReference : WeakReference<Listener> = WeakReference(listener)

    /** *********************\
     * UI
     * ********************** */

    private val userDisconnectionView: View = itemView.findViewById(R.id.disconnect_group)
    private val userDisconnectionButton: TextView = itemView.findViewById(R.id.disconnect_textview)
    private val conditionTextView: TextView = itemView.findViewById(R.id.conditions_textview)

    /** *********************\
     * LOGIC
     * ********************** */

    init {
        // Set in init rather than in bind, so a recycled footer keeps the version without
        // rewriting it.
        itemView.findViewById<TextView>(R.id.application_version_textview).text = ApplicationData.getApplicationVersionName()
        conditionTextView.setOnClickListener(this)
        userDisconnectionButton.setOnClickListener(this)
    }

    override fun bind(menu: MenuItemBase) {
        if(menu is MenuFooterItem) {
            // The disconnect group shows only when a user is present. With a null user the whole
            // group is GONE, so no disconnect tap is possible.
            userDisconnectionView.visibility = when(menu.user != null) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * A null view gives a null id, so no branch matches and nothing is reported.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            userDisconnectionButton.id -> {
                listenerReference.get()?.userHasClickedOnDisconnectButton()
            }
            conditionTextView.id -> {
                // The conditions label is passed on as the menu title. The cast requires the
                // view's text to be a plain String.
                listenerReference.get()?.userHasClickedOnConditions(conditionTextView.text as String)
            }
        }
    }
}
