/*
 * Service that downloads JSON data per type on a background thread. The request intent carries the
 * type's enum name; the thread fetches that type, or each type but All when All is asked, then
 * stops the service for this start id. getDataFile gives where each type lands.
 */
package com.Renrivo.android.slitte.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the data of a type from the data address of the settings, off the UI thread, and keeps
 * it in the app's files, one JSON file a type.
 */
public class SlitteDataService extends Service {

    private static final String INTENT_EXTRA_DATA_TYPE = "INTENT_EXTRA_DATA_TYPE";

    public static class DataIntentFactory {

        public static Intent createDataRequestIntent(Globals.eDataTypes _type) {
            return new Intent(SlitteApp.getAppContext(), SlitteDataService.class).putExtra(INTENT_EXTRA_DATA_TYPE, _type.name());
        }
    }

    public static File getDataFile(Context _context, Globals.eDataTypes _type) {
        return new File(_context.getFilesDir(), _type.name() + ".json");
    }

    @Override
    public int onStartCommand(Intent _intent, int _flags, final int _startId) {
        // The type travels as its enum name, so an extra that isn't a constant name makes valueOf
        // throw here.
        final Globals.eDataTypes type = Globals.eDataTypes.valueOf(_intent.getStringExtra(INTENT_EXTRA_DATA_TYPE));
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Globals.eDataTypes each : Globals.eDataTypes.values()) {
                    // All is never fetched itself; asking for All fetches every other type in
                    // turn.
                    if (each != Globals.eDataTypes.All && (type == Globals.eDataTypes.All || type == each)) {
                        fetch(each);
                    }
                }
                // Stopping by start id leaves the service running while a later request is still
                // being handled.
                stopSelf(_startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void fetch(Globals.eDataTypes _type) {
        File file = getDataFile(this, _type);
        // The download goes to a .part file and is renamed only once complete, so a failed
        // download leaves the previous file as it was.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(SlitteApp.getSettings().getDataURL() + _type.name()).openStream();
             OutputStream out = new FileOutputStream(part)) {
            in.transferTo(out);
        } catch (Exception e) {
            Log.e("SlitteDataService", "can't fetch " + _type, e);
            part.delete();
            return;
        }
        part.renameTo(file);
    }

    @Override
    public IBinder onBind(Intent _intent) {
        return null;
    }
}
