package com.taldador.signpost.http;

import com.taldador.signpost.OAuthUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The parameters of a request to sign, sorted by name and then value as OAuth asks; names and
 * values are kept percent-encoded.
 */
public class HttpParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TreeMap<String, SortedSet<String>> wrappedMap = new TreeMap<String, SortedSet<String>>();

    public String put(String key, String value) {
        return put(key, value, false);
    }

    /** Adds a value; with percentEncode the name and value are encoded first. */
    public String put(String key, String value, boolean percentEncode) {
        String k = percentEncode ? OAuthUtils.percentEncode(key) : key;
        SortedSet<String> values = wrappedMap.get(k);
        if (values == null) {
            values = new TreeSet<String>();
            wrappedMap.put(k, values);
        }
        String v = value;
        if (v != null) {
            v = percentEncode ? OAuthUtils.percentEncode(v) : v;
            values.add(v);
        }
        return v;
    }

    public void putAll(Map<String, ? extends Iterable<String>> map, boolean percentEncode) {
        for (Map.Entry<String, ? extends Iterable<String>> e : map.entrySet()) {
            for (String value : e.getValue()) {
                put(e.getKey(), value, percentEncode);
            }
        }
    }

    public boolean containsKey(String key) {
        return wrappedMap.containsKey(key);
    }

    public Set<String> keySet() {
        return wrappedMap.keySet();
    }

    public SortedSet<String> get(String key) {
        return wrappedMap.get(key);
    }

    public String getFirst(String key) {
        SortedSet<String> values = wrappedMap.get(key);
        return values == null || values.isEmpty() ? null : values.first();
    }

    public String getAsQueryString(String key) {
        return getAsQueryString(key, true);
    }

    /** "key=value" for each value of key, joined by '&'; with percentEncode the key is encoded. */
    public String getAsQueryString(String key, boolean percentEncode) {
        String k = percentEncode ? OAuthUtils.percentEncode(key) : key;
        SortedSet<String> values = wrappedMap.get(k);
        if (values == null || values.isEmpty()) {
            return k + "=";
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(value);
        }
        return sb.toString();
    }

    /** The "oauth_" parameters and the realm. */
    public HttpParameters getOAuthParameters() {
        HttpParameters oauthParams = new HttpParameters();
        for (Map.Entry<String, SortedSet<String>> e : wrappedMap.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("oauth_") || key.startsWith("x_oauth_")) {
                oauthParams.wrappedMap.put(key, new TreeSet<String>(e.getValue()));
            }
        }
        return oauthParams;
    }

    public boolean isEmpty() {
        return wrappedMap.isEmpty();
    }
}
