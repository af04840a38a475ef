package com.e_i.presse.view.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.google.android.material.snackbar.Snackbar;

/**
 * The comments of a content. A signed-in reader writes one in the header of the list; the others
 * are invited to sign in.
 */
public class CommentFragment extends SwipeRefreshWithLoaderFragmentBase<CommentFragment.Listener>
        implements CommentHeaderViewHolder.Listener, PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnConnectionButton();
    }

    /**
     * Must be set before the view is created.
     */
    public ContentBase content;

    private CommentFragmentViewModel viewModel;
    private CommentListAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.swipe_refresh_layout;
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

    @Nullable
    @Override
    public PagedListWithLoaderAdapterBase<?> getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            recyclerView = view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            adapter = new CommentListAdapter(this, this, content != null && content.getAreCommentsAllowed());
            recyclerView.setAdapter(adapter);
            if (content != null) {
                ((TextView) view.findViewById(R.id.title_textview)).setText(content.getTitle());
            }
            view.findViewById(R.id.back_button).setOnClickListener(v -> {
                if (listener != null) {
                    listener.userHasClickedOnBackButton();
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this, new CommentFragmentViewModel.Factory(BaseApplication.getApplication(), content))
                .get(CommentFragmentViewModel.class);
        adapter.setZoomLevel(BaseApplication.getApplication().getZoomRepository().getZoomValue());

        viewModel.getPagedList().observe(getViewLifecycleOwner(), adapter::submitList);
        viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
        viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
        viewModel.isUserConnected().observe(getViewLifecycleOwner(), isConnected ->
                adapter.setUserConnected(Boolean.TRUE.equals(isConnected)));
        viewModel.getPostResult().observe(getViewLifecycleOwner(), event -> {
            ResourceBase<String> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource != null && getView() != null) {
                if (resource.isSuccess()) {
                    adapter.clearText();
                    Snackbar.make(getView(), R.string.comment_label_posted, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getView(), R.string.comment_error_post, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        recyclerView = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        viewModel.refresh();
    }

    /**
     * The comments screen has no screen tag of its own: the clicks leading to it are tagged.
     */
    @Override
    public void handleAnalyticsTag() {
    }

    //region CommentHeaderViewHolder.Listener

    @Override
    public void userHasClickedOnCommentButton(String title, String text) {
        viewModel.postComment(title, text);
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        if (listener != null) {
            viewModel.tagClickOnConnection();
            listener.userHasClickedOnConnectionButton();
        }
    }

    //endregion

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
