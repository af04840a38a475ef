/*
 * Shows the same zoom and theme settings as a full screen with a toolbar, reusing the dialog's
 * view model. onCreateView wires the toolbar and settings view to this fragment. onViewCreated
 * then creates the view model, mirrors its values into the view for the view's lifetime, and sends
 * one analytics screen tag. Validate saves both values, and then, like cancel and the toolbar back
 * button, asks the listener to go back.
 */
package com.e_i.presse.view.common.displaysettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomToolbar

class DisplaySettingsFragment : FragmentBase<FragmentBaseListener?>(), CustomToolbar.Listener,
    DisplaySettingsView.Listener {

    private var toolbar: CustomToolbar? = null
    private var displaySettingsView: DisplaySettingsView? = null
    lateinit var viewModel: DisplaySettingsDialogViewModel
    /**
     * Set before the view is created; onViewCreated sends these properties once with the screen
     * tag and then nulls them, so a recreated view tags with null.
     */
    var trackingProperties: Map<String, String>? = emptyMap()

    override fun getFragmentLayout(): Int = R.layout.display_settings_fragment_layout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        toolbar = rootView.findViewById(R.id.toolbar)
        toolbar?.setLabelText(getString(R.string.settings_label_display))
        toolbar?.setListener(this)
        displaySettingsView = rootView.findViewById(R.id.v_display_settings)
        displaySettingsView?.listener = this
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = BaseApplication.getApplication()
        val factory = DisplaySettingsDialogViewModel.Factory(application)
        viewModel = ViewModelProvider(this, factory).get(DisplaySettingsDialogViewModel::class.java)
        // Uses viewLifecycleOwner so updates stop when the inflated view holding
        // displaySettingsView is destroyed.
        viewModel.zoomLevel.observe(viewLifecycleOwner)
        { aFloat: Float ->
            displaySettingsView?.setZoomValue(aFloat)
        }
        viewModel.theme.observe(
            viewLifecycleOwner
        ) { integer: Int? ->
            if (integer != null) {
                displaySettingsView?.setSelectedTheme(integer)
            }
        }
        viewModel.tagScreen(trackingProperties)
        trackingProperties = null
    }

    /**
     * Tapping the toolbar and its right button do nothing on this screen.
     */
    override fun userHasClickedOnToolbar() {}

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    /**
     * Cancel saves nothing and only navigates back.
     */
    override fun userHasClickedOnCancel() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnValidate() {
        // Saves only when both the view model and the view exist; navigating back happens
        // regardless.
        if (this::viewModel.isInitialized && displaySettingsView != null) {
            viewModel.setZoomLevel(displaySettingsView!!.getZoomValue())
            viewModel.setTheme(displaySettingsView!!.getSelectedTheme())
        }
        listener?.userHasClickedOnBackButton()
    }
}
