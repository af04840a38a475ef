/*
 * Response of a comments page, whose data is a CommentList.
 */
package com.e_i.presse.webservice.editorial.comment

import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.core.webservice.JsonResponseBase

class CommentsResponse : JsonResponseBase<CommentList>()
