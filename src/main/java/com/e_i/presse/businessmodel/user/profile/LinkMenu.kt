/*
 * A menu entry built from a Link, which also supplies its label.
 */
package com.e_i.presse.businessmodel.user.profile

import com.e_i.presse.businessmodel.navigation.Link

class LinkMenu(val link: Link) : MenuBase(link.label)
