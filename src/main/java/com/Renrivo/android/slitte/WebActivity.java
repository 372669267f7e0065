/*
 * Opens the page named by the INTENT_EXTRA_URL_EXTERN extra, under the title in
 * INTENT_EXTRA_TITLE. It can hand data back to its caller when the page closes.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.slitte.web.chaynsCall.CloseInternalURLCall;
import com.google.gson.Gson;

/**
 * Shows the page of ShowInternalURL under its title.
 */
public class WebActivity extends BaseFragmentWebActivity {

    public static final String INTENT_EXTRA_CLOSE_DATA = "INTENT_EXTRA_CLOSE_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("INTENT_EXTRA_TITLE"));
        this.webView.loadUrl(getIntent().getStringExtra("INTENT_EXTRA_URL_EXTERN"));
    }

    public void setChaynsCallResultData(CloseInternalURLCall.CloseInternalURLCallData _data) {
        // Sends the data back as Gson JSON under INTENT_EXTRA_CLOSE_DATA with RESULT_OK. The
        // caller receives it once this activity finishes.
        setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_CLOSE_DATA, new Gson().toJson(_data)));
    }
}
