package com.e_i.presse.businessmodel.editorial.content

/**
 * Gender of a person entity, which gives the feminine or masculine form of its datelines.
 */
enum class Gender {
    MALE, FEMALE
}
