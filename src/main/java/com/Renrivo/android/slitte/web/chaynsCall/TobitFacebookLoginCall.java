/*
 * Starts a Facebook connection through LoginManager, but only when the request comes from a
 * TobitLoginActivity.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class TobitFacebookLoginCall extends BaseChaynsCall{

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof TobitLoginActivity) {
            // When the web view holds Facebook permissions, those are requested; otherwise,
            // including when there is no web view, a silent Facebook connect is tried instead.
            if(_requestHandler.getWebView() != null && _requestHandler.getWebView().getFBPermissions() != null) {
                LoginManager.getInstance().requestPermissions(_requestHandler.getActivity(), _requestHandler.getWebView().getFBPermissions());
            } else {
                LoginManager.getInstance().silentFacebookConnect(_requestHandler.getActivity());
            }
        }
    }
}
