/*
 * Shows downloaded issues in a ListAdapter and keeps a selection of them alongside the submitted
 * list. DIFF_CALLBACK treats equal products as the same item, and redraws a row when its file path
 * or version date changes. Each row is bound through EditionViewHolder with an EditionElement
 * marked downloaded, not to update, and with no running download, so the cell shows no button.
 * Taps are only passed to the Listener, which decides whether a tap opens an issue or toggles its
 * selection through toggleSelection.
 */
package com.e_i.presse.view.kiosk.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues downloaded on the device, each with its cover thumbnail. The modification screen
 * selects some of them to delete: a selected issue shows its check mark.
 */
public class LibraryAdapter extends ListAdapter<DownloadedProductBase, EditionViewHolder> {

    private final Listener listener;
    /**
     * Held by equals and not pruned when a new list is submitted. A product stays selected until
     * it is toggled again or clearSelection runs.
     */
    private final List<DownloadedProductBase> selectedProducts = new ArrayList<>();

    public LibraryAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @NonNull
    @Override
    public EditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing no holder listener leaves the cell's download, update and cancel buttons without
        // handlers.
        return EditionViewHolder.newInstance(parent, null, false);
    }

    @Override
    public void onBindViewHolder(@NonNull EditionViewHolder holder, int position) {
        DownloadedProductBase product = getItem(position);
        String thumbnailPath = product.getThumbnailPath();
        // A local thumbnail file is preferred, turned into a file URL. Only when its path is empty
        // does the remote image URL load. The row counts as PDF when the product has no miLibris
        // format.
        holder.bind(new EditionElement(product.getEdition().getCode(), product.getEdition().getLabel(),
                StringUtils.isEmpty(thumbnailPath) ? product.getImageUrl() : ImageUtils.getFileImageUrl(thumbnailPath),
                true, false, DownloadProductStatus.ERROR, 0, product.getPublicationDate(), true, false,
                product.getUniverse(), product.getFormatMilibris() == null));
        // The row layout must contain edition_selected, since its visibility is set without a null
        // check.
        View selectedMark = holder.itemView.findViewById(R.id.edition_selected);
        selectedMark.setVisibility(selectedProducts.contains(product) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> listener.userHasClickedOnProduct(product));
    }

    public List<DownloadedProductBase> getSelectedProducts() {
        // Returns a copy, so callers cannot change the selection behind the adapter.
        return new ArrayList<>(selectedProducts);
    }

    /**
     * Selects the issue, or unselects it when it was selected.
     */
    public void toggleSelection(DownloadedProductBase product) {
        // remove returns true only if the product was selected. So with [A] selected, toggling A
        // gives [], and toggling B gives [A, B].
        if (!selectedProducts.remove(product)) {
            selectedProducts.add(product);
        }
        // The selection changes even when the product is not in the current list; only the redraw
        // is skipped then.
        int position = getCurrentList().indexOf(product);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    public void clearSelection() {
        selectedProducts.clear();
        // Every row is redrawn so that all the check marks disappear.
        notifyItemRangeChanged(0, getItemCount());
    }

    private static final DiffUtil.ItemCallback<DownloadedProductBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<DownloadedProductBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull DownloadedProductBase oldItem, @NonNull DownloadedProductBase newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull DownloadedProductBase oldItem, @NonNull DownloadedProductBase newItem) {
            // filePath and the version date are compared with equals, so both must be non-null.
            return oldItem.filePath.equals(newItem.filePath) && oldItem.getVersionDate().equals(newItem.getVersionDate());
        }
    };

    public interface Listener {
        void userHasClickedOnProduct(DownloadedProductBase product);
    }
}
