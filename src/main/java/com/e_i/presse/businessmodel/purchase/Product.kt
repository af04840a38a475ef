/*
 * Holds a purchasable product with promotion and recurring prices and lengths as strings, a
 * mutable selected flag, and optional tag data that Gson maps to the JSON key pianoTag.
 */
package com.e_i.presse.businessmodel.purchase

import com.google.gson.annotations.SerializedName

class Product(
    val id: String,
    var promotionPrice: String,
    var recurringPrice: String,
    val promotionLength: String,
    val recurringLength: String,
    var selected: Boolean,
    @SerializedName("pianoTag") val tagInformation: TagInformation?
) {
    /**
     * Each field is read by Gson from the product_-prefixed key in its annotation: price from
     * product_pricetaxincluded, priceTaxFree from product_pricetaxfree, discount as a Boolean.
     * Gson does not check Kotlin nullability, so a missing key leaves its field null.
     */
    class TagInformation(
        @SerializedName("product_id") val id: String,
        @SerializedName("product") val product: String,
        @SerializedName("product_brand") val brand: String,
        @SerializedName("product_pricetaxincluded") val price: Double,
        @SerializedName("product_pricetaxfree") val priceTaxFree: Double,
        @SerializedName("product_category1") val category1: String,
        @SerializedName("product_category2") val category2: String,
        @SerializedName("product_category3") val category3: String,
        @SerializedName("product_variant") val variant: String,
        @SerializedName("product_discount") val discount: Boolean,
        @SerializedName("product_currency") val currency: String
    )
}
