/*
 * Creates a home screen shortcut for the request's tab, optionally renaming the tab first and
 * using imageUrl for the icon.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class CreateShortCutCall extends BaseChaynsCall {

    private String name;

    private String imageUrl;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // The shortcut is built only inside a SlitteActivity with a web view.
        if (_requestHandler.getActivity() != null
                && _requestHandler.getActivity() instanceof SlitteActivity && _requestHandler.getWebView() != null) {
            Tab tab = _requestHandler.getTab();
            // Null, empty or whitespace-only names, for example "  ", keep the tab's current text;
            // any other name overwrites it on the tab object itself.
            if (name != null && name.trim().length() > 0) {
                tab.setText(name);
            }
            ShortcutBuilder.createShortcut(tab, imageUrl);
        }
    }
}
