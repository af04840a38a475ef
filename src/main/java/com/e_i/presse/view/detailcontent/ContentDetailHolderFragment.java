package com.e_i.presse.view.detailcontent;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichLiveDetailFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Loads one content and shows it in the detail fragment of its type; a restricted content the
 * reader has no right to gets the paywall page. Also shares the content for its child screens.
 */
public class ContentDetailHolderFragment extends LoadingFragmentBase<ContentDetailFragmentListener>
        implements RichLiveDetailFragment.RefreshListener {

    /**
     * Told by the holder to the pager that shows it.
     */
    public interface PagerListener {
        void disablePagerScroll(boolean shouldntScroll);

        void interstitialWasRequested();
    }

    public ContentLight content;
    public List<ContentLight> contentList;
    public HashMap<String, String> trackingProperties;
    public boolean shouldDisplayInterstitial = false;
    /**
     * Set when the pager shows this page before it is selected (the user is swiping to it).
     */
    public boolean isPreloaded = false;

    private PagerListener pagerListener;
    private ContentDetailHolderFragmentViewModel viewModel;
    /**
     * The content drawn by the current child fragment.
     */
    private ContentBase displayedContent;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_content_detail_holder_layout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    public void setPagerListener(PagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ContentDetailHolderFragmentViewModel.Factory factory = new ContentDetailHolderFragmentViewModel.Factory(
                BaseApplication.getApplication(), content, shouldDisplayInterstitial, trackingProperties);
        viewModel = new ViewModelProvider(this, factory).get(ContentDetailHolderFragmentViewModel.class);

        viewModel.getContent().observe(getViewLifecycleOwner(), resource -> {
            handleLoading(resource);
            showDetailIfVisible();
        });
        // A log-in or a purchase reloads the content, now with the reader's new rights.
        viewModel.getUser().observe(getViewLifecycleOwner(), user -> { });
        viewModel.getPurchaseOrder().observe(getViewLifecycleOwner(), order -> { });
        viewModel.shouldLoadInterstitialAd().observe(getViewLifecycleOwner(), event -> {
            ResourceBase<ContentBase> resource = viewModel.getContent().getValue();
            if (event != null && Boolean.TRUE.equals(event.getContentIfNotHandled()) && resource != null && resource.getData() != null) {
                if (pagerListener != null) {
                    pagerListener.interstitialWasRequested();
                }
                AdHelper.loadInterstitialAd(getActivity(), AdHelper.getTargetingForInterstitialAdOfContent(resource.getData()));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewModel != null) {
            showDetailIfVisible();
        }
    }

    /**
     * Adds the child of a page the user is swiping to, before it is selected.
     */
    public void preload() {
        if (viewModel != null) {
            showDetailIfVisible();
        }
    }

    /**
     * Pages of a pager that the user does not see yet get their child only once selected or
     * preloaded, and the screen is tagged when the page is seen.
     */
    private void showDetailIfVisible() {
        ResourceBase<ContentBase> resource = viewModel.getContent().getValue();
        if (resource == null || !resource.isSuccess() || resource.getData() == null || getView() == null) {
            return;
        }
        if (getUserVisibleHint() || isPreloaded) {
            ContentBase detail = resource.getData();
            if (detail != displayedContent) {
                Fragment fragment = createDetailFragment(detail);
                if (fragment != null) {
                    displayedContent = detail;
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.content_detail_container, fragment)
                            .commitAllowingStateLoss();
                }
            }
            if (getUserVisibleHint()) {
                viewModel.tagScreenView();
            }
        }
    }

    /**
     * The restricted page comes first: a restricted content is never shown in full to a reader
     * without the right, whatever its type.
     */
    private Fragment createDetailFragment(ContentBase detail) {
        ContentDetailFragmentBase<?> fragment;
        if (detail.isRestricted() && !detail.getHasUserAccessToContent()) {
            fragment = new RestrictedDetailFragment();
        } else if (detail instanceof Article) {
            fragment = new ArticleDetailFragment();
        } else if (detail instanceof RichLive) {
            RichLiveDetailFragment richLiveDetailFragment = new RichLiveDetailFragment();
            richLiveDetailFragment.setRefreshListener(this);
            fragment = richLiveDetailFragment;
        } else if (detail instanceof RichContent) {
            fragment = new RichContentDetailFragment();
        } else if (detail instanceof Audio) {
            fragment = new AudioDetailFragment();
        } else if (detail instanceof Gallery) {
            fragment = new GalleryDetailFragment();
        } else if (detail instanceof Video) {
            fragment = new VideoDetailFragment();
        } else if (detail instanceof Live) {
            fragment = new LiveDetailFragment();
        } else if (detail instanceof Survey) {
            fragment = new SurveyDetailFragment();
        } else {
            return null;
        }

        fragment.content = detail;
        fragment.contentList = contentList;
        fragment.setUserPath(getUserPath());
        return fragment;
    }

    @Override
    public void contentHasBeenUpdate(ContentBase content) {
        if (viewModel != null) {
            viewModel.contentHasBeenUpdated(content);
        }
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        if (viewModel != null) {
            viewModel.refreshContent(isUserAuthenticated());
        }
    }

    @Override
    public void handleAnalyticsTag() {
        if (viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    /**
     * Shares the content shown by a child screen: its title and address, through the chooser.
     */
    public static void share(Fragment child, ContentBase content) {
        if (content != null && child.getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, content.getTitle() + "\n" + content.getUrl());
            child.startActivity(Intent.createChooser(intent, child.getString(R.string.contentdetail_share_title)));
        }
    }

    /**
     * Lets a child screen stop the pager from swiping while the reader scrolls inside it.
     */
    public static void disablePagerScrollOf(Fragment child, boolean shouldntScroll) {
        Fragment parent = child.getParentFragment();
        if (parent instanceof ContentDetailHolderFragment && ((ContentDetailHolderFragment) parent).pagerListener != null) {
            ((ContentDetailHolderFragment) parent).pagerListener.disablePagerScroll(shouldntScroll);
        }
    }
}
