/*
 * Base fragment for the native detail screens, which show a RecyclerView of rows beneath the
 * detail bars. onCreateView binds the bars, creates the two ad loaders, builds the adapter from
 * them and watches scrolling. onActivityCreated then creates the view model and uses the adapter,
 * so it relies on onCreateView having run first. Rows and zoom flow from the view model's LiveData
 * into the adapter under the view's lifecycle, and clicks flow back from the adapter through this
 * fragment to the listener. onDestroyView detaches the adapter and releases the loaders, and the
 * bars' analytics calls are handed to the view model.
 */
package com.e_i.presse.view.detailcontent.nativeviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;

import java.util.List;

/**
 * Base of the detail screens drawn natively (audio, gallery, video, live, survey): a list of rows
 * built by the view model, under the detail action bar.
 */
public abstract class NativeContentDetailFragment<L extends NativeContentDetailFragment.Listener, VM extends NativeContentDetailFragmentViewModel>
        extends ContentDetailFragmentBase<L> implements NativeAdapter.Listener, NativeAdapter.Provider {

    /**
     * Adds keyword, Taboola and gallery navigation to the base detail listener; the fragment
     * forwards adapter clicks to these methods.
     */
    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnKeyword(MenuListContent keywordMenu);

        void userHasClickedOnTaboolaContent(String url, boolean isOrganic);

        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }

    /**
     * Null until onActivityCreated; the tag methods below call it without a check, so they must
     * only run after that point.
     */
    protected VM viewModel;
    protected NativeAdapter adapter;

    /**
     * Set in onCreateView and cleared in onDestroyView, along with the two loaders.
     */
    private RecyclerView recyclerView;
    private DfpAdLoaderHelper dfpAdLoaderHelper;
    private TaboolaLoaderHelper taboolaLoaderHelper;

    /**
     * Called once, from onActivityCreated, each time the fragment's activity is created.
     */
    public abstract VM createViewModel();

    public abstract NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper);

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_native_detail_layout;
    }

    /**
     * Asked by the adapter while binding each ad row, so it measures the list as it is at that
     * moment.
     */
    @Override
    public int getAvailableWidth() {
        return getAvailableWidthOf(recyclerView);
    }

    @Override
    public ContentBase getDetailContent() {
        // Null before the view model exists, which callers such as userHasClickedOnHeaderImage
        // check.
        return viewModel != null ? viewModel.getContent() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Setup happens only when the base class returns an inflated view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            bindDetailBars(view);
            recyclerView = view.findViewById(R.id.recyclerview);
            dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
            taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
            // The adapter is built after the loaders because it takes both of them.
            adapter = createAdapter(dfpAdLoaderHelper, taboolaLoaderHelper);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(adapter);
            // The suggestion shows up once the reader reaches the end of the list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // canScrollVertically(1) is false once no further downward scroll is possible;
                    // onScrolled fires on every scroll step, so revealSuggestion can be called
                    // many times while the list rests at its end.
                    if (!recyclerView.canScrollVertically(1)) {
                        revealSuggestion();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, after the adapter already exists.
        viewModel = createViewModel();
        // Applies the stored zoom at once, so rows bound before the LiveData delivers use it.
        adapter.setZoomLevel(viewModel.getZoomValue());
        observeDetailBars(viewModel.isCommentsActivatedOnContent(), viewModel.shouldPromoteSubscription(),
                viewModel.getSuggestedContent());
        if (viewModel.getContent() != null) {
            // The Taboola loader gets the page URL and the subscription state before any row is
            // bound, and only when there is content.
            taboolaLoaderHelper.setTaboolaPage(viewModel.getContent().getUrl());
            taboolaLoaderHelper.setHasSubscription(viewModel.handleAsSubscriber());
        }

        // Observing with the view's lifecycle stops both observers at onDestroyView, when the
        // adapter is set to null.
        viewModel.getItems().observe(getViewLifecycleOwner(), items -> adapter.setItems(items));
        viewModel.getZoom().observe(getViewLifecycleOwner(), zoom -> {
            // A null or zero zoom is ignored and the previous level is kept.
            if (zoom != null && zoom != 0f) {
                adapter.setZoomLevel(zoom);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached from the list before the references are dropped.
        recyclerView.setAdapter(null);
        recyclerView = null;
        adapter = null;
        // Each loader is released before the base class finishes tearing down the view.
        dfpAdLoaderHelper.onDestroy();
        dfpAdLoaderHelper = null;
        taboolaLoaderHelper.onDestroyView();
        taboolaLoaderHelper = null;
        super.onDestroyView();
    }

    //region Analytics of the bars

    @Override
    public void tagClickOnCommentButton() {
        // The view model chooses between the read-more and add-comment tags.
        viewModel.tagClickOnCommentButton();
    }

    @Override
    public void tagClickOnShareButton() {
        viewModel.tagClickOnShareButton();
    }

    @Override
    public void tagClickOnSubscribeButton(String label) {
        viewModel.tagClickOnSubscriptionInToolBar(label);
    }

    @Override
    public void tagSuggestionOpening(ContentLight suggestion) {
        viewModel.tagSuggestionOpening(suggestion);
    }

    //endregion

    //region NativeAdapter.Listener

    /**
     * The header image opens the pictures of the content full screen; media formats play instead.
     */
    @Override
    public void userHasClickedOnHeaderImage() {
        // Opens the gallery with the content's images only when both the listener and the content
        // are present.
        if (listener != null && getDetailContent() != null) {
            listener.userHasClickedOnGallery(getDetailContent(), getDetailContent().getImages());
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
        // The comment row's more-comments button follows the same path as the bar's comment
        // button.
        userHasClickedOnCommentButton();
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
        if (listener != null) {
            // Relays the Taboola click unchanged.
            listener.userHasClickedOnTaboolaContent(url, isOrganic);
        }
    }

    //endregion
}
