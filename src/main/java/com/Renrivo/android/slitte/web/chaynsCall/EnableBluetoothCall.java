/*
 * Makes sure bluetooth is on for the page. If it is off, the call registers a web view callback
 * that reports the outcome, then asks the bluetooth manager to enable it with the current
 * activity. If it is already on, the call answers true at once.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

/**
 * Trigger for native code to ask the user to enable bluetooth if
 * it is disabled
 */
public class EnableBluetoothCall extends BaseChaynsCall {

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Both a web view and an activity are needed, because the enable request takes the
        // activity and the answer goes through the web view.
        if (_requestHandler.getWebView() != null && _requestHandler.getActivity() != null) {
            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                // The callback is set before enableBluetooth runs, so the outcome of the request
                // has a receiver.
                _requestHandler.getWebView().setBluetoothEnabledCallback(
                        new IValueCallback<Boolean>() {
                            @Override
                            public void callback(Boolean Value) {
                                injectJavascript(_requestHandler, callback, new EnableBluetoothCallResponse(Value));
                            }
                        });
                BluetoothManager.getInstance().enableBluetooth(_requestHandler.getActivity());
            } else if (callback != null) {
                injectJavascript(_requestHandler, callback, new EnableBluetoothCallResponse(true));
            }
        }
    }

    /**
     * The field name enabled is the key the page reads the result from.
     */
    private class EnableBluetoothCallResponse {
        private boolean enabled;

        public EnableBluetoothCallResponse(boolean _enabled) {
            enabled = _enabled;
        }
    }
}
