/*
 * Sends the page the stored beacon history for a sub number. It loads BeaconModel entries, turns
 * each non-null entry into a BeaconCallModel and injects the list into the page's callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class GetBeaconHistoryCall extends BaseChaynsCall {

    /**
     * Defaults to -1 and is passed to getBeacons unchanged when the page sends no value.
     */
    private int subNumber = -1;
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Runs on every call, even when no callback name is set.
        ArrayList<BeaconModel> beacons = DBBeaconHistoryManager.getInstance().getBeacons(subNumber);
        // Stays null when the lookup returns null or an empty list, so the page receives null
        // rather than an empty array.
        ArrayList<BeaconCallModel> beaconList = null;
        if (beacons != null && beacons.size() > 0) {
            beaconList = new ArrayList<>();
            for (int i = 0; i < beacons.size(); i++) {
                // Null entries are skipped, so the list sent can be shorter than the list loaded.
                if (beacons.get(i) != null) {
                    beaconList.add(new BeaconCallModel(beacons.get(i)));
                }
            }
        }

        injectJavascript(_requestHandler, callback, beaconList);
    }

    /**
     * When both getTobitMajor and getTobitMinor are -1, the beacon's own major and minor values
     * are used and the V2 fields stay -1. Otherwise the Tobit values fill major and minor, and the
     * own values move to majorV2 and minorV2.
     */
    private class BeaconCallModel {
        private int id;
        private String uuid;
        private String showName;
        private int subNumber;
        private long timestamp;
        private int major;
        private int minor;
        private int majorV2 = -1;
        private int minorV2 = -1;

        public BeaconCallModel(BeaconModel _beacon) {
            id = _beacon.getID();
            uuid = _beacon.getUUID();
            showName = _beacon.getShowName();
            subNumber = _beacon.getSubNumber();
            timestamp = _beacon.getLastFound();

            // For example, a beacon with major 10, minor 20 and Tobit values -1 and -1 yields
            // major 10, minor 20, majorV2 -1 and minorV2 -1. With Tobit values 3 and 4, it yields
            // major 3, minor 4, majorV2 10 and minorV2 20.
            if (_beacon.getTobitMajor() == -1 && _beacon.getTobitMinor() == -1) {
                major = _beacon.getMajor();
                minor = _beacon.getMinor();
            } else {
                major = _beacon.getTobitMajor();
                minor = _beacon.getTobitMinor();

                majorV2 = _beacon.getMajor();
                minorV2 = _beacon.getMinor();
            }

        }
    }
}
