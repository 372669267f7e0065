/*
 * Turns the given text into a QR code. With a callback name, a 512 by 512 QR image as Base64 is
 * injected into the page. Without one, BarcodeActivity is opened to show the code.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.slitte.BarcodeActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class QRGenerateCall extends BaseChaynsCall {
    private String  text;
    private String  callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // Nothing happens when there is no text or no activity, even if a callback is given.
        if (this.text == null || _requestHandler.getActivity() == null)
            return;

        if (this.callback != null) {
            String QRCodeData = BarcodeUtils.createQRCodeBase64(this.text, 512, 512);
            this.injectJavascript(_requestHandler, this.callback, new QRGenerateCallResponse(QRCodeData));
        } else {
            Intent qrActivity = new Intent(SlitteApp.getAppContext(), BarcodeActivity.class);
            qrActivity.putExtra(BarcodeActivity.INTENT_QR_CODE_DATA, this.text);
            _requestHandler.getActivity().startActivity(qrActivity);
        }

    }

    /**
     * Response body whose qrCode holds the Base64 image.
     */
    private class QRGenerateCallResponse {

        private String  qrCode;

        public QRGenerateCallResponse(String qr) {
            this.qrCode = qr;
        }

    }

}
