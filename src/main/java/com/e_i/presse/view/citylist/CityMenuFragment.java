/*
 * Builds the town list screen and wires it to a view model that outlives the view. onCreateView
 * sets up the toolbar, the paged list and the search field. onActivityCreated then obtains the
 * view model and observes its single MediatorLiveData, passing each resource to handleLoading and
 * each page list to the adapter. Each change to the search text makes the view model swap the
 * repository source behind that mediator. A tap travels from a row, through the adapter's weak
 * reference, back to the fragment, which checks the position before calling the listener.
 */
package com.e_i.presse.view.citylist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

import java.lang.ref.WeakReference;

/**
 * "Our towns": the towns of the local news, grouped by area, that the user can narrow by typing
 * the start of a name. A tap on a town goes to the host, which opens its news.
 */
public class CityMenuFragment extends LoadingFragmentBase<CityMenuFragment.Listener> implements CustomToolbar.Listener {

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnCity(City city);
    }

    @Nullable
    private CustomToolbar toolbar;
    @Nullable
    private CityAdapter adapter;
    @Nullable
    private CityMenuViewModel viewModel;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_city_menu;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            toolbar = view.findViewById(R.id.custom_toolbar);
            // Set here and cleared in onDestroyView, so the toolbar holds no reference to a
            // destroyed view's fragment.
            toolbar.setListener(this);
            toolbar.setLabelText(R.string.citylist_label_title);
            // INVISIBLE rather than GONE keeps the button's space, so the title stays where it is
            // on the other screens.
            toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);

            adapter = new CityAdapter(this);
            RecyclerView recyclerView = view.findViewById(R.id.city_list_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);

            EditText searchInput = view.findViewById(R.id.city_search_input);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // viewModel is only assigned in onActivityCreated, so text changes before then
                    // start no search; after that, each keystroke starts a new search ("m", then
                    // "mo").
                    if (viewModel != null) {
                        viewModel.search(s.toString());
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keyed to this fragment, so the same view model, with its last search and current source,
        // comes back after the view is rebuilt; the factory supplies the repository.
        viewModel = new ViewModelProvider(this, new CityMenuViewModel.Factory(BaseApplication.getApplication())).get(CityMenuViewModel.class);
        // Tied to the view's lifecycle, so the observer goes away with the view while the view
        // model keeps loading.
        viewModel.getCities().observe(getViewLifecycleOwner(), resource -> {
            // Runs before the data check, so the loading, no-data and network-error views update
            // even for a resource without data.
            handleLoading(resource);
            // A resource without data leaves the previous list on screen.
            if (resource != null && resource.getData() != null && adapter != null) {
                adapter.submitList(resource.getData());
            }
        });
        handleAnalyticsTag();
    }

    @Override
    public void onDestroyView() {
        if (toolbar != null) {
            toolbar.setListener(null);
        }
        toolbar = null;
        // viewModel is kept on purpose; only view-bound objects are released, and late callbacks
        // find a null adapter.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        // Runs the last search again, which builds a fresh source; a null lastSearch means every
        // town.
        if (viewModel != null) {
            viewModel.search(viewModel.lastSearch);
        }
    }

    @Override
    public void handleAnalyticsTag() {
        AnalyticsHelper.tagCitiesScreen();
    }

    private void userHasClickedOnCity(int position) {
        // getAdapterPosition gives -1 once a row has no position, and the list may have shrunk
        // since the tap, hence the range check.
        if (adapter != null && listener != null && position >= 0 && position < adapter.getItemCount()) {
            City city = adapter.getCity(position);
            // A paged list returns null for a placeholder that is not loaded yet.
            if (city != null) {
                listener.userHasClickedOnCity(city);
            }
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // No right button on this screen.
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Nothing to do.
    }

    /**
     * The towns of the current search; a new search replaces the previous one.
     */
    public static class CityMenuViewModel extends ViewModel {

        private final CityRepository cityRepository;
        /**
         * Stays the only LiveData the fragment observes; the repository sources are swapped
         * underneath it.
         */
        private final MediatorLiveData<ResourceBase<PagedList<City>>> cities = new MediatorLiveData<>();
        @Nullable
        private LiveData<ResourceBase<PagedList<City>>> source;
        @Nullable
        String lastSearch;

        CityMenuViewModel(CityRepository cityRepository) {
            this.cityRepository = cityRepository;
            // Starts with every town, so the first observer gets a list without typing anything.
            search(null);
        }

        LiveData<ResourceBase<PagedList<City>>> getCities() {
            return cities;
        }

        /**
         * An empty or null text gives every town.
         */
        void search(@Nullable String text) {
            lastSearch = text;
            // Drops the previous source so that late results of an older search cannot overwrite
            // the newer one.
            if (source != null) {
                cities.removeSource(source);
            }
            // Text of only spaces counts as empty, and "  mont " searches "mont"; the
            // authentication state is read again at each search.
            source = text == null || text.trim().isEmpty()
                    ? cityRepository.getCities(SessionData.isUserAuthenticated())
                    : cityRepository.getCitiesForSearch(text.trim(), SessionData.isUserAuthenticated());
            cities.addSource(source, cities::setValue);
        }

        public static class Factory extends ViewModelProvider.NewInstanceFactory {

            private final CityRepository cityRepository;

            public Factory(@NonNull BaseApplication application) {
                this.cityRepository = application.getCityRepository();
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // modelClass is not checked: this factory always builds a CityMenuViewModel.
                return (T) new CityMenuViewModel(cityRepository);
            }
        }
    }

    /**
     * One row per town; the name of its area heads the first town of each area.
     */
    private static class CityAdapter extends PagedListAdapter<City, CityViewHolder> {

        private final WeakReference<CityMenuFragment> fragmentReference;

        CityAdapter(CityMenuFragment fragment) {
            super(new DiffUtil.ItemCallback<City>() {
                @Override
                public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
                    // Matches the contents check, so a town that changed counts as a different row
                    // and is replaced rather than rebound.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
                    return oldItem.equals(newItem);
                }
            });
            // Weak, so the adapter does not keep a destroyed fragment in memory.
            fragmentReference = new WeakReference<>(fragment);
        }

        @Nullable
        City getCity(int position) {
            return getItem(position);
        }

        @NonNull
        @Override
        public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CityViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.city_cell_layout));
        }

        @Override
        public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
            City city = getItem(position);
            // A placeholder before this row gives a null previous item, so the row then shows its
            // area header.
            City previous = position > 0 ? getItem(position - 1) : null;
            if (city != null) {
                // Areas A, A, B give headers "A", none, "B"; a header appears at each change of
                // area name, so the grouping only looks right when each area's towns arrive next
                // to each other.
                boolean isFirstOfArea = previous == null || !previous.area.name.equals(city.area.name);
                holder.bind(isFirstOfArea ? city.area.name : null, city.name);
                // The position is read at click time, not at bind time, because rows can move
                // after they are bound.
                holder.itemView.setOnClickListener(v -> {
                    // The fragment may already be collected, in which case the tap is ignored.
                    if (fragmentReference.get() != null) {
                        fragmentReference.get().userHasClickedOnCity(holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * A row of text, headed by a title when there is one (also used for the keywords of a town).
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerTextView;
        private final TextView nameTextView;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            headerTextView = itemView.findViewById(R.id.city_area_textview);
            nameTextView = itemView.findViewById(R.id.city_name_textview);
        }

        public void bind(@Nullable String header, String name) {
            // GONE collapses the header, and setting null text clears what a recycled row showed
            // before.
            headerTextView.setVisibility(header != null ? View.VISIBLE : View.GONE);
            headerTextView.setText(header);
            nameTextView.setText(name);
        }
    }
}
