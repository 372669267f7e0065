/*
 * Lazily created singleton around the user's sign-in state. The user counts as logged in while the
 * token preference exists; openTobitSession stores token and alias, logout clears both unless only
 * Facebook is meant, and login starts TobitLoginActivity with the login type's name. Facebook
 * state goes through a Session made anew for each call.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Intent;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.utils.Preferences;
import com.facebook.Session;

import java.util.ArrayList;

/**
 * The user's session: the token and alias kept in the preferences, and the Facebook session.
 */
public class LoginManager {

    public static final String PREF_TOBIT_TOKEN = "PREF_TOBIT_TOKEN";
    public static final String PREF_TOBIT_ALIAS = "PREF_TOBIT_ALIAS";
    public static final String INTENT_EXTRA_LOGIN_TYPE = "INTENT_EXTRA_LOGIN_TYPE";
    public static final String INTENT_EXTRA_FB_PERMISSIONS = "INTENT_EXTRA_FB_PERMISSIONS";
    public static final String INTENT_EXTRA_URL_PARAMS = "INTENT_EXTRA_URL_PARAMS";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private Session getFacebookSession() {
        // A new Session per call, built on the application context, so no Session object is held
        // between calls.
        return new Session(SlitteApp.getAppContext());
    }

    public boolean isLoggedIn() {
        // Only the token is checked; the alias plays no part.
        return Preferences.getPreference(SlitteApp.getAppContext(), PREF_TOBIT_TOKEN, null) != null;
    }

    public boolean isFBLoggedIn() {
        return getFacebookSession().isOpened();
    }

    public void login(Activity _activity, boolean _force) {
        // Defaults the login type to TOBIT.
        login(_activity, _force, LoginTypes.TOBIT);
    }

    /**
     * Opens the sign-in activity, handing on the Facebook permissions and the URL parameters set
     * on the activity's web view.
     */
    public void login(Activity _activity, boolean _force, LoginTypes _loginType) {
        Intent intent = new Intent(_activity, TobitLoginActivity.class).putExtra(INTENT_EXTRA_LOGIN_TYPE, _loginType.name());
        // Only a BaseFragmentWebActivity has a web view to read; from any other activity the
        // extras are left off and the sign-in activity gets just the type.
        if (_activity instanceof BaseFragmentWebActivity) {
            // These are the values stored on SlitteWebView through setFBPermissions and
            // setTobitLoginExtraParams, null when never set.
            intent.putStringArrayListExtra(INTENT_EXTRA_FB_PERMISSIONS, ((BaseFragmentWebActivity) _activity).getWebView().getFBPermissions());
            intent.putExtra(INTENT_EXTRA_URL_PARAMS, ((BaseFragmentWebActivity) _activity).getWebView().getTobitLoginExtraParams());
        }
        _activity.startActivity(intent);
    }

    public void requestPermissions(Activity _activity, ArrayList<String> _permissions) {
        getFacebookSession().open(_permissions);
    }

    public void silentFacebookConnect(Activity _activity) {
        getFacebookSession().open(null);
    }

    /**
     * Closes the Facebook session, and unless facebookOnly, the user's session too.
     */
    public void logout(boolean _facebookOnly) {
        getFacebookSession().close();
        if (!_facebookOnly) {
            // Storing null removes the key, so isLoggedIn turns false at once.
            Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_TOKEN, null);
            Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_ALIAS, null);
        }
    }

    public void openTobitSession(String _token, String _alias, String _password) {
        Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_TOKEN, _token);
        Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_ALIAS, _alias);
    }
}
