/*
 * Lazily created singleton that runs the device search and an RFCOMM connection. startSearch
 * registers a receiver for found devices and starts discovery, and stopSearch undoes both. connect
 * tears down the current connection, then on its own thread opens the socket, starts the optional
 * heartbeat and streams results into the connect callback. write and the heartbeat both go through
 * the synchronized send, and disconnectFromDevice cancels the timer and closes the socket, which
 * ends the reading loop.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The app's Bluetooth: the adapter's state, the device search and one RFCOMM connection.
 */
public class BluetoothManager {

    /**
     * Request code for enableBluetooth; SlitteWebView.onActivityResult matches it to hand the
     * answer to its Bluetooth-enabled callback.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 8249;

    /**
     * While connected, the heartbeat is written this often.
     */
    private static final long HEARTBEAT_PERIOD_MS = 5000;

    private static BluetoothManager instance;

    /**
     * Callbacks are read when each event arrives, so a callback set later takes over the following
     * results.
     */
    private IValueCallback<Object> connectCallback, writeCallback, searchCallback;
    private BroadcastReceiver searchReceiver;
    BluetoothSocket socket;
    private Timer heartbeatTimer;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    private BluetoothAdapter getAdapter() {
        android.bluetooth.BluetoothManager manager = SlitteApp.getAppContext().getSystemService(android.bluetooth.BluetoothManager.class);
        return manager != null ? manager.getAdapter() : null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on; the answer comes to the activity's onActivityResult.
     */
    public void enableBluetooth(Activity _activity) {
        _activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }

    public void startSearch(IValueCallback<Object> _callback) {
        // Stopping first leaves only one receiver registered, and the previous callback gets no
        // more devices.
        stopSearch();
        this.searchCallback = _callback;
        this.searchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                BluetoothDevice device = _intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (searchCallback != null && device != null) {
                    searchCallback.callback(new Device(device));
                }
            }
        };
        // RECEIVER_EXPORTED because ACTION_FOUND is broadcast by the system, not by this app.
        SlitteApp.getAppContext().registerReceiver(this.searchReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND),
                Context.RECEIVER_EXPORTED);
        getAdapter().startDiscovery();
    }

    public void stopSearch() {
        this.searchCallback = null;
        if (this.searchReceiver != null) {
            SlitteApp.getAppContext().unregisterReceiver(this.searchReceiver);
            this.searchReceiver = null;
            // Discovery is cancelled only when a receiver was registered, so stopSearch with no
            // search running touches neither.
            getAdapter().cancelDiscovery();
        }
    }

    public void setConnectCallback(IValueCallback<Object> _callback) {
        this.connectCallback = _callback;
    }

    public void setWriteCallback(IValueCallback<Object> _callback) {
        this.writeCallback = _callback;
    }

    /**
     * Connects to the service uuid of the device mac off the UI thread. The connect callback gets
     * whether it connected, then each line that the device sends.
     */
    public void connect(final String _mac, final String _uuid, final String _heartbeat) {
        // Closing any previous socket ends its reading loop, so its lines stop reaching the shared
        // connect callback.
        disconnectFromDevice();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket bluetoothSocket = null;
                try {
                    bluetoothSocket = getAdapter().getRemoteDevice(_mac).createRfcommSocketToServiceRecord(UUID.fromString(_uuid));
                    // connect() blocks until the link is up or fails, which is why this runs on
                    // its own thread.
                    bluetoothSocket.connect();
                } catch (Exception e) {
                    Log.e("BluetoothManager", "can't connect to " + _mac, e);
                    // On failure the callback gets false and no socket or timer is kept.
                    sendResult(connectCallback, false);
                    return;
                }
                synchronized (BluetoothManager.this) {
                    socket = bluetoothSocket;
                    if (_heartbeat != null) {
                        // A daemon timer: the first heartbeat goes out 5 s after connecting, then
                        // every 5 s, written as given with nothing appended.
                        heartbeatTimer = new Timer(true);
                        heartbeatTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                send(_heartbeat);
                            }
                        }, HEARTBEAT_PERIOD_MS, HEARTBEAT_PERIOD_MS);
                    }
                }
                // Success is reported only after socket is set, so a write made from inside the
                // callback already has a socket.
                sendResult(connectCallback, true);
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(bluetoothSocket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // readLine strips the line ending; the loop ends at end of stream, and closing
                    // the socket in disconnectFromDevice ends it through the IOException below.
                    while ((line = reader.readLine()) != null) {
                        sendResult(connectCallback, line);
                    }
                } catch (IOException e) {
                    Log.i("BluetoothManager", "connection closed", e);
                }
            }
        }).start();
    }

    private static void sendResult(IValueCallback<Object> _callback, Object _value) {
        if (_callback != null) {
            _callback.callback(_value);
        }
    }

    /**
     * Synchronized so heartbeat and write bytes don't interleave and a disconnect can't close the
     * socket mid-write; with no socket the exception is caught and false returned.
     */
    private synchronized boolean send(String _data) {
        try {
            this.socket.getOutputStream().write(_data.getBytes(StandardCharsets.UTF_8));
            this.socket.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            Log.e("BluetoothManager", "can't write", e);
            return false;
        }
    }

    /**
     * Writes to the connected device; the write callback gets whether it was written.
     */
    public void write(String _data) {
        // Runs on the caller's thread, so the write callback is called there and may wait for a
        // heartbeat in progress.
        sendResult(this.writeCallback, send(_data));
    }

    public synchronized void disconnectFromDevice() {
        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                Log.e("BluetoothManager", "can't close", e);
            }
            this.socket = null;
        }
    }
}
