/*
 * Pages the comments of one content item through CommentRepository and turns each CommentList page
 * into list items for display. The paging base class calls getPage for a page number and size,
 * then convertSpecificData to build items, adding a header item only on the first or refreshed
 * load. Factory keeps the same constructor arguments so it can build a new CommentDataSource
 * whenever createDataSource is called. Item and its subclasses carry areContentTheSame, where only
 * two CommentItem instances can compare as equal.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;

import java.util.ArrayList;
import java.util.List;

public class CommentDataSource extends PageKeyedDataSourceBase<CommentDataSource.Item, CommentList> {

    private final String contentKey;
    private final CommentRepository repository;

    public CommentDataSource(String contentKey, boolean isUserAuthenticated, CommentRepository commentRepository, AppExecutors appExecutors) {
        super(isUserAuthenticated, appExecutors);

        this.contentKey = contentKey;
        this.repository = commentRepository;
    }

    /**
     * Inherits the base comparison, so a header is never reported as having the same content as
     * another item.
     */
    public static class HeaderItem extends Item {}
    public static class CommentItem extends Item {
        public final Comment comment;

        public CommentItem(Comment comment) {
            this.comment = comment;
        }

        @Override
        public boolean areContentTheSame(Item newItem) {
            if(newItem instanceof CommentItem) {
                // Avatars match when both are null or when this avatar equals the other; title,
                // text, author and date are compared by calling equals on this comment's values,
                // so these must be non-null.
                boolean compareAvatar = (this.comment.getAvatar() != null && this.comment.getAvatar().equals(((CommentItem) newItem).comment.getAvatar())) || this.comment.getAvatar() == ((CommentItem) newItem).comment.getAvatar();

                return this.comment.getTitle().equals(((CommentItem) newItem).comment.getTitle()) && compareAvatar
                        && this.comment.getText().equals(((CommentItem) newItem).comment.getText())
                        && this.comment.getAuthor().equals(((CommentItem) newItem).comment.getAuthor())
                        && this.comment.getDate().equals(((CommentItem) newItem).comment.getDate());
            }

            // Any item that is not a CommentItem falls back to the base result, false.
            return super.areContentTheSame(newItem);
        }
    }
    public static class Item {
        public boolean areContentTheSame(Item newItem) {
            return false;
        }
    }

    /**
     * Holds the content key, repository and executors so each data source it creates queries the
     * same content.
     */
    public static class Factory extends PageKeyedDataSourceBase.Factory<Item, CommentList> {
        private final String contentKey;
        private final CommentRepository repository;
        private final AppExecutors appExecutors;

        public Factory(String contentKey, boolean isUserAuthenticated, CommentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);

            this.contentKey = contentKey;
            this.repository = repository;
            this.appExecutors = appExecutors;
        }

        @Override
        public PageKeyedDataSourceBase<Item, CommentList> createDataSource() {
            return new CommentDataSource(this.contentKey, this.isUserAuthenticated, this.repository, this.appExecutors);
        }
    }

    @Override
    public Integer getMaxPage() {
        return null;
    }

    @Override
    public LiveData<ResourceBase<CommentList>> getPage(int requestedPage, int requestedLoadSize) {
        // The page number and load size from the paging base class are forwarded unchanged to the
        // repository.
        return this.repository.getCommentsForContent(this.contentKey, requestedPage, requestedLoadSize);
    }

    @Override
    public List<Item> convertSpecificData(@NonNull CommentList data, boolean isInitialOrRefresh) {
        List<Item> newResults = new ArrayList<>();

        // Example: an initial load of ten comments yields eleven items, header first; a later page
        // of ten yields only the ten comment items.
        if(isInitialOrRefresh) {
            newResults.add(new HeaderItem());
        }
        for(Comment comment : data) {
            newResults.add(new CommentItem(comment));
        }

        return newResults;
    }
}
