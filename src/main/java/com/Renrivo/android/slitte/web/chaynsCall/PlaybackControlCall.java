/*
 * Starts or stops the audio stream service depending on the requested play flag and whether a
 * stream is already playing. Stopping sends a STOP_STREAM intent. Starting sends a START_STREAM
 * intent with the stream URL from the app settings, and only when a URL is known from settings or
 * from the stored playback preference.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class PlaybackControlCall extends BaseChaynsCall {

    private boolean play;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // An activity is needed to start the service, so without one nothing happens.
        if (_requestHandler.getActivity() == null) return;

        // Stops only if a stream is playing; a stop request while idle does nothing.
        if (!this.play && SlitteApp.isPlayStream()) {
            Intent serviceintent = new Intent(_requestHandler.getActivity(), AudioStreamService.class);
            serviceintent.setAction("com.Renrivo.android.slitte.STOP_STREAM");
            serviceintent.putExtra("INTENT_EXTRA_STREAM_URL", "stop");
            _requestHandler.getActivity().startService(serviceintent);
        }

        // Starts only when nothing is playing and some stream URL is known. For example, play true
        // while a stream already runs matches neither branch and leaves playback untouched.
        if (this.play && !SlitteApp.isPlayStream()
                && (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null) != null ||
                (SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null))) {

            String streamurl = null;

            // The URL sent with the start intent is taken only from the app settings.
            if (SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null)
                streamurl = SlitteApp.getSettings().getStreamURL();

            Intent serviceintent = new Intent(_requestHandler.getActivity(), AudioStreamService.class);
            serviceintent.setAction("com.Renrivo.android.slitte.START_STREAM");
            serviceintent.putExtra("INTENT_EXTRA_STREAM_URL", streamurl);
            _requestHandler.getActivity().startService(serviceintent);

        }

    }

}
