/*
 * Holds two helpers: one reports whether the device has an NFC adapter, the other hands an Event
 * to the system calendar's insert screen.
 */
package com.Renrivo.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.CalendarContract;

import com.Renrivo.android.slitte.data.model.Event;

public class StaticMethods {

    public static boolean isNFCCompatible(Context _context) {
        // A null default adapter means the device has no NFC hardware.
        return NfcAdapter.getDefaultAdapter(_context) != null;
    }

    /**
     * Opens the calendar's insert screen filled with the event; the event's times are Unix seconds
     * when inSeconds, else milliseconds.
     */
    public static void addEventToCalendar(Event _event, Activity _activity, boolean _inSeconds) {
        // Converts seconds to the milliseconds that the calendar extras expect. Multiplying the
        // int times by a long gives a long, so 3600 seconds becomes 3600000 ms without int
        // overflow.
        long factor = _inSeconds ? 1000L : 1L;
        _activity.startActivity(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, _event.getName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, _event.getLocation())
                .putExtra(CalendarContract.Events.DESCRIPTION, _event.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, _event.getStartTimeInt() * factor)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, _event.getEndTimeInt() * factor));
    }
}
