package com.ei.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Shows the view, or removes it from the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.showKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Sets the keyboard's action key: its label, its type, and what it does. Without an action the
 * key keeps the keyboard's default behaviour.
 */
fun EditText.setImeAction(title: String?, actionType: Int, action: ((EditText) -> Unit)?) {
    imeOptions = actionType
    setImeActionLabel(title, actionType)
    if (action == null) {
        setOnEditorActionListener(null)
    } else {
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == actionType) {
                action(this)
                true
            } else {
                false
            }
        }
    }
}

/**
 * A tinted copy of the drawable; the original is left as it was.
 */
fun Drawable.tint(@ColorInt color: Int): Drawable {
    val wrapped = DrawableCompat.wrap(mutate()).mutate()
    DrawableCompat.setTint(wrapped, color)
    return wrapped
}

fun View.setBackgroundResourceCompat(@DrawableRes resId: Int) {
    background = ContextCompat.getDrawable(context, resId)
}

/**
 * Replaces the background without losing the padding that the new drawable would reset.
 */
fun View.setBackgroundKeepPadding(background: Drawable?) {
    val left = paddingLeft
    val top = paddingTop
    val right = paddingRight
    val bottom = paddingBottom
    this.background = background
    setPadding(left, top, right, bottom)
}
