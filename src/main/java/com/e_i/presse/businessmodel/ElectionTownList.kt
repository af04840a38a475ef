package com.e_i.presse.businessmodel

/**
 * Towns found for an election search, with the text searched.
 */
class ElectionTownList(val towns: List<ElectionTown?>?, val searchTerm: String)
