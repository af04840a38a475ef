/*
 * Shows the downloaded issues in a LibraryAdapter fed by the repository's downloaded products.
 * Each emitted list also switches between the empty view and the modify button. The modify and add
 * buttons only notify the Listener. A tap on an issue is handled in userHasClickedOnProduct: an
 * issue whose file is no longer in storage is deleted from the repository and a message is shown.
 * Otherwise a miLibris issue opens in MilibrisHelper's reader, and any other issue is handed to
 * the listener. recyclerView is kept only for scrollFragmentToTop.
 */
package com.e_i.presse.view.kiosk.library;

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
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.milibris.MilibrisHelper;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.milibris.lib.pdfreader.PdfReader;

import java.util.Collections;

/**
 * The Library tab of the kiosk: the issues downloaded on the device. A tap opens an issue in its
 * reader (the miLibris reader, or the PDF reader through the listener); an issue whose file has
 * gone is forgotten and the user told. Without issues, the user is invited to the catalogue.
 */
public class LibraryFragment extends FragmentBase<LibraryFragment.Listener> implements LibraryAdapter.Listener, ScrollToTopInterface {

    private final NewspaperRepository newspaperRepository = BaseApplication.getApplication().getNewsPaperRepository();

    /**
     * Null once the view is destroyed, which makes scrollFragmentToTop a no-op then.
     */
    @Nullable private RecyclerView recyclerView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_kiosk_library_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept local: only the observer below uses it, and it lives as long as the view.
        LibraryAdapter adapter = new LibraryAdapter(this);
        recyclerView = view.findViewById(R.id.library_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        View modifyButton = view.findViewById(R.id.library_modify_button);
        View emptyView = view.findViewById(R.id.library_empty_view);
        // Without an attached listener, the modify and add buttons do nothing.
        modifyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnModifyLibrary();
            }
        });
        view.findViewById(R.id.library_add_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnAddNewsPaper();
            }
        });

        // The observer is bound to the view's lifecycle. A null list is treated like an empty one.
        newspaperRepository.getDownloadedProducts().observe(getViewLifecycleOwner(), products -> {
            boolean isEmpty = products == null || products.isEmpty();
            adapter.submitList(isEmpty ? Collections.emptyList() : products);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            // There is nothing to modify in an empty library, so the modify button hides while the
            // empty view shows.
            modifyButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tags the screen only when it becomes visible to the user, not when it is merely created.
        if (isVisibleToUser) {
            AnalyticsHelper.tagLibraryScreen();
        }
    }

    @Override
    public void userHasClickedOnProduct(DownloadedProductBase product) {
        // The issue's record is deleted before the message is shown. The return then keeps any
        // reader from opening an issue whose file is gone.
        if (!KioskUtils.isDownloadedProductInStorage(product)) {
            newspaperRepository.deleteDownloadProducts(Collections.singletonList(product));
            MessageDialog.newInstance(R.string.common_msg_info, getString(R.string.kiosk_message_editionmissing),
                    R.string.common_action_ok, new MessageDialog.Listener() {
                        @Override
                        public void userHasValidatedMessageDialog() {
                            // Only informs
                        }

                        @Override
                        public void userHasDismissedDialog(DialogFragmentBase dialog) {
                            // Only informs
                        }
                    }).show(getChildFragmentManager(), "edition_error");
            return;
        }
        AnalyticsHelper.Kiosk.tagOpenFromLibrary(product.getEdition().getLabel(), product.getPublicationDate());
        // miLibris issues are opened here directly. The listener is passed as the reader's
        // listener only when it implements PdfReader.Listener, and null is passed otherwise.
        if (product instanceof DownloadedMilibrisProduct) {
            AnalyticsHelper.tagMilibrisFormatScreen(product);
            MilibrisHelper.openReader(getActivity(), (DownloadedMilibrisProduct) product,
                    listener instanceof PdfReader.Listener ? (PdfReader.Listener) listener : null);
        } else if (listener != null) {
            listener.userHasClickedOnEdition(product);
        }
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Listener of this fragment.
     */
    public interface Listener extends FragmentBaseListener {
        /**
         * Opens a downloaded PDF issue in the PDF reader.
         */
        void userHasClickedOnEdition(DownloadedProductBase downloadedProduct);

        /**
         * Called by the modify button, which shows only when the library has issues.
         */
        void userHasClickedOnModifyLibrary();

        /**
         * Goes to the catalogue to download issues.
         */
        void userHasClickedOnAddNewsPaper();
    }
}
