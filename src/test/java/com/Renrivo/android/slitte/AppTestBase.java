/*
 * Runs each test under Robolectric, where activities go through their full setup lifecycle and are
 * torn down after the test. A request is wrapped as JSON with action and value and handed to the
 * JavaScript interface that the activity's WebView registered under the name "Slitte". The main
 * looper is then drained so that work posted to the UI thread, such as the loadUrl of
 * injectJavascript, has run before any assertion. page() then reads the WebView's last loaded URL,
 * which is where javascript: callbacks to the page end up.
 */
package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts activities as the app does and sends page requests to their bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every controller launch() builds is kept here so that finishActivities can pause, stop and
     * destroy it after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> launch(Class<T> _class, Intent _intent) {
        ActivityController<T> controller = Robolectric.buildActivity(_class, _intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> _class, Intent _intent) {
        return launch(_class, _intent).get();
    }

    protected SlitteActivity start() {
        return start(SlitteActivity.class, null);
    }

    /**
     * The value is spliced in unquoted, so it must already be valid JSON. For example, action
     * VibrateCall with value {"pattern":[1]} sends
     * {"action":"VibrateCall","value":{"pattern":[1]}}.
     */
    protected void request(BaseFragmentWebActivity _activity, String _action, String _value) {
        ((NewChaynsRequestHandler) shadowOf(_activity.getWebView()).getJavascriptInterface("Slitte"))
                .request("{\"action\":\"" + _action + "\",\"value\":" + _value + "}");
        // Without this, the callback that injectJavascript posts with runOnUiThread would not yet
        // be loaded, and page() would return an older URL.
        idle();
    }

    protected static String page(BaseFragmentWebActivity _activity) {
        return shadowOf(_activity.getWebView()).getLastLoadedUrl();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10 s for work off the UI thread.
     */
    protected static void waitFor(BooleanSupplier _done) throws InterruptedException {
        // The cap is 500 rounds of 20 ms. The loop returns quietly on timeout, so the caller's own
        // assertions must catch a result that never arrives.
        for (int i = 0; i < 500 && !_done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Draining the looper after each sleep runs whatever background threads have posted to
            // the UI thread in the meantime.
            idle();
        }
    }

    @After
    public void finishActivities() {
        for (ActivityController<?> controller : controllers) {
            // Activities a test already destroyed itself are skipped, since destroying them again
            // would fail the lifecycle.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}
