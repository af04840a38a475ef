package com.e_i.presse.businessmodel.purchase

import java.util.Date

/**
 * The subscription offer page: its texts, theme, picture, the end date of the offer (none for a
 * permanent offer) and the products on sale.
 */
class InAppPageInformation(val title: String?,
                           val subtitle: String?,
                           val description: List<String>?,
                           val theme: ProductTheme,
                           val end: Date?,
                           val promoteText: String?,
                           val image: String?,
                           val products: List<Product>?)
