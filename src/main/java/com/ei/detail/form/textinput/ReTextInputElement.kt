/*
 * Binds a form element to an EditText. It reads the element value from the widget and configures
 * the widget from an input type. When the view is inflated, it re-applies hint and IME settings, a
 * length filter, stored text watchers and a watcher that forwards each text change to the
 * element's listeners. Watchers and settings given before inflation are held in fields, so they
 * take effect once the widget exists.
 */
package com.ei.detail.form.textinput

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import com.ei.R
import com.ei.detail.ReFormElement
import com.ei.extensions.hideKeyboard
import com.ei.extensions.setImeAction
import com.ei.extensions.showKeyboard
import com.ei.utils.AccessibilityUtils
import com.ei.views.utils.SimpleTextWatcher

open class ReTextInputElement(
    @LayoutRes layoutId: Int,
    title: String? = null,
    value: String? = null,
    elementHint: String? = null,
    unit: String? = null,
    val inputType: ReInputType = ReInputType.DEFAULT,
    val maxLength: Int? = null,
    inputId: Int = R.id.lisa_form_item_input
) : ReFormElement<EditText, String>(layoutId, title, value, unit, inputId) {

    /**
     * Title, action and actionType are passed to setImeAction on the widget; actionType defaults
     * to send.
     */
    class ImeAction(
        val title: String?,
        val action: ((EditText) -> Unit)? = null,
        val actionType: Int = EditorInfo.IME_ACTION_SEND
    )

    enum class ReInputType {
        DEFAULT, LOGIN, PASSWORD, DECIMAL, EMAIL, NUMERIC, MULTILINE, NUMERIC_LOGIN,
        NUMERIC_PASSWORD, CVV, PHONE, NUMBER, IBAN
    }

    /**
     * Returns an empty string, not null, while there is no EditText. For IBAN, spaces are removed
     * so the grouping separators added by GroupFormattingTextWatcher never reach the value.
     */
    override fun getElementValue(): String? =
        if (editText != null) {
            var text = editText?.text.toString()
            if (inputType == ReInputType.IBAN) {
                text = text.replace(" ", "")
            }

            text
        } else ""

    val editText: EditText? by elementFindViewById(inputId)
    override fun getInputWidget(): EditText? = editText

    /**
     * The setter pushes the change to the widget at once if it exists. A null action results in a
     * null title, IME_ACTION_UNSPECIFIED and no callback.
     */
    var imeAction: ImeAction? = null
        set(value) {
            field = value
            getInputWidget()?.apply {
                setImeAction(value?.title, value?.actionType ?: EditorInfo.IME_ACTION_UNSPECIFIED, value?.action)
            }
        }

    open var hint: String? = elementHint
        set(value) {
            field = value
            editText?.hint = value
        }

    /**
     * Remembers watchers so they can be attached to a widget created later in
     * inflateAndFillViewInternal.
     */
    private var textWatchers = ArrayList<TextWatcher>()

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val fillViewAndInflate = super.inflateAndFillViewInternal(inflater, parentHolder)
        // These self-assignments re-run the setters, so values set before inflation reach the new
        // widget.
        this.hint = this.hint
        this.imeAction = this.imeAction

        editText?.apply {
            applyInputType(this)

            maxLength?.let {
                // This replaces the widget's filters array with a single length filter.
                this.filters = arrayOf(InputFilter.LengthFilter(it))
            }

            textWatchers.forEach {
                addTextChangedListener(it)
            }

            // Added after the input-type watchers and the stored watchers, so those run first on
            // each change before the listeners receive the new text.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    listeners.forEach { listener -> listener.invoke(s.toString()) }
                }
            })
        }

        return fillViewAndInflate
    }

    private fun applyInputType(editText: EditText) {
        when (inputType) {
            ReInputType.LOGIN -> {
                with(editText) {
                    // With accessibility enabled, plain text class is used; otherwise the
                    // visible-password variation is added.
                    this.inputType = InputType.TYPE_CLASS_TEXT or if (AccessibilityUtils.isEnabled()) {
                        0
                    } else {
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    }
                }
            }
            ReInputType.PASSWORD -> editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            ReInputType.CVV, ReInputType.NUMERIC_PASSWORD -> editText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            ReInputType.NUMERIC_LOGIN -> editText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            ReInputType.NUMBER -> editText.inputType = InputType.TYPE_CLASS_NUMBER
            ReInputType.PHONE -> editText.inputType = InputType.TYPE_CLASS_PHONE
            ReInputType.NUMERIC -> editText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            ReInputType.DECIMAL -> editText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            ReInputType.EMAIL -> editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            ReInputType.MULTILINE -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                // Removes any line limit so multiline text can grow.
                editText.maxLines = Int.MAX_VALUE
            }
            ReInputType.IBAN -> {
                editText.inputType = InputType.TYPE_CLASS_TEXT or if (AccessibilityUtils.isEnabled()) {
                    0
                } else {
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                // Groups of 4 with the default space separator, so "DE891234" shows as "DE89
                // 1234". getElementValue strips the spaces again.
                editText.addTextChangedListener(
                    GroupFormattingTextWatcher(
                        this,
                        4,
                        maxLength = maxLength
                    )
                )
            }
            ReInputType.DEFAULT -> {
                // Nothing here
            }
        }
    }

    fun showKeyboard() {
        // Focus is requested first so the keyboard targets this field.
        editText?.requestFocus()
        editText?.let { it.showKeyboard() }
    }

    /**
     * setText also fires every attached watcher, including the one that forwards text to the
     * listeners. With accessibility enabled, the cursor is then moved to the end of the text.
     */
    override fun onElementValueSet(value: String?) {
        editText?.setText(value)
        if (AccessibilityUtils.isEnabled()) {
            editText?.setSelection(editText?.text?.length ?: 0)
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        // Stored as well as attached, so the watcher is also added to a widget created by a later
        // inflation.
        textWatchers.add(textWatcher)
        editText?.addTextChangedListener(textWatcher)
    }

    fun removeTextChangedListener(textWatcher: TextWatcher) {
        // Removed from both the list and the current widget, so a later inflation will not
        // re-attach it.
        textWatchers.remove(textWatcher)
        editText?.removeTextChangedListener(textWatcher)
    }

    fun hideKeyboard() {
        editText?.let { it.hideKeyboard() }
    }
}
