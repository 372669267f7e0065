/*
 * Plain holder for a calendar event's name, location, description, and start and end times, kept
 * as int seconds. StaticMethods.addEventToCalendar multiplies the times into milliseconds when
 * told they are seconds.
 */
package com.Renrivo.android.slitte.data.model;

/**
 * A calendar event; start and end are Unix seconds.
 */
public class Event {

    private String name, location, description;
    /**
     * As int seconds, these fields hold values up to 2147483647.
     */
    private int startTime, endTime;

    public String getName() {
        return this.name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String _location) {
        this.location = _location;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String _description) {
        this.description = _description;
    }

    public int getStartTimeInt() {
        return this.startTime;
    }

    public void setStartTimeInt(int _startTime) {
        this.startTime = _startTime;
    }

    public int getEndTimeInt() {
        return this.endTime;
    }

    public void setEndTimeInt(int _endTime) {
        this.endTime = _endTime;
    }
}
