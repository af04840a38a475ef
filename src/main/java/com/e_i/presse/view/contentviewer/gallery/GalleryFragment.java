/*
 * Shows a content's pictures full screen in a ViewPager, with the caption and the rank of the
 * current page and, when the content allows ads, one ad. imageList feeds ImagePagerAdapter, which
 * builds one ImageView per page. onPageSelected and the first call in onCreateView both go through
 * showCaptionOfPage to update the caption and the counter. A DfpAdLoaderHelper loads the ad at the
 * screen width in dp, and the helper is released in onDestroyView. The gallery screen is tagged on
 * each resume.
 */
package com.e_i.presse.view.contentviewer.gallery;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of a content full screen, one page per picture with its caption and its
 * rank ("2 / 5"), above the gallery ad of the content.
 */
public class GalleryFragment extends FragmentBase<FragmentBaseListener> {

    /**
     * Must be set before the view is created.
     */
    public ContentBase content;
    /**
     * The pictures, one page each; a null list becomes an empty one when the view is created.
     */
    public List<Image> imageList;

    private ViewPager viewPager;
    private TextView captionTextView;
    private TextView counterTextView;
    private DfpAdLoaderHelper dfpAdLoaderHelper;
    /**
     * Kept in a field so onDestroyView can remove this same listener.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showCaptionOfPage(position);
        }
    };

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_gallery_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // An empty list keeps the adapter and showCaptionOfPage working with zero pages.
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            viewPager = view.findViewById(R.id.gallery_viewpager);
            captionTextView = view.findViewById(R.id.caption_textview);
            counterTextView = view.findViewById(R.id.counter_textview);
            viewPager.setAdapter(new ImagePagerAdapter(imageList));
            viewPager.addOnPageChangeListener(pageChangeListener);
            view.findViewById(R.id.back_button).setOnClickListener(v -> {
                if (listener != null) {
                    listener.userHasClickedOnBackButton();
                }
            });
            // onPageSelected is not called for the first page, so its caption is shown here; with
            // no picture, nothing is written.
            showCaptionOfPage(0);

            if (content != null && content.getShouldAdsBeDisplayed()) {
                dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
                FrameLayout adContainer = view.findViewById(R.id.ad_container);
                // Width in dp is the screen's pixels divided by the density; for example, 1080 px
                // at density 2.625 gives 411 dp.
                View adView = dfpAdLoaderHelper.loadAdAtPosition(0, AdHelper.getTargetingForAdOfGalleryOfContent(content),
                        (int) (Resources.getSystem().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density));
                if (adView != null) {
                    adContainer.addView(adView);
                }
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (content != null) {
            // Tagged on each resume, so coming back to the gallery counts again.
            AnalyticsHelper.tagContentGalleryScreen(content);
        }
    }

    @Override
    public void onDestroyView() {
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager = null;
        captionTextView = null;
        counterTextView = null;
        // The ad helper exists only if an ad was requested in onCreateView.
        if (dfpAdLoaderHelper != null) {
            dfpAdLoaderHelper.onDestroy();
            dfpAdLoaderHelper = null;
        }
        super.onDestroyView();
    }

    private void showCaptionOfPage(int position) {
        // Skips positions outside the list; with 3 pictures, position 2 passes 3 and 3 to the
        // counter string, while position 3 or above leaves both texts unchanged.
        if (position < imageList.size()) {
            captionTextView.setText(imageList.get(position).getCaption());
            counterTextView.setText(getString(R.string.gallery_label_counter, position + 1, imageList.size()));
        }
    }

    /**
     * One full-screen picture per page.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private final List<Image> images;

        ImagePagerAdapter(List<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are built in code rather than inflated, and the caption also serves as the
            // image's content description.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setContentDescription(images.get(position).getCaption());
            // FIT_CENTER shows the whole picture, letterboxed, instead of cropping it.
            ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForBigDisplay(images.get(position).getUrl()),
                    R.drawable.sh_placeholder, ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page view is its own key object, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Matches instantiateItem, which returns the view itself as the key.
            return view == object;
        }
    }
}
