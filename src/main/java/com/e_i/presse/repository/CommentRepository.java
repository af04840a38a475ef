package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.editorial.comment.CommentsWebservice;
import com.e_i.presse.webservice.editorial.comment.PostCommentWebservice;

/**
 * Repository for the comments of the contents, read page by page, and the posting of a new one.
 */
public class CommentRepository extends RepositoryBase {

    public CommentRepository(AppExecutors appExecutors) {
        super(appExecutors);
    }

    /**
     * The page (1-based) of the comments of the content.
     */
    public LiveData<ResourceBase<CommentList>> getCommentsForContent(String contentKey, int page, int pageSize) {
        return startWebService(new CommentsWebservice(contentKey, page, pageSize));
    }

    /**
     * Publishes a comment of the signed-in user on the content.
     */
    public LiveData<ResourceBase<String>> postComment(String contentKey, String title, String text) {
        return startWebService(new PostCommentWebservice(contentKey, title, text));
    }
}
