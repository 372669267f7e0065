/*
 * Fills the whole screen with a plain ImageView. It shows a 512 by 512 pixel QR code of the string
 * passed in INTENT_QR_CODE_DATA, drawn by BarcodeUtils.createQRCode.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.Renrivo.android.barcode.core.BarcodeUtils;

/**
 * Shows the QR code of the text that it is handed.
 */
public class BarcodeActivity extends Activity {

    public static final String INTENT_QR_CODE_DATA = "INTENT_QR_CODE_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BarcodeUtils.createQRCode(getIntent().getStringExtra(INTENT_QR_CODE_DATA), 512, 512));
        setContentView(image);
    }
}
