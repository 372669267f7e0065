/*
 * Lazily created singleton that reads the beacon history table through DBHelper.queryBeacons. Rows
 * are ordered by lastFound descending, so the most recently found beacon comes first.
 */
package com.Renrivo.android.database.manager;

import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;

/**
 * The beacons found, newest first.
 */
public class DBBeaconHistoryManager {

    private static DBBeaconHistoryManager instance;

    public static synchronized DBBeaconHistoryManager getInstance() {
        if (instance == null) {
            instance = new DBBeaconHistoryManager();
        }
        return instance;
    }

    /**
     * The history of one sub number; -1: of every sub number.
     */
    public ArrayList<BeaconModel> getBeacons(int _subNumber) {
        // -1 skips the WHERE clause. Any other value, such as 3, becomes the bound argument "3"
        // for subNumber = ?.
        if (_subNumber == -1) {
            return DBHelper.queryBeacons(DBHelper.TABLE_BEACON_HISTORY, null, null, "lastFound DESC");
        }
        return DBHelper.queryBeacons(DBHelper.TABLE_BEACON_HISTORY, "subNumber = ?", new String[]{String.valueOf(_subNumber)}, "lastFound DESC");
    }
}
