/*
 * Dialog that shows an optional campaign title and two actions: one notifies the listener then
 * closes, the other only closes. Listener and configuration are set through newInstance and read
 * by the view hooks below.
 */
package com.e_i.presse.view.election

import android.view.View
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.core.view.CustomDialogFragmentBase
import com.e_i.presse.core.view.DialogFragmentBase

/**
 * Election campaign pop-up: shows the campaign title and offers to set up the election-result
 * alerts (the election settings) or to close.
 */
class ElectionDialog : CustomDialogFragmentBase<ElectionDialog.Listener>() {

    interface Listener : DialogFragmentBase.DialogFragmentBaseListener {
        fun userHasCLickedOnGoToSettings()
    }

    private var electionConfiguration: ElectionConfiguration? = null

    override val layoutId: Int
        get() = R.layout.dialog_election_layout

    override fun getInitialTextViewId(view: View?) {
        val titleTextView = view?.findViewById<TextView>(R.id.election_title_textview)
        // A missing configuration or title keeps the layout's own text.
        electionConfiguration?.popupTitle?.let { titleTextView?.text = it }
    }

    override fun getPositiveTextViewIdAndListener(view: View?) {
        view?.findViewById<View>(R.id.election_settings_button_textview)?.setOnClickListener {
            // The listener is called before dismissing; with no listener the button only closes.
            listener?.userHasCLickedOnGoToSettings()
            dismiss()
        }
    }

    override fun getNegativeTextViewIdAndListener(view: View?) {
        view?.findViewById<View>(R.id.election_close_button_textview)?.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: Listener?, electionConfiguration: ElectionConfiguration?): ElectionDialog {
            val dialog = ElectionDialog()
            // Back or a tap outside also closes the dialog, like the close button.
            dialog.isCancelable = true
            dialog.listener = listener
            dialog.electionConfiguration = electionConfiguration
            return dialog
        }
    }
}
