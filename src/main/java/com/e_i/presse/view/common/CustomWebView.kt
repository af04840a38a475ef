/*
 * WebView that reports scroll movement to registered listeners and tells an optional nested-scroll
 * listener when the user's touch starts or ends scrolling inside it. Touch down reports nested
 * scrolling as true and touch up as false; an overscroll that leaves the vertical offset unchanged
 * also reports false. Scroll listeners and scroll-change listeners are kept in separate lists, and
 * a registration is ignored if the same listener is already present.
 */
package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {

    private val scrollListeners = ArrayList<ScrollListener>()
    private val scrollChangeListeners = ArrayList<ScrollChangeListener>()

    var nestedScrollListener: NestedScrollListener? = null
    /**
     * Vertical offset seen by the previous onOverScrolled call. It is null until the first call,
     * so that first call can never report the end of nested scrolling.
     */
    private var lastScrollY:Int?=null

    fun addScrollListener(onScrollListener: ScrollListener) {
        if (!scrollListeners.contains(onScrollListener)) {
            scrollListeners.add(onScrollListener)
        }
    }

    fun addScrollChangeListener(onScrollChangeListener: ScrollChangeListener) {
        if (!scrollChangeListeners.contains(onScrollChangeListener)) {
            scrollChangeListeners.add(onScrollChangeListener)
        }
    }

    fun removeScrollListener(onScrollListener: ScrollListener) {
        if (scrollListeners.contains(onScrollListener)) {
            scrollListeners.remove(onScrollListener)
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        //If last scroll metrics are equals to current ones, we set nested scrolling is false
        if (lastScrollY != null && lastScrollY == scrollY){
            // For example, two calls both at scrollY 0 report false, while a call at 0 after one
            // at 40 only records 0.
            nestedScrollListener?.isNestedScrolling(false)
        }
        lastScrollY = scrollY
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Listeners run before the WebView's own handling, in registration order.
        scrollListeners.forEach {
            it.onScroll(l, t)
        }
        scrollChangeListeners.forEach {
            it.onScrollChanged(l, t, oldl, oldt)
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Tells to the nested scroll listener if touch event occurs
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
       when(event?.action){
           MotionEvent.ACTION_DOWN -> nestedScrollListener?.isNestedScrolling(true)
           MotionEvent.ACTION_UP -> nestedScrollListener?.isNestedScrolling(false)
       }
       return super.onTouchEvent(event)
    }

    interface ScrollListener {
        fun onScroll(l: Int, t: Int)
    }

    interface ScrollChangeListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Interface used to tell the current user's touch state, whether it scrolls or not
     */
    interface NestedScrollListener{
        fun isNestedScrolling(value: Boolean)
    }

}
