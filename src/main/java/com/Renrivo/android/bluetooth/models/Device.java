/*
 * Copies the name, MAC address and service UUIDs of an Android BluetoothDevice into plain fields
 * once, at construction. Later reads do not go back to the device object.
 */
package com.Renrivo.android.bluetooth.models;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.ArrayList;

/**
 * A Bluetooth device that the search found.
 */
public class Device {

    private String name;
    private String macAddress;
    /**
     * Starts empty, and stays empty when the device reports no UUIDs.
     */
    private ArrayList<String> uuids = new ArrayList<String>();

    public Device(BluetoothDevice _device) {
        this.name = _device.getName();
        this.macAddress = _device.getAddress();
        if (_device.getUuids() != null) {
            for (ParcelUuid uuid : _device.getUuids()) {
                this.uuids.add(uuid.toString());
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public ArrayList<String> getUUIDS() {
        return this.uuids;
    }
}
