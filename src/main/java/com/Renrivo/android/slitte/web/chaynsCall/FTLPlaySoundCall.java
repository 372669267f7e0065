/*
 * Plays an FTL sound picked by its number, but only once FTL is registered on the web view. The
 * number is matched against the FTLSounds ordinals, and a number above the highest ordinal falls
 * back to the standard sound.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class FTLPlaySoundCall extends BaseChaynsCall {

    /**
     * Defaults to -1, which matches no ordinal and is not above the highest one, so an unset type
     * plays nothing.
     */
    private int type = -1;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Every check must pass, including isFTLRegistered; otherwise no sound is played.
        if (_requestHandler.getActivity() != null && _requestHandler.getWebView() != null && _requestHandler.getWebView().isFTLRegistered()) {
            FTLSounds ftlSounds = FTLSounds.STANDARD;

            boolean found = false;
            for (int i = 0; i < FTLSounds.values().length; i++) {
                if (type == FTLSounds.values()[i].ordinal()) {
                    ftlSounds = FTLSounds.values()[i];
                    found = true;
                    break;
                }
            }
            // Numbers 0 to 2 play their matching sound, and numbers of 3 or more play STANDARD.
            // For example, 5 plays the cheering sound, while -1 plays nothing.
            if (found || type > (FTLSounds.values().length - 1)) {
                switch (ftlSounds) {

                    case STANDARD:
                        FTLManager.getINSTANCE().PlayCheeringSound(_requestHandler.getActivity());
                        break;
                    case JUBEL:
                        FTLManager.getINSTANCE().PlayGoalSound(_requestHandler.getActivity());
                        break;
                    case ANPFIFF:
                        FTLManager.getINSTANCE().PlayKickoffSound(_requestHandler.getActivity());
                        break;
                    default:
                        new VibrateCall(new long[]{1000L}).call(_requestHandler);
                        break;
                }
            }

        }
    }

    /**
     * Position gives the number the page sends: STANDARD 0, JUBEL 1, ANPFIFF 2. Reordering the
     * constants changes which sound each number plays.
     */
    private enum FTLSounds {
        STANDARD,
        JUBEL,
        ANPFIFF;
    }
}
