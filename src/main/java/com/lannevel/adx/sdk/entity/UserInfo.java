/*
 * Wraps a JSONObject built from the app's user text. The constructor is private, so fromJson is
 * the only way to make one.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app tells the ad exchange about its user, kept as the JSON object it was given; the
 * ad requests send it as it is.
 */
public class UserInfo {
    private final JSONObject json;

    private UserInfo(JSONObject json) {
        this.json = json;
    }

    /** Text that is not a JSON object gives an empty user info. */
    public static UserInfo fromJson(String userInfoJson) {
        try {
            return new UserInfo(new JSONObject(userInfoJson));
        } catch (JSONException | NullPointerException e) {
            return new UserInfo(new JSONObject());
        }
    }

    public JSONObject toJson() {
        // Returns the stored object itself, not a copy, so changes made to it change this
        // UserInfo.
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
