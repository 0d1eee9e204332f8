/*
 * Reads a user's counters (posts, energy beans, medals, red packets), a dynamic flag and a list of
 * configured app entries from one JSON object; the getters return them unchanged.
 */
package app.medal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStats {
    private int news;
    private int energy;
    private int medal;
    private int redPacket;
    private List<AppInfo> configInfos;
    private boolean hasDynamic;

    public UserStats(JSONObject json) {
        // With null input every count stays 0 and configInfos stays null; otherwise the list
        // exists and is empty when confs is missing.
        if (json == null) {
            return;
        }
        this.configInfos = new ArrayList<>();
        // optInt gives 0 for any missing key, so an absent counter reads as zero.
        this.news = json.optInt("microblogs");
        this.energy = json.optInt("energyBeans");
        this.medal = json.optInt("medals");
        this.redPacket = json.optInt("redPackets");
        this.hasDynamic = json.optBoolean("hasDynamic");
        JSONArray array = json.optJSONArray("confs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element reaches AppInfo as null, which leaves that entry's fields
                // null but still adds it to the list.
                AppInfo Appinfo = new AppInfo(array.optJSONObject(i));
                configInfos.add(Appinfo);
            }
        }
    }

    public List<AppInfo> getConfigInfos() {
        return configInfos;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMedal() {
        return medal;
    }

    public int getNews() {
        return news;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public boolean isHasDynamic() {
        return hasDynamic;
    }

}
