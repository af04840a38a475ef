package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

/**
 * Base of the rows of a native detail: a row is bound with its item and the reading zoom, and
 * follows the zoom when it changes. Used as is for the types an adapter does not know: an empty
 * row.
 */
public class NativeDefaultViewHolder extends RecyclerView.ViewHolder {

    public NativeDefaultViewHolder(View itemView) {
        super(itemView);
    }

    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new NativeDefaultViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_default_item_layout));
    }

    /**
     * Applies the zoom; subclasses bind their views after calling it.
     */
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        handleZoomLevelChange(zoomLevel);
    }

    /**
     * The default row has no text to resize.
     */
    public void handleZoomLevelChange(float zoomLevel) {
    }
}
