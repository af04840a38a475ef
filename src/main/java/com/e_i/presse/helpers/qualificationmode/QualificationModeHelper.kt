package com.e_i.presse.helpers.qualificationmode

import android.view.Menu
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.storage.preferences.QualificationModeStorage
import com.e_i.presse.view.common.MessageDialog
import com.ei.EIApplication

/**
 * The hidden switch of the qualification mode: tapping the tabs of the bottom bar one after the
 * other, from the first to the last and back to the first, turns the mode on, or off when it is on.
 * The mode is kept in the preferences.
 */
object QualificationModeHelper {

    private const val DIALOG_TAG = "qualification_mode"

    private val storage by lazy {
        QualificationModeStorage(Preferences(EIApplication.getApplication()), AppExecutors())
    }
    private var mode: Boolean? = null
    private var sequence: List<Int> = emptyList()
    private val taps = mutableListOf<Int>()

    /**
     * The stored mode; null when it was never switched.
     */
    val qualificationMode: Boolean?
        get() = mode ?: storage.loadFromStorageSynchronized().also { mode = it }

    /**
     * The tabs of this menu make the sequence.
     */
    fun setMenus(menu: Menu) {
        val ids = (0 until menu.size()).map { menu.getItem(it).itemId }
        sequence = ids + ids.reversed().drop(1)
        taps.clear()
    }

    /**
     * Records a tap on a tab. When the last taps make the sequence, true is returned; the mode is
     * switched as the dialog telling of it shows (its texts are chosen by the mode before).
     */
    fun handleQualificationSequence(itemId: Int): Boolean {
        if (sequence.isEmpty()) {
            return false
        }
        taps.add(itemId)
        if (taps.size > sequence.size) {
            taps.removeAt(0)
        }
        if (taps != sequence) {
            return false
        }
        taps.clear()
        return true
    }

    fun showQualificationModeDialog(fragmentManager: FragmentManager, @StringRes titleId: Int, message: String) {
        mode = qualificationMode != true
        storage.saveToStorage(mode)
        MessageDialog.newInstance(titleId, message, android.R.string.ok, null).show(fragmentManager, DIALOG_TAG)
    }
}
