/*
 * Registers a visibility handler on the web view that turns each visibility string into a
 * TappEvent and injects its ordinal under the callback name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class OnTappVisibilityChanged extends BaseChaynsCall {

	private String	callback;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {
		if (_requestHandler.getWebView() == null)
			return;

		_requestHandler.getWebView().setVisibleChangeCallback(new IValueCallback<String>() {

			@Override
			public void callback(String Value) {
				if (Value != null) {

					// Defaults to hidden unless the string mentions a focus. For example "onLoad
					// onFocus" becomes ON_REFRESH (2), "onFocus" alone ON_SHOW (0), and anything
					// else ON_HIDE (1).
					TappEvent tappEvent = TappEvent.ON_HIDE;

					if (Value.contains("onLoad") && Value.contains("onFocus")) {
						tappEvent = TappEvent.ON_REFRESH;
					}
					else if (Value.contains("onFocus")) {
						tappEvent = TappEvent.ON_SHOW;
					}

					// The page receives the ordinal, so reordering the enum constants changes the
					// numbers it sees.
					injectJavascript(_requestHandler, callback, new OnTappVisibilityChangedResponse(tappEvent.ordinal()));
				}
			}
		});
	}

	private class OnTappVisibilityChangedResponse {

		private int	tappEvent;

		public OnTappVisibilityChangedResponse(int _tappEvent) {
			this.tappEvent = _tappEvent;
		}
	}

	/**
	 * Ordinals 0, 1 and 2 are the values sent to the page.
	 */
	private enum TappEvent {

		ON_SHOW, ON_HIDE, ON_REFRESH
	}

}
