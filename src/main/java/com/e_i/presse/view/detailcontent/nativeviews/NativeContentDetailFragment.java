package com.e_i.presse.view.detailcontent.nativeviews;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.detailcontent.DetailActionBarView;

import java.util.List;

/**
 * Base of the detail screens drawn natively (audio, gallery, video, live, survey): a list of rows
 * built by the view model, under the detail action bar.
 */
public abstract class NativeContentDetailFragment<L extends NativeContentDetailFragment.Listener, VM extends NativeContentDetailFragmentViewModel>
        extends FragmentBase<L> implements DetailActionBarView.Listener, NativeAdapter.Listener, NativeAdapter.Provider {

    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnKeyword(MenuListContent keywordMenu);

        void userHasClickedOnTaboolaContent(String url, boolean isOrganic);

        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }

    /**
     * Set by the holder before the fragment is shown.
     */
    public ContentBase content;
    public List<ContentLight> contentList;

    protected VM viewModel;
    protected NativeAdapter adapter;

    private DetailActionBarView actionBarView;
    private RecyclerView recyclerView;
    private TextView suggestionTextView;
    private DfpAdLoaderHelper dfpAdLoaderHelper;
    private TaboolaLoaderHelper taboolaLoaderHelper;
    private ContentLight suggestion;

    public abstract VM createViewModel();

    public abstract NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper);

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_native_detail_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public int getAvailableWidth() {
        float density = getResources().getDisplayMetrics().density;
        if (recyclerView != null && recyclerView.getMeasuredWidth() != 0) {
            return (int) (recyclerView.getMeasuredWidth() / density);
        }
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels / density);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            actionBarView = view.findViewById(R.id.detail_action_bar);
            recyclerView = view.findViewById(R.id.recyclerview);
            suggestionTextView = view.findViewById(R.id.suggestionbar);

            dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
            taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
            adapter = createAdapter(dfpAdLoaderHelper, taboolaLoaderHelper);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(adapter);
            // The suggestion shows up once the reader reaches the end of the list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (suggestion != null && !recyclerView.canScrollVertically(1)) {
                        suggestionTextView.setVisibility(View.VISIBLE);
                    }
                }
            });

            actionBarView.setListener(this);
            actionBarView.setSubscribeButtonVisibility(false);
            suggestionTextView.setOnClickListener(v -> {
                if (suggestion != null && listener != null) {
                    viewModel.tagSuggestionOpening(suggestion);
                    listener.userHasClickedOnSuggestedContent(suggestion, getUserPath(), contentList);
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        adapter.setZoomLevel(viewModel.getZoomValue());

        if (viewModel.getContent() != null) {
            taboolaLoaderHelper.setTaboolaPage(viewModel.getContent().getUrl());
            taboolaLoaderHelper.setHasSubscription(viewModel.handleAsSubscriber());
            actionBarView.setCommentButtonVisibility(viewModel.isCommentsActivatedOnContent());
            actionBarView.setCommentNumberBadge(viewModel.getContent().getNumberOfComments());
        }

        viewModel.getItems().observe(getViewLifecycleOwner(), items -> adapter.setItems(items));
        viewModel.getZoom().observe(getViewLifecycleOwner(), zoom -> {
            if (zoom != null && zoom != 0f) {
                adapter.setZoomLevel(zoom);
            }
        });
        viewModel.shouldPromoteSubscription().observe(getViewLifecycleOwner(), shouldPromote ->
                actionBarView.setSubscribeButtonVisibility(ApplicationData.isPurchaseFeatureActivated()
                        && Boolean.TRUE.equals(shouldPromote)));
        viewModel.getSuggestedContent().observe(getViewLifecycleOwner(), newSuggestion -> {
            suggestion = newSuggestion;
            if (suggestion != null) {
                suggestionTextView.setText(getString(R.string.contentdetail_label_suggestion, suggestion.getTitle()));
            }
        });
    }

    @Override
    public void onDestroyView() {
        actionBarView.setListener(null);
        actionBarView = null;
        recyclerView.setAdapter(null);
        recyclerView = null;
        suggestionTextView = null;
        adapter = null;
        dfpAdLoaderHelper.onDestroy();
        dfpAdLoaderHelper = null;
        taboolaLoaderHelper.onDestroyView();
        taboolaLoaderHelper = null;
        super.onDestroyView();
    }

    //region NativeAdapter.Listener

    /**
     * The header image opens the pictures of the content full screen; media formats play instead.
     */
    @Override
    public void userHasClickedOnHeaderImage() {
        if (listener != null && viewModel != null && viewModel.getContent() != null) {
            listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
        }
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent keywordMenu) {
        if (listener != null) {
            listener.userHasClickedOnKeyword(keywordMenu);
        }
    }

    @Override
    public void userHasClickedOnMoreCommentButton() {
        userHasClickedOnCommentButton();
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
        if (listener != null) {
            listener.userHasClickedOnTaboolaContent(url, isOrganic);
        }
    }

    //endregion

    //region DetailActionBarView.Listener

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnCommentButton() {
        if (listener != null && viewModel != null) {
            viewModel.tagClickOnCommentButton();
            listener.userHasClickedOnComments(viewModel.getContent());
        }
    }

    @Override
    public void userHasClickedOnShareButton() {
        if (viewModel != null) {
            viewModel.tagClickOnShareButton();
            ContentDetailHolderFragment.share(this, viewModel.getContent());
        }
    }

    @Override
    public void userHasClickedOnZoom() {
        if (listener != null) {
            listener.userHasClickedOnDisplaySettingsButton();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        if (listener != null && viewModel != null && viewModel.getContent() != null) {
            viewModel.tagClickOnSubscriptionInToolBar(actionBarView.getLabelSubscribeButton());
            listener.userHasClickedOnSubscribeButton(viewModel.getContent().getUrl());
        }
    }

    //endregion
}
