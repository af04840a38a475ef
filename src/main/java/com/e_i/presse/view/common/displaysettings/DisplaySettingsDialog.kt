/*
 * Shows a dialog where the user picks a zoom level and a theme, backed by a view model that reads
 * and writes both through repositories. createView finds the settings view and registers the
 * dialog as its listener. onCreate builds the view model and pushes its zoom and theme values into
 * that view; these observers use displaySettingsView, so createView must have run before the first
 * value arrives. Validate saves the view's values and dismisses, while cancel only dismisses and
 * drops any edits.
 */
package com.e_i.presse.view.common.displaysettings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.core.view.DialogFragmentBase

/**
 * Create through newInstance, which also marks the dialog cancelable.
 */
class DisplaySettingsDialog constructor() : DialogFragmentBase<DisplaySettingsDialog.Listener>(), DisplaySettingsView.Listener {

    lateinit var viewModel: DisplaySettingsDialogViewModel
    lateinit var displaySettingsView: DisplaySettingsView

    override val layoutId: Int
        get() {
            return R.layout.display_settings_dialog_layout
        }

    override fun createView(): View {
        val rootView = super.createView()
        displaySettingsView = rootView.findViewById(R.id.v_display_settings)
        displaySettingsView.listener = this
        return rootView
    }

    override fun handlePositiveButtonClick(): Boolean {
        // Skips saving while either lateinit field is unset, since reading it would throw; the
        // click is reported as handled either way.
        if (this::displaySettingsView.isInitialized && this::viewModel.isInitialized) {
            viewModel.setZoomLevel(displaySettingsView.getZoomValue())
            viewModel.setTheme(displaySettingsView.getSelectedTheme())
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = BaseApplication.getApplication()
        val factory = DisplaySettingsDialogViewModel.Factory(application)
        viewModel = ViewModelProvider(this, factory).get(DisplaySettingsDialogViewModel::class.java)
        // Observed with the dialog itself as owner, so updates follow the fragment's lifecycle
        // rather than a view lifecycle.
        viewModel.zoomLevel.observe(this) { aFloat -> displaySettingsView.setZoomValue(aFloat) }
        viewModel.theme.observe(
                this) { integer: Int? ->
            if (integer != null) {
                displaySettingsView.setSelectedTheme(integer)
            }
        }
    }

    override fun userHasClickedOnCancel() {
        dismiss()
    }

    override fun userHasClickedOnValidate() {
        // Reuses the positive-button save path, ignoring its result, then always dismisses.
        handlePositiveButtonClick()
        dismiss()
    }

    interface Listener : com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener

    companion object {

        fun newInstance(): DisplaySettingsDialog {
            val dialog = DisplaySettingsDialog()
            dialog.isCancelable = true
            return dialog
        }
    }

}
