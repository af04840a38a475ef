package com.e_i.presse.businessmodel.editorial

import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * A list of comment
 */
class CommentList(
    comments: List<Comment>,
    totalNumber: Int = 0
): ListWithTotalSize<Comment>(comments, totalNumber)
