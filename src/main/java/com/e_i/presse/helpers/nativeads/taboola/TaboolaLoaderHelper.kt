package com.e_i.presse.helpers.nativeads.taboola

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import com.taboola.android.TBLClassicUnit
import java.lang.ref.WeakReference

/**
 * Builds and keeps the Taboola widgets of one screen, one per slot index: a slot gets its widget
 * when it is preloaded or first bound, and keeps it while the screen shows the same page.
 */
class TaboolaLoaderHelper(context: Context?) {

    /**
     * Weak so the helper does not keep the activity alive; once it is collected, no widget is built.
     */
    private val context = WeakReference(context)
    private val widgets = SparseArray<TBLClassicUnit>()
    private var pageUrl: String? = null
    private var isHomePage = false
    private var hasSubscription = false

    fun setTaboolaPage(pageUrl: String) = setTaboolaPage(false, pageUrl)

    /**
     * Another page drops the widgets built for the previous one.
     */
    fun setTaboolaPage(isHomePage: Boolean, pageUrl: String) {
        if (pageUrl != this.pageUrl || isHomePage != this.isHomePage) {
            onPageRefresh()
        }
        this.isHomePage = isHomePage
        this.pageUrl = pageUrl
    }

    /**
     * A subscriber is shown no Taboola widget.
     */
    fun setHasSubscription(hasSubscription: Boolean) {
        this.hasSubscription = hasSubscription
    }

    /**
     * Builds the widget of the slot ahead of its display, so its contents are there when the slot
     * scrolls into view.
     */
    fun preloadTaboolaView(item: TaboolaItem, listener: TaboolaHelper.Listener?) {
        getTaboolaView(item, listener)
    }

    /**
     * The widget of the slot, built on first request. Null while Taboola is off, for a subscriber,
     * before the page of the screen is known, or once the context is gone. The stand-in widget
     * reports no click, so the listener is not called yet.
     */
    fun getTaboolaView(item: TaboolaItem, listener: TaboolaHelper.Listener?): TBLClassicUnit? {
        if (!TaboolaHelper.isReady() || hasSubscription || pageUrl == null) {
            return null
        }
        widgets[item.index()]?.let { return it }
        val context = context.get() ?: return null
        return TBLClassicUnit(context).also { widgets.put(item.index(), it) }
    }

    /**
     * The next binding builds new widgets, with new contents.
     */
    fun onPageRefresh() {
        onDestroyView()
        widgets.clear()
    }

    /**
     * The widgets leave the destroyed views; they are kept for the next view of the same screen.
     */
    fun onDestroyView() {
        for (i in 0 until widgets.size()) {
            (widgets.valueAt(i).parent as? ViewGroup)?.removeView(widgets.valueAt(i))
        }
    }
}
