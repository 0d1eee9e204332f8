/*
 * Keeps one RuleItem per network in a map keyed by NetKey, plus one default for Wi-Fi and one for
 * mobile. It loads them from a JSON object with "wifi" and "mobile" arrays and writes the same
 * shape back. A lookup tries the exact key, then, for Wi-Fi, any key of the form "start-end" whose
 * BSSID range holds the address, then the type's default. getRuleItem, updateRuleItem and
 * writeJson lock on the instance; readJson and clear do not. The static validate methods parse a
 * document without changing any state.
 */
package com.gardatia.emm.uunetprotocol.vpn;

import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.gardatia.emm.uunetprotocol.base.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class NetStrategy {
    private static final String TAG = "RuleManager";
    /**
     * Holds every entry except the "u-def" defaults. Range entries keep their "start-end" text as
     * the key.
     */
    public final Map<NetKey, RuleItem> rules;
    public RuleItem defWifiRule;
    public RuleItem defMobileRule;

    /**
     * The first key that splits into exactly two parts and holds the address wins, so with
     * overlapping ranges the HashMap's iteration order decides. For example,
     * "aa:bb:cc:00:00:00-aa:bb:cc:00:00:ff" matches aa:bb:cc:00:00:10. Keys that do not parse as
     * MACs, including mobile keys, simply fail isInRange.
     */
    private RuleItem findWifiRuleFromRange(NetKey netKey){
        RuleItem ret = defWifiRule;
        for(NetKey key: this.rules.keySet()){
            String[] parts = key.key.split("-");
            if(2 == parts.length){
                if(BssidUtils.isInRange(netKey.key,parts[0],parts[1])){
                    ret = this.rules.get(key);
                    Log.e(TAG,"find in range: "+netKey.key+", "+parts[0]+", "+parts[1]);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Accepts only a top-level object in which every entry of each "wifi" or "mobile" array parses
     * as a RuleItem. By the end of each array, some "u-def" entry must have been read earlier in
     * the document. Any parse error gives false, and the reader is closed in every case.
     */
    public static boolean isValidate(Reader reader) {
        boolean flag = false;
        boolean valid = false;
        BufferedReader brd = null;
        try {
            brd = new BufferedReader(reader);
            JsonReader jsonReader = new JsonReader(brd);
            jsonReader.beginObject();
            RuleItem defItem = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if ("wifi".equals(name) || "mobile".equals(name)) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        RuleItem ruleItem = RuleItem.readValue(jsonReader, "wifi".equals(name));
                        if (ruleItem == null) {
                            Log.e(TAG, "ruleItem readValue fail");
                            // Early returns skip endArray, but the finally block still closes the
                            // reader.
                            return flag;
                        }
                        if ("u-def".equals(ruleItem.netKey.key)) {
                            defItem = ruleItem;
                        }
                    }
                    if (defItem == null) {
                        Log.e(TAG, "no defRule");
                        return flag;
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            valid = true;
        } catch (Throwable th) {
            Log.e(TAG, "parse-error", th);
        } finally {
            IOUtils.closeQuietly(brd);
        }
        return valid;
    }

    /**
     * A FileReader failure, such as a missing file, is caught and gives false.
     */
    public static boolean validate(File file) {
        boolean res = false;
        try {
            res = isValidate(new FileReader(file));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return res;
    }

    /**
     * Both defaults start as RuleItems with a null netKey and an empty default AppRule (ctrl 0,
     * bwFlag true, record false).
     */
    public NetStrategy() {
        this.rules = new HashMap<>();
        this.defWifiRule = new RuleItem(null);
        this.defMobileRule = new RuleItem(null);
    }

    /**
     * Clears only the map; both defaults stay as they are.
     */
    public void clear() {
        rules.clear();
    }

    /**
     * For an unknown network, this returns a new copy of the range match or the default under the
     * caller's key. It is not stored, so changes are kept only through updateRuleItem.
     */
    public RuleItem getRuleItem(NetKey key) {
        RuleItem ruleItem;
        synchronized (this) {
            if (rules.containsKey(key)) {
                ruleItem = rules.get(key);
            } else {
                ruleItem = key.isWifi ? new RuleItem(key, findWifiRuleFromRange(key)) : new RuleItem(key, defMobileRule);
            }
        }
        return ruleItem;
    }

    /**
     * Merges into the current map without clearing it: repeated keys are overwritten and
     * unparsable items are dropped. On an error it returns false, but entries read before the
     * error remain. The reader is closed in every case.
     */
    public boolean readJson(JsonReader reader) {
        boolean res = true;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                boolean isMobile = "mobile".equals(name);
                boolean isWifi = "wifi".equals(name);
                if (isMobile || isWifi) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RuleItem ruleItem = RuleItem.readValue(reader, isWifi);
                        if (ruleItem != null) {
                            // A "u-def" entry replaces that type's default instead of going into
                            // the map.
                            if ("u-def".equals(ruleItem.netKey.key)) {
                                if (isMobile) {
                                    defMobileRule = ruleItem;
                                }else {
                                    defWifiRule = ruleItem;
                                }
                            } else {
                                rules.put(ruleItem.netKey, ruleItem);
                            }
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Throwable th) {
            res = false;
            Log.e(TAG, "parse-error", th);
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return res;
    }

    public void updateRuleItem(RuleItem item) {
        synchronized (this) {
            rules.put(item.netKey, item);
        }
    }

    /**
     * Writes each type's default last, under the key "u-def", which is how readJson recognizes it
     * when the file is read back.
     */
    public synchronized void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("mobile");
        writer.beginArray();
        for (RuleItem item : this.rules.values()) {
            if (!item.netKey.isWifi) {
                item.writeValue(writer, false);
            }
        }
        this.defMobileRule.writeValue(writer, true);
        writer.endArray();
        writer.name("wifi");
        writer.beginArray();
        for (RuleItem item : this.rules.values()) {
            if (item.netKey.isWifi) {
                item.writeValue(writer, false);
            }
        }
        this.defWifiRule.writeValue(writer, true);
        writer.endArray();
        writer.endObject();
    }

    /**
     * Same check as the Reader version, run on an in-memory string.
     */
    public static boolean validate(String jsonString) {
        return isValidate(new StringReader(jsonString));
    }
}
