/*
 * Drives the app's page bridge through request(...) for Bluetooth, beacons, NFC and location,
 * using Robolectric's shadow devices, and checks the javascript that page(...) returns. Each test
 * starts SlitteActivity, sets a device state through a shadow, sends a named call with a JSON
 * body, and compares the resulting javascript string. Device events are fed in only after the
 * request that arms their callback: broadcasts, new intents, socket bytes and location fixes.
 * idle() or waitFor(...) then lets the queued work run before the check. Beacon rows are written
 * straight into the database through DBHelper, so the beacon calls read them back.
 */
package com.Renrivo.android.slitte.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.Renrivo.android.database.manager.DBHelper;
import com.Renrivo.android.slitte.AppTestBase;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.PipedInputStream;

/**
 * Bluetooth, beacons, NFC and location, on Robolectric's devices.
 */
public class DevicesTest extends AppTestBase {

    /**
     * The fully qualified name is needed because this package has its own BluetoothManager class,
     * the one whose singleton the connect test reads.
     */
    private static BluetoothAdapter adapter(Activity _activity) {
        return _activity.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
    }

    /**
     * With the adapter on, both calls answer enabled true at once. With it off, the enable call
     * instead starts ACTION_REQUEST_ENABLE for a result, and onEnable reports true only after that
     * result comes back.
     */
    @Test
    public void bluetoothStateAndEnableRequest() {
        SlitteActivity activity = start();
        shadowOf(adapter(activity)).setEnabled(true);
        request(activity, "BluetoothEnabledCall", "{\"callback\":\"onBT\"}");
        assertEquals("javascript:onBT({\"enabled\":true})", page(activity));
        request(activity, "EnableBluetoothCall", "{\"callback\":\"onEnable\"}");
        assertEquals("javascript:onEnable({\"enabled\":true})", page(activity));

        shadowOf(adapter(activity)).setEnabled(false);
        request(activity, "BluetoothEnabledCall", "{\"callback\":\"onBT\"}");
        assertEquals("javascript:onBT({\"enabled\":false})", page(activity));
        request(activity, "EnableBluetoothCall", "{\"callback\":\"onEnable\"}");
        // Taking the pending request gives the exact intent that receiveResult needs to route the
        // reply back to the activity.
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals("javascript:onEnable({\"enabled\":true})", page(activity));
    }

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are granted before the search call. An ACTION_FOUND
     * broadcast is reported as name, mac and uuids, and the disabling call stops discovery.
     */
    @Test
    public void searchSendsFoundDevicesUntilDisabled() {
        SlitteActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter(activity)).setEnabled(true);
        request(activity, "BluetoothSearchCall", "{\"enabled\":true,\"callback\":\"onFound\"}");
        assertTrue(adapter(activity).isDiscovering());
        BluetoothDevice device = adapter(activity).getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Printer");
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805f9b34fb")});
        // The broadcast goes through the main looper, so idle() must run before the page is read.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        assertEquals("javascript:onFound({\"name\":\"Printer\",\"mac\":\"00:11:22:33:44:55\",\"uuids\":[\"00001101-0000-1000-8000-00805f9b34fb\"]})", page(activity));
        request(activity, "BluetoothSearchCall", "{\"enabled\":false}");
        assertFalse(adapter(activity).isDiscovering());
    }

    /**
     * Treats an IOException as zero bytes, so the waitFor condition keeps polling instead of
     * throwing.
     */
    private static int available(PipedInputStream _in) {
        try {
            return _in.available();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /**
     * Connecting with a heartbeat opens a socket held by the package's BluetoothManager singleton.
     * Lines fed into that socket reach onConnect, and writes and the heartbeat go out on it.
     * Disconnecting clears it, so later writes answer false.
     */
    @Test
    public void connectReadsWritesAndBeatsUntilDisconnected() throws Exception {
        SlitteActivity activity = start();
        shadowOf(adapter(activity)).setEnabled(true);
        request(activity, "BluetoothConnectCall", "{\"connect\":true,\"mac\":\"00:11:22:33:44:55\",\"uuid\":\"00001101-0000-1000-8000-00805f9b34fb\","
                + "\"heartbeat\":\"beat\",\"callback\":\"onConnect\"}");
        // onConnect first receives true for the connection, then each received line as a quoted
        // string.
        waitFor(() -> page(activity).contains("onConnect"));
        assertEquals("javascript:onConnect(true)", page(activity));
        BluetoothManager manager = BluetoothManager.getInstance();
        // The text is written with a trailing newline and reaches the page without it.
        shadowOf(manager.socket).getInputStreamFeeder().write("hello\n".getBytes());
        waitFor(() -> page(activity).contains("hello"));
        assertEquals("javascript:onConnect(\"hello\")", page(activity));
        PipedInputStream sent = shadowOf(manager.socket).getOutputStreamSink();
        request(activity, "BluetoothWriteCall", "{\"data\":\"print\",\"callback\":\"onWrite\"}");
        assertEquals("javascript:onWrite(true)", page(activity));
        // Nine is the five bytes of "print" plus the four of "beat", so the sink must hold the
        // write followed by the heartbeat; readNBytes then takes exactly those nine.
        waitFor(() -> available(sent) >= 9);
        assertEquals("printbeat", new String(sent.readNBytes(9)));
        request(activity, "BluetoothConnectCall", "{\"connect\":false,\"mac\":\"00:11:22:33:44:55\",\"uuid\":\"00001101-0000-1000-8000-00805f9b34fb\"}");
        // The manager's socket field is null after disconnecting, which is what makes the next
        // write answer false.
        assertNull(manager.socket);
        request(activity, "BluetoothWriteCall", "{\"data\":\"print\",\"callback\":\"onWrite\"}");
        assertEquals("javascript:onWrite(false)", page(activity));
    }

    /**
     * Takes alternating column names and values, so "id","4","uuid","u" becomes id=4 and uuid=u.
     * An odd count throws ArrayIndexOutOfBoundsException at the last name. Every value is put as a
     * String, and the helper is closed by try-with-resources after its single insert.
     */
    private static void insert(Activity _activity, String _table, String... _columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < _columnsAndValues.length; i += 2) {
            values.put(_columnsAndValues[i], _columnsAndValues[i + 1]);
        }
        try (DBHelper helper = new DBHelper(_activity)) {
            helper.getWritableDatabase().insert(_table, null, values);
        }
    }

    /**
     * Status codes go 3 while the preference disables Bluetooth, then 5 while the adapter is off.
     * They go 1 with the adapter on but no beacon rows, and 0 once a beacon row exists. List and
     * history answer null while their tables are empty.
     */
    @Test
    public void beaconStatusListAndHistory() {
        SlitteActivity activity = start();
        Preferences.setPreference(activity, "PREF_ENABLE_BLUETOOTH", false);
        request(activity, "BeaconMonitoringStatusCall", "{\"callback\":\"onStatus\"}");
        assertEquals("javascript:onStatus({\"status\":3,\"statusDescription\":\"Authorization denied\"})", page(activity));
        Preferences.setPreference(activity, "PREF_ENABLE_BLUETOOTH", true);
        request(activity, "BeaconMonitoringStatusCall", "{\"callback\":\"onStatus\"}");
        assertEquals("javascript:onStatus({\"status\":5,\"statusDescription\":\"Monitoring not started\"})", page(activity));
        shadowOf(adapter(activity)).setEnabled(true);
        request(activity, "BeaconMonitoringStatusCall", "{\"callback\":\"onStatus\"}");
        assertEquals("javascript:onStatus({\"status\":1,\"statusDescription\":\"No beacons configured for location\"})", page(activity));
        request(activity, "ListBeaconsCall", "{\"callback\":\"onList\"}");
        assertEquals("javascript:onList(null)", page(activity));
        request(activity, "GetBeaconHistoryCall", "{\"callback\":\"onHistory\"}");
        assertEquals("javascript:onHistory(null)", page(activity));

        // Numbers are inserted as strings but come back in the list as JSON numbers. The action
        // parameter comes back under the key actionParamter.
        insert(activity, DBHelper.TABLE_BEACONS, "id", "4", "uuid", "u", "major", "1", "minor", "2", "action", "3",
                "actionParameter", "p", "latitude", "51.5", "longitude", "7.25", "pushMessage", "hi");
        request(activity, "BeaconMonitoringStatusCall", "{\"callback\":\"onStatus\"}");
        assertEquals("javascript:onStatus({\"status\":0,\"statusDescription\":\"Monitoring running\"})", page(activity));
        request(activity, "ListBeaconsCall", "{\"callback\":\"onList\"}");
        assertEquals("javascript:onList([{\"major\":1,\"minor\":2,\"action\":3,\"id\":4,\"uuid\":\"u\",\"actionParamter\":\"p\","
                + "\"pushMessage\":\"hi\",\"latitude\":51.5,\"longitude\":7.25}])", page(activity));

        // Only the second row has tobitMajor and tobitMinor. In the reply the row with lastFound
        // 200 comes before 100, and lastFound is renamed timestamp. That row reports its tobit
        // values (5, 6) as major/minor and its plain ones (1, 2) as majorV2/minorV2. The first row
        // keeps 1, 2 as major/minor with -1 for both V2 fields.
        insert(activity, DBHelper.TABLE_BEACON_HISTORY, "id", "1", "uuid", "u", "showName", "Door", "subNumber", "8", "lastFound", "100", "major", "1", "minor", "2");
        insert(activity, DBHelper.TABLE_BEACON_HISTORY, "id", "2", "uuid", "u", "showName", "Gate", "subNumber", "9", "lastFound", "200",
                "major", "1", "minor", "2", "tobitMajor", "5", "tobitMinor", "6");
        request(activity, "GetBeaconHistoryCall", "{\"callback\":\"onHistory\"}");
        assertEquals("javascript:onHistory([{\"id\":2,\"uuid\":\"u\",\"showName\":\"Gate\",\"subNumber\":9,\"timestamp\":200,\"major\":5,\"minor\":6,"
                + "\"majorV2\":1,\"minorV2\":2},{\"id\":1,\"uuid\":\"u\",\"showName\":\"Door\",\"subNumber\":8,\"timestamp\":100,\"major\":1,\"minor\":2,"
                + "\"majorV2\":-1,\"minorV2\":-1}])", page(activity));
        // A subNumber of 8 narrows the history to the Door row.
        request(activity, "GetBeaconHistoryCall", "{\"callback\":\"onHistory\",\"subNumber\":8}");
        assertTrue(page(activity).contains("Door") && !page(activity).contains("Gate"));
    }

    /**
     * FEATURE_NFC is set before launching so that NfcAdapter.getDefaultAdapter finds an adapter.
     * Registering a callback enables dispatch for the activity, and tags then arrive as new
     * intents through the controller.
     */
    @Test
    public void nfcTagsReachTheirCallbacks() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<SlitteActivity> controller = launch(SlitteActivity.class, null);
        SlitteActivity activity = controller.get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        request(activity, "SetRFIDNFCCallbackCall", "{\"callback\":\"onRFID\"}");
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        // The id bytes 0x0A and 0xFF come out as the uppercase hex string "0AFF".
        Tag tag = Tag.createMockTag(new byte[]{0x0A, (byte) 0xFF}, new int[0], new Bundle[0], 0);
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        idle();
        assertEquals("javascript:onRFID({\"nfcRFID\":\"0AFF\"})", page(activity));

        request(activity, "SetPersonDataCallbackCall", "{\"callback\":\"onPerson\"}");
        // The text record's content "P-42" is reported as personDataRFID without the language
        // code.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "P-42"))}));
        idle();
        assertEquals("javascript:onPerson({\"personDataRFID\":\"P-42\"})", page(activity));
        // The literal string "null" as callback turns dispatch off, as the adapter's disabled
        // activity shows.
        request(activity, "SetPersonDataCallbackCall", "{\"callback\":\"null\"}");
        assertSame(activity, shadowOf(adapter).getDisabledActivity());
    }

    /**
     * A one-time request sends only the first fix, so the second fix with speed 5 leaves 3.0 on
     * the page. Latitude and longitude are sent as strings and speed as a number, and the latitude
     * is also stored in PREF_LOCATION_LAT.
     */
    @Test
    public void geoLocationStoresFixAndSendsOnceOrPermanently() {
        SlitteActivity activity = start();
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(7.25);
        fix.setSpeed(3);
        request(activity, "RequestGeoLocationCall", "{\"callback\":\"onGeo\"}");
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals("javascript:onGeo({\"latitude\":\"51.5\",\"longitude\":\"7.25\",\"speed\":3.0})", page(activity));
        assertEquals("51.5", Preferences.getPreference(activity, "PREF_LOCATION_LAT", null));
        fix.setSpeed(5);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertTrue(page(activity).contains("3.0"));

        // With permanent true every fix is sent, so speeds 6 and 7 each appear. The empty request
        // then stops updates, and the speed-9 fix leaves 7.0 on the page.
        request(activity, "RequestGeoLocationCall", "{\"callback\":\"onGeo\",\"permanent\":true}");
        for (int speed = 6; speed < 8; speed++) {
            fix.setSpeed(speed);
            shadowOf(locationManager).simulateLocation(fix);
            idle();
            assertTrue(page(activity).contains(speed + ".0"));
        }
        request(activity, "RequestGeoLocationCall", "{}");
        fix.setSpeed(9);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertTrue(page(activity).contains("7.0"));
    }
}
