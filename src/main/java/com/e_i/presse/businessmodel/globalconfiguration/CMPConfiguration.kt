package com.e_i.presse.businessmodel.globalconfiguration

/**
 * Consent settings from the global configuration: whether the alternate consent collection is on,
 * and the consent purposes that ads need.
 */
class CMPConfiguration(val isAlternateSolutionActive: Boolean, val purposes: List<String>)
