/*
 * Asks SlitteDataService to load one kind of data by starting it with an intent built for a data
 * type picked by a number. Nothing is sent back to the page here, and neither an activity nor a
 * web view is needed.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class GetSlitteDataCall extends BaseChaynsCall {

    /**
     * Mapping of numbers to data types: 0 All, 1 and 2 Ticker, 3 and 4 Events, 5 Album, 6
     * Articles, 7 Tabs.
     */
    private int type = -1;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Stays null for any number outside 0 to 7, including the default -1, and then no service
        // is started.
        Intent getDataIntent = null;
        switch (type) {
            case 0:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.All);
                break;
            case 1:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
                break;
            case 2:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
                break;
            case 3:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Events);
                break;
            case 4:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Events);
                break;
            case 5:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Album);
                break;
            case 6:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Articles);
                break;
            case 7:
                getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs);
                break;
            default:
                break;
        }

        if (getDataIntent != null) {
            // The application context is used, so the request works even when the handler has no
            // activity.
            SlitteApp.getAppContext().startService(getDataIntent);
        }

    }
}
