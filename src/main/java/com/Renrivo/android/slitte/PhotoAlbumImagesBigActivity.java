/*
 * Builds a vertical list in a scroll view, adds one image view per URL from the intent extra, and
 * fills each view on its own background thread. That thread downloads and decodes the image, then
 * hands the bitmap to the UI thread. The list keeps the URLs' order, whatever order the downloads
 * finish in.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows the images at the URLs that it is handed, full width, one under the other.
 */
public class PhotoAlbumImagesBigActivity extends Activity {

    public static final String INTENT_EXTRA_IMAGE_URLS = "INTENT_EXTRA_IMAGE_URLS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(images);
        setContentView(scrollView);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_EXTRA_IMAGE_URLS);
        for (final String url : urls) {
            final ImageView image = new ImageView(this);
            // Keeps the image's aspect ratio, so each full-width view grows only as tall as its
            // scaled image.
            image.setAdjustViewBounds(true);
            images.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        // decodeStream gives null for data it cannot decode, which leaves that
                        // view empty.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        // A bad URL or failed download is only logged; its view stays empty while
                        // the other images keep loading.
                        Log.e("PhotoAlbumImagesBig", "no image at " + url, e);
                    }
                }
            }).start();
        }
    }
}
