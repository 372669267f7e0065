/*
 * Shows a date picker, a time picker, or a date picker followed by a time picker, as chosen by
 * type. Start, minimum and maximum values come in as seconds and are turned into milliseconds for
 * the pickers. The picked value goes back to the page's callback as selectedDate. In the combined
 * mode, the date result seeds the time picker, and only the time result is sent, unless the date
 * step returns a negative value.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.dialog.SlitteDatePicker;
import com.Renrivo.android.slitte.dialog.SlitteTimePicker;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class DateTimePickerCall extends BaseChaynsCall {

    /**
     * Numeric mode: 1 date, 2 time, 4 date and time; getType maps any other value to date and
     * time.
     */
    private int type;

    /**
     * Seconds, scaled by 1000 into milliseconds before use.
     */
    private int selectedDate;

    private int minDate;

    private int maxDate;

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getActivity() != null) {
            long lTimestamp = -1;
            try {
                // The multiplication uses a long literal, so it is done in long arithmetic and
                // cannot overflow int. For example, 1500000000 seconds becomes 1500000000000 ms.
                lTimestamp = selectedDate * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
            long tminDate = -1, tmaxDate = -1;
            try {
                tminDate = minDate * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                tmaxDate = maxDate * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Final copies let the anonymous callbacks below capture the limits.
            final long fminDate = tminDate, fmaxDate = tmaxDate;

            // getType always returns one of the three constants, so one of the first three cases
            // always runs.
            switch (getType()) {
                case date:
                    new SlitteDatePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {
                        @Override
                        public void callback(Long Value) {
                            injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(Value));
                        }
                    }, fminDate, fmaxDate);
                    break;
                case time:
                    new SlitteTimePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {
                        @Override
                        public void callback(Long Value) {
                            injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(Value));
                        }
                    }, true, fminDate, fmaxDate);
                    break;
                case dateTime:
                    new SlitteDatePicker(_requestHandler.getActivity(), lTimestamp, new IValueCallback<Long>() {
                        @Override
                        public void callback(Long DValue) {
                            // A non-negative date result is multiplied by 1000 and used as the
                            // time picker's start value, so the chosen date carries into the time
                            // step. A negative result skips the time picker and goes straight to
                            // the page.
                            if (DValue >= 0) {
                                new SlitteTimePicker(_requestHandler.getActivity(), DValue * 1000, new IValueCallback<Long>() {
                                    @Override
                                    public void callback(Long Value) {
                                        injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(Value));
                                    }
                                }, false, fminDate, fmaxDate);
                            } else {
                                injectJavascript(_requestHandler, callback, new DateTimePickerCallResponse(DValue));
                            }

                        }
                    }, fminDate, fmaxDate);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Linear search over the constants by numeric value, falling back to dateTime. For example,
     * type 2 returns time, and type 0 or 3 returns dateTime.
     */
    private DatePickerType getType() {
        DatePickerType retval = DatePickerType.dateTime;
        for (int i = 0; i < DatePickerType.values().length; i++) {
            if (DatePickerType.values()[i].getValue() == type) {
                retval = DatePickerType.values()[i];
                break;
            }
        }

        return retval;
    }

    private enum DatePickerType {
        date(1), time(2), dateTime(4);

        private int value;

        private DatePickerType(int _value) {
            value = _value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The field name selectedDate is the key the page reads the picked value from.
     */
    private class DateTimePickerCallResponse {
        private long selectedDate;

        public DateTimePickerCallResponse(long _selectedDate) {
            selectedDate = _selectedDate;
        }
    }
}
