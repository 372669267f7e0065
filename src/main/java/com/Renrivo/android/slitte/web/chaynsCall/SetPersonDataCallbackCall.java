/*
 * Turns on or off delivery of NFC person IDs to the page. Turning it on posts an NFC-enabled
 * event, registers a handler that injects each person ID under the callback name, and clears the
 * RFID handler, so only the person handler stays registered. Turning it off clears the person
 * handler and, outside the pro build, posts an NFC-disabled event.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.text.TextUtils;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetPersonDataCallbackCall extends BaseChaynsCall {

	private String callback;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

        // Does nothing without a web view or on a device that is not NFC compatible.
        if(_requestHandler.getWebView() == null || !StaticMethods.isNFCCompatible(SlitteApp.getAppContext()))
            return;

		// A callback that is null, empty or the literal text "null" counts as absent and takes the
		// off branch.
		if (this.callback != null && !TextUtils.isEmpty(this.callback) && !this.callback.equalsIgnoreCase("null")) {
			EventBus.getInstance().post(new OnNFCEvent(true));
			_requestHandler.getWebView().setNFCCallbackPersonID(new IValueCallback<String>() {

                @Override
                public void callback(String Value) {
                    injectJavascript(_requestHandler, callback, new SetPersonDataCallbackCallResponse(Value));
                }

            });
			// Clears the other NFC handler so RFID reads do not also go to the page.
			_requestHandler.getWebView().setNFCCallbackRFID(null);

		} else {
			_requestHandler.getWebView().setNFCCallbackPersonID(null);
			// In the pro build NFC stays on even when the page stops listening.
			if (!SlitteApp.isSlittePro())
				EventBus.getInstance().post(new OnNFCEvent(false));
		}
	}

	private class SetPersonDataCallbackCallResponse {

		private String personDataRFID;

		public SetPersonDataCallbackCallResponse(String _personID) {
			this.personDataRFID = _personID;
		}

	}

}
