/*
 * Each test opens a dialog through a request, answers it through Robolectric's latest dialog and
 * checks the JSON that the page's callback receives. The tests cover the button dialog, a select
 * list with quickfind filtering in single and multiple mode, the date and time pickers, and the
 * friends list built from facebook.json in the app's files directory. Numbers that pass through
 * the select dialog come back as doubles, as Gson reads untyped JSON numbers.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * Dialogs and pickers: what the page gets for each answer.
 */
public class DialogsTest extends AppTestBase {

    /**
     * This returns the most recently shown dialog, so a test must send its request before calling
     * it. The cast suits button and select dialogs, while the pickers are cast to their own
     * subclasses at the call site.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int _button) {
        dialog().getButton(_button).performClick();
        // The click's callback is posted to the UI thread, so the looper is drained before page()
        // is read.
        idle();
    }

    @Test
    public void dialogSendsButtonType() {
        SlitteActivity activity = start();
        String request = "{\"callback\":\"onButton\",\"dialog\":{\"title\":\"T\",\"message\":\"M\","
                + "\"buttons\":[{\"text\":\"Yes\",\"buttonType\":1},{\"text\":\"No\",\"buttonType\":0}]}}";
        request(activity, "ShowDialogCall", request);
        // The button with buttonType 0 landed on the negative slot with the text "No". The Yes
        // button, with buttonType 1, is clicked as the positive button next.
        assertEquals("T M No", shadowOf(dialog()).getTitle() + " " + shadowOf(dialog()).getMessage() + " " + dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:onButton({\"buttonType\":1})", page(activity));
        request(activity, "ShowDialogCall", request);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:onButton({\"buttonType\":0})", page(activity));
        request(activity, "ShowDialogCall", request);
        // Cancelling without any button sends buttonType -1.
        dialog().cancel();
        idle();
        assertEquals("javascript:onButton({\"buttonType\":-1})", page(activity));
    }

    @Test
    public void selectDialogFiltersAndSendsChosenItems() {
        SlitteActivity activity = start();
        // %s is filled with true or false for multiselect. The three keys differ on purpose:
        // Apple's is a number, Banana's an object and Cherry's a string. Only Banana is
        // preselected.
        String request = "{\"callback\":\"onSelect\",\"list\":[{\"name\":\"Apple\",\"value\":1},{\"name\":\"Banana\",\"value\":{\"id\":2},"
                + "\"isSelected\":true},{\"name\":\"Cherry\",\"value\":\"c\"}],\"dialog\":{\"multiselect\":%s,\"quickfind\":true,"
                + "\"buttons\":[{\"text\":\"OK\",\"buttonType\":1},{\"text\":\"No\",\"buttonType\":0}]}}";
        request(activity, "ShowSelectDialogCall", String.format(request, true));
        ListView list = dialog().findViewById(R.id.select_list);
        assertEquals(3, list.getCount());
        // Only the item marked isSelected, Banana at position 1, starts checked.
        assertEquals("false true false", list.isItemChecked(0) + " " + list.isItemChecked(1) + " " + list.isItemChecked(2));
        // Clicking Cherry adds it to the selection. The quickfind text "an" then leaves only
        // Banana visible, yet Cherry is still sent, so choices survive filtering.
        shadowOf(list).performItemClick(2);
        ((android.widget.EditText) dialog().findViewById(R.id.quickfind)).setText("an");
        assertEquals(1, list.getCount());
        click(DialogInterface.BUTTON_POSITIVE);
        // The object key {"id":2} turns into {"id":2.0} and is also sent under jsonObject, because
        // getJSONObject returns the key only when it is a Map. Cherry's string key gets no
        // jsonObject.
        assertEquals("javascript:onSelect({\"buttonType\":1,\"selection\":[{\"name\":\"Banana\",\"value\":{\"id\":2.0},\"jsonObject\":{\"id\":2.0}},"
                + "{\"name\":\"Cherry\",\"value\":\"c\"}]})", page(activity));

        request(activity, "ShowSelectDialogCall", String.format(request, false));
        // In single mode one click on Apple is the whole selection, and the preselected Banana is
        // not sent. Apple's number key 1 arrives as 1.0.
        shadowOf((ListView) dialog().findViewById(R.id.select_list)).performItemClick(0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:onSelect({\"buttonType\":1,\"selection\":[{\"name\":\"Apple\",\"value\":1.0}]})", page(activity));
        request(activity, "ShowSelectDialogCall", String.format(request, false));
        // The negative button sends buttonType 0 with an empty selection.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:onSelect({\"buttonType\":0,\"selection\":[]})", page(activity));
    }

    /**
     * The value is built in the default time zone with months counting from 0. clear() zeroes the
     * seconds and milliseconds, so the result can be compared exactly with what the picker sends.
     */
    private static long seconds(int _year, int _month, int _day, int _hour, int _minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(_year, _month, _day, _hour, _minute);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void pickersSendChosenSecondsWithinBounds() {
        SlitteActivity activity = start();
        request(activity, "DateTimePickerCall", "{\"type\":1,\"callback\":\"onDate\"}");
        ((DatePickerDialog) dialog()).updateDate(2027, 0, 15);
        click(DialogInterface.BUTTON_POSITIVE);
        // Type 1 is a date picker and sends midnight of the chosen day in seconds. The negative
        // button sends selectedDate -1.
        assertEquals("javascript:onDate({\"selectedDate\":" + seconds(2027, 0, 15, 0, 0) + "})", page(activity));
        request(activity, "DateTimePickerCall", "{\"type\":1,\"callback\":\"onDate\"}");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:onDate({\"selectedDate\":-1})", page(activity));

        // Type 2 is a time picker that starts from selectedDate's day. Choosing 9:30 keeps that
        // day and replaces the hour and minute.
        request(activity, "DateTimePickerCall", "{\"type\":2,\"selectedDate\":" + seconds(2027, 5, 1, 0, 0) + ",\"callback\":\"onDate\"}");
        ((TimePickerDialog) dialog()).updateTime(9, 30);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:onDate({\"selectedDate\":" + seconds(2027, 5, 1, 9, 30) + "})", page(activity));

        // Date then time, bounded: 8:00 on the day comes before minDate (12:00), so minDate is sent.
        request(activity, "DateTimePickerCall", "{\"type\":4,\"callback\":\"onDate\",\"minDate\":" + seconds(2027, 0, 15, 12, 0)
                + ",\"maxDate\":" + seconds(2027, 0, 20, 0, 0) + "}");
        ((DatePickerDialog) dialog()).updateDate(2027, 0, 15);
        // For type 4 the positive button of the date picker opens a time picker, so the next
        // dialog() call returns that time picker.
        click(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) dialog()).updateTime(8, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:onDate({\"selectedDate\":" + seconds(2027, 0, 15, 12, 0) + "})", page(activity));
    }

    @Test
    public void facebookFriendsDialogSendsChosenFriends() throws Exception {
        SlitteActivity activity = start();
        // The dialog's entries come from this file, with "me" and two friends. Ann has only an id
        // and name, while Bo has extra fields.
        Files.write(new File(activity.getFilesDir(), "facebook.json").toPath(), ("{\"me\":{\"id\":\"m\",\"name\":\"Me\"},\"friends\":["
                + "{\"id\":\"f1\",\"name\":\"Ann\"},{\"id\":\"f2\",\"first_name\":\"Bo\",\"last_name\":\"Li\",\"gender\":\"male\",\"name\":\"Bo Li\"}]}").getBytes());
        new Session(activity).open(null);
        request(activity, "ShowFBFriendsSelectDialogCall", "{\"callback\":\"onFriends\",\"preSelection\":[\"f2\"],\"dialog\":{\"multiselect\":true,"
                + "\"displayMe\":true,\"buttons\":[{\"text\":\"OK\",\"buttonType\":1}]}}");
        ListView list = dialog().findViewById(R.id.select_list);
        // With displayMe, "Me" takes position 0 and the friends move down by one, so the
        // preselected f2 is checked at position 2.
        assertEquals("Me", list.getItemAtPosition(0));
        assertEquals("false false true", list.isItemChecked(0) + " " + list.isItemChecked(1) + " " + list.isItemChecked(2));
        click(DialogInterface.BUTTON_POSITIVE);
        // The chosen friend is sent as the whole stored record, including first_name, last_name
        // and gender.
        assertEquals("javascript:onFriends({\"buttonType\":1,\"selection\":[{\"id\":\"f2\",\"first_name\":\"Bo\",\"last_name\":\"Li\","
                + "\"gender\":\"male\",\"name\":\"Bo Li\"}]})", page(activity));
    }
}
