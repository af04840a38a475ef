/*
 * Lists the editions found in the kiosk's dated editions and stores the one the user taps as the
 * favourite. onCreateView reads fromMenu and editionCode, so both must be set before the view is
 * created. It then starts observing the dated editions, and setEditions refills the shared
 * editions list from them. EditionAdapter reads that list and editionCode to draw one radio row
 * per edition. A tap goes to userHasSelectedEdition, which updates editionCode, stores the edition
 * in FavoriteEditionRepository and then leaves through the listener.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of the favourite edition, whose issues the kiosk puts forward. The editions are those of
 * the kiosk's first shelf when no edition is asked for. Opened from the catalogue with the code of
 * the edition shown, or from the settings (fromMenu) with the stored favourite. A tap keeps the
 * edition and goes back.
 */
public class FavoriteEditionSelectionFragment extends FragmentBase<FragmentBaseListener> implements CustomToolbar.Listener {

    /**
     * Read only in onCreateView. When true, the stored favourite replaces whatever editionCode was
     * given.
     */
    public boolean fromMenu;

    /**
     * Code of the row whose radio is checked. When it is null, no row is checked, because
     * equals(null) is false.
     */
    public String editionCode;

    private final FavoriteEditionRepository favoriteEditionRepository = BaseApplication.getApplication().getFavoriteEditionRepository();

    /**
     * Backing list of the adapter. setEditions refills it in place rather than replacing it, and
     * each edition appears once, by Edition.equals.
     */
    private final List<Edition> editions = new ArrayList<>();

    /**
     * Null between onDestroyView and the next onCreateView, so setEditions checks it before
     * refreshing.
     */
    @Nullable private EditionAdapter adapter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_kiosk_favorite_edition_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        CustomToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setLabelText(R.string.kiosk_label_favorite_edition);
        toolbar.setToolbarRightButtonVisibility(View.GONE);
        toolbar.setListener(this);

        // With no stored favourite the code becomes null, and the list then shows no checked
        // radio.
        if (fromMenu) {
            Edition favoriteEdition = favoriteEditionRepository.getFavoriteEditionValue();
            editionCode = favoriteEdition != null ? favoriteEdition.getCode() : null;
        }
        adapter = new EditionAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.favorite_edition_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The observer is bound to the view's lifecycle. Only a successful result with data
        // replaces the list; a failed or empty result leaves the previous rows on screen.
        BaseApplication.getApplication().getNewsPaperRepository().getDatedEditions("", "").observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.isSuccess() && resource.getData() != null) {
                setEditions(resource.getData());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.tagFavoriteEditionSelectionScreenView();
    }

    private void setEditions(KioskProducts kioskProducts) {
        editions.clear();
        // An empty universe map leaves the list empty, since it was cleared above.
        if (!kioskProducts.getUniverseMap().isEmpty()) {
            // Only the map's first value is used, in the map's iteration order. Its dated editions
            // give one row per distinct edition, in first-seen order. For example, A on Monday, B
            // on Monday and A on Tuesday give [A, B].
            for (DatedEdition datedEdition : kioskProducts.getUniverseMap().values().iterator().next()) {
                if (!editions.contains(datedEdition.getEdition())) {
                    editions.add(datedEdition.getEdition());
                }
            }
        }
        // The whole list is redrawn, because its contents may have changed entirely.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * editionCode is updated before leaving, so a rebind before the fragment is gone checks the
     * new row.
     */
    private void userHasSelectedEdition(Edition edition) {
        editionCode = edition.getCode();
        favoriteEditionRepository.setFavoriteEdition(edition);
        userHasClickedOnBackButton();
    }

    @Override
    public void userHasClickedOnBackButton() {
        // Without an attached listener, neither the back button nor a selection closes the screen.
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // The right button is hidden.
    }

    @Override
    public void userHasClickedOnToolbar() {
        // The title bar does nothing here.
    }

    private class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.EditionHolder> {

        @NonNull
        @Override
        public EditionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EditionHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.kiosk_favorite_edition_item_layout));
        }

        @Override
        public void onBindViewHolder(@NonNull EditionHolder holder, int position) {
            Edition edition = editions.get(position);
            holder.label.setText(edition.getLabel());
            // The check state is recomputed on every bind, so recycled rows never keep a stale
            // check.
            holder.radio.setChecked(edition.getCode().equals(editionCode));
            // The whole row is clickable, not just the radio, and each listener captures the
            // edition bound to that row.
            holder.itemView.setOnClickListener(v -> userHasSelectedEdition(edition));
        }

        @Override
        public int getItemCount() {
            return editions.size();
        }

        class EditionHolder extends RecyclerView.ViewHolder {
            final TextView label;
            final RadioButton radio;

            EditionHolder(View view) {
                super(view);
                label = view.findViewById(R.id.favorite_edition_label);
                radio = view.findViewById(R.id.favorite_edition_radio);
            }
        }
    }
}
