/*
 * ViewPager whose paging gestures can be switched off through canScroll, and whose touch handling
 * never lets an exception from the base pager escape. When canScroll is false, both touch hooks
 * return false, so the pager neither steals gestures from its children nor consumes them, and no
 * swipe changes the page. An exception from the base class is logged at INFO level, and the event
 * is reported as not handled.
 */
package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.e_i.presse.helpers.log.LogHelper

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):

        ViewPager(context, attrs) {

    var canScroll: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!canScroll) {
            return false
        } else {
            try {
                return super.onInterceptTouchEvent(ev)
            } catch (e: Exception) {
                LogHelper.logCrash(e, "onInterceptTouchEvent exception", LogHelper.LogLevel.INFO)
                return false
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!canScroll) {
            return false
        } else {
            try {
                return super.onTouchEvent(ev)
            } catch (e: Exception) {
                LogHelper.logCrash(e, "onTouchEvent exception", LogHelper.LogLevel.INFO)
                return false
            }
        }
    }
}
