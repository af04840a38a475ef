/*
 * Shows the menu rows in a vertical RecyclerView and covers them with a loading view while a
 * log-out runs. The views and the adapter are built in onCreateView, with this fragment as the
 * adapter's listener. The view model is obtained in onViewCreated, and its menu and logout data
 * are observed for the life of the view. onResume asks the view model to refresh the user's
 * capabilities and the menu on every return to the screen. Holder clicks arrive here as positions,
 * are resolved through adapter.getItem, and are tagged. Folding, edition selection and log-out go
 * to the view model; every other action goes to the host.
 */
package com.e_i.presse.view.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuItem

/**
 * The Menu tab: a header (search, account or log in, subscribe), the blocks of the main menu
 * with their entries, folders, editions and highlighted formats, and a footer (log out,
 * conditions). Each entry is handed to the host, which opens its screen.
 */
class BurgerMenuFragment : FragmentBase<BurgerMenuFragment.Listener>(), BurgerMenuAdapter.Listener {

    /**
     * Implemented by the host, which opens the screen behind each action.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnMenu(menu: MenuBase)
        fun userHasClickedOnHighlightedFormat(highlightedFormat: FormatType)
        fun userHasClickedOnSearchButton()
        fun userHasClickedOnProfile()
        fun userHasClickedOnConnexion()
        fun userHasClickedOnSubscribeButton()
        fun userHasClickedOnSettings()
        fun userWantsToReadCgu(toValidate: Boolean?, fragment: FragmentBase<*>)
    }

    /**
     * The view model lives as long as the fragment. The adapter and views are rebuilt with each
     * view and cleared in onDestroyView.
     */
    private var viewModel: BurgerMenuFragmentViewModel? = null
    private var adapter: BurgerMenuAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null

    override fun getFragmentLayout(): Int = R.layout.fragment_burger_menu_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        loadingView = view.findViewById(R.id.loading_view)
        view.findViewById<View>(R.id.settings_button).setOnClickListener {
            AnalyticsHelper.Menu.tagMenuSettings()
            listener?.userHasClickedOnSettings()
        }

        // The new adapter starts empty and is filled when the menu data next emits to the
        // observer.
        adapter = BurgerMenuAdapter(this)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so a recreated view gets the same view model instance and its
        // last menu.
        val viewModel = ViewModelProvider(this, BurgerMenuFragmentViewModel.Factory(BaseApplication.getApplication()))
            .get(BurgerMenuFragmentViewModel::class.java)
        this.viewModel = viewModel

        // A null menu empties the list.
        viewModel.menu.observe(viewLifecycleOwner) { items ->
            adapter?.items = items ?: emptyList()
        }

        // The loading view covers the menu while the log-out runs; the menu is then rebuilt for
        // the signed-out user by the view model.
        viewModel.logout.observe(viewLifecycleOwner) { resource ->
            loadingView?.visibility = if (resource != null && !resource.isFinal) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first. The capabilities are refreshed before the
        // menu.
        viewModel?.refreshUserCapabilities()
        viewModel?.refreshMenu()
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the recycler release its holders. All view references are
        // then dropped while the fragment itself lives on.
        recyclerView?.adapter = null
        recyclerView = null
        loadingView = null
        adapter = null

        super.onDestroyView()
    }

    /**
     * Tags the entry, then selects the edition of an edition entry, or hands any other entry to
     * the host.
     */
    private fun openMenu(menu: MenuBase) {
        viewModel?.tagMenu(menu)
        // Edition entries never reach the host: their code goes to the view model to select that
        // edition.
        if (menu is MenuEdition) {
            viewModel?.userHasSelectedEditionCode(menu.code)
        } else {
            listener?.userHasClickedOnMenu(menu)
        }
    }

    // region Header
    override fun userHasClickedOnSearch() {
        AnalyticsHelper.Menu.tagMenuSearch()
        listener?.userHasClickedOnSearchButton()
    }

    override fun userHasClickedOnAccount() {
        AnalyticsHelper.Menu.tagMenuProfile()
        listener?.userHasClickedOnProfile()
    }

    override fun userHasClickedOnConnexion() {
        AnalyticsHelper.Menu.tagMenuConnection()
        listener?.userHasClickedOnConnexion()
    }

    override fun userHasClickedOnSubscribe() {
        listener?.userHasClickedOnSubscribeButton()
    }
    // endregion

    // region Entries
    override fun userHasClickedOnItem(position: Int) {
        // A null item, from a stale position, or any other row kind is ignored. A fold header goes
        // to the view model, which holds the fold state; an entry is opened.
        when (val item = adapter?.getItem(position)) {
            is MenuFolderFoldItem -> viewModel?.userHasClickedOnMenuFolderFold(item)
            is MenuItem -> openMenu(item.menu)
        }
    }

    override fun userHasClickedOnSubItem(position: Int, subItemPosition: Int) {
        // An out-of-range cell index yields null from getOrNull and is ignored. An edition cell
        // passes its MenuEdition, which openMenu routes to edition selection.
        when (val item = adapter?.getItem(position)) {
            is MenuFolderScrollItem -> item.menus.getOrNull(subItemPosition)?.let { openMenu(it.menu) }
            is MenuFolderMatrixItem -> item.menus.getOrNull(subItemPosition)?.let { openMenu(it.menu) }
            is MenuEditionsFolderItem -> item.editions.getOrNull(subItemPosition)?.let { openMenu(it.newspaper) }
        }
    }

    override fun userHasClickedOnHighlightedFormat(format: FormatType) {
        // Formats are tagged through the view model rather than AnalyticsHelper.
        viewModel?.tagMenu(format)
        listener?.userHasClickedOnHighlightedFormat(format)
    }
    // endregion

    // region Footer
    override fun userHasClickedOnDisconnectButton() {
        AnalyticsHelper.Menu.tagMenuLogOut()
        // The logout data observed in onViewCreated shows the loading view until the result is
        // final.
        viewModel?.logoutUser()
    }

    override fun userHasClickedOnConditions(menuTitle: String) {
        AnalyticsHelper.Menu.tagMenuLegalInformations()
        // Asks the host to show the conditions with toValidate set to false, passing this
        // fragment.
        listener?.userWantsToReadCgu(false, this)
    }
    // endregion
}
