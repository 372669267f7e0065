/*
 * Parses a page request, resolves its action to a call class, fills that class from the value with
 * Gson and runs it on the UI thread, passing itself so the call can reach the activity, web view
 * and tab.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.chaynsCall.BaseChaynsCall;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The bridge between a page and the app: added to the web view as "Slitte", it takes the page's
 * requests {"action":"&lt;call class&gt;","value":{...}} and runs the matching call.
 */
public class NewChaynsRequestHandler {

    private final Activity activity;
    private final SlitteWebView webView;
    private final Tab tab;

    public NewChaynsRequestHandler(Activity _activity, SlitteWebView _webView, Tab _tab) {
        this.activity = _activity;
        this.webView = _webView;
        this.tab = _tab;
    }

    @JavascriptInterface
    public void request(String _json) {
        try {
            // Any failure here, bad JSON, a missing action or an unknown class, is only logged;
            // the page gets no answer.
            JsonObject request = JsonParser.parseString(_json).getAsJsonObject();
            // Without a value the call is built from an empty object, its fields left at their
            // defaults.
            JsonElement value = request.has("value") ? request.get("value") : new JsonObject();
            // The action is a simple class name in BaseChaynsCall's package, so "ShowDialogCall"
            // resolves to web.chaynsCall.ShowDialogCall.
            Class<?> callClass = Class.forName(BaseChaynsCall.class.getPackage().getName() + "." + request.get("action").getAsString());
            final BaseChaynsCall call = (BaseChaynsCall) new Gson().fromJson(value, callClass);
            // JavaScript interface methods are called on a WebView background thread, so the call
            // is moved to the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    call.call(NewChaynsRequestHandler.this);
                }
            });
        } catch (Exception e) {
            Log.e("NewChaynsRequestHandler", "request failed: " + _json, e);
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public SlitteWebView getWebView() {
        return this.webView;
    }

    public Tab getTab() {
        return this.tab;
    }
}
