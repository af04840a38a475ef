/*
 * Shows the account menu as a list and routes each tapped entry. The logout path starts a logout
 * in the view model, the unsubscribe-form path goes to the host's unsubscribe handler, and any
 * other entry is passed up as a menu click. The menu list, the initial load state and the logout
 * result come from CustomerAreaFragmentViewModel as LiveData observed in onActivityCreated, which
 * relies on the views and adapter created in onCreateView. When the logout resource reaches a
 * final state, the loader is hidden and the host is asked to go back.
 */
package com.e_i.presse.view.profile;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

import java.util.List;

public class CustomerAreaFragment extends LoadingFragmentBase<CustomerAreaFragment.Listener> implements CustomToolbar.Listener, CustomerAreaMenuAdapter.Listener {

    private LoadingView loadingView;

    private RecyclerView recyclerView;

    private CustomerAreaMenuAdapter adapter;

    private CustomToolbar toolbar;

    private CustomerAreaFragmentViewModel viewModel;

    /**
     * Compared exactly, so only a menu URL equal to this relative path triggers logout.
     */
    private static final String LOGOUT_URL = "/e-services/Logout";

    public interface Listener extends FragmentBaseListener {

        void userHasClickedOnMenu(WebMenu menu);

        void userHasClickedOnSubscription(String origin);

        void userHasClickedOnUnsubscribe();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_layout;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory passes the application object to the view model.
        CustomerAreaFragmentViewModel.Factory factory = new CustomerAreaFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(CustomerAreaFragmentViewModel.class);

        if (getViewLifecycleOwner() != null) {

            viewModel.getMenuListLiveData().observe(getViewLifecycleOwner(), new Observer<List<CustomerAreaFragmentViewModel.CustomerAreaItem>>() {
                @Override
                public void onChanged(@Nullable List<CustomerAreaFragmentViewModel.CustomerAreaItem> customerAreaMenus) {
                    // Null or empty lists are not submitted, so an empty result leaves the
                    // previous items showing.
                    if (customerAreaMenus != null && !customerAreaMenus.isEmpty()) {
                        adapter.submitList(customerAreaMenus);
                    }
                }
            });

            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());

            viewModel.getLogout().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    // Only a final resource ends the logout. At that point the loader shown by
                    // userHasClickedOnMenu is hidden and the host is sent back.
                    if (resourceBase != null && resourceBase.isFinal()) {
                        loadingView.setVisibility(View.GONE);
                        listener.userHasClickedOnBackButton();
                    }
                }
            });

        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            recyclerView = view.findViewById(R.id.customer_area_recycler_view);
            toolbar = view.findViewById(R.id.custom_toolbar);
            // The adapter reports item taps back to this fragment through userHasClickedOnMenu.
            adapter = new CustomerAreaMenuAdapter(this);

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // The loader is found with the id from getLoadingView, so the logout flow reuses that
            // overlay.
            loadingView = view.findViewById(getLoadingView());

            toolbar.setLabelText(view.getContext().getString(R.string.menu_label_account));
            toolbar.setListener(this);
        }

        return view;
    }

    @Override
    public void userHasClickedOnMenu(WebMenu menu) {
        // Example: an entry with URL /e-services/Logout shows the loader and logs out. An entry
        // whose URL equals the path of the configured unsubscribe form URL goes to
        // userHasClickedOnUnsubscribe, and any other non-empty URL goes to userHasClickedOnMenu.
        // Entries with an empty URL do nothing.
        String url = menu.getUrl();

        if (!StringUtils.isEmpty(url)) {
            if (url.equals(LOGOUT_URL)) {
                loadingView.setVisibility(View.VISIBLE);
                viewModel.logoutUser();
            } else if (listener != null && url.equals(Uri.parse(ApplicationData.getUnsubscribeFormURL()).getPath())) {
                // the entry of the unsubscribe form: the host opens the form of the settings
                listener.userHasClickedOnUnsubscribe();
            } else {
                if (listener != null) {
                    listener.userHasClickedOnMenu(menu);
                }
            }
        }
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {

        // Retrying after a network error reloads the menu. Before onActivityCreated the view model
        // is still null, so nothing happens.
        if (viewModel != null) {
            viewModel.loadMenu();
        }
    }

    @Override
    public void userHasClickedOnBackButton() {

        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {}

    @Override
    public void userHasClickedOnToolbar() {
        // Tapping the toolbar scrolls the list back to its first item.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {

        // References to the views and the adapter are dropped so they are not held after the view
        // is destroyed.
        toolbar.setListener(null);
        recyclerView = null;
        toolbar = null;
        adapter = null;
        loadingView = null;

        super.onDestroyView();
    }

    @Override
    public void handleAnalyticsTag() {
        // Screen tagging is delegated to AnalyticsHelper.
        AnalyticsHelper.tagCustomerAreaScreen();
    }
}
