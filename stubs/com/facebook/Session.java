package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's session, a sign-in service that is not rebuilt here. It opens at
 * once with the permissions asked for, keeps its state in the app's preferences, and while open
 * reads the user and the friends from facebook.json in the app's files:
 * {"me":{"id":..,"name":..},"friends":[{..},..]}.
 */
public class Session {

    private final Context context;
    private final SharedPreferences preferences;

    public Session(Context _context) {
        this.context = _context;
        this.preferences = _context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
    }

    public boolean isOpened() {
        return this.preferences.getBoolean("opened", false);
    }

    /**
     * Opens the session, adding the permissions, when given, to those granted before.
     */
    public void open(List<String> _permissions) {
        Set<String> permissions = new HashSet<String>(getPermissions());
        if (_permissions != null) {
            permissions.addAll(_permissions);
        }
        this.preferences.edit().putBoolean("opened", true).putStringSet("permissions", permissions).apply();
    }

    public Set<String> getPermissions() {
        return this.preferences.getStringSet("permissions", new HashSet<String>());
    }

    public void close() {
        this.preferences.edit().clear().apply();
    }

    public GraphUser getMe() {
        JSONObject me = read().optJSONObject("me");
        return me != null ? new GraphUser(me) : null;
    }

    public List<GraphUser> getFriends() {
        List<GraphUser> friends = new ArrayList<GraphUser>();
        JSONArray array = read().optJSONArray("friends");
        for (int i = 0; array != null && i < array.length(); i++) {
            friends.add(new GraphUser(array.optJSONObject(i)));
        }
        return friends;
    }

    private JSONObject read() {
        try {
            if (isOpened()) {
                return new JSONObject(new String(Files.readAllBytes(new File(this.context.getFilesDir(), "facebook.json").toPath()),
                        StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
