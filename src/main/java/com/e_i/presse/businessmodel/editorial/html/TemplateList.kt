/*
 * Stores template strings in a map keyed by TemplateType and exposes one read-only getter per
 * type. Entries are added through the inherited map methods, and each getter returns null when its
 * type has no entry.
 */
package com.e_i.presse.businessmodel.editorial.html

import java.io.Serializable

class TemplateList : HashMap<TemplateType, String>(), Serializable {
    /**
     * Each getter is a plain map lookup done on every access, so it also sees entries put after
     * construction.
     */
    val globalTemplate: String?
        get() = this[TemplateType.GLOBAL]

    val headLineTemplate: String?
        get() = this[TemplateType.HEADLINE]

    val imageTemplate: String?
        get() = this[TemplateType.IMAGE]

    val standFirstTemplate: String?
        get() = this[TemplateType.STAND_FIRST]

    val paywallTemplate: String?
        get() = this[TemplateType.PAYWALL]

    val commentListTemplate: String?
        get() =  this[TemplateType.COMMENT_LIST]

    val commentTemplate: String?
        get() = this[TemplateType.COMMENT]

    val noCommentTemplate: String?
        get() = this[TemplateType.COMMENT_NO]

    /**
     * Reads TAG_LIST, while keywordTemplate below reads the separate TAG key.
     */
    val keywordsTemplate: String?
        get() = this[TemplateType.TAG_LIST]

    val keywordTemplate: String?
        get() = this[TemplateType.TAG]

    /**
     * Reads IMG, which is a different key from IMAGE, the one imageTemplate reads.
     */
    val imgTemplate: String?
        get() = this[TemplateType.IMG]

    val essentialPaywallTemplate: String?
        get() = this[TemplateType.ESSENTIAL_PAYWALL]

    val didomiTemplate: String?
        get() = this[TemplateType.DIDOMI]

    val metasTemplate: String?
        get() = this[TemplateType.META_ARTICLE]

    val taboolanTemplate: String?
        get() = this[TemplateType.TABOOLA]

    val readingMetaTemplate: String?
        get() = this[TemplateType.READING_META]

    val pooolTemplate: String?
        get() = this[TemplateType.POOOL]

    val portalMenuListTemplate: String?
        get() = this[TemplateType.PORTAL_MENU_LIST]

    val portalMenuTemplate: String?
        get() = this[TemplateType.PORTAL_MENU_ITEM]

    companion object {
        const val serialVersionUID = -3289280166117336193L
    }
}
