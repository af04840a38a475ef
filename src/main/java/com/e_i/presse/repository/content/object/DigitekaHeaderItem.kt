package com.e_i.presse.repository.content.`object`

/** The title row above the Digiteka video player block. */
class DigitekaHeaderItem : ItemBase()
