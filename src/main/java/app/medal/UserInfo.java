/*
 * Reads a user's name, photo URL and admin and manager flags from JSON, then logs the name at info
 * level.
 */
package app.medal;

import android.util.Log;

import org.json.JSONObject;

public class UserInfo {
    private String name;
    private String photoUrl;
    private boolean isAdmin;
    private boolean isManager;

    public UserInfo(JSONObject json) {
        // Null input returns early, leaving both strings null and both flags false; optBoolean
        // also reads a missing key as false.
        if (json == null) {
            return;
        }
        this.name=json.optString("name");
        this.isAdmin=json.optBoolean("isAdmin");
        this.isManager=json.optBoolean("isManager");
        this.photoUrl=json.optString("photoUrl");
        Log.i("lol",name);
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isManager() {
        return isManager;
    }
}
