/*
 * A menu entry that holds only a label and no target data.
 */
package com.e_i.presse.businessmodel.user.profile

class LogoutMenu(label: String) : MenuBase(label)
