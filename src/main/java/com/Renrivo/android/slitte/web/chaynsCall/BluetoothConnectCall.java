/*
 * Connects to or disconnects from a bluetooth device on the page's request. For a connect, it
 * first registers a web view callback that forwards each result value to the page's callback, then
 * asks the bluetooth manager to connect with the given mac, uuid and heartbeat.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

/**
 * Call to connect with bluetooth
 */
public class BluetoothConnectCall extends BaseChaynsCall {

    private boolean connect;

    private String heartbeat;

    private String mac;

    private String uuid;

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // mac and uuid are required even for a disconnect; if either is null, neither branch runs.
        if (_requestHandler.getWebView() != null && mac != null && uuid != null) {
            if (connect) {
                // The result callback is set before connect is started, so results from the
                // connection have a receiver in place.
                _requestHandler.getWebView().setBluetoothConnectCallback(new IValueCallback<Object>() {
                    @Override
                    public void callback(Object Value) {
                        injectJavascript(_requestHandler, callback, Value);
                    }
                });
                BluetoothManager.getInstance().connect(mac, uuid, heartbeat);
            } else {
                // A disconnect leaves any earlier registered connect callback in place.
                BluetoothManager.getInstance().disconnectFromDevice();
            }
        }
    }
}
