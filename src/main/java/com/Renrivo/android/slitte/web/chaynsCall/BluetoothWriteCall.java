/*
 * Writes a string over the current bluetooth connection. Before calling write, it registers a web
 * view callback that forwards each write result to the page's callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

/**
 * Call to write a string via bluetooth
 */
public class BluetoothWriteCall extends BaseChaynsCall {

    private String data;

    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // A null data string or a missing web view skips both the callback registration and the
        // write.
        if (_requestHandler.getWebView() != null && data != null) {
            // The callback is registered before write runs, so a result reported during the write
            // still reaches the page.
            _requestHandler.getWebView().setBluetoothWriteCallback(new IValueCallback<Object>() {
                @Override
                public void callback(Object Value) {
                    injectJavascript(_requestHandler, callback, Value);
                }
            });
            BluetoothManager.getInstance().write(data);
        }
    }
}
