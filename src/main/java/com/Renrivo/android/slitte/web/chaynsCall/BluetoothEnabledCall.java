/*
 * Answers the page with whether bluetooth is currently enabled, wrapped in an object with an
 * enabled field.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class BluetoothEnabledCall extends BaseChaynsCall {

    private String callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        // Nothing is queried or sent when the page gave no callback name.
        if (callback != null) {
            boolean result = BluetoothManager.getInstance().isBluetoothEnabled();
            injectJavascript(_requestHandler, callback, new BluetoothEnabledCallResponse(result));
        }
    }

    private class BluetoothEnabledCallResponse {

        private boolean enabled;

        public BluetoothEnabledCallResponse(boolean _enabled) {
            enabled = _enabled;
        }
    }
}
