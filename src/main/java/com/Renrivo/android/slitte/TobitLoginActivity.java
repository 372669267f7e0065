package com.Renrivo.android.slitte;

import android.os.Bundle;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.slitte.manager.LoginManager;

/**
 * Shows the sign-in page of the settings with the parameters that LoginManager.login hands on;
 * for a Facebook login it signs in with Facebook first.
 */
public class TobitLoginActivity extends BaseFragmentWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView.setFBPermissions(getIntent().getStringArrayListExtra(LoginManager.INTENT_EXTRA_FB_PERMISSIONS));
        String params = getIntent().getStringExtra(LoginManager.INTENT_EXTRA_URL_PARAMS);
        this.webView.loadUrl(SlitteApp.getSettings().getLoginURL() + (params != null ? "?" + params : ""));
        if (LoginTypes.FACEBOOK.name().equals(getIntent().getStringExtra(LoginManager.INTENT_EXTRA_LOGIN_TYPE))) {
            LoginManager.getInstance().requestPermissions(this, this.webView.getFBPermissions());
        }
    }

    public void closeActivity() {
        finish();
    }
}
