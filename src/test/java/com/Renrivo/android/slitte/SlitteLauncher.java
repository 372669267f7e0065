package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app in its host, Robolectric: builds SlitteActivity, hands each page request of the
 * file -Drequests=FILE (one JSON a line) to the bridge as the page would, and prints each javascript
 * that the app injects into the page and each activity or service that it starts.
 * Run: mvn -q test -Dtest=SlitteLauncher -Drequests=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SlitteLauncher.PrintingWebView.class)
public class SlitteLauncher {

    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String _url) {
            super.loadUrl(_url);
            System.out.println("  web view loads: " + (_url.length() > 300 ? _url.substring(0, 300) + "..." : _url));
        }
    }

    @Test
    public void run() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        System.out.println("starting SlitteActivity");
        SlitteActivity activity = Robolectric.buildActivity(SlitteActivity.class).setup().get();
        NewChaynsRequestHandler handler = (NewChaynsRequestHandler) shadowOf(activity.getWebView()).getJavascriptInterface("Slitte");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("page requests: " + line);
            handler.request(line);
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ShadowApplication application = shadowOf(activity.getApplication());
            for (Intent intent; (intent = application.getNextStartedActivity()) != null; ) {
                System.out.println("  starts activity: " + intent);
            }
            for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
                System.out.println("  starts service: " + intent);
            }
        }
    }
}
