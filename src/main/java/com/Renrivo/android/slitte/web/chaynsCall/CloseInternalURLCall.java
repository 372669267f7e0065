/*
 * Closes the current screen when it is a WebActivity. When a closeParam was sent, it first stores
 * that value in a CloseInternalURLCallData on the activity as its result data.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class CloseInternalURLCall extends BaseChaynsCall {

    private Object closeParam;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Only a WebActivity accepts result data and is closed; any other activity ignores the
        // call.
        if (_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof WebActivity) {
            if (closeParam != null) {
                ((WebActivity) _requestHandler.getActivity()).setChaynsCallResultData(new CloseInternalURLCallData(closeParam));
            }

            // Result data is set before finish, so it is already present when the activity closes.
            // A null closeParam still closes the screen, just without result data.
            _requestHandler.getActivity().finish();
        }
    }

    /**
     * Wraps the closing value in a type of its own so that a reader of the activity's result data
     * can get it back with getData.
     */
    public class CloseInternalURLCallData {

        private Object data;

        public CloseInternalURLCallData(Object _data) {
            data = _data;
        }

        public Object getData() {
            return data;
        }
    }

}
