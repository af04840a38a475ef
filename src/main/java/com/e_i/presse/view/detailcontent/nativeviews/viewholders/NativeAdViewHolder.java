package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * Row holding an ad view (GAM or Taboola) of a native detail. A missing ad collapses the row.
 */
public class NativeAdViewHolder extends NativeDefaultViewHolder {

    private final FrameLayout adContainer;

    private NativeAdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_container);
    }

    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new NativeAdViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_ad_item_layout));
    }

    public void bindAd(View adView) {
        adContainer.removeAllViews();
        if (adView != null) {
            // An ad view recycled from another row must leave its former parent first.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
