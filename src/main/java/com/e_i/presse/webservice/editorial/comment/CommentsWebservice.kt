package com.e_i.presse.webservice.editorial.comment

import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting a page (1-based) of the comments of a content. */
class CommentsWebservice(contentKey: String, page: Int, pageSize: Int) :
    JsonWebserviceBase<CommentList, CommentsResponse, CommentsParser>("grdc/comments") {
    init {
        addParameter("contentKey", contentKey)
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    override fun getParser(): CommentsParser = CommentsParser()
}
