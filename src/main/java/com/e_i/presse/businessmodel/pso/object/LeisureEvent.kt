package com.e_i.presse.businessmodel.pso.`object`

/**
 * A leisure event with its whole detail. fullUrl is the public address of its page; poi links the
 * place on the website. Optional sections are null or empty when the event has none.
 */
class LeisureEvent(url: String,
                   val fullUrl: String,
                   title: String,
                   category: String,
                   image: Image?,
                   dates: Dates,
                   val location: String?,
                   val address: String?,
                   city: String,
                   val poi: Poi?,
                   val latitude: Double,
                   val longitude: Double,
                   val contacts: List<Contact>?,
                   val targetAudience: List<String>?,
                   val accessibility: String?,
                   val prices: List<String>?,
                   val reservation: Reservation?,
                   val ticketingUrl: String?,
                   val group: Group?,
                   val description: String?)
    : LeisureEventLight(url, title, category, image, dates, city) {

    class Poi(val url: String?)

    class Contact(val name: String, val contact: String)

    class Reservation(val deadline: String, val phone: String?, val place: String?)

    /**
     * The organiser or group the event belongs to, with its page.
     */
    class Group(val label: String, val url: String?)
}
