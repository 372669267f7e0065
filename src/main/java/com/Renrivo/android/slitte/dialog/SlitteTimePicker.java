/*
 * Shows a TimePickerDialog on construction. One Calendar, filled from ms, is shared with the
 * time-set listener, which keeps its date, sets the chosen hour and minute and reports; cancelling
 * reports -1 instead.
 */
package com.Renrivo.android.slitte.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.util.Calendar;

/**
 * A time picker on the day of ms. The callback gets that day at the chosen time in Unix seconds,
 * kept within min and max when above 0, or -1 when cancelled.
 */
public class SlitteTimePicker {

    public SlitteTimePicker(Activity _activity, long _ms, final IValueCallback<Long> _callback, boolean _is24HourView,
                            final long _minMs, final long _maxMs) {
        final Calendar calendar = Calendar.getInstance();
        // An ms of 0 or below leaves the Calendar at now, so the result falls on today.
        if (_ms > 0) {
            calendar.setTimeInMillis(_ms);
        }
        TimePickerDialog dialog = new TimePickerDialog(_activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker _view, int _hour, int _minute) {
                calendar.set(Calendar.HOUR_OF_DAY, _hour);
                calendar.set(Calendar.MINUTE, _minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long ms = calendar.getTimeInMillis();
                // A bound of 0 or below is ignored; with min at 09:15 and 08:00 picked on that
                // day, the callback gets 09:15.
                if (_minMs > 0 && ms < _minMs) {
                    ms = _minMs;
                }
                if (_maxMs > 0 && ms > _maxMs) {
                    ms = _maxMs;
                }
                // Integer division drops the milliseconds, so a bound with a sub-second part is
                // rounded down.
                _callback.callback(ms / 1000);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), _is24HourView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface _dialog) {
                _callback.callback(-1L);
            }
        });
        dialog.show();
    }
}
