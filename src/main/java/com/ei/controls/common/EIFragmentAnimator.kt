package com.ei.controls.common

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ei.R
import com.ei.controls.fragments.EIFragment

/**
 * The four animations of a fragment transaction (enter, exit, and their back-stack pops), and the
 * longest time they run.
 */
class EIFragmentAnimator(
    @AnimRes private val enter: Int,
    @AnimRes private val exit: Int,
    @AnimRes private val popEnter: Int,
    @AnimRes private val popExit: Int,
    val maxAnimationDuration: Long
) {

    /**
     * The incoming fragment will itself leave with these animations, so it is told their duration.
     */
    fun applyToTransaction(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit)
        if (fragment is EIFragment) {
            fragment.outAnimationDuration = maxAnimationDuration
        }
    }

    companion object {

        /**
         * Fragments nested in parentFragment hold still while it animates out (see
         * EIFragment.onCreateAnimation), instead of vanishing at once.
         */
        fun applyMinDurationNestedTransaction(transaction: FragmentTransaction, parentFragment: Fragment) {
            if (parentFragment is EIFragment) {
                transaction.setCustomAnimations(0, R.anim.lisa_hold_ei, 0, R.anim.lisa_hold_ei)
            }
        }
    }
}
