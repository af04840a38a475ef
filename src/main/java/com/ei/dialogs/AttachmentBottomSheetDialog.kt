package com.ei.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ei.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet offering to attach a photo taken now or a file of the device.
 */
open class AttachmentBottomSheetDialog : BottomSheetDialogFragment() {

    interface Listener {
        fun pickPhoto()
        fun pickFile()
    }

    var dialogListener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.lisa_attachment_bottom_sheet_ei, container, false)
        // The sheet closes before the choice is handed over.
        view.findViewById<TextView>(R.id.lisa_attachment_photo).setOnClickListener {
            dismiss()
            dialogListener?.pickPhoto()
        }
        view.findViewById<TextView>(R.id.lisa_attachment_file).setOnClickListener {
            dismiss()
            dialogListener?.pickFile()
        }
        return view
    }
}
