/*
 * Asks the launcher to pin a shortcut for a tab. The work runs on a new background thread because
 * it may download the icon over the network. The shortcut's intent carries the tab, serialized
 * with Gson, under INTENT_EXTRA_TAB. SlitteActivity reads it back and opens that tab instead of
 * the start tab.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.util.Log;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;

/**
 * Pins launcher shortcuts that open SlitteActivity on a tab.
 */
public class ShortcutBuilder {

    public static final String INTENT_EXTRA_TAB = "INTENT_EXTRA_TAB";

    /**
     * Off the UI thread: the icon is the image at imageUrl, else the app's icon.
     */
    public static void createShortcut(final Tab _tab, final String _imageUrl) {
        final Context context = SlitteApp.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The launcher icon is the fallback. It stays when no URL is given, when the
                // download fails, or when the bytes do not decode to a bitmap.
                Icon icon = Icon.createWithResource(context, R.mipmap.ic_launcher);
                if (_imageUrl != null) {
                    try (InputStream in = new URL(_imageUrl).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            icon = Icon.createWithBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        // Any failure is logged, and the shortcut is still requested with the
                        // fallback icon.
                        Log.e("ShortcutBuilder", "no icon at " + _imageUrl, e);
                    }
                }
                Intent intent = new Intent(context, SlitteActivity.class).setAction(Intent.ACTION_VIEW)
                        .putExtra(INTENT_EXTRA_TAB, new Gson().toJson(_tab));
                // The tab URL serves as the shortcut id, so two tabs with the same URL share one
                // id.
                context.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(context, _tab.getUrl())
                        .setShortLabel(_tab.getText()).setIcon(icon).setIntent(intent).build(), null);
            }
        }).start();
    }
}
