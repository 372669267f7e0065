/*
 * Drives a fresh SlitteActivity with single bridge requests and checks the effect either in the
 * javascript: URL the page last got or in Android state. That state covers the vibrator pattern,
 * progress bar visibility, whether the activity is finishing, the options menu and the WebView's
 * reload count. Callbacks that carry no data arrive as the JSON literal null, and those that carry
 * data arrive as a JSON object.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The bridge, the start and the jobs of the page's own frame.
 */
public class BridgeTest extends AppTestBase {

    @Test
    public void globalDataSendsTabAppDeviceAndLogin() {
        SlitteActivity activity = start();
        request(activity, "GlobalDataCall", "{\"callback\":\"onData\"}");
        // The string is compared whole, so every field, its order and its value must match.
        // isLoggedIn is false because nothing has signed in at this point.
        assertEquals("javascript:onData({\"tabText\":\"Home\",\"tabUrl\":\"http://localhost:8321/index.html\",\"locationName\":\"Slitte\","
                + "\"appVersion\":\"1.0\",\"androidVersion\":\"15\",\"model\":\"robolectric\",\"isLoggedIn\":false})", page(activity));
    }

    @Test
    public void vibrateAddsLeadingZero() {
        SlitteActivity activity = start();
        request(activity, "VibrateCall", "{\"pattern\":[100,50,100]}");
        // Android reads the first pattern entry as a delay before the first vibration. Putting a 0
        // in front makes [100,50,100] start at once with 100 ms of vibration, instead of waiting
        // 100 ms.
        assertArrayEquals(new long[]{0, 100, 50, 100}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());
    }

    @Test
    public void backButtonGoesToPageWhileEnabled() {
        SlitteActivity activity = start();
        request(activity, "BackButtonCall", "{\"enabled\":true,\"callback\":\"onBack\"}");
        // While the page holds the back button, back goes to onBack and the activity stays open.
        // Once the page disables it, back falls through to the default handling, which finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("javascript:onBack(null)", page(activity));
        assertFalse(activity.isFinishing());
        request(activity, "BackButtonCall", "{\"enabled\":false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waitcursorShowsAndHidesProgressBar() {
        SlitteActivity activity = start();
        request(activity, "ShowWaitcursorCall", "{\"enabled\":true}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        request(activity, "ShowWaitcursorCall", "{\"enabled\":false}");
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    /**
     * The event pair is a DOWN at y 10 and an UP at y 10 plus the distance, with the same
     * timestamp and no MOVE events in between. Whatever detects the pull must therefore judge it
     * from these two events alone.
     */
    private static void pullDown(View _view, float _distance) {
        long now = SystemClock.uptimeMillis();
        _view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        _view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + _distance, 0));
    }

    @Test
    public void pullToRefreshReloadsOnlyWhileEnabled() {
        SlitteActivity activity = start();
        // Before the page enables the gesture, even a 400 px pull does nothing. Once enabled, 50
        // px is too short and 400 px reloads once, so the threshold lies above 50 and at most 400.
        pullDown(activity.getWebView(), 400);
        assertEquals(0, shadowOf(activity.getWebView()).getReloadInvocations());
        request(activity, "EnablePullToRefreshCall", "{\"enabled\":true}");
        pullDown(activity.getWebView(), 50);
        assertEquals(0, shadowOf(activity.getWebView()).getReloadInvocations());
        pullDown(activity.getWebView(), 400);
        assertEquals(1, shadowOf(activity.getWebView()).getReloadInvocations());
        request(activity, "EnablePullToRefreshCall", "{\"enabled\":false}");
        // After the page disables the gesture again, a full pull leaves the count at 1.
        pullDown(activity.getWebView(), 400);
        assertEquals(1, shadowOf(activity.getWebView()).getReloadInvocations());
    }

    @Test
    public void captionButtonAppearsFiresAndGoes() {
        SlitteActivity activity = start();
        request(activity, "CaptionButtonCall", "{\"enabled\":true,\"name\":\"Share\",\"callback\":\"onCaption\"}");
        // The button appears as the first options menu item, titled with the name the page sent.
        // Selecting it calls the page's callback with null, and disabling it empties the menu
        // again.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Share", menu.getItem(0).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals("javascript:onCaption(null)", page(activity));
        request(activity, "CaptionButtonCall", "{\"enabled\":false}");
        assertEquals(0, shadowOf(activity).getOptionsMenu().size());
    }

    @Test
    public void tappVisibilityFollowsPauseAndResume() {
        ActivityController<SlitteActivity> controller = launch(SlitteActivity.class, null);
        SlitteActivity activity = controller.get();
        request(activity, "OnTappVisibilityChanged", "{\"callback\":\"onVisibility\"}");
        // Pausing sends tappEvent 1 and resuming sends tappEvent 0, each to the callback the page
        // registered.
        controller.pause();
        assertEquals("javascript:onVisibility({\"tappEvent\":1})", page(activity));
        controller.resume();
        assertEquals("javascript:onVisibility({\"tappEvent\":0})", page(activity));
    }
}
