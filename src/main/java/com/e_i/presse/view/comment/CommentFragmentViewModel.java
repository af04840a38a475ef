/*
 * Supplies the comment pages, whether a user is signed in, and the outcome of posting a comment.
 * The base class builds the page list from a CommentDataSource.Factory made from the content key
 * and the session's sign-in state; refresh swaps in a new factory so both are read again.
 * postComment forwards the repository's LiveData into postResultLiveData until a final value
 * arrives, then unhooks it, refreshes on success and wraps the result in an Event. The nested
 * Factory takes the repositories and executors from the application.
 */
package com.e_i.presse.view.comment;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.repository.UserRepository;

/**
 * The comments of a content, page by page, and the posting of a new one by the signed-in reader.
 */
class CommentFragmentViewModel extends PageKeyedPagedListViewModelBase<CommentDataSource.Item, CommentList> {

    private final ContentBase content;
    private final CommentRepository commentRepository;
    private final AppExecutors appExecutors;
    /**
     * True while the user repository reports a current user; mapped, so it follows that repository
     * with no extra work.
     */
    private final LiveData<Boolean> isUserConnectedLiveData;
    /**
     * A mediator, so each post's repository LiveData can be attached as a source and removed
     * again.
     */
    private final MediatorLiveData<Event<ResourceBase<String>>> postResultLiveData = new MediatorLiveData<>();
    /**
     * Set when a post starts and cleared on its final value; while it is true, postComment returns
     * at once.
     */
    private boolean isPostInProgress = false;

    private CommentFragmentViewModel(ContentBase content, CommentRepository commentRepository,
                                     UserRepository userRepository, AppExecutors appExecutors) {
        // A null content gives the data source a null key. The sign-in state is read once, when
        // the factory is made.
        super(input -> new CommentDataSource.Factory(content != null ? content.getKey() : null,
                SessionData.isUserAuthenticated(), commentRepository, appExecutors), appExecutors);
        this.content = content;
        this.commentRepository = commentRepository;
        this.appExecutors = appExecutors;
        this.isUserConnectedLiveData = Transformations.map(userRepository.getCurrentUser(), user -> user != null);
    }

    /**
     * A missing content counts as not allowed.
     */
    public boolean areCommentsAllowed() {
        return content != null && content.getAreCommentsAllowed();
    }

    public LiveData<Boolean> isUserConnected() {
        return isUserConnectedLiveData;
    }

    /**
     * The final result of each post, once.
     */
    public LiveData<Event<ResourceBase<String>>> getPostResult() {
        return postResultLiveData;
    }

    public void refresh() {
        // A new factory reads the sign-in state again, so the rebuilt list matches the current
        // session.
        setDataSourceFactory(input -> new CommentDataSource.Factory(content != null ? content.getKey() : null,
                SessionData.isUserAuthenticated(), commentRepository, appExecutors));
    }

    /**
     * Posts the comment; the list is reloaded once the server has taken it. A post is ignored
     * while another one is on its way.
     */
    public void postComment(String title, String text) {
        // Without content there is nothing to post to. A second tap during a post is dropped, not
        // queued.
        if (content == null || isPostInProgress) {
            return;
        }
        isPostInProgress = true;
        AnalyticsHelper.tagClickOnAddCommentButton(content.getRelativeUrl(), content.getPianoAnalyticProperties());
        final LiveData<ResourceBase<String>> liveData = commentRepository.postComment(content.getKey(), title, text);
        postResultLiveData.addSource(liveData, resource -> {
            // Values that aren't final are skipped; only a final one ends the post.
            if (resource == null || !resource.isFinal()) return;
            // Removing the source first stops later values of this call from reaching the
            // mediator, so each post yields one result.
            postResultLiveData.removeSource(liveData);
            isPostInProgress = false;
            if (resource.isSuccess()) {
                // A failed post leaves the list as it was.
                refresh();
            }
            postResultLiveData.setValue(new Event<>(resource));
        });
    }

    public void tagClickOnConnection() {
        AnalyticsHelper.tagClickOnConnectionInComments();
    }

    /**
     * Gives the private constructor the content and the application's repositories and executors.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ContentBase content;
        private final BaseApplication application;

        public Factory(@NonNull BaseApplication application, ContentBase content) {
            this.application = application;
            this.content = content;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The cast is unchecked: any requested class gets a CommentFragmentViewModel.
            return (T) new CommentFragmentViewModel(content, application.getCommentRepository(),
                    application.getUserRepository(), application.getAppExecutors());
        }
    }
}
