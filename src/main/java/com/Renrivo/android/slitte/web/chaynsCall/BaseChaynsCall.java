package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.google.gson.Gson;

/**
 * One request of the page. Gson fills the fields from the request's value.
 */
public abstract class BaseChaynsCall {

    public abstract void call(NewChaynsRequestHandler _requestHandler);

    /**
     * Sends the value as JSON to the page's function named callback; null reaches it as null.
     */
    protected void injectJavascript(final NewChaynsRequestHandler _requestHandler, String _callback, Object _value) {
        if (_callback == null || _requestHandler.getWebView() == null) {
            return;
        }
        final String javascript = "javascript:" + _callback + "(" + new Gson().toJson(_value) + ")";
        _requestHandler.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _requestHandler.getWebView().loadUrl(javascript);
            }
        });
    }
}
