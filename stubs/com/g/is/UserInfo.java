// Stand-in for the report engine SDK's user info (outside analytics SDK), parsed from the JSON the
// game hands the app.
package com.g.is;

import org.json.JSONObject;

public class UserInfo {
    private int isTravel;
    private String userId;
    private String gender;
    private String createTime;

    /** Returns null for an empty or malformed string. */
    public static UserInfo fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.isTravel = object.optInt("is_travel");
            info.userId = object.optString("user_id");
            info.gender = object.optString("gender");
            info.createTime = object.optString("create_time");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public int getIsTravel() {
        return isTravel;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }
}
