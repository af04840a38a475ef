package com.ei.extensions

import java.text.Normalizer

/**
 * Removes the accents, so "Évènement.pdf" becomes "Evenement.pdf"; null stays null.
 */
fun String?.normalize(): String? =
    this?.let { Normalizer.normalize(it, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "") }
