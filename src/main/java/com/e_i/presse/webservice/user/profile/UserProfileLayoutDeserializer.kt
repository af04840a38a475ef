package com.e_i.presse.webservice.user.profile

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu
import com.e_i.presse.businessmodel.user.profile.LinkMenu
import com.e_i.presse.businessmodel.user.profile.LogoutMenu
import com.e_i.presse.businessmodel.user.profile.MenuBase
import com.e_i.presse.businessmodel.user.profile.MenuBlock
import com.e_i.presse.businessmodel.user.profile.MenuBlock.Picto
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Builds a UserProfileLayout from JSON. Invalid optional items are dropped silently, and only a
 * failed required part makes the whole result null.
 */
class UserProfileLayoutDeserializer : JsonDeserializer<UserProfileLayout>{


    companion object {
        // JSON tags name
        private val SCREEN_TITLE = "screenTitle"
        private val HELLO_MESSAGE = "helloMessage"
        private val MESSAGES = "messages"
        private val LABEL = "label"
        private val MENU = "menu"
        private val MESSAGE_PIANO_PROPERTIES = "pianoProperties"
        private val MENU_BLOCKS = "menuBlocks"
        private val TITLE = "title"
        private val SUBTITLE = "subtitle"
        private val PICTO = "picto"
        private val MENUS = "menus"
        private val TYPE = "type"
        private val LINK = "link"
        private val URL = "url"
        private val PIANO_PROPERTIES = "properties"
        private val PIANO = "piano"
    }

