package com.e_i.presse.businessmodel

/**
 * A part of an election town (a district, or the town itself) the user can follow; target lists
 * the notification channels of its results.
 */
class ElectionSubTown(val key: String, val name: String, val target: List<String>)
