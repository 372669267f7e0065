/*
 * Starts or stops an FTL game for the page. On start, it registers a web view callback that
 * converts each non-null FTL event into an event and status payload, then calls Initialize. On
 * stop, it clears the callback and then calls StopGame.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class FTLStartCall extends BaseChaynsCall {

    private String callback;

    private boolean enabled;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null && _requestHandler.getActivity() != null) {
            if (enabled) {
                // The callback is registered before Initialize, so events raised while starting
                // still reach the page.
                _requestHandler.getWebView().setFTLCallback(new IValueCallback<OnFTLCallback>() {
                    @Override
                    public void callback(OnFTLCallback Value) {
                        if (Value != null) {
                            injectJavascript(_requestHandler, callback, new FTLStartCallResponse(Value));
                        }
                    }
                });
                FTLManager.getINSTANCE().Initialize(_requestHandler.getActivity());
            } else {
                // The callback is cleared before StopGame, so events raised while stopping are not
                // forwarded.
                _requestHandler.getWebView().setFTLCallback(null);
                FTLManager.getINSTANCE().StopGame();
            }
        }
    }

    /**
     * Each part is filled only when the incoming event has it; a missing event or status stays
     * null in the payload.
     */
    private class FTLStartCallResponse {

        private FTLStatus event;
        private FTLStatus status;

        public FTLStartCallResponse(OnFTLCallback _event) {
            if (_event.getEvent() != null) {
                // Both the event and the status entries carry the same text from the incoming
                // callback.
                event = new FTLStatus(_event.getEvent().getValue(), _event.getText());
            }
            if (_event.getStatus() != null) {
                status = new FTLStatus(_event.getStatus().getValue(), _event.getText());
            }
        }

        /**
         * Holds a numeric code and a description, the pair sent to the page for both the event and
         * the status.
         */
        private class FTLStatus {

            private int code;
            private String description;

            public FTLStatus(int _code, String _description) {
                code = _code;
                description = _description;
            }
        }
    }
}
