/*
 * Holds one weather reading parsed from JSON: a temperature, a description taken from the text
 * key, and a code, all kept as strings.
 */
package app.medal;

import org.json.JSONObject;

public class WeatherInfo {
    private String temperature;

    private String effect;

    private String code;

    public WeatherInfo(JSONObject json) {
        // Null input leaves all three fields null.
        if (json == null) {
            return;
        } else {
            this.temperature = json.optString("temperature");
            this.effect = json.optString("text");
            this.code = json.optString("code");
        }
    }

    public String getCode() {
        return code;
    }

    public String getEffect() {
        return effect;
    }

    public String getTemperature() {
        return temperature;
    }

}
