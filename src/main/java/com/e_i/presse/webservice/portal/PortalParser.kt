/*
 * Builds the Gson that reads the portal payload into a PortalResponse, with one custom
 * deserializer for each model type the payload can nest. These overrides give JsonParserBase its
 * Gson and its top-level target class. The deserializers rely on one another through this single
 * Gson: when one of them parses a nested type through the deserialization context, Gson sends it
 * to the adapter registered here for that type.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.ImageDeserializer
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.editorial.contentlist.deserializers.OptionalImagesDeserializer
import com.e_i.presse.webservice.portal.deserializer.AdElementDeserializer
import com.e_i.presse.webservice.portal.deserializer.BlockDeserializer
import com.e_i.presse.webservice.portal.deserializer.EntityDeserializer
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.e_i.presse.webservice.portal.deserializer.PortalDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class PortalParser : JsonParserBase<PortalResponse>() {
    /**
     * registerTypeAdapter binds exactly the given class, not its subclasses. Fields declared as
     * one of these types go through its deserializer, and others fall back to Gson's reflection.
     * For example, AdElementDeserializer reads DfpTargeting through the context, so
     * DfpTargetingDeserializer must stay registered. Dropping a line changes how that type is
     * parsed everywhere in the portal tree.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(Portal::class.java, PortalDeserializer())
            .registerTypeAdapter(Block::class.java, BlockDeserializer())
            .registerTypeAdapter(Link::class.java, LinkDeserializer())
            .registerTypeAdapter(Entity::class.java, EntityDeserializer())
            .registerTypeAdapter(AdElement::class.java, AdElementDeserializer())
            .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
            .registerTypeAdapter(ContentLight::class.java, ContentLightDeserializer())
            .registerTypeAdapter(Image::class.java, ImageDeserializer())
            .registerTypeAdapter(ContentLight.OptionalImages::class.java, OptionalImagesDeserializer())
            .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
            .create()
    }

    /**
     * The class Gson fills from the root of the response.
     */
    override fun getWSResponseClass(): Class<PortalResponse> {
        return PortalResponse::class.java
    }
}
