/*
 * Starts a QR scan. It registers a result handler on the web view, then launches the camera
 * activity for a result. The handler injects the scanned value into the page under the callback
 * name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class QRScanCall extends BaseChaynsCall {
    private String  callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Needs the web view for the handler, the activity to launch the camera, and a callback
        // name to reply to.
        if (_requestHandler.getWebView() == null || _requestHandler.getActivity() == null || this.callback == null)
            return;

        // Registered before the camera starts, so the handler is already in place when the scan
        // result comes back.
        _requestHandler.getWebView().setQRCodeCallback(new IValueCallback<String>() {

            @Override
            public void callback(String Value) {
                // The scanned value is passed on as is, including null.
                QRScanCall.this.injectJavascript(_requestHandler, QRScanCall.this.callback, new QRScanCallResponse(Value));
            }
        });

        Intent camera = new Intent(SlitteApp.getAppContext(), CameraActivity.class);
        _requestHandler.getActivity().startActivityForResult(camera, CameraActivity.REQUEST_IMAGE_CAPTURE);
    }

    private class QRScanCallResponse {

        private String  qrCode;

        public QRScanCallResponse(String qr) {
            this.qrCode = qr;
        }
    }
}
