package com.e_i.presse.businessmodel.purchase

/**
 * Colour theme of the subscription offer page, set by the server for each campaign (WHITE_RED by
 * default).
 */
enum class ProductTheme {
    WHITE_RED, WHITE_BLUE, RED, BLUE, BLACK, GREEN, LUCK, WINTER_SALES, GIFT_CARD, SUMMER, BACK_TO_SCHOOL,
    FLASH_SALES, CHRISTMAS
}
