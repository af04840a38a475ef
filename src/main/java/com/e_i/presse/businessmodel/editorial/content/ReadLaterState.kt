package com.e_i.presse.businessmodel.editorial.content

/**
 * State of a read-later entry: a removed entry is kept as DELETED (with the date of its removal)
 * until it is synchronised, so the removal reaches the other devices.
 */
enum class ReadLaterState {
    ADDED, DELETED
}
