package com.e_i.presse.businessmodel.editorial

import java.io.Serializable
import java.util.Date

class Comment(
    // The title of the comment
    val title: String,
    // The content of the comment.
    val text: String,
    // The author of the comment.
    val author: String,
    // Date of the comment.
    val date: Date,
    // Avatar of the author.
    val avatar: Image?
): Serializable {
    companion object {
        const val serialVersionUID = 7627043311487859021L
    }

    /**
     * Two comments are equal when author and title match; text, date and avatar are not compared.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj is Comment) {
            return this.author == obj.author && this.title == obj.title
        }
        // Anything that is not a Comment, including null, compares unequal.
        return super.equals(obj)
    }

    override fun hashCode(): Int {
        return 31 * author.hashCode() + title.hashCode()
    }
}
