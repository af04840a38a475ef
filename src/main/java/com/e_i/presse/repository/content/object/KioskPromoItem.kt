package com.e_i.presse.repository.content.`object`

/** The promotion of the kiosk inserted in the home screen; its data come from the kiosk. */
class KioskPromoItem : ItemBase()
