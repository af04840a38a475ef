/*
 * Shows a content item's stand-first in a single text view and hides that view when the text is
 * empty. bind runs the parent's binding first and acts only on stand-first items. Zoom changes go
 * to the parent first and then resize this text.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

public class NativeStandFirstViewHolder extends NativeDefaultViewHolder {

    private CustomTextView standFirstTextView;

    public NativeStandFirstViewHolder(View itemView) {
        super(itemView);
        this.standFirstTextView = itemView.findViewById(R.id.stand_first_textview);
    }

    private void displayContent(NativeContentDetailFragmentViewModel.StandFirstItem standFirstItem) {
        if (standFirstItem != null) {
            if (!StringUtils.isEmpty(standFirstItem.standFirst)) {
                standFirstTextView.setText(standFirstItem.standFirst);
                standFirstTextView.setVisibility(View.VISIBLE);
            } else {
                // GONE, so an empty stand-first takes no space in the list.
                standFirstTextView.setVisibility(View.GONE);
            }
        }
    }

    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        // The inflated layout must contain stand_first_textview, since the constructor looks it up
        // by id.
        View itemView = ViewUtils.INSTANCE.inflateView(parent, R.layout.native_standfirst_item_layout);
        return new NativeStandFirstViewHolder(itemView);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        // Items of other types keep only what the parent bound.
        if (item instanceof NativeContentDetailFragmentViewModel.StandFirstItem)
            displayContent((NativeContentDetailFragmentViewModel.StandFirstItem) item);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Unlike the header and metadata holders, this one keeps the parent's zoom handling before
        // resizing its own text.
        super.handleZoomLevelChange(zoomLevel);
        standFirstTextView.setTextSizeWithZoom(zoomLevel);
    }
}
