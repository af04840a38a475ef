/*
 * Fills the metadata row of a content item with its author, publication date and view count, each
 * in a text view found once when the holder is built. bind runs the parent's binding first and
 * fills the views only for metadata items. The view count is shown only above an application-wide
 * minimum, and handleZoomLevelChange resizes all three texts.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.DateToStringUtils;

public class NativeMetadataViewHolder extends NativeDefaultViewHolder {

    private final CustomTextView numberOfViewsTextView;
    private final CustomTextView dateAndTimeTextView;
    private final CustomTextView authorTextView;

    public NativeMetadataViewHolder(View itemView) {
        super(itemView);
        this.authorTextView = itemView.findViewById(R.id.author_textview);
        this.dateAndTimeTextView = itemView.findViewById(R.id.date_textview);
        this.numberOfViewsTextView = itemView.findViewById(R.id.number_of_views_textview);
    }

    private void displayContent(NativeContentDetailFragmentViewModel.MetadataItem metadataItem) {
        if (metadataItem != null) {
            if (!StringUtils.isEmpty(metadataItem.author)) {
                authorTextView.setText(metadataItem.author);
                authorTextView.setVisibility(View.VISIBLE);
            } else {
                // GONE takes away the author's space entirely, unlike the view count, which is
                // hidden with INVISIBLE and keeps its space.
                authorTextView.setVisibility(View.GONE);
            }
            //Change date and time
            dateAndTimeTextView.setText(DateToStringUtils.getDateWithMonthDayAndHour(metadataItem.publicationDate));
            // The count and its visibility are set on every bind, so a recycled row never keeps
            // another item's state.
            setViewCount(metadataItem.numberOfViews);
        }
    }

    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        View itemView = ViewUtils.INSTANCE.inflateView(parent, R.layout.native_metadata_item_layout);
        return new NativeMetadataViewHolder(itemView);
    }

    /**
     * Updates View count and display it only if value is over the configured minimum
     *
     * @param view number of views
     */
    private void setViewCount(int view) {
        // The test is strictly greater: with a minimum of 100, a count of 100 is hidden and 101 is
        // shown.
        if (view > ApplicationData.getMinimumNumberOfViews()) {
            // The string resource is used as a format pattern with the count as its argument, and
            // the result is then prefixed with a dash.
            String anViewsString = String.format(itemView.getContext().getString(R.string.content_label_number_of_views), view);
            numberOfViewsTextView.setText("- " + anViewsString);
            numberOfViewsTextView.setVisibility(View.VISIBLE);
        } else {
            numberOfViewsTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof NativeContentDetailFragmentViewModel.MetadataItem)
            displayContent((NativeContentDetailFragmentViewModel.MetadataItem) item);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Does not call the parent's handleZoomLevelChange; only these three views are resized.
        dateAndTimeTextView.setTextSizeWithZoom(zoomLevel);
        authorTextView.setTextSizeWithZoom(zoomLevel);
        numberOfViewsTextView.setTextSizeWithZoom(zoomLevel);
    }
}
