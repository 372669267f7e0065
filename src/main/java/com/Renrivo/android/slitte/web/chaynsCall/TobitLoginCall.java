/*
 * Starts a login from a web request, chosen from the current login state and any requested
 * Facebook permissions.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class TobitLoginCall extends BaseChaynsCall {


    private ArrayList<String> urlParams;
    private ArrayList<String> fbPermissions;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null) {


            if(_requestHandler.getWebView() != null && urlParams != null && urlParams.size() > 0) {
                // Only the first URL parameter is used, and only when it is non-empty.
                String param = urlParams.get(0);
                if (param != null && param.length() > 0) {
                    _requestHandler.getWebView().setTobitLoginExtraParams(param);
                }
            }

            // The branches run in order: no login and no permissions gives a plain login;
            // permissions without a Facebook login are stored on the web view before a Facebook
            // login starts; permissions with a Facebook login are requested directly; otherwise
            // nothing happens.
            if(!LoginManager.getInstance().isLoggedIn() && (fbPermissions == null || fbPermissions.size() == 0)) {
                LoginManager.getInstance().login(_requestHandler.getActivity(), false);
            } else if(!LoginManager.getInstance().isFBLoggedIn() && fbPermissions != null && fbPermissions.size() > 0) {
                _requestHandler.getWebView().setFBPermissions(fbPermissions);
                LoginManager.getInstance().login(_requestHandler.getActivity(), false, LoginTypes.FACEBOOK);
            } else if(LoginManager.getInstance().isFBLoggedIn() && fbPermissions != null && fbPermissions.size() > 0) {
                LoginManager.getInstance().requestPermissions(_requestHandler.getActivity(), fbPermissions);
            }

        }
    }
}
