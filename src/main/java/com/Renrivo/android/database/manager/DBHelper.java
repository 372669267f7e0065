/*
 * Owns the SQLite file slitte.db at schema version 1 and creates the configured-beacons and
 * beacon-history tables on first open. It offers queryBeacons, through which both managers read
 * rows as BeaconModel objects. Each query opens its own helper on the app context, so
 * SlitteApp.onCreate must have run first.
 */
package com.Renrivo.android.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;

/**
 * The app's database: the configured beacons and the history of the beacons found.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_BEACONS = "beacons";
    public static final String TABLE_BEACON_HISTORY = "beaconHistory";

    public DBHelper(Context _context) {
        super(_context, "slitte.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {
        // Only the history table has tobitMajor and tobitMinor, with a default of -1. BeaconModel
        // keeps the same -1 when those columns are absent.
        _db.execSQL("CREATE TABLE " + TABLE_BEACONS + " (id INTEGER PRIMARY KEY, uuid TEXT, major INTEGER, minor INTEGER, "
                + "action INTEGER, actionParameter TEXT, latitude REAL, longitude REAL, pushMessage TEXT)");
        _db.execSQL("CREATE TABLE " + TABLE_BEACON_HISTORY + " (id INTEGER PRIMARY KEY, uuid TEXT, showName TEXT, subNumber INTEGER, "
                + "lastFound INTEGER, major INTEGER, minor INTEGER, tobitMajor INTEGER DEFAULT -1, tobitMinor INTEGER DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
    }

    /**
     * The rows of a query on the app's database, each as a BeaconModel.
     */
    static ArrayList<BeaconModel> queryBeacons(String _table, String _selection, String[] _selectionArgs, String _orderBy) {
        ArrayList<BeaconModel> beacons = new ArrayList<BeaconModel>();
        // Try-with-resources closes the cursor first and then the helper, once all rows are read.
        // A null projection returns every column, so BeaconModel can pick its fields by name.
        try (DBHelper helper = new DBHelper(SlitteApp.getAppContext());
             Cursor cursor = helper.getReadableDatabase().query(_table, null, _selection, _selectionArgs, null, null, _orderBy)) {
            while (cursor.moveToNext()) {
                beacons.add(new BeaconModel(cursor));
            }
        }
        // An empty table, or no matching rows, gives an empty list rather than null.
        return beacons;
    }
}
