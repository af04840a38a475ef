/*
 * Holds the data for the user profile screen: toolbar and page titles, optional messages that may
 * link to a menu entry, the menu blocks, and optional tracking information.
 */
package com.e_i.presse.businessmodel.user.profile

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties

class UserProfileLayout(
        val toolbarTitle: String,
        val title: String,
        val messages: List<Message>?,
        val menuBlocks: List<MenuBlock>,
        val trackingInformations: TagInformation?) {

    class TagInformation(val url: String, val pianoProperties: PianoAnalyticProperties?)
    class Message(val label: String, val menu: MenuBase?, val pianoProperties: PianoAnalyticProperties?)
}
