package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import com.e_i.presse.view.kiosk.viewobjects.EditionElement

/** An issue of the kiosk promotion, bound by an EditionViewHolder. */
open class KioskPromoProductItem(val product: EditionElement) : KioskPromoItemBase()
