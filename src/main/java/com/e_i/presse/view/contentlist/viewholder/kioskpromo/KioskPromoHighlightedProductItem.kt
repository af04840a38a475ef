package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import com.e_i.presse.view.kiosk.viewobjects.EditionElement

/** The highlighted issue, first of the kiosk promotion: a product with its own, larger cell. */
class KioskPromoHighlightedProductItem(product: EditionElement) : KioskPromoProductItem(product)
