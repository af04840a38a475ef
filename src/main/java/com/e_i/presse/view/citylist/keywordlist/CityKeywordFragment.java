/*
 * Shows a town's keywords as a one-column list and reports the tapped one to the host. The host
 * sets city before the view is built, and onCreateView reads it once to title the toolbar and fill
 * a KeywordAdapter, so a city set later shows only when the view is rebuilt. The rows reuse the
 * city list's view holder and cell layout. Toolbar back clicks go on to the listener, and
 * onDestroyView detaches the toolbar from the fragment.
 */
package com.e_i.presse.view.citylist.keywordlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.citylist.CityMenuFragment;
import com.e_i.presse.view.common.CustomToolbar;

import java.util.Collections;
import java.util.List;

/**
 * The news keywords of a town that has several: the user picks the one whose list opens.
 */
public class CityKeywordFragment extends FragmentBase<CityKeywordFragment.Listener> implements CustomToolbar.Listener {

    /**
     * Callbacks to the host: the tapped keyword, plus the base callbacks such as the back button
     * relayed below.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnKeyword(Keyword keyword);
    }

    /**
     * Set by the host before the fragment is shown.
     */
    public City city;

    /**
     * Kept only so onDestroyView can detach its listener; it is null while no view exists.
     */
    @Nullable
    private CustomToolbar toolbar;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_city_keyword;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base returns no view, nothing is wired and null is returned as it is.
        if (view != null) {
            toolbar = view.findViewById(R.id.custom_toolbar);
            toolbar.setListener(this);
            // INVISIBLE hides the button but keeps its space in the toolbar; its click handler
            // below does nothing anyway.
            toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);
            if (city != null) {
                toolbar.setLabelText(city.name);
            }
            RecyclerView recyclerView = view.findViewById(R.id.city_keyword_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Without a city the list is simply empty. The adapter keeps this list reference and
            // is never notified of later changes to it.
            recyclerView.setAdapter(new KeywordAdapter(city != null ? city.keywordList : Collections.emptyList()));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener first breaks the toolbar's link back to this fragment before the
        // view goes away.
        if (toolbar != null) {
            toolbar.setListener(null);
        }
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        // With no listener the click is dropped.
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
     * One row per keyword, in list order, each drawn with the city list's cell.
     */
    private class KeywordAdapter extends RecyclerView.Adapter<CityMenuFragment.CityViewHolder> {

        private final List<Keyword> keywords;

        KeywordAdapter(List<Keyword> keywords) {
            this.keywords = keywords;
        }

        @NonNull
        @Override
        public CityMenuFragment.CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CityMenuFragment.CityViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.city_cell_layout));
        }

        @Override
        public void onBindViewHolder(@NonNull CityMenuFragment.CityViewHolder holder, int position) {
            // The keyword is captured at bind time, so the click reports this row's keyword; a
            // recycled holder gets a new click listener at its next binding.
            Keyword keyword = keywords.get(position);
            holder.bind(null, keyword.getName());
            holder.itemView.setOnClickListener(v -> {
                // The fragment's listener field is read when the tap happens, not when the row is
                // bound.
                if (listener != null) {
                    listener.userHasClickedOnKeyword(keyword);
                }
            });
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }
    }
}
