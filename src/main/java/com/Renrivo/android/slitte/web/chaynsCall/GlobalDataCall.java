/*
 * Answers a global-data request by building a GlobalInformation from the web view's Tab tag, if it
 * has one, and injecting it into the page under the callback name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.data.model.GlobalInformation;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class GlobalDataCall extends BaseChaynsCall {

	@SuppressWarnings("unused")
	private int apiVersion;
	private String callback;

	@Override
	public void call(NewChaynsRequestHandler _requestHandler) {
		if (this.callback == null || _requestHandler.getWebView() == null)
			return;

		// Stays null when the tag is not a Tab, so GlobalInformation is then built from null; only
		// a Tab tag marks the view as a website.
		Tab tab = null;
		if (_requestHandler.getWebView().getTag() instanceof Tab) {
			_requestHandler.getWebView().setIsChaynsWebsite(true);
			tab = (Tab) _requestHandler.getWebView().getTag();
		}

		this.injectJavascript(_requestHandler, this.callback, new GlobalInformation(tab));
	}

}
