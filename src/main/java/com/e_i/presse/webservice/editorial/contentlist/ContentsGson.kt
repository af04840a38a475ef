package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.EntityInfosDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.KeywordBlockDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ListLinkDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.OptionalImagesDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson of the content lists: content summaries with their images and keywords, keyword
 * blocks, list links, entity infos and ad targeting.
 */
internal fun createContentsGson(): Gson = contentsGsonBuilder().create()

/** The adapters of the content lists, for the parsers that add their own. */
internal fun contentsGsonBuilder(): GsonBuilder =
    GsonBuilder()
        .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
        .registerTypeAdapter(ContentLight.OptionalImages::class.java, OptionalImagesDeserializer())
        .registerTypeAdapter(Image::class.java, ImageDeserializer())
        .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
        .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
        .registerTypeAdapter(KeywordBlock::class.java, KeywordBlockDeserializer())
        .registerTypeAdapter(ListLink::class.java, ListLinkDeserializer())
        .registerTypeAdapter(EntityInfos::class.java, EntityInfosDeserializer())
