package com.e_i.presse.businessmodel.pso.`object`

/**
 * Picture of a leisure event, with its description (caption).
 */
class Image(val imageUrl: String, val description: String?)
