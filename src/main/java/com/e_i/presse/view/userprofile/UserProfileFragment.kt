/*
 * Shows the user profile menu list with a toolbar and an optional help button, and hands
 * navigation to a host Listener. Views are looked up in onCreateView and released in
 * onDestroyView. The view model is obtained in onViewCreated, where its live data are observed
 * with the view lifecycle before a refresh is started. Row taps are resolved into menus through
 * the view model and dispatched by handleMenuOpening. Logout shows the loading view until the
 * logout state is final.
 */
package com.e_i.presse.view.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu
import com.e_i.presse.businessmodel.user.profile.LinkMenu
import com.e_i.presse.businessmodel.user.profile.LogoutMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.LoadingFragmentBase
import com.e_i.presse.view.common.CustomToolbar

class UserProfileFragment:
        LoadingFragmentBase<UserProfileFragment.Listener>(), UserProfileAdapter.Listener, CustomToolbar.Listener {

    /**
     * Set before the view is created. onViewCreated opens it after the first refresh starts, then
     * clears it, so it is opened only once.
     */
    var customerAreaMenu: CustomerAreaMenu? = null

    /**
     * Null until onViewCreated runs. Until then, analytics tagging and menu clicks do nothing.
     */
    private var viewModel: UserProfileFragmentViewModel? = null
    private var adapter: UserProfileAdapter? = null

    private var toolbar: CustomToolbar? = null
    private var helpButton: View? = null
    private var helpGroup: Group? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null

    override fun getFragmentLayout(): Int =
            R.layout.user_profile_layout

    override fun getLoadingView(): Int =
            R.id.loading_view

    override fun getNoDataView(): Int =
            R.id.no_data_view

    override fun getNetworkErrorView(): Int =
            R.id.no_network_view

    override fun handleAnalyticsTag() {
        viewModel?.tagScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        helpButton = view.findViewById(R.id.v_help_button)
        helpGroup = view.findViewById(R.id.g_help)
        recyclerView = view.findViewById(R.id.recycler_view)
        // Uses the same id the base class treats as its loading view. The reference lets logout
        // show and hide it directly.
        loadingView = view.findViewById(getLoadingView())

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = UserProfileAdapter(this)
        recyclerView?.adapter = adapter
        toolbar?.setListener(this)

        return view
    }

    /**
     * Clearing the view references keeps the destroyed hierarchy from being held while the
     * fragment instance lives on, for example on the back stack.
     */
    override fun onDestroyView() {
        toolbar = null
        helpButton = null
        helpGroup = null
        recyclerView = null
        loadingView = null
        adapter = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the same view model survives view recreation. Observers bind
        // to viewLifecycleOwner, so each new view subscribes again without piling up old
        // observers.
        val viewModel = ViewModelProvider(this,
                UserProfileFragmentViewModel.Factory(BaseApplication.getApplication()))
                .get(UserProfileFragmentViewModel::class.java)

        this.viewModel = viewModel

        viewModel.toolbarTitleLiveData?.observe(viewLifecycleOwner, Observer {
            toolbar?.setLabelText(it)
        })

        // A null or empty URL leaves the help group untouched. Otherwise the button opens the URL
        // as a customer-area menu labelled from resources, or "Aide" when the context is gone, and
        // the group is shown.
        viewModel.helpButtonUrlLiveData?.observe(viewLifecycleOwner, Observer { url ->
            when {
                url.isNullOrEmpty() -> Unit
                else -> {
                    helpButton?.setOnClickListener {
                        listener?.userHasClickedOnUserProfileMenu(
                                CustomerAreaMenu(context?.getString(R.string.user_profile_help_label) ?: "Aide", url))
                    }
                    helpGroup?.visibility = View.VISIBLE
                }
            }
        })

        viewModel.itemLiveData?.observe(viewLifecycleOwner, Observer {
            adapter?.items = it
        })

        // Only a final logout state closes the screen and hides the loading view that
        // handleMenuOpening made visible.
        viewModel.logoutLiveData?.observe(viewLifecycleOwner, Observer {
            when {
                !it.isFinal -> Unit
                else -> {
                    listener?.userHasClickedOnBackButton()
                    loadingView?.visibility = View.GONE
                }
            }
        })

        viewModel.initialStateLiveData?.observe(viewLifecycleOwner, InitialLoadStateObserver())

        // Runs on every view creation, so coming back from the back stack reloads the menu.
        viewModel.refresh()

        // Clearing it afterwards keeps a recreated view from opening the same menu again.
        customerAreaMenu?.let {
            listener?.userHasClickedOnUserProfileMenu(it)
            customerAreaMenu = null
        }
    }

    override fun refreshAfterUserClickOnNetworkError() {
        viewModel?.refresh()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    /**
     * A missing view model, or a position with no menu, gives null, which handleMenuOpening
     * ignores.
     */
    override fun userHasClickedOnMenu(blockIndex: Int, index: Int) =
            handleMenuOpening(viewModel?.getMenu(blockIndex, index))

    override fun userHasClickedOnMessage(index: Int) {
        // The message menu opens first, then the click is tagged with the same index.
        handleMenuOpening(viewModel?.getMessageMenu(index))
        viewModel?.tagMessageClick(index)
    }

    override fun userHasClickedOnRightButton() {
        // ignored
    }

    override fun userHasClickedOnToolbar() {
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Customer-area menus and links go to the host. Logout stays local, showing the loading view
     * and starting the logout. Any other type, including null, is ignored.
     */
    private fun handleMenuOpening(menu: MenuBase?) {
        when(menu) {
            is CustomerAreaMenu ->
                listener?.userHasClickedOnUserProfileMenu(menu)
            is LinkMenu ->
                listener?.userHasClickedOnLinkWithLoadingView(menu.link)
            is LogoutMenu -> {
                loadingView?.visibility = View.VISIBLE
                viewModel?.logout()
            }
            else ->
                Unit
        }
    }

    /**
     * Implemented by the host, which performs the actual navigation.
     */
    interface Listener: FragmentBaseListener {

        fun userHasClickedOnLinkWithLoadingView(link: Link)
        fun userHasClickedOnUserProfileMenu(customerAreaMenu: CustomerAreaMenu)
    }
}
