package com.e_i.presse.view.contentlist.viewholder.kioskpromo

/**
 * A cell of the kiosk promotion's horizontal list: the highlighted issue, the other issues, then
 * the link to the kiosk.
 */
abstract class KioskPromoItemBase