    /**
     * Deserialize a [UserProfileLayout]
     *
     * @param json                JSON element
     * @param typeOfT             type of object
     * @param context             context of deserialization
     * @return                    deserialized object
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserProfileLayout? {
        var profileLayout : UserProfileLayout? = null
        // Anything other than a non-null JSON object, or a missing context, yields null instead of
        // throwing. Gson then hands null to the response.
        if (context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            // Screen Title
            val titleScreen =
                if (checkPresenceAndNotNullValue(jsonObject, SCREEN_TITLE))
                    jsonObject!!.get(SCREEN_TITLE).asString
                else
                    null

            // Hello message (contains user identity)
            val helloMessage =
                if (checkPresenceAndNotNullValue(jsonObject, HELLO_MESSAGE))
                    jsonObject!!.get(HELLO_MESSAGE).asString
                else
                    null

            // Contextual messages
            val messages : List<UserProfileLayout.Message>? =
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MESSAGES) && jsonObject.get(MESSAGES).isJsonArray) {
                    val jsonArray =jsonObject.get(MESSAGES).asJsonArray
                    val list = ArrayList<UserProfileLayout.Message?>()
                    for (element in jsonArray){
                        if (element != null && !element.isJsonNull && element.isJsonObject){
                            val messageJsonObject = element.asJsonObject
                            val message = deserializerMessage(messageJsonObject, context)
                            list.add(message)
                        }
                    }
                    list.filterNotNull().let { if (it.isEmpty()) null else it }
                }else
                    null

            // Menu Blocks
            val menuBlocks : List<MenuBlock>? =
                if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MENU_BLOCKS) && jsonObject.get(MENU_BLOCKS).isJsonArray) {
                    // Same filtering as for messages. A null result here makes the whole layout
                    // null further down.
                    val jsonArray = jsonObject!!.get(MENU_BLOCKS).asJsonArray
                    val menuBlockList = ArrayList<MenuBlock?>()
                    for (jsonElement in jsonArray) {
                        if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
                            val menuBlockJsonObject = jsonElement.asJsonObject
                            menuBlockList.add(deserializerMenuBlock(menuBlockJsonObject, context))
                        }
                    }
                    menuBlockList.filterNotNull().let { if (it.isEmpty()) null else it }
                } else
                    null

            // Piano analytics information
            val hasPianoInformation = checkPresenceAndNotNullValue(jsonObject, PIANO)
            // A "piano" value that is present but not an object is ignored, the same as an absent
            // one.
            val pianoInformation = if (hasPianoInformation && jsonObject!!.get(PIANO).isJsonObject) {
                val pianoJsonObject = jsonObject.get(PIANO).asJsonObject
                // Piano Analytics URL
                val url = if (checkPresenceAndNotNullValue(pianoJsonObject, URL)) pianoJsonObject.get(URL).asString else null
                // Tag properties info - Retrieve Piano Analytics properties of the page
                val properties = if (checkPresenceAndNotNullValue(pianoJsonObject, PIANO_PROPERTIES)) {
                    // The properties are normalized in place before being stored. A null result
                    // from the context is carried through as null.
                    val pianoProperties = context.deserialize<PianoAnalyticProperties>(pianoJsonObject.get(PIANO_PROPERTIES), PianoAnalyticProperties::class.java)
                    pianoProperties?.normalize()
                    pianoProperties
                } else
                    null
                // Create TagInformation if URL is present
                if (!url.isNullOrEmpty())
                    UserProfileLayout.TagInformation(url!!, properties)
                else
                    null
            } else
                null

            // The title, hello message and at least one valid menu block are required. Messages
            // and piano information are optional and may be null.
            if (!titleScreen.isNullOrEmpty() && !helloMessage.isNullOrEmpty() && menuBlocks != null)
                profileLayout = UserProfileLayout(titleScreen!!, helloMessage!!, messages, menuBlocks, pianoInformation)
        }
        return profileLayout
    }

    /**
     * Deserialize a Message
     * JSON data looks like :
     * <pre>
    {
        "label": "Un Texte",
        "menu": {
            "type": "link",
            "link": {
                "type": "menu",
                "label": "Un label dynamique",
                "value": "monid"
            }
        }
    }
    }
    </pre> *
     * @param jsonObject          {Message} JSON
     * @param context             context of the deserialization
     * @return deserialized object
     */
    private fun deserializerMessage(jsonObject : JsonObject, context : JsonDeserializationContext) : UserProfileLayout.Message? {

        // Message label
        val label =
            if (checkPresenceAndNotNullValue(jsonObject, LABEL))
                jsonObject.get(LABEL).asString
            else
                null

        // Message menu
        val menu =
            if (checkPresenceAndNotNullValue(jsonObject, MENU))
                deserializeMenu(jsonObject.get(MENU).asJsonObject, context)
            else
                null

        // Deserialize Piano Properties if present in JSON
        val messagePianoProperties = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MESSAGE_PIANO_PROPERTIES)){
            // Same in-place normalization as for the page-level piano properties.
            val properties = context.deserialize<PianoAnalyticProperties>(jsonObject.get(MESSAGE_PIANO_PROPERTIES), PianoAnalyticProperties::class.java)
            properties?.normalize()
            properties
        }else
            null

        // A message without a label is dropped even when it has a valid menu. The menu and
        // properties may be null.
        return if (label.isNullOrEmpty())
            null
        else
            UserProfileLayout.Message(label!!, menu, messagePianoProperties)
    }

    /**
     * Deserialize a MenuBlock
     * JSON data looks like :
     * <pre>
    {
        "title": "Un Titre",
        "subtitle": "Un sous titre",
        "picto":{
            "type":"card"
        },
        "menus": [
            {
                "type": "customerarea",
                "label": "Gérer mes informations et et mots de passe",
                "url": "..."
            },
            {
                "type": "link",
                "link": {
                    "type": "menu",
                    "label": "Un label dynamique",
                    "value": "monid"
                }
            },
            {
                "type": "logout",
                "label": "Déconnexion"
            }
        ]
    }
    }
    </pre> *
     * @param jsonObject          {MenuBlock} JSON
     * @param context             context of the deserialization
     * @return deserialized object
     */
    private fun deserializerMenuBlock(jsonObject: JsonObject, context: JsonDeserializationContext): MenuBlock? {
        // MenuBlock Title
        val title = if (checkPresenceAndNotNullValue(jsonObject, TITLE))
            // The title, subtitle and picto are all optional. None of them decides whether the
            // block is kept.
            jsonObject.get(TITLE).asString
        else
            null

        // MenuBlock Subtitle
        val subTitle =  if (checkPresenceAndNotNullValue(jsonObject, SUBTITLE))
            jsonObject.get(SUBTITLE).asString
        else
            null

        // MenuBlock Picto
        val picto = if (checkPresenceAndNotNullValue(jsonObject, PICTO))
            deserializePicto(jsonObject.get(PICTO).asJsonObject)
        else
            null

        // Menus List
        val menus : List<MenuBase>? =
            if (checkPresenceAndNotNullValue(jsonObject, MENUS) && jsonObject.get(MENUS).isJsonArray) {
                val jsonArray = jsonObject!!.get(MENUS).asJsonArray
                val menuList = ArrayList<MenuBase?>()
                for (jsonElement in jsonArray) {
                    if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
                        val menuJsonObject = jsonElement.asJsonObject
                        menuList.add(deserializeMenu(menuJsonObject, context))
                    }
                }
                // Menus that fail to parse, including unknown types, are removed. An empty
                // remainder becomes null, which drops the whole block.
                menuList.filterNotNull().let { if (it.isEmpty()) null else it }
            } else
                null

        // Create MenuBlock if all information is present
        return if (menus != null)
            // Built only when at least one menu survived filtering.
            MenuBlock(title, subTitle, picto, menus)
        else
            null
    }

    /**
     * Deserialize a menu
     * JSON data looks like :
     * <pre>
        {
            "type": "customerarea",
            "label": "Gérer mes informations et et mots de passe",
            "url": "..."
        }
        OR
        {
            "type": "link",
            "link": {
                "type": "menu",
                "label": "Un label dynamique",
                "value": "monid"
            }
        }
        OR
        {
            "type": "link",
            "link": {
                "type": "page",
                "label": "Un label dynamique",
                "uri": "/search_result"
            }
        }
        OR
        {
            "type": "logout",
            "label": "Déconnexion"
        }
    }
    </pre> *
     * @param jsonObject          {MenuBase} JSON
     * @param context             context of the deserialization
     * @return deserialized object
     */
    private fun deserializeMenu(jsonObject: JsonObject, context: JsonDeserializationContext): MenuBase? {
        // Get type
        val type = if (checkPresenceAndNotNullValue(jsonObject, TYPE))
            // A missing type, or one that matches none of the branches below, falls through to
            // else and yields null.
            MenuBase.Type.parse(jsonObject.get(TYPE).asString)
        else
            null

        // Create MenuBase object
        return when (type) {
            MenuBase.Type.CUSTOMER_AREA -> {
                val label = if (checkPresenceAndNotNullValue(jsonObject, LABEL)) jsonObject.get(LABEL).asString else null
                val url = if (checkPresenceAndNotNullValue(jsonObject, URL)) jsonObject.get(URL).asString else null
                // A customer area menu needs both a non-empty label and a non-empty URL.
                if (!label.isNullOrEmpty() && !url.isNullOrEmpty())
                    CustomerAreaMenu(label!!, url!!)
                else
                    null
            }
            MenuBase.Type.LINK -> {
                val link = if (checkPresenceAndNotNullValue(jsonObject, LINK))
                    // Link goes through the deserialization context, so the LinkDeserializer
                    // registered in UserProfileLayoutParser handles it.
                    ParserUtils.deserializeObject(context, jsonObject.get(LINK), Link::class.java)
                else
                    null
                if (link != null) LinkMenu(link) else null
            }
            MenuBase.Type.LOGOUT -> {
                val logoutLabel = if(checkPresenceAndNotNullValue(jsonObject, LABEL))
                    jsonObject.get(LABEL).asString
                else
                    null
                // A logout entry with an empty or missing label is dropped.
                if (!logoutLabel.isNullOrEmpty()) LogoutMenu(logoutLabel!!) else null
            }
            else -> null
        }
    }

    /**
     * Deserialize a Picto
     * JSON data looks like :
     * <pre>
        {
            "type": "card"
        }
    </pre> *
     * @param jsonObject          {Picto} JSON
     * @return deserialized object
     */
    private fun deserializePicto(jsonObject: JsonObject): Picto? {
        // Get type
        val type = if (checkPresenceAndNotNullValue(jsonObject, TYPE))
            Picto.Type.parse(jsonObject.get(TYPE).asString)
        else
            null

        // Null when the type is absent or is not turned into a Picto.Type.
        var picto : Picto? = null
        if (type != null)
            picto = Picto(type)

        return picto
    }

}
