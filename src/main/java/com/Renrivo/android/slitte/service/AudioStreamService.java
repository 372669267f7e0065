/*
 * Service that plays one stream through a static MediaPlayer. Every start command first releases
 * the current player; a START_STREAM intent then builds a new one and prepares it asynchronously,
 * starting playback once prepared, while any other intent only stops the service. isPlaying and
 * stopStream lock the class, the same lock taken when player is set.
 */
package com.Renrivo.android.slitte.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.Renrivo.android.slitte.utils.Preferences;

/**
 * Plays the audio stream: the URL stored as PREF_PLAYBACK_CONTROL_STREAMURL, else the intent's.
 */
public class AudioStreamService extends Service {

    public static final String ACTION_START_STREAM = "com.Renrivo.android.slitte.START_STREAM";
    public static final String ACTION_STOP_STREAM = "com.Renrivo.android.slitte.STOP_STREAM";

    private static MediaPlayer player;

    public static synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int onStartCommand(Intent _intent, int _flags, int _startId) {
        // Stopping first means STOP_STREAM, or a new START_STREAM, never leaves an old stream
        // running.
        stopStream();
        if (_intent != null && ACTION_START_STREAM.equals(_intent.getAction())) {
            // The stored URL wins; the intent's extra is used only when no preference is stored.
            String url = Preferences.getPreference(this, "PREF_PLAYBACK_CONTROL_STREAMURL", _intent.getStringExtra("INTENT_EXTRA_STREAM_URL"));
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer _mediaPlayer) {
                        _mediaPlayer.start();
                    }
                });
                // prepareAsync returns at once, so isPlaying stays false until the listener starts
                // playback.
                mediaPlayer.prepareAsync();
                synchronized (AudioStreamService.class) {
                    player = mediaPlayer;
                }
            } catch (Exception e) {
                Log.e("AudioStreamService", "can't play " + url, e);
                stopSelf();
            }
        } else {
            stopSelf();
        }
        // START_NOT_STICKY: after the process is killed the service isn't restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    private static synchronized void stopStream() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopStream();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent _intent) {
        return null;
    }
}
