package com.ei.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ei.R
import com.ei.extensions.setVisible
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * One field of a form: its layout (with a title, an input of id inputId and an optional unit),
 * its value, and the listeners told when the user changes it.
 *
 * Before the view is inflated the value is kept here; once inflated it is read from and written
 * to the input.
 */
abstract class ReFormElement<W : View, V>(
    @LayoutRes private val layoutId: Int,
    var title: String? = null,
    value: V? = null,
    private val unit: String? = null,
    @IdRes val inputId: Int = R.id.lisa_form_item_input
) {

    var view: View? = null
        private set

    private var pendingValue: V? = value

    private val registeredListeners = ArrayList<(V?) -> Unit>()
    private var listenersMuted = false

    /**
     * The listeners to tell of a change; none while muted.
     */
    protected val listeners: List<(V?) -> Unit>
        get() = if (listenersMuted) emptyList() else registeredListeners

    var value: V?
        get() = if (view == null) pendingValue else getElementValue()
        set(value) {
            pendingValue = value
            if (view != null) {
                onElementValueSet(value)
            }
        }

    fun addListener(listener: (V?) -> Unit) {
        registeredListeners.add(listener)
    }

    fun muteListeners() {
        listenersMuted = true
    }

    fun unMuteListeners() {
        listenersMuted = false
    }

    /**
     * A view of the element's layout, looked up at each read; null before inflation.
     */
    fun <T : View> elementFindViewById(@IdRes id: Int): ReadOnlyProperty<Any?, T?> =
        object : ReadOnlyProperty<Any?, T?> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T? = view?.findViewById(id)
        }

    open fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val result = inflater.inflate(layoutId, parentHolder, false)
        view = result
        setViewTitle(title)
        result.findViewById<TextView>(R.id.lisa_form_item_unit)?.apply {
            text = unit
            setVisible(unit != null)
        }
        onElementValueSet(pendingValue)
        return result
    }

    open fun setViewTitle(title: String?) {
        this.title = title
        view?.findViewById<TextView>(R.id.lisa_form_item_title)?.text = title
    }

    abstract fun getInputWidget(): W?

    abstract fun getElementValue(): V?

    abstract fun onElementValueSet(value: V?)
}
