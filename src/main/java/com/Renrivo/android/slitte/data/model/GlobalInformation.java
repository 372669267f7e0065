/*
 * Snapshot, taken at construction, of the tab, app version, Android release, device model and
 * login state. The alias is filled only when LoginManager reports a login.
 */
package com.Renrivo.android.slitte.data.model;

import android.content.pm.PackageManager;
import android.os.Build;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * What GlobalDataCall sends to the page about the tab, the app, the device and the user.
 */
public class GlobalInformation {

    private String tabText, tabUrl, locationName, appVersion, androidVersion, model, alias;
    private boolean isLoggedIn;

    public GlobalInformation(Tab _tab) {
        // A null tab leaves tabText and tabUrl null; the rest is still filled.
        if (_tab != null) {
            this.tabText = _tab.getText();
            this.tabUrl = _tab.getUrl();
        }
        this.locationName = SlitteApp.getAppContext().getString(R.string.location_name);
        try {
            this.appVersion = SlitteApp.getAppContext().getPackageManager()
                    .getPackageInfo(SlitteApp.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and appVersion stays null.
            e.printStackTrace();
        }
        this.androidVersion = Build.VERSION.RELEASE;
        this.model = Build.MODEL;
        this.isLoggedIn = LoginManager.getInstance().isLoggedIn();
        if (this.isLoggedIn) {
            // The alias preference reads as null when it is unset.
            this.alias = Preferences.getPreference(SlitteApp.getAppContext(), LoginManager.PREF_TOBIT_ALIAS, null);
        }
    }
}
