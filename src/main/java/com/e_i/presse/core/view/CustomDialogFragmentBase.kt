package com.e_i.presse.core.view

import android.view.View

/**
 * Abstract class for all individual not supported interactions dialogs.
 */
abstract class CustomDialogFragmentBase<T : DialogFragmentBase.DialogFragmentBaseListener?> : DialogFragmentBase<T>() {
    /**
     * Function to retrieve the layout information of the view which will appear in the dialog.
     *
     * @param view the view to retrieve the text views
     */
    abstract fun getInitialTextViewId(view: View?)

    /**
     * Function to retrieve the layout information of the view which will appear in the dialog for negative button.
     *
     * @param view the view to retrieve the text views
     */
    abstract fun getNegativeTextViewIdAndListener(view: View?)

    /**
     * Function to retrieve the layout information of the view which will appear in the dialog for positive button.
     *
     * @param view the view to retrieve the text views
     */
    abstract fun getPositiveTextViewIdAndListener(view: View?)

    /**
     * Creates the view which will appear on the dialog.
     *
     * @return The view for the specific dialog.
     */
    override fun createView(): View {
        // Hooks run on the inflated view in this order: initial text, positive button, then
        // negative button.
        val view: View = super.createView()
        getInitialTextViewId(view)
        getPositiveTextViewIdAndListener(view)
        getNegativeTextViewIdAndListener(view)
        return view
    }

    /**
     * Function deciding what to do if the positive button is clicked by the user.
     *
     * @return false if the negative button handling should be applied afterwards.
     */
    override fun handlePositiveButtonClick(): Boolean {
        // Returning false means every positive click also runs handleNegativeButtonClick and
        // notifies the listener of a dismissal. Subclasses override this to stop that.
        return false
    }
}
