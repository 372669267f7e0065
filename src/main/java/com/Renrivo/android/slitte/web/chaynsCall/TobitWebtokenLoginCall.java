/*
 * Completes a login inside TobitLoginActivity by opening a session from the alias, password and
 * access token given by the page, then closing that activity.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class TobitWebtokenLoginCall extends BaseChaynsCall {


    private String alias;
    private String password;
    private String tobitAccessToken;

    public TobitWebtokenLoginCall() {

    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof TobitLoginActivity) {

            // All three values must be present to open a session, and any Facebook login is logged
            // out first; the activity closes either way.
            if(this.alias != null && this.password != null && this.tobitAccessToken != null){
                if(LoginManager.getInstance().isFBLoggedIn()) {
                    LoginManager.getInstance().logout(true);
                }
                LoginManager.getInstance().openTobitSession(this.tobitAccessToken, this.alias, this.password);
            }

            ((TobitLoginActivity) _requestHandler.getActivity()).closeActivity();

        }
    }
}
