/*
 * Reuses the common native header layout and shows the video icon in its content icon view; the
 * image click itself is left to the inherited header and its listener.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;

/**
 * Header that adds the video icon over the image of the common native header; a click on the image
 * plays the video.
 */
class VideoHeaderViewHolder extends NativeHeaderViewHolder {

    private VideoHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        // The icon view comes from the shared header layout and is made visible only here; the
        // drawable is resolved against the current theme.
        contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
        contentIconImageView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(),
                R.drawable.ic_video_detail, itemView.getContext().getTheme()));
        contentIconImageView.setVisibility(View.VISIBLE);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new VideoHeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_header_item_layout), listener);
    }
}
