package com.e_i.presse.view.detailcontent;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.FragmentBase;

import java.util.List;

/**
 * What the web and native detail screens share: the content set by the holder, the detail action
 * bar (back, comments, share, zoom, subscribe), the bar of share, zoom, read later and subscribe
 * below the content, and the suggestion bar at the bottom.
 */
public abstract class ContentDetailFragmentBase<L extends ContentDetailFragmentListener> extends FragmentBase<L>
        implements DetailActionBarView.Listener, CustomActionBar.Listener {

    /**
     * Set by the holder before the fragment is shown.
     */
    public ContentBase content;
    public List<ContentLight> contentList;

    private DetailActionBarView actionBarView;
    private CustomActionBar customActionBar;
    private TextView suggestionTextView;
    private ContentLight suggestion;

    /**
     * The content shown, once the view model is there.
     */
    public abstract ContentBase getDetailContent();

    public abstract void tagClickOnCommentButton();

    public abstract void tagClickOnShareButton();

    public abstract void tagClickOnSubscribeButton(String label);

    public abstract void tagSuggestionOpening(ContentLight suggestion);

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /**
     * Width in dp of the given view once it is laid out, of the screen before.
     */
    protected int getAvailableWidthOf(View view) {
        float density = getResources().getDisplayMetrics().density;
        if (view != null && view.getMeasuredWidth() != 0) {
            return (int) (view.getMeasuredWidth() / density);
        }
        return (int) (Resources.getSystem().getDisplayMetrics().widthPixels / density);
    }

    /**
     * Finds the bars in the view; the comment and subscribe buttons stay hidden until the content
     * says otherwise.
     */
    protected void bindDetailBars(View view) {
        actionBarView = view.findViewById(R.id.detail_action_bar);
        suggestionTextView = view.findViewById(R.id.suggestionbar);
        actionBarView.setListener(this);
        customActionBar = view.findViewById(R.id.custom_action_bar);
        customActionBar.setListener(this);
        customActionBar.setSubscriptionVisibility(false);
        actionBarView.setCommentButtonVisibility(false);
        actionBarView.setSubscribeButtonVisibility(false);
        suggestionTextView.setOnClickListener(v -> {
            if (suggestion != null && listener != null) {
                tagSuggestionOpening(suggestion);
                listener.userHasClickedOnSuggestedContent(suggestion, getUserPath(), contentList);
            }
        });
    }

    /**
     * Follows the state of the bars: comments when activated on the content, subscription while it
     * is promoted to the user, the suggested content once known.
     */
    protected void observeDetailBars(boolean areCommentsActivated, LiveData<Boolean> shouldPromoteSubscription,
                                     LiveData<ContentLight> suggestedContent) {
        if (getDetailContent() != null) {
            actionBarView.setCommentButtonVisibility(areCommentsActivated);
            actionBarView.setCommentNumberBadge(getDetailContent().getNumberOfComments());
            customActionBar.setReadLaterIconSelection(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(getDetailContent()));
        }
        shouldPromoteSubscription.observe(getViewLifecycleOwner(), shouldPromote -> {
            actionBarView.setSubscribeButtonVisibility(ApplicationData.isPurchaseFeatureActivated()
                    && Boolean.TRUE.equals(shouldPromote));
            customActionBar.setSubscriptionVisibility(Boolean.TRUE.equals(shouldPromote));
        });
        suggestedContent.observe(getViewLifecycleOwner(), newSuggestion -> {
            suggestion = newSuggestion;
            if (suggestion != null) {
                suggestionTextView.setText(getString(R.string.contentdetail_label_suggestion, suggestion.getTitle()));
            }
        });
    }

    /**
     * Shows the suggestion bar, once the reader reaches the end of the content.
     *
     * @return the suggestion shown, null if there is none or it was already shown.
     */
    protected ContentLight revealSuggestion() {
        if (suggestion != null && suggestionTextView.getVisibility() != View.VISIBLE) {
            suggestionTextView.setVisibility(View.VISIBLE);
            return suggestion;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        actionBarView.setListener(null);
        actionBarView = null;
        customActionBar.setListener(null);
        customActionBar = null;
        suggestionTextView = null;
        super.onDestroyView();
    }

    //region DetailActionBarView.Listener and CustomActionBar.Listener

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnCommentButton() {
        if (listener != null && getDetailContent() != null) {
            tagClickOnCommentButton();
            listener.userHasClickedOnComments(getDetailContent());
        }
    }

    @Override
    public void userHasClickedOnShareButton() {
        if (getDetailContent() != null) {
            tagClickOnShareButton();
            ContentDetailHolderFragment.share(this, getDetailContent());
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
        if (listener != null && getDetailContent() != null) {
            tagClickOnSubscribeButton(actionBarView.getLabelSubscribeButton());
            listener.userHasClickedOnSubscribeButton(getDetailContent().getUrl());
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton() {
        if (listener != null && getDetailContent() != null) {
            listener.userHasClickedOnReadLaterButton(getDetailContent());
        }
    }

    //endregion
}
