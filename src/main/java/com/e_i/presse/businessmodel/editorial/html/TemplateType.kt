/*
 * Names the kinds of template that TemplateList uses as its map keys.
 */
package com.e_i.presse.businessmodel.editorial.html

/**
 * The values skip numbers and differ from the ordinals: STAND_FIRST has ordinal 2 but value 4.
 */
enum class TemplateType(val value: Int) {
    GLOBAL(0),
    IMAGE(1),
    STAND_FIRST(4),
    PAYWALL(5),
    COMMENT_LIST(6),
    COMMENT(7),
    COMMENT_NO(8),
    TAG_LIST(11),
    TAG(12),
    IMG(15),
    ESSENTIAL_PAYWALL(17),
    DIDOMI(18),
    META_ARTICLE(20),
    TABOOLA(21),
    READING_META(23),
    HEADLINE(24),
    POOOL(25),
    PORTAL_MENU_LIST(26),
    PORTAL_MENU_ITEM(27)
}
