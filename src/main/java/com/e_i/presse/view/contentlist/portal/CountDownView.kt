/*
 * Shows a countdown to a target date in days, hours, minutes and seconds, and tells a listener
 * once that date is reached. The view starts hidden. setTargetDate either starts a one-second
 * CountDownTimer and shows the view, or, for a date not in the future, reports expiry at once and
 * hides it. Each tick splits the time left into the four two-digit fields. The timer is cancelled
 * on detach and rebuilt on reattach from the stored date and listener, so the figures resume from
 * the real time left.
 */
package com.e_i.presse.view.contentlist.portal

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.helpers.editorialevent.SkinHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date

class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val daysNumber: TextView
    private val hoursNumber: TextView
    private val minutesNumber: TextView
    private val secondsNumber: TextView
    private val daysLabel: TextView
    private val hoursLabel: TextView
    private val minutesLabel: TextView
    private val secondsLabel: TextView
    /**
     * Set only through setTargetDate; a non-null timer implies it is initialised, which
     * onAttachedToWindow relies on.
     */
    private lateinit var targetDate: Date
    /**
     * Null before any start and after the countdown finishes or is found expired; a cancelled
     * timer stays non-null, which marks it for restart on reattach.
     */
    private var timer: CountDownTimer? = null
    private var countDownListener: Listener? = null
    /**
     * Pads to at least two digits: 5 becomes "05", while 123 stays "123".
     */
    val numberFormat: NumberFormat = DecimalFormat("00")

    interface Listener {
        fun countDownHasExpired()
    }

    init {
        inflate(context, R.layout.portal_countdown_layout, this)

        daysNumber = findViewById(R.id.tv_number_days)
        hoursNumber = findViewById(R.id.tv_number_hours)
        minutesNumber = findViewById(R.id.tv_number_minutes)
        secondsNumber = findViewById(R.id.tv_number_seconds)

        daysLabel = findViewById(R.id.tv_label_days)
        hoursLabel = findViewById(R.id.tv_label_hours)
        minutesLabel = findViewById(R.id.tv_label_minutes)
        secondsLabel = findViewById(R.id.tv_label_seconds)

        visibility = GONE
    }

    private fun getString(id: Int) = resources.getString(id)

    /**
     * Cancels any running timer first so two timers never update the same fields. The duration is
     * measured from now, and CountDownTimer calls onTick once at start, so the time left shows
     * immediately.
     */
    private fun initCountDown(listener: Listener) {
        timer?.cancel()
        val totalInMillis = targetDate.time - Date().time
        timer = object : CountDownTimer(totalInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 90061000 ms gives 90061 s, which is 1 day with 3661 s left, then 1 hour
                // with 61 s left, then 1 minute and 1 second; counts of 0 or 1 get no "s" on their
                // label.
                val seconds = millisUntilFinished / 1000

                val daysCount = seconds / (60 * 60 * 24)
                daysNumber.text = numberFormat.format(daysCount)
                daysLabel.text = getString(R.string.portal_countdown_days_label) + if (daysCount > 1) "s" else ""

                val remainingInHours = seconds % (60 * 60 * 24)
                val hoursCount = remainingInHours / (60 * 60)
                hoursNumber.text = numberFormat.format(hoursCount)
                hoursLabel.text = getString(R.string.portal_countdown_hours_label) + if (hoursCount > 1) "s" else ""

                val remainingInMinutes = remainingInHours % (60 * 60)
                val minutesCount = remainingInMinutes / 60
                minutesNumber.text = numberFormat.format(minutesCount)
                minutesLabel.text = getString(R.string.portal_countdown_minutes_label) + if (minutesCount > 1) "s" else ""

                val remainingInSeconds = remainingInMinutes % 60
                secondsNumber.text = numberFormat.format(remainingInSeconds)
                secondsLabel.text = getString(R.string.portal_countdown_seconds_label) + if (remainingInSeconds > 1) "s" else ""
            }

            override fun onFinish() {
                // Cleared before notifying so a later reattach does not restart a finished
                // countdown.
                timer = null
                listener.countDownHasExpired()
            }
        }
        timer?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val listener = countDownListener
        if (timer != null && listener != null) {
            setTargetDate(targetDate, listener)
        }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    fun applySkin(skin: SkinHelper.Skin) {
        daysNumber.setTextColor(skin.textColor)
        hoursNumber.setTextColor(skin.textColor)
        minutesNumber.setTextColor(skin.textColor)
        secondsNumber.setTextColor(skin.textColor)

        daysLabel.setTextColor(skin.textMediumColor)
        hoursLabel.setTextColor(skin.textMediumColor)
        minutesLabel.setTextColor(skin.textMediumColor)
        secondsLabel.setTextColor(skin.textMediumColor)
    }

    fun setTargetDate(targetDate: Date, listener: Listener) {
        this.targetDate = targetDate
        countDownListener = listener
        if (this.targetDate.after(Date())) {
            initCountDown(listener)
            visibility = VISIBLE
        } else {
            timer?.cancel()
            timer = null
            listener.countDownHasExpired()
            visibility = GONE
        }
    }
}
