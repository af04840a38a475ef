package com.e_i.presse.businessmodel.newspaper

/**
 * The kiosk: the issue put forward (the favourite edition's latest) and the issues of each shelf,
 * in the order the server gives them.
 */
class KioskProducts(val highlightEdition: DatedEdition?,
                    val universeMap: Map<DatedEdition.Universe, List<DatedEdition>>)
