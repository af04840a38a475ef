package com.e_i.presse.view.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Custom RecyclerView which fix the bug where the overriden onLayout isn't called
 * If the application calls requestLayout()
 */
class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        RecyclerView(context, attrs, defStyleAttr) {

    private var layoutRequested = false

    @SuppressLint("WrongCall")
    override fun requestLayout() {
        super.requestLayout()
        // The flag merges repeated requestLayout calls into a single posted pass until that pass
        // runs.
        if (!layoutRequested) {
            layoutRequested = true
            post {
                layoutRequested = false
                layout(left, top, right, bottom)
                // onLayout is called directly, which is why the WrongCall lint warning is
                // suppressed, so the override runs even when layout() skips it.
                onLayout(false, left, top, right, bottom)
            }
        }
    }

}
