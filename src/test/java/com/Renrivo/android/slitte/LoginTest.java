/*
 * Sends sign-in requests from SlitteActivity and from TobitLoginActivity. The tests check which
 * page opens, whether the Facebook session is open and which permissions it holds, and that a
 * webtoken login finishes the sign-in activity and leaves GlobalDataCall reporting the alias.
 * Login state is read back through LoginManager.getInstance() and new Session instances, so it
 * persists across activities within a test.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Renrivo.android.slitte.manager.LoginManager;
import com.facebook.Session;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Sign-in, with the Facebook stand-in of stubs/.
 */
public class LoginTest extends AppTestBase {

    private TobitLoginActivity openLogin(SlitteActivity _activity, String _value) {
        request(_activity, "TobitLoginCall", _value);
        // This yields null when the request started no activity, which the test uses to show that
        // a second Facebook request does not open the sign-in activity again.
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        return intent == null ? null : start(TobitLoginActivity.class, intent);
    }

    @Test
    public void loginOpensSignInPageOrFacebook() {
        SlitteActivity activity = start();
        // "site=7" becomes the query of the sign-in page, while "x", which has no "=", is left
        // out.
        TobitLoginActivity login = openLogin(activity, "{\"urlParams\":[\"site=7\",\"x\"]}");
        assertEquals("http://localhost:8321/login.html?site=7", page(login));
        assertFalse(LoginManager.getInstance().isFBLoggedIn());

        openLogin(activity, "{\"fbPermissions\":[\"email\"]}");
        assertTrue(LoginManager.getInstance().isFBLoggedIn());
        // With the session already open, asking for user_friends opens no activity and adds the
        // permission to email.
        assertNull(openLogin(activity, "{\"fbPermissions\":[\"user_friends\"]}"));
        assertEquals(new HashSet<>(Arrays.asList("email", "user_friends")), new Session(activity).getPermissions());
    }

    @Test
    public void facebookLoginInSignInActivity() {
        SlitteActivity activity = start();
        // Sent from SlitteActivity, the Facebook login has no effect. It takes effect only when
        // sent from the sign-in activity.
        request(activity, "TobitFacebookLoginCall", "{}");
        assertFalse(LoginManager.getInstance().isFBLoggedIn());
        request(start(TobitLoginActivity.class, new Intent()), "TobitFacebookLoginCall", "{}");
        assertTrue(LoginManager.getInstance().isFBLoggedIn());
        new Session(activity).close();
        // Starting the sign-in activity with this permissions extra does not log in by itself. The
        // following request then opens the session with exactly the permissions from the extra.
        TobitLoginActivity login = start(TobitLoginActivity.class, new Intent().putExtra(LoginManager.INTENT_EXTRA_FB_PERMISSIONS, new java.util.ArrayList<>(Arrays.asList("email"))));
        assertFalse(LoginManager.getInstance().isFBLoggedIn());
        request(login, "TobitFacebookLoginCall", "{}");
        assertEquals(new HashSet<>(Arrays.asList("email")), new Session(activity).getPermissions());
    }

    @Test
    public void webtokenLoginOpensSessionAndCloses() {
        SlitteActivity activity = start();
        new Session(activity).open(null);
        TobitLoginActivity login = start(TobitLoginActivity.class, new Intent());
        // Without tobitAccessToken the activity still finishes, but the user is not logged in.
        request(login, "TobitWebtokenLoginCall", "{\"alias\":\"ann\",\"password\":\"pw\"}");
        assertTrue(login.isFinishing());
        assertFalse(LoginManager.getInstance().isLoggedIn());
        login = start(TobitLoginActivity.class, new Intent());
        // With a token the login succeeds, and the Facebook session opened at the start is closed.
        request(login, "TobitWebtokenLoginCall", "{\"alias\":\"ann\",\"password\":\"pw\",\"tobitAccessToken\":\"t0k\"}");
        assertTrue(login.isFinishing());
        assertFalse(LoginManager.getInstance().isFBLoggedIn());
        request(activity, "GlobalDataCall", "{\"callback\":\"onData\"}");
        assertTrue(page(activity).endsWith("\"alias\":\"ann\",\"isLoggedIn\":true})"));
    }
}
