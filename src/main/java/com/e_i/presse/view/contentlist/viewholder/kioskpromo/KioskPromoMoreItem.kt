package com.e_i.presse.view.contentlist.viewholder.kioskpromo

/** The last cell of the kiosk promotion, leading to the kiosk. */
class KioskPromoMoreItem : KioskPromoItemBase()
