/*
 * Shows or removes a caption button on the web view tab. When enabled, the call passes itself to
 * the web view together with the request handler, and fireJavascript later runs the page's
 * callback with no data.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class CaptionButtonCall extends BaseChaynsCall {

    private boolean enabled;

    private String callback;

    private String name;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null) {
            // Passing this hands over both the name and the callback; passing null removes the
            // button.
            _requestHandler.getWebView().initNewURLTabCaptionButton(enabled ? this : null, _requestHandler);
        }
    }

    /**
     * Sends null as the payload, so the page learns only that the button was pressed.
     */
    public void fireJavascript(final NewChaynsRequestHandler _requestHandler) {
        injectJavascript(_requestHandler, callback, null);
    }

    public String getName() {
        return name;
    }
}
