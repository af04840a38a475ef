/*
 * Shows the platform date picker, starting at a given date or the current one, and reports the
 * picked date to a listener. newInstance splits the start date into year, month and day fields.
 * onCreateDialog feeds these to a DatePickerDialog whose maximum is the time the dialog is
 * created. onDateSet then rebuilds a Date from the picked values and passes it to the listener.
 */
package com.e_i.presse.view.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.e_i.presse.core.view.DialogFragmentBase;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragmentBase<DatePickerFragment.DatePickerFragmentListener>
        implements DatePickerDialog.OnDateSetListener {

    private int defaultYear;
    private int defaultMonth;
    private int defaultDay;

    public DatePickerFragment() {
    }

    public static DatePickerFragment newInstance(DatePickerFragmentListener listener) {
        // Starts the picker at the current date.
        return newInstance(new Date(), listener);
    }

    public static DatePickerFragment newInstance(Date date, DatePickerFragmentListener listener) {
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setCancelable(true);

        // A null date falls back to now.
        Date defaultDate = date != null ? date : new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);

        dialogFragment.defaultYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the same convention DatePickerDialog expects, so
        // no adjustment is needed.
        dialogFragment.defaultMonth = calendar.get(Calendar.MONTH);
        dialogFragment.defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        dialogFragment.listener = listener;

        return dialogFragment;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                this, defaultYear, defaultMonth, defaultDay);

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime()); // Disable selecting future date
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            // Calendar.getInstance starts from the current moment, so only the date fields are
            // replaced. The hour, minute, second and millisecond of the result are those of the
            // moment the date is set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            listener.userHasSetDate(calendar.getTime());
        }
    }

    /**
     * Extends the base dialog listener with one callback that receives the picked date.
     */
    public interface DatePickerFragmentListener
            extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasSetDate(Date date);
    }
}
