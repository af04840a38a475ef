/*
 * Declares HotUpdatable, an interface with no members, for use as a marker type.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

interface HotUpdatable
