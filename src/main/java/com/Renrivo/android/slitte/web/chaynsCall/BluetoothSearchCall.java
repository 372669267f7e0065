/*
 * Starts or stops a bluetooth device search for the page. When enabled, it registers a web view
 * callback that turns each found Device into a name, mac and uuids payload. Other non-null values
 * are forwarded unchanged, and null values are dropped. When disabled, the callback is cleared.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class BluetoothSearchCall extends BaseChaynsCall {

    private String callback;

    private boolean enabled;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null) {
            // The enabled flag is passed along with the callback in both branches, so the web view
            // gets both the receiver and the on/off state.
            if (enabled) {
                _requestHandler.getWebView().setBluetoothCallback(new IValueCallback<Object>() {
                    @Override
                    public void callback(Object Value) {
                        // Null values are not forwarded, so the page is never called without data
                        // from this callback.
                        if (Value != null) {
                            if (Value instanceof Device) {
                                injectJavascript(_requestHandler, callback, new BluetoothSearchCallResponse((Device) Value));
                            } else {
                                // Anything that is not a Device reaches the page exactly as the
                                // web view delivered it.
                                injectJavascript(_requestHandler, callback, Value);
                            }
                        }
                    }
                }, enabled);
            } else {
                _requestHandler.getWebView().setBluetoothCallback(null, enabled);
            }
        }
    }

    /**
     * Copies the device's name, mac address and uuid list into fields whose names form the payload
     * sent to the page.
     */
    private class BluetoothSearchCallResponse {
        private String name;
        private String mac;
        private ArrayList<String> uuids;

        public BluetoothSearchCallResponse(Device _device) {
            name = _device.getName();
            mac = _device.getMacAddress();
            uuids = _device.getUUIDS();
        }
    }
}
