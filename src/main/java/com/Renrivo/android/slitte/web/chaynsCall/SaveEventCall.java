/*
 * Adds a calendar event built from the request's name, location, description and start and end
 * times, but only when the data passes basic checks.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.data.model.Event;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SaveEventCall extends BaseChaynsCall {

    private int startTime, endTime;

    private String  name, location, description;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // All three strings must be non-null and start must be positive and not after end. For
        // example start 100 with end 100 is accepted, while start 0 or start 200 with end 100 adds
        // nothing.
        if (_requestHandler.getActivity() != null && this.name != null
                && this.location != null && this.description != null && this.startTime <= this.endTime
                && this.startTime > 0) {
            Event event = new Event();
            event.setName(this.name);
            event.setLocation(this.location);
            event.setDescription(this.description);
            event.setStartTimeInt(this.startTime);
            event.setEndTimeInt(this.endTime);

            // The event is handed to StaticMethods.addEventToCalendar with the current activity.
            StaticMethods.addEventToCalendar(event, _requestHandler.getActivity(), true);
        }
    }
}
