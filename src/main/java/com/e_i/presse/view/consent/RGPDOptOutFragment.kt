/*
 * Shows a single switch for the user's opt-out choice and reports it through a listener when the
 * validate button is pressed. The switch is inverted relative to the opt-out flag: checked means
 * not opted out, both when the view model's isUserOptOut value is shown and when the result is
 * sent back. The view model is built in onViewCreated, and its LiveData drives the switch, while
 * onCheckedChanged recolours the thumb on every state change. onDestroyView detaches all listeners
 * and drops the view references before the base class tears the view down.
 */
package com.e_i.presse.view.consent

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.common.CustomToolbar

class RGPDOptOutFragment : FragmentBase<RGPDOptOutFragment.Listener>(), CustomToolbar.Listener, CompoundButton.OnCheckedChangeListener {
    private var validateButton: CustomTextView? = null
    private var toolbar: CustomToolbar? = null
    private var viewModel: RGPDOptOutFragmentViewModel? = null
    private var optoutSwitch: SwitchCompat? = null;

    override fun shouldHideBottomNavigationBar(): Boolean {
        return true
    }

    override fun userHasClickedOnToolbar() {

    }

    override fun userHasClickedOnRightButton() {
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_rgpd_opt_out_layout
    }

    /**
     * Fires for user taps and also for programmatic changes made by the observer, so the thumb
     * colour follows every actual change of state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        switchColor(isChecked)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)!!
        toolbar = parentView.findViewById(R.id.toolbar)

        optoutSwitch = parentView.findViewById(R.id.optout_switch)

        optoutSwitch?.setOnCheckedChangeListener(this)



        // Tints the track once here; only the thumb colour changes afterwards.
        optoutSwitch?.trackDrawable?.setColorFilter(context!!.resources.getColor(R.color.gainsboro_grey), PorterDuff.Mode.MULTIPLY);

        validateButton = parentView.findViewById(R.id.validate_button)

        toolbar?.setListener(this)
        toolbar?.setLabelText(getString(R.string.rgpd_optout_label_title))
        validateButton?.setOnClickListener {
            // Inverts the switch, so a checked switch is reported as userIsOptOut = false.
            listener?.userHasClickedOnValidateOptOutSettings(!optoutSwitch!!.isChecked)
        }

        return parentView
    }

    override fun onDestroyView() {
        toolbar?.setListener(null)
        optoutSwitch?.setOnCheckedChangeListener(null)
        validateButton?.setOnClickListener(null)

        toolbar = null
        optoutSwitch = null
        validateButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val app: BaseApplication = BaseApplication.getApplication()
        val factory = RGPDOptOutFragmentViewModel.Factory(app)
        // Scoped to the fragment rather than to its view, so a recreated view reuses the same
        // instance.
        viewModel =  ViewModelProvider(this, factory).get(RGPDOptOutFragmentViewModel::class.java)

        viewModel?.let {
            it.isUserOptOut.observe(viewLifecycleOwner) { isOptOut ->
                if (isOptOut != null) {
                    optoutSwitch?.isChecked = !isOptOut
                    // Called explicitly because setting isChecked to the value it already has does
                    // not fire onCheckedChanged, which would leave the thumb untinted on first
                    // display.
                    switchColor(optoutSwitch!!.isChecked)
                }
            }
        }

    }

    private fun switchColor(isChecked: Boolean) {
        optoutSwitch?.thumbDrawable?.setColorFilter(context!!.resources.getColor(if (isChecked) R.color.apple_green else R.color.dark_red), PorterDuff.Mode.MULTIPLY)
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnValidateOptOutSettings(userIsOptOut: Boolean)
    }


}
