/*
 * Lazily created singleton over the configured beacons table. Each call runs a fresh query through
 * DBHelper.queryBeacons, with no filter and no order.
 */
package com.Renrivo.android.database.manager;

import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;

/**
 * The beacons configured for the location.
 */
public class DBBeaconManager {

    private static DBBeaconManager instance;

    public static synchronized DBBeaconManager getInstance() {
        if (instance == null) {
            instance = new DBBeaconManager();
        }
        return instance;
    }

    public boolean hasBeacons() {
        // Loads every row just to count them. Returns true as soon as the table holds one row.
        return getBeacons().size() > 0;
    }

    public ArrayList<BeaconModel> getBeacons() {
        return DBHelper.queryBeacons(DBHelper.TABLE_BEACONS, null, null, null);
    }
}
