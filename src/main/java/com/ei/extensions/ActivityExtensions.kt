package com.ei.extensions

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.detail.form.EiFilePickerRequestActivity

/**
 * True for the activity that the launcher starts: the app may start over from it after the
 * session was lost.
 */
fun Activity.isSafeToLaunchAppFrom(): Boolean =
    packageManager.getLaunchIntentForPackage(packageName)?.component?.className == javaClass.name

/**
 * The file picker sends the user to the camera or to another app: going to the background there
 * is part of the task and doesn't end the session.
 */
fun Activity.shouldByPassDisconnectInBackground(): Boolean = this is EiFilePickerRequestActivity

/**
 * Shows the dialog unless it is already showing.
 */
fun FragmentActivity.showBottomSheetDialog(dialog: DialogFragment) {
    if (!dialog.isAdded) {
        dialog.show(supportFragmentManager, dialog.javaClass.name)
    }
}

/**
 * Puts the fragment in the activity's container, in place of the one shown.
 */
fun SingleFragmentActivity.addOrReplaceSingleFragment(fragment: Fragment) {
    FragmentTransactionHelper.getAddOrReplaceTransaction(
        supportFragmentManager,
        fragment,
        layoutId = R.id.lisa_fragment_container
    ).commit()
}
