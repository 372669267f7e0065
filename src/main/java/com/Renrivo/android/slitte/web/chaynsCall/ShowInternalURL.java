/*
 * Opens a URL in a WebActivity and, when a callback name is set, reports back to the page once
 * that activity closes. call needs both an activity and a web view from the request handler. It
 * builds the intent with the URL and a title, using a string resource when no title is given. With
 * a callback, it registers a close handler on the web view and starts the activity for result with
 * INTERNAL_URL_CLOSE_RESULT; without one, it starts the activity plainly. The close handler parses
 * the returned string as CloseInternalURLCallData and injects its data, or null, into the named
 * script callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.google.gson.Gson;

public class ShowInternalURL extends BaseChaynsCall {

    public static int INTERNAL_URL_CLOSE_RESULT = 6347;

    private String url;
    private String title;
    private String callback;

    public ShowInternalURL() {

    }

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null && _requestHandler.getWebView() != null) {

            Intent intent = new Intent(_requestHandler.getActivity(), WebActivity.class);
            intent.putExtra("INTENT_EXTRA_URL_EXTERN", this.url);
            if(this.title == null) {
                this.title = SlitteApp.getAppContext().getString(R.string.location_name);
            }
            intent.putExtra("INTENT_EXTRA_TITLE", this.title);

            if(this.callback != null) {
                _requestHandler.getWebView().setCloseInternalCallback(new IValueCallback<String>() {
                    @Override
                    public void callback(String Value) {

                        CloseInternalURLCall.CloseInternalURLCallData closeParam = null;
                        try {
                            // A parse failure is only printed, so closeParam stays null and the
                            // callback still runs with null data.
                            closeParam = new Gson().fromJson(Value, CloseInternalURLCall.CloseInternalURLCallData.class);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        injectJavascript(_requestHandler, ShowInternalURL.this.callback, new ShowInternalURLResponse((closeParam != null) ? closeParam.getData() : null));
                    }
                });
                _requestHandler.getActivity().startActivityForResult(intent, INTERNAL_URL_CLOSE_RESULT);
            } else {
                _requestHandler.getActivity().startActivity(intent);
            }

        }
    }

    /**
     * Helper class for sending the callback data for call back
     */
    private class ShowInternalURLResponse{

        private Object closeParam;

        public ShowInternalURLResponse(Object _closeParam) {

            this.closeParam = _closeParam;
        }
    }

}
