/*
 * Stores the playback URL and the background-play flag in preferences, then posts an event that
 * shows or hides the play/pause button.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnShowPlayPauseButton;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class PlaybackURLCall extends BaseChaynsCall {

    private String  url;
    private boolean visible, background, defaultStream;

    /**
     * The background flag starts from its stored preference, so call writes the same value back
     * unless background is changed before call runs.
     */
    public PlaybackURLCall() {
        this.background = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", false);
    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        if ((this.url != null && (this.url.startsWith("http") || this.url.startsWith("https"))) && !this.defaultStream)
            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", this.url);
        else
            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null);

        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", this.background);

        // Posted on every call, whatever happened to the URL.
        EventBus.getInstance().post(new OnShowPlayPauseButton(this.visible));
    }
}
