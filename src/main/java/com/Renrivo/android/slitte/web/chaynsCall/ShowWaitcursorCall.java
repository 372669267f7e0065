/*
 * Shows or hides the progress bar of the request's activity according to the enabled flag.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class ShowWaitcursorCall extends BaseChaynsCall {

    /**
     * True shows the progress bar and false hides it; as a primitive it is false unless set.
     */
    private boolean enabled;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null) {
            // Only SlitteActivity and BaseFragmentWebActivity are handled, checked in that order;
            // any other activity type, or a missing activity, leaves the progress bar unchanged.
            if (_requestHandler.getActivity() instanceof SlitteActivity) {
                if (this.enabled) {
                    ((SlitteActivity) _requestHandler.getActivity()).showProgressBar();
                } else {
                    ((SlitteActivity) _requestHandler.getActivity()).hideProgressBar();
                }
            } else if(_requestHandler.getActivity() instanceof BaseFragmentWebActivity) {
                if (this.enabled) {
                    ((BaseFragmentWebActivity) _requestHandler.getActivity()).showProgressBar();
                } else {
                    ((BaseFragmentWebActivity) _requestHandler.getActivity()).hideProgressBar();
                }
            }
        }
    }
}
