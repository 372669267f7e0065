/*
 * Controls live location requests for the page. With a callback, it asks the web view for one or
 * permanent location updates, and each update reads latitude and longitude from preferences and
 * injects them with the speed. Without a callback, or when a non-permanent request arrives during
 * permanent scanning, it issues getLiveGeoLocation(false, false, null) instead.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class RequestGeoLocationCall extends BaseChaynsCall {

    private String  callback;
    private boolean permanent;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Every path goes through the web view, so without one nothing happens.
        if(_requestHandler.getWebView() == null)
            return;

        if (this.callback != null) {

            // A non-permanent request while permanent scanning runs takes the same false, false,
            // null path as a call without a callback.
            if (!this.permanent && _requestHandler.getWebView().isGPSPermanentScanning())
                _requestHandler.getWebView().getLiveGeoLocation(false, false, null);
            else
                _requestHandler.getWebView().getLiveGeoLocation(true, this.permanent, new IValueCallback<Float>() {

                    @Override
                    public void callback(Float _speed) {
                        // Coordinates come from stored preferences as strings, defaulting to
                        // "-1.0" when none have been saved.
                        String strLong = Preferences.getPreference(SlitteApp.getAppContext(),
                                "PREF_LOCATION_LONG", "-1.0");
                        String strLat = Preferences.getPreference(SlitteApp.getAppContext(),
                                "PREF_LOCATION_LAT", "-1.0");

                        RequestGeoLocationCall.this.injectJavascript(_requestHandler, RequestGeoLocationCall.this.callback,
                                new RequestGeoLocationCallResponse(strLat, strLong, _speed));
                    }
                });
        } else
            _requestHandler.getWebView().getLiveGeoLocation(false, false, null);
    }

    /**
     * Response body holding latitude and longitude as strings and the speed given to the location
     * callback.
     */
    private class RequestGeoLocationCallResponse {

        private String latitude, longitude;
        private float  speed = -1f;

        public RequestGeoLocationCallResponse(String _lat, String _long, float _speed) {
            this.latitude = _lat;
            this.longitude = _long;
            this.speed = _speed;
        }

    }

}
