/*
 * Keeps an input's text split into groups of groupSize characters joined by a separator, and puts
 * the cursor back where the user was typing. For a single-character insert or delete,
 * beforeTextChanged works out the expected cursor index in the reformatted text. afterTextChanged
 * then rewrites the widget with the formatted element value and applies that index. While it
 * rewrites, the element's listeners are muted and a flag is set.
 */
package com.ei.detail.form.textinput

import android.text.Editable
import com.ei.views.utils.SimpleTextWatcher

class GroupFormattingTextWatcher(
    private val element: ReTextInputElement,
    private val groupSize: Int,
    private val separator: Char = ' ',
    private val maxLength: Int?
) : SimpleTextWatcher() {

    private val separatorString: String = separator.toString()
    private var ignoreNextUpdate = false
    private var editingIndex = -1

    init {
        // Formats any value already present once, at construction.
        element.value = element.value?.let { format(it) }
    }

    /**
     * Strips existing separators and regroups. With groupSize 4, "AB12 34567" becomes "AB1234567"
     * and then "AB12 3456 7".
     */
    private fun format(text: String) = text
        .replace(separatorString, "")
        .chunked(groupSize)
        .joinToString(separatorString)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)

        if (!ignoreNextUpdate) {
            editingIndex = when {
                // Deleting current selection, string will be smaller
                after == 0 && count == 1 -> {
                    // Deleting the character just after a separator moves the cursor before that
                    // separator. Deleting '3' from "AB12 3" at start 5 gives index 4.
                    if (s?.getOrNull(start - 1) == separator) {
                        start - 1
                    } else {
                        start
                    }
                }
                // Inserting string of 1 char.
                after == 1 && count == 0 -> {
                    // Because && binds tighter than ||, this is true when the insert lands on a
                    // separator, or when it is at the end and the stripped length is a multiple of
                    // groupSize. For example, typing at the end of "AB12" gives cursor 4+1+1 = 6
                    // in "AB12 C".
                    val extraForSeparator = if (s?.getOrNull(start) == separator
                        || (s != null && start == s.length) // if at the end and there is space needed, just take it
                        && (s.toString().replace(separatorString, "").length % groupSize) == 0
                    ) {
                        1
                    } else {
                        0
                    }

                    start + 1 + extraForSeparator
                }
                else -> -1
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()
        val targetText = element.value?.let { format(it) }

        if (text != targetText) {
            // Without this flag, the beforeTextChanged that setText triggers would overwrite
            // editingIndex with a value for the whole-text replacement.
            ignoreNextUpdate = true
            element.muteListeners()

            element.editText?.setText(targetText)

            ignoreNextUpdate = false
            element.unMuteListeners()
        }

        val length = targetText?.length ?: 0
        element.editText?.let {
            // No known editing position, selection goes to the end of the text
            val selection = if (editingIndex == -1) {
                // Goes to the end of the text, capped by maxLength when one is set.
                minOf(length, maxLength ?: length)
            } else {
                // Clamped, because the computed index can exceed the formatted text's length after
                // a deletion.
                editingIndex.coerceIn(0, length)
            }

            it.setSelection(selection)
        }
    }
}
