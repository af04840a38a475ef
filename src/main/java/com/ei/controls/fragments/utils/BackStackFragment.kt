/*
 * Runs the assigned callback once when the fragment detaches, then clears it so it cannot repeat.
 */
package com.ei.controls.fragments.utils

import androidx.fragment.app.Fragment

class BackStackFragment : Fragment() {

	var backStackAction: (() -> Unit)? = null

	override fun onDetach() {
		super.onDetach()
		val action = backStackAction
		if (action != null) {
			action()
		}
		backStackAction = null
	}
}
