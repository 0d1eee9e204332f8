/*
 * Represents a network entry parsed from JSON in two ways. constructJson handles a string, a
 * JSONObject or each element of a JSONArray, and Gson handles a string or a cursor's "json"
 * column. When raw text fails to parse, the error surfaces as a WeiboException carrying the JSON
 * error message plus the text. Equality and hashing use only id. The static CACHE map is shared by
 * every caller: addNetworks fills it with the full list under ALL and with per-type lists under
 * upper-cased type keys, and getNetwroks reads them back.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Network extends JsonBean implements Serializable, IProguardKeeper {

    /**
     * Keyed by ALL or by an upper-cased type string; its lists are created and filled only by
     * addNetworks.
     */
    public static final HashMap<String, List<Network>> CACHE = new HashMap<String, List<Network>>();
    public static final String ALL = "ALL";
    public static final String COMPANY = "COMPANY";
    public static final String TEAM = "TEAM";
    public static final String COMMUNITY = "COMMUNITY";
    public String id = "";

    public String name = "";
    public String logo_url = "";
    public String sub_domain_name = "";
    public String url = "";
    public String type = "";
    public String parentId = "";
    public String isALLowInto = "";
    public String inviter = "";
    public String code = "";
    public Integer message_count = 0;
    public boolean isAdmin = false;

    public Network() {

    }


    /**
     * optString yields "" for a missing key, so the parsed string fields are never null, and
     * isAdmin falls back to false. message_count is not read here, so it keeps 0 unless it is set
     * directly or by Gson.
     */
    private void constructJson(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.logo_url = json.optString("logo_url");
        this.url = json.optString("url");
        this.sub_domain_name = json.optString("sub_domain_name");
        this.type = json.optString("type");
        this.parentId = json.optString("parentId");
        this.isALLowInto = json.optString("isALLowInto");
        this.inviter = json.optString("inviter");
        this.code = json.optString("code");
        this.isAdmin = json.optBoolean("isAdmin", false);
    }

    /**
     * Wraps a JSONException in a WeiboException whose message is the parser message, a colon, then
     * the raw text, so the failing payload shows up in logs.
     */
    public static List<Network> constructNetworks(String json) throws WeiboException {
        try {
            JSONArray tempJson = NBSJSONArrayInstrumentation.init(json);
            return constructNetworks(tempJson);
        } catch (JSONException e) {
            String errorMessage = e.getMessage() + ":" + json;
            throw new WeiboException(errorMessage, e);
        }
    }

    /**
     * The list is presized to the array length and keeps the array's order, with one Network per
     * element.
     */
    public static List<Network> constructNetworks(JSONArray json) throws WeiboException {
        int size = json.length();
        List<Network> networks = new ArrayList<Network>(size);

        for (int i = 0; i < size; i++) {
            JSONObject obj = json.optJSONObject(i);
            networks.add(new Network(obj));

        }
        return networks;
    }

    /**
     * Requires a "json" column in the cursor's current row. The stored text goes through Gson
     * rather than constructJson, so its keys must match the Java field names, such as logo_url.
     */
    public static Network fromCursor(Cursor model) {
        String json = model.getString(model.getColumnIndex("json"));
        return fromJson(json);
    }

    public static Network fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(), json, Network.class);
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Network) {
            Network network = (Network) o;
            // Two networks are equal when their ids match or both ids are null. No other field is
            // compared, so list lookups and removals treat entries with the same id as one.
            if (id != null ? id.equals(network.id) : network.id == null) {
                return true;
            }
            return false;
        } else
            return false;
    }

    public String getId() {
        return id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getName() {
        return name;
    }

    public String getSub_domain_name() {
        return sub_domain_name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also looks only at id.
        return id.hashCode();
    }

    /**
     * 是否需要在顶部显示*解释性文字*
     */
    public boolean ifNeedShowTipsTop() {
        // The comparison is case-sensitive: only the exact value "TEAM" returns true, whereas
        // addNetworks upper-cases types for its cache keys.
        return TEAM.equals(type);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub_domain_name(String sub_domain_name) {
        this.sub_domain_name = sub_domain_name;
    }

    public Network(JSONObject json) {
        constructJson(json);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses the same error wrapping as constructNetworks(String); the fields are filled only when
     * the text parses as a JSON object.
     */
    public Network(String text) throws WeiboException {
        JSONObject json = null;

        try {
            json = NBSJSONObjectInstrumentation.init(text);

        } catch (JSONException e) {
            String errorMessage = e.getMessage() + ":" + text;
            throw new WeiboException(errorMessage, e);
        }

        constructJson(json);
    }

    @Override
    public String toString() {
        return "";
    }
    /** Keeps the networks in CACHE: all of them under ALL, and each under its type. */
    public static void addNetworks(List<Network> networks) {
        // A null list leaves the cache as it was.
        if (networks == null) {
            return;
        }
        // The per-type lists built from the previous ALL list are dropped before the new list is
        // stored, so types missing from the new list stop returning stale entries. For example, if
        // the old list had a "community" entry and the new one has none, COMMUNITY then yields
        // null.
        List<Network> previous = CACHE.get(ALL);
        if (previous != null) {
            for (Network old : previous) {
                CACHE.remove(old.type == null ? "" : old.type.toUpperCase());
            }
        }
        // A copy is stored, so later changes to the caller's list don't alter the ALL entry.
        CACHE.put(ALL, new java.util.ArrayList<Network>(networks));
        for (Network network : networks) {
            // Keys are upper-cased so that "team" and "TEAM" share one list, and a null type goes
            // under "". For example, types "team", "Team" and "company" give a TEAM list with two
            // entries and a COMPANY list with one.
            String key = network.type == null ? "" : network.type.toUpperCase();
            List<Network> list = CACHE.get(key);
            if (list == null) {
                list = new java.util.ArrayList<Network>();
                CACHE.put(key, list);
            }
            list.add(network);
        }
    }

    /** The cached networks of the kind (ALL, COMPANY, TEAM or COMMUNITY); null when none is cached. */
    public static List<Network> getNetwroks(String kind) {
        // The lookup is an exact key match, so callers must pass the upper-case constants.
        return CACHE.get(kind);
    }
}
