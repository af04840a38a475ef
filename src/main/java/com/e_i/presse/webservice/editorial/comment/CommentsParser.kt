/*
 * Turns a comments-page answer into a CommentsResponse with a Gson of its own. The CommentList
 * adapter reads the list and the total. Each Comment goes through CommentDeserializer, and each
 * Image, including a comment's avatar, goes through ImageDeserializer.
 */
package com.e_i.presse.webservice.editorial.comment

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.CommentList
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.CommentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

/**
 * Parser of a page of comments: {"comments": [Comment], "total": number of comments of the content}.
 * Comments that can't be read are left out.
 */
class CommentsParser : JsonParserBase<CommentsResponse>() {
    override fun getWSResponseClass(): Class<CommentsResponse> = CommentsResponse::class.java

    /**
     * A value that is not an object gives null. A total that is missing or is not a primitive
     * (null, array, object) counts as 0, so {"comments": []} gives an empty list with a total of
     * 0.
     */
    override fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(CommentList::class.java, JsonDeserializer { json, _, context ->
            if (json == null || !json.isJsonObject) null
            else CommentList(ParserUtils.deserializeList(context, json.asJsonObject.get("comments"), Comment::class.java),
                json.asJsonObject.get("total")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0)
        })
        .registerTypeAdapter(Comment::class.java, CommentDeserializer())
        .registerTypeAdapter(Image::class.java, ImageDeserializer())
        .create()
}
