/*
 * A menu entry that carries a label and a target url string.
 */
package com.e_i.presse.businessmodel.user.profile

class CustomerAreaMenu(label: String, val url: String) : MenuBase(label)
