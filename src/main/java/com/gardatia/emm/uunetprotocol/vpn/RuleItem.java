/*
 * Groups the rules for one network: AppRules keyed by package name, a default AppRule for apps not
 * listed, and the network's NetKey. Lookups fall back to the default; getAppRule and getDefRule
 * hand out copies of the default, but a listed rule is returned as the stored object. It reads and
 * writes a JSON object with "key", an "app" array and a "u-def" object.
 */
package com.gardatia.emm.uunetprotocol.vpn;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Pair;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RuleItem {
    private static final String TAG = "RuleItem";
    public final Map<String, AppRule> appRules;
    public final AppRule defRule;
    public final NetKey netKey;

    /**
     * Returns null when "key" is missing or empty, when "u-def" is missing, or on an IOException.
     * Once an empty key is seen, the remaining fields are skipped. App entries without a package
     * are dropped, and for a repeated package the later entry wins.
     */
    public static RuleItem readValue(JsonReader reader, boolean isWifi) {
        AppRule defRule = null;
        Map<String, AppRule> appRules = new HashMap<>();
        NetKey key = null;

        try {
            boolean isSkip = false;
            reader.beginObject();
            while (reader.hasNext()) {
                String str = reader.nextName();
                if (isSkip) {
                    reader.skipValue();
                } else if ("u-def".equals(str)) {
                    Pair<String, AppRule> pair = AppRule.readValue(reader, false);
                    if (pair == null) {
                       isSkip = true;
                    } else {
                        defRule = pair.second;
                    }
                } else if ("key".equals(str)) {
                    str = reader.nextString();
                    key = new NetKey(isWifi, str);
                    if (TextUtils.isEmpty(str)) {
                        isSkip = true;
                    } else if (str.equals("u-def")) {
                        isSkip = false;
                    }
                } else if ("app".equals(str)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Pair<String, AppRule> pair2 = AppRule.readValue(reader, true);
                        if (pair2 != null) {
                            appRules.put(pair2.first, pair2.second);
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            if (isSkip || defRule == null || key == null) {
                return null;
            }
            return new RuleItem(key, appRules, defRule);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The map is new, but it holds the same AppRule objects as the source and shares its default,
     * so changing one of those rules affects both items.
     */
    public RuleItem(NetKey netKey, RuleItem ruleItem) {
        this.netKey = netKey;
        this.appRules = new HashMap<>(ruleItem.appRules);
        this.defRule = ruleItem.defRule;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RuleItem)) return false;
        RuleItem item = (RuleItem) o;
        // netKey is not compared, so the same rules under different networks are equal.
        return !this.appRules.equals(item.appRules) ? false : this.defRule.equals(item.defRule);
    }

    /**
     * A listed rule is returned as stored, so changes to it persist; an unlisted package gets a
     * fresh copy of the default.
     */
    public AppRule getAppRule(String key) {
        AppRule rule = this.appRules.get(key);
        if (rule == null) {
            return new AppRule(this.defRule);
        }
        return rule;
    }

    public AppRule getDefRule() {
        return new AppRule(this.defRule);
    }

    public boolean isMonitor(String key) {
        AppRule rule = this.appRules.get(key);
        return (rule == null ? this.defRule : rule).isMonitor();
    }

    public boolean isRecord(String key) {
        AppRule rule = this.appRules.get(key);
        return (rule == null ? this.defRule : rule).isRecord();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[\t").append(this.defRule.toString());
        for (Map.Entry<String, AppRule> entry : this.appRules.entrySet()) {
            builder.append(",").append(entry.getKey()).append(":");
            builder.append((entry.getValue()).toString());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Writes the key as "u-def" for a default item, whose netKey can be null; otherwise it writes
     * netKey.key. An IOException gives false.
     */
    public boolean writeValue(JsonWriter writer, boolean isDef) {
        try {
            writer.beginObject();
            if (!isDef) {
                writer.name("key").value(this.netKey.key);
            }else {
                writer.name("key").value("u-def");
            }
            writer.name("app");
            writer.beginArray();
            for (Map.Entry<String, AppRule> entry : this.appRules.entrySet()) {
                entry.getValue().writeValue(writer, entry.getKey());
            }
            writer.endArray();
            writer.name("u-def");
            this.defRule.writeValue(writer, null);
            writer.endObject();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Keeps the given map as it is, without copying it.
     */
    public RuleItem(NetKey key, Map<String, AppRule> appRules, AppRule defRule) {
        this.netKey = key;
        this.appRules = appRules;
        this.defRule = defRule;
    }

    /**
     * The key may be null, as for NetStrategy's initial defaults.
     */
    public RuleItem(NetKey key) {
        this.netKey = key;
        this.defRule = new AppRule();
        this.appRules = new HashMap<>();
    }
}
