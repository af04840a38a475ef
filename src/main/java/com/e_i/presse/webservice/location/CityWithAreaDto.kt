package com.e_i.presse.webservice.location

import com.e_i.presse.businessmodel.location.City

/**
 * DTO of the "our towns" menu: the areas, and the towns, each in its area.
 */
class CityWithAreaDto(val areas: List<City.Area>, val cities: List<City>)
