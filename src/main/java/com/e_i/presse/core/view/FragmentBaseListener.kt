package com.e_i.presse.core.view

/**
 * Implemented by the activities hosting a FragmentBase: every fragment tells its host whether the
 * status bar should take the fragment's colour, and hands it the back button of its toolbar.
 */
interface FragmentBaseListener {
    fun setStatusBarBackgroundColor(shouldStatusBarBeColorized: Boolean)

    fun userHasClickedOnBackButton()
}
