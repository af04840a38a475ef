/*
 * Renders the menu header with search, account, login and subscribe controls. bind picks which
 * controls appear from the MenuHeaderItem: the login group and the account group are
 * complementary, so exactly one of them is visible, and subscribe appears only when in-app
 * promotion is requested. The four clickable views share one onClick, which dispatches by view id
 * to a weakly held listener. The subscribe tap also records an analytics tag.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

class MenuHeaderViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView), View.OnClickListener {

    /** *********************\
     * FACTORY
     * ********************** */

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuHeaderViewHolder {
            return MenuHeaderViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.burger_menu_header_layout
                ), listener
            )
        }
    }

    /** *********************\
     * CALLBACK
     * ********************** */

    interface Listener {
        fun userHasClickedOnSearch()
        fun userHasClickedOnAccount()
        fun userHasClickedOnConnexion()
        fun userHasClickedOnSubscribe()
    }

    /** *********************\
     * PROPERTIES
     * ********************** */

    private val listenerReference : WeakReference<Listener> = WeakReference(listener)

    /** *********************\
     * UI
     * ********************** */

    private val searchView : TextView = itemView.findViewById(R.id.search_zone)
    private val accountView : View = itemView.findViewById(R.id.account_button)
    private val connexionView : View = itemView.findViewById(R.id.connexion_button)
    private val subscribeView : TextView = itemView.findViewById(R.id.subscribe_button)

    /**
     * ConstraintLayout Groups set visibility on all the views they reference at once, so bind
     * toggles the groups instead of the individual buttons.
     */
    private val accountGroup : Group = itemView.findViewById(R.id.account_group)
    private val connexionGroup : Group = itemView.findViewById(R.id.connexion_group)

    /** *********************\
     * LOGIC
     * ********************** */

    init {
        searchView.setOnClickListener(this)
        accountView.setOnClickListener(this)
        connexionView.setOnClickListener(this)
        subscribeView.setOnClickListener(this)
    }

    override fun bind(menu: MenuItemBase) {

        if(menu is MenuHeaderItem) {

            // Logged in (user not null) hides the login group. A null user shows it.
            connexionGroup.visibility = when(menu.user != null) {
                true -> View.GONE
                else -> View.VISIBLE
            }

            // This is the inverse of the login group. For example, user present gives account
            // VISIBLE and login GONE, and no user gives the reverse.
            accountGroup.visibility = when(menu.user != null) {
                true -> View.VISIBLE
                else -> View.GONE
            }

            // Independent of login state, so subscribe can show for both logged-in and anonymous
            // users.
            subscribeView.visibility = when(menu.shouldPromoteInApp) {
                true -> View.VISIBLE
                else -> View.GONE
            }

        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            accountView.id -> {
                listenerReference.get()?.userHasClickedOnAccount()
            }
            connexionView.id -> {
                listenerReference.get()?.userHasClickedOnConnexion()
            }
            subscribeView.id -> {
                // The tag is sent before the listener lookup, so it is recorded even if the
                // listener has already been collected. It uses the button's current label.
                AnalyticsHelper.Menu.tagMenuSubscribe(subscribeView.text.toString())
                listenerReference.get()?.userHasClickedOnSubscribe()
            }
            searchView.id -> {
                listenerReference.get()?.userHasClickedOnSearch()
            }
        }
    }
}
