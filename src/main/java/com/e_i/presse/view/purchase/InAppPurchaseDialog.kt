/*
 * Builds a non-cancelable, frameless purchase dialog whose title, message and button labels come
 * from resource ids and a string stored by newInstance. createView fills the title and message,
 * while the positive and negative hooks label the buttons and route their taps to the Listener.
 */
package com.e_i.presse.view.purchase

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.e_i.presse.R
import com.e_i.presse.core.view.CustomDialogFragmentBase
import com.e_i.presse.core.view.DialogFragmentBase

class InAppPurchaseDialog : CustomDialogFragmentBase<InAppPurchaseDialog.Listener>() {
    //region Properties
    private var title: Int = 0
    private var text: String? = null
    private var validateButtonTextId: Int = 0
    private var cancelButtonTextId: Int? = null
    //endregion

    //region Inherited methods
    override val layoutId: Int
        get() = R.layout.dialog_inapp_purchase_layout

    /**
     * Relies on newInstance having stored title and text before the view is built.
     */
    override fun createView(): View {
        val view = super.createView()
        view.findViewById<TextView>(R.id.title_textview).setText(title)
        view.findViewById<TextView>(R.id.message_dialog_textview).text = text
        return view
    }

    override fun getInitialTextViewId(view: View?) { }
    override fun getNegativeTextViewIdAndListener(view: View?) {
        // With no negative label the cancel button keeps its layout text and gets no click
        // listener.
        if (cancelButtonTextId != null) {
            view?.findViewById<TextView>(R.id.cancel_button)?.apply {
                setText(cancelButtonTextId!!)
                setOnClickListener {
                    // Passes this dialog so the listener can tell which dialog was dismissed.
                    listener?.userHasDismissedDialog(this@InAppPurchaseDialog)
                }
            }
        }
    }

    override fun getPositiveTextViewIdAndListener(view: View?) {
        view?.findViewById<TextView>(R.id.validate_button)?.apply {
            setText(validateButtonTextId)
            setOnClickListener {
                listener?.userHasValidatedMessageDialog()
            }
        }
    }
    //endregion

    //region Methods
    fun newInstance(@StringRes title: Int, text: String?, @StringRes positiveButtonTextId: Int,
                    @StringRes negativeButtonTextId: Int?, listener: Listener)
            : InAppPurchaseDialog {

        // Returns a fresh dialog configured through apply; the receiver itself is left unchanged.
        return InAppPurchaseDialog().apply {
            this.title = title
            this.text = text
            this.validateButtonTextId = positiveButtonTextId
            this.cancelButtonTextId = negativeButtonTextId
            this.listener = listener
            // Back press and taps outside do not dismiss the dialog.
            isCancelable = false

            setStyle(STYLE_NO_FRAME, 0)
        }
    }
    //endregion

    //region Interfaces
    interface Listener : DialogFragmentBase.DialogFragmentBaseListener {
        fun userHasValidatedMessageDialog()
        /**
         * Re-declared from the base listener; the cancel button calls it with this dialog.
         */
        override fun userHasDismissedDialog(dialog: DialogFragmentBase<*>?)
    }
    //endregion
}
