package com.Renrivo.android.slitte.data.model;

/**
 * One tab of the app: the page that a web view shows under a caption.
 */
public class Tab {

    private String text;
    private String url;

    public String getText() {
        return this.text;
    }

    public void setText(String _text) {
        this.text = _text;
    }

    public String getUrl() {
        return this.url;
    }
}
