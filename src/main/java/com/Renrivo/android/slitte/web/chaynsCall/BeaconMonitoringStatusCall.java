/*
 * Reports to the page whether beacon monitoring can run. It checks the OS version, the user's
 * bluetooth preference, the bluetooth state and whether any beacons are stored, in that order. It
 * sends the first failing reason, or the running status, as a numeric code plus a text.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.os.Build;

import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class BeaconMonitoringStatusCall extends BaseChaynsCall {

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // With no callback name there is no one to report to, so nothing is computed or sent.
        if (callback != null) {
            BeaconMonitoringError statusCode = BeaconMonitoringError.monitoringRunning;
            String statusMessage = "Monitoring running";

            // The checks run in order and the first that fails wins. For example, on an OS below
            // JELLY_BEAN_MR2 the result is beaconsNotSupported even if bluetooth is also off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                statusCode = BeaconMonitoringError.beaconsNotSupported;
                statusMessage = "System doesn't support beacons";
            } else if (!Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                statusCode = BeaconMonitoringError.authorizationDenied;
                statusMessage = "Authorization denied";
            } else if (!SlitteApp.isBluetoothOn()) {
                statusCode = BeaconMonitoringError.monitoringNotStarted;
                statusMessage = "Monitoring not started";
            } else if (!DBBeaconManager.getInstance().hasBeacons()) {
                statusCode = BeaconMonitoringError.noLocationBeacons;
                statusMessage = "No beacons configured for location";
            }
            // The code sent is the enum ordinal, so reordering the constants changes the numbers
            // the page sees. For example, monitoringNotStarted goes out as 5 and noLocationBeacons
            // as 1.
            injectJavascript(_requestHandler, callback, new BeaconMonitoringStatusCallResponse(statusCode.ordinal(), statusMessage));
        }
    }

    /**
     * Constants are numbered by position from 0 (monitoringRunning) to 5 (monitoringNotStarted);
     * that position is the status value sent to the page.
     */
    private enum BeaconMonitoringError {
        monitoringRunning,
        noLocationBeacons,
        beaconsNotSupported,
        authorizationDenied,
        locationManager,
        monitoringNotStarted;
    }

    /**
     * The field names status and statusDescription form the shape of the payload handed to
     * injectJavascript.
     */
    private class BeaconMonitoringStatusCallResponse {
        private int status;
        private String statusDescription;

        public BeaconMonitoringStatusCallResponse(int _status, String _description) {
            status = _status;
            statusDescription = _description;
        }
    }
}
