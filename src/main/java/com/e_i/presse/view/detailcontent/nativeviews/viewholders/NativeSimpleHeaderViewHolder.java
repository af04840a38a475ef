/*
 * Builds the header row in its plain form: it inflates the shared header layout and hides the
 * content icon, so the row shows only what the base header binds.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * The common native header alone, without the icon of a media format (live, survey).
 */
public class NativeSimpleHeaderViewHolder extends NativeHeaderViewHolder {

    private NativeSimpleHeaderViewHolder(View itemView, Listener listener) {
        super(itemView, listener);
        // The icon field belongs to the base header; here it is looked up and hidden once, when
        // the row is created.
        contentIconImageView = itemView.findViewById(R.id.content_icon_imageview);
        contentIconImageView.setVisibility(View.GONE);
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new NativeSimpleHeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_header_item_layout), listener);
    }
}
