/*
 * Base class for large content headers. It binds a header item's headline, title and first image
 * into views looked up by fixed ids, and reports taps on the image to a weakly held listener. It
 * inflates nothing itself; subclasses provide the item view and can reach the protected views.
 * bind runs the parent's binding first and fills the views only for header items, and
 * handleZoomLevelChange resizes the headline and title.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ViewHolder used to display large header metadata
 */
public abstract class NativeHeaderViewHolder extends NativeDefaultViewHolder {

    private CustomTextView titleTextView;
    /**
     * Weak so that the header does not keep its listener alive; the click handler checks for null
     * before calling it.
     */
    private WeakReference<Listener> listenerWeakReference;
    protected CustomTextView headlineTextView;
    protected ImageView imageView;
    protected ImageView contentIconImageView;


    /**
     * The views are found by id once. imageView is null when the layout has no view with that id,
     * and displayContent checks for that.
     */
    public NativeHeaderViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.headlineTextView = itemView.findViewById(getHeadlineTextViewId());
        this.titleTextView = itemView.findViewById(getTitleTextViewId());
        this.imageView = itemView.findViewById(getImageViewId());
    }

    private void displayContent(NativeContentDetailFragmentViewModel.HeaderItem headerItem) {
        if (headerItem != null) {
            if (!StringUtils.isEmpty(headerItem.headline)) {
                headlineTextView.setText(headerItem.headline);
                headlineTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the headline keeps its space and the title below
                // does not move up.
                headlineTextView.setVisibility(View.INVISIBLE);
            }
            // Restricted content gets the subscribe icon drawn before the title through the text
            // extension; otherwise the title is set as plain text.
            if (headerItem.isRestricted) {
                TextExtensionsKt._setImageBeforeText(
                        titleTextView, R.drawable.ic_subscribe, headerItem.title,true);
            } else{
                titleTextView.setText(headerItem.title);
            }
            if (imageView != null) {
                List<Image> imageData = headerItem.images;
                // Only the first image is used; a null or empty list goes to the placeholder
                // branch.
                if (imageData != null && imageData.size() > 0) {
                    Image anImage = headerItem.images.get(0);
                    ImageLoadingUtils.loadImageFromUrl(imageView,
                            ImageUtils.getUrlForBigDisplay(anImage.getUrl()),
                            R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP
                    );
                    // An empty caption leaves the existing content description as it is.
                    if (!StringUtils.isEmpty(anImage.getCaption())) {
                        imageView.setContentDescription(anImage.getCaption());
                    }

                    // The tap listener is attached only when a real image is loaded; the
                    // placeholder branch sets none here.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listenerWeakReference.get() != null) {
                                listenerWeakReference.get().userHasClickedOnHeaderImage();
                            }
                        }
                    });

                } else {
                    // FIT_XY stretches the placeholder to fill the view, unlike the CENTER_CROP
                    // used for loaded images.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.sh_placeholder);
                }
            }
        }
    }


    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        // Items of other types get only the parent's binding.
        if (item instanceof NativeContentDetailFragmentViewModel.HeaderItem)
            displayContent((NativeContentDetailFragmentViewModel.HeaderItem) item);
    }

    public interface Listener {
        void userHasClickedOnHeaderImage();
    }

    /**
     * @return headline textview Id
     */
    private int getHeadlineTextViewId() {
        return R.id.headline_textview;
    }

    /**
     * @return image view Id
     */
    private int getImageViewId() {
        return R.id.imageview;
    }


    /**
     * @return title textview Id
     */
    private int getTitleTextViewId() {
        return R.id.title_textview;
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Does not call the parent's handleZoomLevelChange; only the headline and title are
        // resized.
        headlineTextView.setTextSizeWithZoom(zoomLevel);
        titleTextView.setTextSizeWithZoom(zoomLevel);
    }
}
