package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Context;
import android.os.Vibrator;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class VibrateCall extends BaseChaynsCall {

    private long[] pattern;

    public VibrateCall() {

    }

    public VibrateCall(long[] _pattern) {
        this.pattern = _pattern;
    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        // A missing or empty pattern does nothing, and any error while vibrating is ignored.
        if(this.pattern != null && this.pattern.length > 0) {
            try {
                Vibrator v = (Vibrator)SlitteApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

                // leading zero delay so the vibration starts immediately
                long[] finalPattern = new long[this.pattern.length + 1];
                // Example: a pattern of [200, 100, 300] becomes [0, 200, 100, 300]. That means
                // vibrate 200 ms, pause 100 ms, then vibrate 300 ms.
                finalPattern[0] = 0;
                for(int i = 0; i < this.pattern.length; i++) {
                    finalPattern[i+1] = this.pattern[i];
                }

                // A repeat index of -1 plays the pattern once.
                v.vibrate(finalPattern, -1);
            } catch (Exception e) {

            }
        }
    }
}
