package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;

import java.util.List;

/**
 * The fragment for the article detail.
 */
public class ArticleDetailFragment extends WebContentDetailFragment<ArticleDetailFragment.Listener, ArticleDetailFragmentViewModel> {

    /**
     * Compared with contains() against the link authority, so any authority that includes this
     * text opens the gallery.
     */
    private static final String MAIN_IMAGE_LINK_KEY = "mainImage";

    /**
     * The listener for the events triggered by the controller package view.
     */
    public interface Listener extends ContentDetailFragmentListener {
        /**
         * To handle user clicks on one image.
         *
         * @param content the content to which the image belongs.
         * @param images the image list.
         */
        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }

    @Override
    public ArticleDetailFragmentViewModel createViewModel() {
        ArticleDetailFragmentViewModel.Factory factory = new ArticleDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet());
        return new ViewModelProvider(this, factory).get(ArticleDetailFragmentViewModel.class);
    }

    /**
     * Check if the article detail view should handle the clicked link. In that case, react on the click and return true.
     *
     * @param uri the clicked link
     * @return true if the link is handled, false otherwise. If false, the base timeline view should handle the click.
     */
    @Override
    public boolean hasHandledLink(Uri uri) {
        // If any of these checks fails, the link is not consumed and falls back to the base
        // handling. This includes a click that arrives before the view model or its content
        // exists.
        if (listener != null && uri != null && !StringUtils.isEmpty(uri.getAuthority()) && uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY) && viewModel != null && viewModel.getContent() != null) {
            listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
            return true;
        }
        return false;
    }

    /**
     * Check if we have to increase the view count of this content or not.
     */
    @Override
    public boolean shouldIncrementViewCount() {
        // Always true: article pages count as a view, unlike the restricted fragment, which
        // returns false.
        return true;
    }
}
