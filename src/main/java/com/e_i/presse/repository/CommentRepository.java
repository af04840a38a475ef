package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.editorial.comment.CommentsWebservice;

/**
 * Repository for the comments of the contents, read page by page.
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
}
