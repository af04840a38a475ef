/*
 * Turns one comment object into a Comment. CommentsParser and ContentDetailParser both register it
 * for the Comment type, and the avatar is read through the context's Image adapter.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a comment from {"title", "text", "author", "date" (yyyyMMddHHmmss), "avatar": Image?}.
 * The text, author and date are required; a missing title is empty.
 */
class CommentDeserializer : JsonDeserializer<Comment> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Comment? {
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        fun string(key: String) = jsonObject.optString(key)

        val text = string("text")
        val author = string("author")
        val date = string("date")?.let { ParserUtils.parseDateInLine(it) }
        // A comment missing any required field gives null, which the list reader leaves out; a
        // comment without "author" never appears in the list.
        if (text == null || author == null || date == null) {
            return null
        }
        // The avatar is read through the context, so the Image adapter registered by the calling
        // parser builds it. Only the title has a fallback value.
        return Comment(string("title") ?: "", text, author, date, ParserUtils.deserializeObject(context, jsonObject.get("avatar"), Image::class.java))
    }
}
