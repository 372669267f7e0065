/*
 * Shows a DatePickerDialog straight from its constructor and reports the outcome through an
 * IValueCallback<Long>. The callback gets the picked day as Unix seconds, or -1 on cancel. Nothing
 * is kept after construction.
 */
package com.Renrivo.android.slitte.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.util.Calendar;

/**
 * A date picker at ms, bounded by min and max when above 0. The callback gets the chosen day in
 * Unix seconds, or -1 when cancelled.
 */
public class SlitteDatePicker {

    public SlitteDatePicker(Activity _activity, long _ms, final IValueCallback<Long> _callback, long _minMs, long _maxMs) {
        Calendar calendar = Calendar.getInstance();
        // A value of zero or below opens the picker on today.
        if (_ms > 0) {
            calendar.setTimeInMillis(_ms);
        }
        DatePickerDialog dialog = new DatePickerDialog(_activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker _view, int _year, int _month, int _day) {
                Calendar chosen = Calendar.getInstance();
                // clear() zeroes the time fields, so the result is local midnight of the chosen
                // day. Months are zero-based, so month 0 is the first month.
                chosen.clear();
                chosen.set(_year, _month, _day);
                // Dividing by 1000 turns the milliseconds into seconds.
                _callback.callback(chosen.getTimeInMillis() / 1000);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A bound of zero or below is left unset.
        if (_minMs > 0) {
            dialog.getDatePicker().setMinDate(_minMs);
        }
        if (_maxMs > 0) {
            dialog.getDatePicker().setMaxDate(_maxMs);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface _dialog) {
                // Cancelling reports -1 instead of a day.
                _callback.callback(-1L);
            }
        });
        dialog.show();
    }
}
