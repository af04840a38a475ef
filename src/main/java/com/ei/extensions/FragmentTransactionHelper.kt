/*
 * Builds a fragment transaction that puts a fragment into the container with the given layoutId,
 * adding animations, shared elements and an optional back-stack entry. The transaction is returned
 * without being committed, so the caller must commit it.
 */
package com.ei.extensions

import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet
import com.ei.controls.common.EIFragmentAnimator
import com.ei.controls.fragments.EIFragment
import com.ei.utils.Log
import java.util.HashMap

object FragmentTransactionHelper {
    fun getAddOrReplaceTransaction(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        addToBackStack: Boolean = false,
        layoutId: Int,
        parentFragment: Fragment? = null,
        tag: String? = null,
        animator: EIFragmentAnimator? = null,
        sharedElements: HashMap<View, String>? = null,
        sharedElementTransition: TransitionSet? = null
    ): FragmentTransaction {
        // create fragment transaction
        val transaction = fragmentManager.beginTransaction()

        // apply animations
        if (animator != null) {
            animator.applyToTransaction(transaction, fragment)

            // let the outgoing fragment know how long the animation runs
            val existingFragment = fragmentManager.findFragmentById(layoutId)
            if (existingFragment != null && existingFragment is EIFragment)
                existingFragment.outAnimationDuration = animator.maxAnimationDuration
        } else if (parentFragment != null) {
            // Runs only when no animator is given and a parent fragment is present.
            EIFragmentAnimator.applyMinDurationNestedTransaction(transaction, parentFragment)
        }

        // set shared element transition from old fragment to new fragment
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On API 29 (Q) and above this whole block is skipped, so sharedElements and
            // sharedElementTransition have no effect there.
            if (sharedElementTransition != null) {
                // One TransitionSet serves as both the enter and the return transition, so
                // navigating back plays the same transition.
                fragment.sharedElementEnterTransition = sharedElementTransition
                fragment.sharedElementReturnTransition = sharedElementTransition
            }

            // add a shared element e.g. image showing before and after
            if (sharedElements != null) {
                for (entry in sharedElements.entries) {
                    transaction.addSharedElement(entry.key, entry.value)
                }
            }
        }
        // Lets the FragmentManager reorder and merge this transaction's operations when it
        // executes.
        transaction.setReorderingAllowed(true)

        // replace or add the fragment
        try {
            transaction.replace(layoutId, fragment)
            Log.d("Replacing fragment with $fragment")
        } catch (e: Exception) {
            // Falls back to add only if replace throws.
            transaction.add(layoutId, fragment)
            Log.d("Adding fragment with $fragment")
        }

        // add to back stack (or not)
        if (addToBackStack)
            // The tag becomes the back-stack entry's name and may be null.
            transaction.addToBackStack(tag)

        return transaction
    }
}
