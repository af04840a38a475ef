/*
 * Builds a display-settings panel where the user picks a night-mode theme from three selector
 * images and a text zoom from a five-position seek bar, with cancel and validate buttons. The
 * chosen theme lives only in the selectors' isSelected flags, so setSelectedTheme and
 * getSelectedTheme map between those flags and AppCompatDelegate night-mode constants. The zoom
 * lives only in the seek bar progress. setZoomValue converts a zoom to a position, getZoomValue
 * converts it back, and each progress change resizes the sample text.
 */
package com.e_i.presse.view.common.displaysettings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout

import com.e_i.presse.R
import com.e_i.presse.view.common.CustomTextView

class DisplaySettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Only validate and cancel taps are reported, so theme and zoom choices must be read back
     * through getSelectedTheme and getZoomValue.
     */
    interface Listener {
        fun userHasClickedOnValidate()
        fun userHasClickedOnCancel()
    }

    var listener: Listener? = null

    var themeAutoSelector: ImageView
    var themeLightSelector: ImageView
    var themeDarkSelector: ImageView
    var textView: CustomTextView
    var seekBar: SeekBar

    init {
        inflate(context, R.layout.display_settings_view_layout, this)

        themeAutoSelector = rootView.findViewById(R.id.iv_theme_auto)
        themeLightSelector = rootView.findViewById(R.id.iv_theme_light)
        themeDarkSelector = rootView.findViewById(R.id.iv_theme_dark)

        themeAutoSelector.setOnClickListener(this)
        themeLightSelector.setOnClickListener(this)
        themeDarkSelector.setOnClickListener(this)

        rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tv_validate).setOnClickListener(this)

        textView = rootView.findViewById(R.id.tv_example)
        seekBar = rootView.findViewById(R.id.sb_zoom_level)
        // Progress runs from 0 to 4, which gives five zoom steps from 1.0 to 1.6.
        seekBar.max = INDEX_OF_MAX_POSITION
        seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so a progress change made by setZoomValue resizes the
            // sample text just as a drag does.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                textView.setTextSizeWithZoom(convertSeekBarPositionToZoomLevel(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })
    }

    // Theme codes: -1 = auto, 1 = light, 2 = dark
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_theme_auto -> {
                setSelectedTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            R.id.iv_theme_light -> {
                setSelectedTheme(AppCompatDelegate.MODE_NIGHT_NO)
            }
            R.id.iv_theme_dark -> {
                setSelectedTheme(AppCompatDelegate.MODE_NIGHT_YES)
            }
            R.id.tv_validate -> {
                listener?.userHasClickedOnValidate()
            }
            R.id.tv_cancel -> {
                listener?.userHasClickedOnCancel()
            }
        }
    }

    /**
     * Exactly one selector ends up selected, and any code other than MODE_NIGHT_NO or
     * MODE_NIGHT_YES, including unknown ones, selects auto.
     */
    fun setSelectedTheme(theme: Int) {
        when (theme) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                themeAutoSelector.isSelected = false
                themeLightSelector.isSelected = true
                themeDarkSelector.isSelected = false
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                themeAutoSelector.isSelected = false
                themeLightSelector.isSelected = false
                themeDarkSelector.isSelected = true
            }
            else -> {
                themeAutoSelector.isSelected = true
                themeLightSelector.isSelected = false
                themeDarkSelector.isSelected = false
            }
        }
    }

    /**
     * Before any setSelectedTheme call all three flags are false, so this returns
     * MODE_NIGHT_FOLLOW_SYSTEM.
     */
    fun getSelectedTheme(): Int {
        return when {
            themeLightSelector.isSelected -> AppCompatDelegate.MODE_NIGHT_NO
            themeDarkSelector.isSelected -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    fun setZoomValue(zoomValue: Float) {
        seekBar.progress = convertZoomLevelToSeekBarPosition(zoomValue)
    }

    fun getZoomValue(): Float {
        return convertSeekBarPositionToZoomLevel(seekBar.progress)
    }

    /**
     * Each step adds 15% to a base of 1.0: position 2 gives (100 + 30) / 100 = 1.3, and position 4
     * gives 1.6.
     */
    private fun convertSeekBarPositionToZoomLevel(position: Int) : Float {
        return (BASE_OFFSET + position * POSITION_STEP) / BASE_OFFSET
    }

    // Values up to 2 are treated as a ratio, larger ones as a percentage
    private fun convertZoomLevelToSeekBarPosition(zoomValue: Float) : Int {
        // The result is truncated and capped: 1.2 gives (120 - 100) / 15 = 1.33, so position 1,
        // while 2.0 gives 100 / 15 = 6.67, truncated to 6 and capped to 4; zero or negative input
        // gives 0.
        return if(zoomValue > 0) {
            ((if (zoomValue <= 2) zoomValue * 100 else zoomValue) - BASE_OFFSET).div(POSITION_STEP).toInt().coerceAtMost(INDEX_OF_MAX_POSITION)
        } else 0
    }

    companion object {
        private const val INDEX_OF_MAX_POSITION = 4
        private const val BASE_OFFSET = 100f
        private const val POSITION_STEP = 15f
    }
}
