package com.Renrivo.android.FTL;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * Stand-in for the FTL game and its server, which are not rebuilt here: starting and stopping
 * post the game's status on the EventBus at once, and the three sounds are three distinct tones.
 */
public class FTLManager {

    private static FTLManager INSTANCE;

    private ToneGenerator toneGenerator;

    public static synchronized FTLManager getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new FTLManager();
        }
        return INSTANCE;
    }

    public void Initialize(Activity _activity) {
        EventBus.getInstance().post(new OnFTLCallback(null, OnFTLCallback.FTLCode.STARTED, "Game started"));
    }

    public void StopGame() {
        EventBus.getInstance().post(new OnFTLCallback(null, OnFTLCallback.FTLCode.STOPPED, "Game stopped"));
    }

    public void PlayCheeringSound(Activity _activity) {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public void PlayGoalSound(Activity _activity) {
        playTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE);
    }

    public void PlayKickoffSound(Activity _activity) {
        playTone(ToneGenerator.TONE_SUP_RADIO_ACK);
    }

    private synchronized void playTone(int _tone) {
        if (this.toneGenerator == null) {
            this.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        this.toneGenerator.startTone(_tone, 500);
    }
}
