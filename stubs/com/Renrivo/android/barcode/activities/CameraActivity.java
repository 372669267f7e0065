package com.Renrivo.android.barcode.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera scanner, a device that is not rebuilt here: the code is typed into a
 * text field, and OK returns it as the scan's result.
 */
public class CameraActivity extends Activity {

    public static final int REQUEST_IMAGE_CAPTURE = 8250;
    public static final String INTENT_EXTRA_QR_CODE = "INTENT_EXTRA_QR_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_QR_CODE, code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
