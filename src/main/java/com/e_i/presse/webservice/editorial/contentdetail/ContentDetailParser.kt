/*
 * Reads the content detail answer into a ContentDetailResponse. It starts from
 * contentsGsonBuilder, the builder the content lists share, and adds the detail's adapters:
 * ContentDetailDeserializer for the content itself, plus one deserializer each for comments,
 * teams, rich-live instants, survey options and rich components. ContentDetailDeserializer reaches
 * these through its deserialization context when it reads nested lists.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.CommentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ComponentDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ContentDetailDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.RichLiveInstantDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.SurveyOptionDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.TeamDeserializer
import com.e_i.presse.webservice.editorial.contentlist.contentsGsonBuilder
import com.google.gson.Gson

class ContentDetailParser : JsonParserBase<ContentDetailResponse>() {
    override fun getWSResponseClass(): Class<ContentDetailResponse> = ContentDetailResponse::class.java

    /**
     * These adapters are registered after contentsGsonBuilder's, so if that builder already
     * registers one of these types, the registration here is the one Gson uses.
     */
    override fun createGson(): Gson =
        contentsGsonBuilder()
            .registerTypeAdapter(ContentBase::class.java, ContentDetailDeserializer())
            .registerTypeAdapter(Comment::class.java, CommentDeserializer())
            .registerTypeAdapter(Team::class.java, TeamDeserializer())
            .registerTypeAdapter(RichLive.Instant::class.java, RichLiveInstantDeserializer())
            .registerTypeAdapter(SurveyOption::class.java, SurveyOptionDeserializer())
            .registerTypeAdapter(BaseComponent::class.java, ComponentDeserializer())
            .create()
}
