/*
 * Turns on or off delivery of raw NFC RFID values to the page. It works like the person-ID call
 * but with the two handlers swapped. Turning it on clears the person-ID handler, and turning it
 * off posts an NFC-disabled event only outside the pro build.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetRFIDNFCCallbackCall extends BaseChaynsCall {

	private String callback;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

        // Does nothing without a web view or on a device that is not NFC compatible.
        if(_requestHandler.getWebView() == null || !StaticMethods.isNFCCompatible(SlitteApp.getAppContext()))
            return;

		// Only null counts as absent here, so an empty or "null" callback name still registers a
		// handler.
		if (this.callback != null) {
			EventBus.getInstance().post(new OnNFCEvent(true));
			_requestHandler.getWebView().setNFCCallbackRFID(new IValueCallback<String>() {

                @Override
                public void callback(String Value) {
                    injectJavascript(_requestHandler, callback, new SetRFIDNFCCallbackCallResponse(Value));
                }
            });
			// Clears the person-ID handler so only RFID values are reported.
			_requestHandler.getWebView().setNFCCallbackPersonID(null);
		} else {
			_requestHandler.getWebView().setNFCCallbackRFID(null);
			if (!SlitteApp.isSlittePro())
				EventBus.getInstance().post(new OnNFCEvent(false));
		}

	}

	/**
	 * Response body whose nfcRFID holds the value that was read.
	 */
	private class SetRFIDNFCCallbackCallResponse {

		private String nfcRFID;

		public SetRFIDNFCCallbackCallResponse(String _rfid) {
			this.nfcRFID = _rfid;
		}

	}

}
