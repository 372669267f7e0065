/*
 * Turns pull-to-refresh on or off in the current activity, according to enabled.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class EnablePullToRefreshCall extends BaseChaynsCall {

    /**
     * Passed as is to pullToRefresh: true turns it on, false turns it off.
     */
    private boolean enabled;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getActivity() != null) {
            // Only SlitteActivity and BaseFragmentWebActivity take the switch; any other activity
            // ignores the call. SlitteActivity is checked first.
            if (_requestHandler.getActivity() instanceof SlitteActivity) {
                ((SlitteActivity) _requestHandler.getActivity()).pullToRefresh(enabled);
            } else if (_requestHandler.getActivity() instanceof BaseFragmentWebActivity) {
                ((BaseFragmentWebActivity) _requestHandler.getActivity()).pullToRefresh(enabled);
            }
        }
    }
}
