/*
 * Reads a medal's name, level and logo link from JSON; the key medalName feeds name and logo feeds
 * url, so field names differ from keys.
 */
package app.medal;

import org.json.JSONObject;

public class MedalInfo {
    private String name;
    private String level;
    private String url;

    public MedalInfo(JSONObject json) {
        // Null input leaves all three fields null.
        if (json == null) {
            return;
        } else {
            this.name = json.optString("medalName");
            this.level = json.optString("level");
            this.url = json.optString("logo");
        }
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
