/*
 * Turns one database row into a beacon value object. DBHelper.queryBeacons builds one per cursor
 * row, for both the configured beacons and the history. The constructor reads only the cursor's
 * current row, so the cursor must already be positioned on it.
 */
package com.Renrivo.android.slitte.data.model;

import android.database.Cursor;

/**
 * One row of the beacons table or of the beacon history; columns that the row's table lacks keep
 * their defaults.
 */
public class BeaconModel {

    /**
     * tobitMajor and tobitMinor start at -1, matching the history table's column defaults. A
     * configured-beacon row, which lacks those columns, therefore also reports -1. Every other
     * number starts at 0 and every string at null.
     */
    private int id, major, minor, tobitMajor = -1, tobitMinor = -1, subNumber, action;
    private String uuid, showName, actionParameter, pushMessage;
    private long lastFound;
    private double latitude, longitude;

    public BeaconModel(Cursor _cursor) {
        // Fields are matched by column name, not position, so the same code fits both tables in
        // any column order, and the default branch skips unknown columns. For example, a history
        // row sets showName, subNumber and lastFound but leaves latitude, longitude, action and
        // pushMessage at their defaults. A configured-beacon row fills those four and leaves the
        // history fields at their defaults.
        for (int i = 0; i < _cursor.getColumnCount(); i++) {
            switch (_cursor.getColumnName(i)) {
                case "id": this.id = _cursor.getInt(i); break;
                case "major": this.major = _cursor.getInt(i); break;
                case "minor": this.minor = _cursor.getInt(i); break;
                case "tobitMajor": this.tobitMajor = _cursor.getInt(i); break;
                case "tobitMinor": this.tobitMinor = _cursor.getInt(i); break;
                case "subNumber": this.subNumber = _cursor.getInt(i); break;
                case "action": this.action = _cursor.getInt(i); break;
                case "uuid": this.uuid = _cursor.getString(i); break;
                case "showName": this.showName = _cursor.getString(i); break;
                case "actionParameter": this.actionParameter = _cursor.getString(i); break;
                case "pushMessage": this.pushMessage = _cursor.getString(i); break;
                case "lastFound": this.lastFound = _cursor.getLong(i); break;
                case "latitude": this.latitude = _cursor.getDouble(i); break;
                case "longitude": this.longitude = _cursor.getDouble(i); break;
                default: break;
            }
        }
    }

    public int getID() {
        return this.id;
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getTobitMajor() {
        return this.tobitMajor;
    }

    public int getTobitMinor() {
        return this.tobitMinor;
    }

    public int getSubNumber() {
        return this.subNumber;
    }

    public int getAction() {
        return this.action;
    }

    public String getUUID() {
        return this.uuid;
    }

    public String getShowName() {
        return this.showName;
    }

    public String getActionParameter() {
        return this.actionParameter;
    }

    public String getPushMessage() {
        return this.pushMessage;
    }

    public long getLastFound() {
        return this.lastFound;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
