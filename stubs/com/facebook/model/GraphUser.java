package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's user: one user of the stand-in Session's JSON file.
 */
public class GraphUser {

    private final JSONObject innerJSONObject;

    public GraphUser(JSONObject _innerJSONObject) {
        this.innerJSONObject = _innerJSONObject;
    }

    public JSONObject getInnerJSONObject() {
        return this.innerJSONObject;
    }
}
