/*
 * Specializes the shared native header row for galleries. It swaps in a gallery icon and shows a
 * counter giving how many images the header item carries. It also keeps that counter's text size
 * in step with the zoom level. Instances come from newInstance, which inflates the common header
 * layout; bind and handleZoomLevelChange run the parent behaviour first.
 */
package com.e_i.presse.view.detailcontent.nativeviews.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;

import java.util.List;

class GalleryHeaderViewHolder extends NativeHeaderViewHolder {

    private CustomTextView imageCounterTextView;

    private GalleryHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        // The counter view may be missing from the layout, so each later use checks it for null;
        // when it is present it is made visible here.
        this.imageCounterTextView = itemView.findViewById(R.id.counter_texview);
        if (imageCounterTextView != null) {
            imageCounterTextView.setVisibility(View.VISIBLE);
        }
        // contentIconImageView is not declared in this class; it is looked up again and given the
        // gallery icon, resolved against the current theme.
        contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
        contentIconImageView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                R.drawable.ic_gallery_detail, itemView.getContext().getTheme()));
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new GalleryHeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_header_item_layout), listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem nativeItem, float currentZoom) {
        super.bind(nativeItem, currentZoom);
        if (nativeItem instanceof NativeContentDetailFragmentViewModel.HeaderItem) {
            final NativeContentDetailFragmentViewModel.HeaderItem headerItem = (NativeContentDetailFragmentViewModel.HeaderItem) nativeItem;
            final List<Image> images = headerItem.images;
            // A null or empty image list leaves the counter text as it already was.
            if (images != null && images.size() > 0) {
                final TextView textView = imageCounterTextView;
                if (textView != null) {
                    // The image count is formatted into the localized counter string, for example
                    // a list of 3 images puts 3 into its placeholder.
                    textView.setText(String.format(itemView.getContext().getString(R.string.contentdetail_label_image_counter), headerItem.images.size()));
                }

            }
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        super.handleZoomLevelChange(zoomLevel);
        if (imageCounterTextView != null) {
            // Only the counter is resized here; any other header view resizing is left to the
            // parent call above.
            imageCounterTextView.setTextSizeWithZoom(zoomLevel);
        }
    }
}
