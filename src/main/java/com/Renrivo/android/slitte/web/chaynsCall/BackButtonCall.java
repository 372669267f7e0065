/*
 * Lets the page take over the hardware back button. When enabled is true, the call registers a
 * handler on the request's web view, and each time that handler fires it runs the page's callback
 * with no data. When enabled is false, it passes null to clear any handler.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class BackButtonCall extends BaseChaynsCall {

    private boolean enabled;
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Without a web view there is nowhere to register the handler, so the call does nothing.
        if (_requestHandler.getWebView() != null) {
            if (enabled) {
                // The anonymous callback keeps the request handler and reads the callback field
                // only when it fires, not when it is registered.
                _requestHandler.getWebView().initBackButtonCallback(new ICallback() {
                    @Override
                    public void callback() {
                        injectJavascript(_requestHandler, callback, null);
                    }
                });
            } else {
                // Passing null removes the page's handler, so a later back press no longer reaches
                // the page.
                _requestHandler.getWebView().initBackButtonCallback(null);
            }
        }
    }
}
