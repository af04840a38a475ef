package com.e_i.presse.core.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import kotlin.jvm.JvmField

/**
 * Abstract class for all in-app dialogs. Creates a basic dialog which has an optional title, a custom view and optional buttons.
 */
abstract class DialogFragmentBase<T : DialogFragmentBase.DialogFragmentBaseListener?> : DialogFragment(),
    DialogInterface.OnClickListener {
    /**
     * The id of the positive button text, leave as 0 if no positive button should be shown.
     */
    @JvmField
    protected var positiveButtonTextId = 0

    /**
     * The id of the negative button text, leave as 0 if no negative button should be shown.
     */
    @JvmField
    protected var negativeButtonTextId = 0

    /**
     * The id of the title text, leave as 0 if no title should be shown.
     */
    @JvmField
    protected var titleId = 0

    /**
     * The listener for this dialog.
     */
    @JvmField
    protected var listener: T? = null

    /**
     * Constructor. Creates a new instance of DialogFragmentBase.
     */
    init {
        // STYLE_NO_FRAME with theme 0 keeps the default theme. Set at construction so it is in
        // place before onCreateDialog.
        setStyle(STYLE_NO_FRAME, 0)
    }

    /**
     * Function deciding what to do if the positive button is clicked by the user.
     *
     * @return false if the negative button handling should be applied afterwards.
     */
    abstract fun handlePositiveButtonClick(): Boolean

    /**
     * Function deciding what to do if the negative button is clicked by the user.
     */
    open fun handleNegativeButtonClick() {
        // Without a listener the negative path does nothing.
        if (listener != null) {
            listener!!.userHasDismissedDialog(this)
        }
    }

    /**
     * Returns the layout id of the dialog.
     *
     * @return The layout id for this dialog
     */
    abstract val layoutId: Int

    /**
     * Creates the view which will appear on the dialog.
     *
     * @return The view for the specific dialog.
     */
    open fun createView(): View {
        // Inflated with a null parent, so the layout's root layout params are not applied;
        // AlertDialog hosts the view through setView. requireActivity throws if the fragment is
        // not attached.
        return requireActivity().getLayoutInflater()
            .inflate(layoutId, null)
    }

    /**
     * Handles the onClick from the dialog, depending on the button that the user pressed (negative or positive).
     *
     * @param dialog The dialog interface that triggered the click.
     * @param which  The id of the button that was clicked.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any button other than positive, including neutral, is handled as negative.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!handlePositiveButtonClick()) {
                handleNegativeButtonClick()
            }
        } else {
            handleNegativeButtonClick()
        }
    }

    /**
     * Creates the dialog, which includes the title, the custom view and the buttons whose text ids are set.
     *
     * @param savedInstanceState Data already saved about this dialog, usually null.
     * @return The newly created dialog
     */
    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        // An id of 0 means "not set", so no title or button is added. With all ids at 0, the
        // dialog shows only the custom view.
        if (titleId != 0) builder.setTitle(titleId)
        val view: View? = createView()
        builder.setView(view)
        if (positiveButtonTextId != 0) builder.setPositiveButton(positiveButtonTextId, this)
        if (negativeButtonTextId != 0) builder.setNegativeButton(negativeButtonTextId, this)
        return builder.create()
    }

    /**
     * Closes the dialog when the fragment is paused.
     */
    public override fun onPause() {
        // The dialog is always closed on pause. dismissAllowingStateLoss also works when the
        // fragment state has already been saved.
        dismissAllowingStateLoss()
        super.onPause()
    }

    /**
     * Interface to implement to receive the events from the dialog.
     */
    interface DialogFragmentBaseListener {
        /**
         * Function to call in order to properly dismiss the dialog.
         *
         * @param dialog The dialog which is linked to the event.
         */
        fun userHasDismissedDialog(dialog: DialogFragmentBase<*>?)
    }
}
