/*
 * Lets the user select downloaded issues and delete them. It reuses LibraryAdapter with itself as
 * the listener, so a tap toggles a row's selection instead of opening the issue. After each
 * toggle, updateDeleteButton enables the delete button only while something is selected.
 * deleteSelectedProducts hands the selection to the repository and clears it. The rows then follow
 * whatever the repository's downloaded-products observer delivers. The back button and the finish
 * button both close the screen through userHasClickedOnFinish.
 */
package com.e_i.presse.view.kiosk.librarymodification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.kiosk.library.LibraryAdapter;

import java.util.List;

/**
 * Modification of the library: the user selects downloaded issues and deletes them, which forgets
 * them and removes their files from the device.
 */
public class LibraryModifcationFragment extends FragmentBase<LibraryModifcationFragment.Listener>
        implements LibraryAdapter.Listener, CustomToolbar.Listener {

    private final NewspaperRepository newspaperRepository = BaseApplication.getApplication().getNewsPaperRepository();

    /**
     * Both fields are nulled in onDestroyView, and every use checks them first.
     */
    @Nullable private LibraryAdapter adapter;
    @Nullable private View deleteButton;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_kiosk_library_modification_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        CustomToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setLabelText(R.string.kiosk_label_library_modification);
        toolbar.setToolbarRightButtonVisibility(View.GONE);
        toolbar.setListener(this);

        adapter = new LibraryAdapter(this);
        RecyclerView recyclerView = view.findViewById(R.id.library_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        deleteButton = view.findViewById(R.id.library_delete_button);
        // Disabled at the start because a new adapter has an empty selection.
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(v -> deleteSelectedProducts());
        view.findViewById(R.id.library_finish_button).setOnClickListener(v -> userHasClickedOnBackButton());

        // The rows change only through this observer, including after a deletion. The adapter's
        // selection is kept across new lists.
        newspaperRepository.getDownloadedProducts().observe(getViewLifecycleOwner(), products -> {
            if (adapter != null) {
                adapter.submitList(products);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        deleteButton = null;
        super.onDestroyView();
    }

    private void deleteSelectedProducts() {
        if (adapter != null) {
            List<DownloadedProductBase> selectedProducts = adapter.getSelectedProducts();
            // An empty selection makes no repository call, but the selection is still cleared and
            // the button updated below.
            if (!selectedProducts.isEmpty()) {
                newspaperRepository.deleteDownloadProducts(selectedProducts);
            }
            // The selection is cleared after deleting, so deleted products do not stay selected.
            // Updating the button afterwards then disables it.
            adapter.clearSelection();
            updateDeleteButton();
        }
    }

    private void updateDeleteButton() {
        if (deleteButton != null && adapter != null) {
            // For example, one product selected enables the button, and toggling that product
            // again disables it.
            deleteButton.setEnabled(!adapter.getSelectedProducts().isEmpty());
        }
    }

    @Override
    public void userHasClickedOnProduct(DownloadedProductBase product) {
        if (adapter != null) {
            // The toggle must come first so the button reads the selection after the change.
            adapter.toggleSelection(product);
            updateDeleteButton();
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            // Without an attached listener, neither finish nor back closes the screen.
            listener.userHasClickedOnFinish();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // The right button is hidden: the delete button is below the list.
    }

    @Override
    public void userHasClickedOnToolbar() {
        // The title bar does nothing here.
    }

    /**
     * Listener of this fragment.
     */
    public interface Listener extends FragmentBaseListener {
        /**
         * Closes the modification.
         */
        void userHasClickedOnFinish();
    }
}
