/*
 * Holds the values that SlitteApp.getSettings parses once from the raw settings resource. Gson
 * fills the private fields by name, and there are no setters. SlitteActivity reads the start tab
 * and stream URL, and TobitLoginActivity reads the login URL.
 */
package com.Renrivo.android.slitte.data.model;

/**
 * The app's settings, read from res/raw/settings.json.
 */
public class Settings {

    private String streamURL;
    private boolean slittePro;
    private Tab startTab;
    private String loginURL, dataURL, uploadURL;

    public String getStreamURL() {
        return this.streamURL;
    }

    public boolean isSlittePro() {
        return this.slittePro;
    }

    public Tab getStartTab() {
        return this.startTab;
    }

    public String getLoginURL() {
        return this.loginURL;
    }

    public String getDataURL() {
        return this.dataURL;
    }

    public String getUploadURL() {
        return this.uploadURL;
    }
}
