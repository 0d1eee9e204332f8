/*
 * Null-tolerant helpers for reading, writing and converting org.json objects and arrays, plus
 * Gson-based conversion between Java objects and JSON text. Every getter pair works the same way:
 * the short form passes a default (false, NaN, MIN_VALUE or null) to the three-argument form. That
 * form returns the default when the container is null or the read throws. Writers swallow
 * exceptions, so a rejected put leaves the object unchanged. Parsing helpers fall back to empty
 * containers, and json2Map builds on string2JsonObject and getString, so a malformed string simply
 * produces an empty map.
 */
package com.welnetra.net.sdk.utils;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonUtil {

	/**
	 * Reports whether the key is present, so a key mapped to JSON null still counts as present.
	 */
	public static boolean containsKey(JSONObject jsonObject, String key) {
		return jsonObject.has(key);
	}

	/**
	 * Builds a fresh Gson per call. Malformed JSON or a type mismatch is printed and yields null,
	 * as does null or empty input.
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		T t = null;
		try {
			t = new Gson().fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	public static boolean getBoolean(JSONObject jsonObject, String key) {
		// A missing key, a null object and a non-boolean value all return false, which looks the
		// same as a stored false.
		return getBoolean(jsonObject, key, false);
	}

	public static double getDouble(JSONObject jsonObject, String key) {
		// NaN never equals itself, so test the result with Double.isNaN rather than == to detect a
		// missing or unreadable key.
		return getDouble(jsonObject, key, Double.NaN);
	}

	public static float getFloat(JSONObject jsonObject, String key) {
		return getFloat(jsonObject, key, Float.NaN);
	}

	public static int getInt(JSONObject jsonObject, String key) {
		// Integer.MIN_VALUE marks a missing or unreadable key, so callers can tell it apart from a
		// stored 0.
		return getInt(jsonObject, key, Integer.MIN_VALUE);
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
		return getJSONArray(jsonObject, key, null);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
		return getJSONObject(jsonObject, key, null);
	}

	public static long getLong(JSONObject jsonObject, String key) {
		// Long.MIN_VALUE plays the same marker role as Integer.MIN_VALUE in getInt.
		return getLong(jsonObject, key, Long.MIN_VALUE);
	}

	public static Object getObject(JSONObject jsonObject, String key) {
		return getObject(jsonObject, key, null);
	}

	public static String getString(JSONObject jsonObject, String key) {
		return getString(jsonObject, key, null);
	}

	/**
	 * A null string returns an empty map, and text that fails to parse does too, because
	 * string2JsonObject falls back to a new empty object. Each value passes through getString, so
	 * numbers and nested objects are stored as their text, e.g. {"a":1} gives a -> "1".
	 */
	public static Map<String, String> json2Map(String json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json == null) {
			return map;
		}
		JSONObject jsonObject = string2JsonObject(json);
		Iterator lterator = jsonObject.keys();
		while (lterator.hasNext()) {
			String name = (String) lterator.next();
			String value = getString(jsonObject, name);
			map.put(name, value);
		}

		return map;
	}

	/**
	 * Parses the whole string on every call. optInt coerces numeric strings and truncates
	 * decimals: {"n":"12"} gives 12 and {"n":2.9} gives 2. A missing key, a non-numeric value or
	 * unparseable text gives 0.
	 */
	public static int optInt(String json, String key) {
		int value = 0;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			value = jsonObject.optInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Works like optInt but for long. Every failure gives 0, so 0 cannot be told apart from a
	 * stored zero.
	 */
	public static long optLong(String json, String key) {
		long value = 0;
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			value = jsonObject.optLong(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * JSONObject.put throws for a null key; the exception is swallowed, so the object is left as
	 * it was.
	 */
	public static void putBoolean(JSONObject jsonObject, String key, boolean value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	/**
	 * put rejects NaN and infinite doubles, so such a value is silently not stored: putDouble(o,
	 * "x", 0.0/0.0) leaves o without x.
	 */
	public static void putDouble(JSONObject jsonObject, String key, double value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	/**
	 * The float widens to double before storing, so 0.1f is stored as 0.10000000149011612. NaN or
	 * infinite floats are dropped as in putDouble.
	 */
	public static void putFloat(JSONObject jsonObject, String key, float value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	public static void putInt(JSONObject jsonObject, String key, int value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	public static void putJsonArray(JSONObject jsonObject, String key, JSONArray value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	public static void putJsonObject(JSONObject jsonObject, String key, JSONObject value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	public static void putLong(JSONObject jsonObject, String key, long value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	/**
	 * A null value removes the key instead of storing JSON null; pass JSONObject.NULL to keep the
	 * key.
	 */
	public static void putObject(JSONObject jsonObject, String key, Object value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	/**
	 * A null string removes any existing mapping for key, as in putObject.
	 */
	public static void putString(JSONObject jsonObject, String key, String value) {
		try {
			jsonObject.put(key, value);
		} catch (Exception e) {

		}
	}

	/**
	 * Text that fails to parse becomes a new empty array, so a parse error never propagates to the
	 * caller.
	 */
	public static JSONArray string2JsonArray(String json) {
		JSONArray jsonArray = null;
		try {
			jsonArray = NBSJSONArrayInstrumentation.init(json);
		} catch (Exception e) {
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}

	/**
	 * Delegates to the three-argument form; on parse failure the result is an empty object.
	 */
	public static JSONObject string2JsonObject(String json) {
		return string2JsonObject(json, null, null);
	}

	/**
	 * A null or empty array returns null rather than an empty int[]. An element that cannot be
	 * read as int becomes -1, so [1,"x","3"] gives {1, -1, 3}, with the string "3" coerced.
	 */
	public static int[] toIntArray(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		int length = jsonArray.length();
		int result[] = new int[length];
		for (int i = 0; i < length; i++) {
			try {
				result[i] = jsonArray.getInt(i);
			} catch (JSONException e) {
				result[i] = -1;
			}
		}
		return result;
	}

	/**
	 * Serialises with a fresh Gson. If serialisation throws, the empty string is returned, while a
	 * null src gives the text "null".
	 */
	public static String toJson(Object src) {
		String json = "";
		try {
			json = new Gson().toJson(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Null or empty input returns null. getString coerces numbers and booleans to text, so
	 * [1,true] gives {"1","true"}, and an unreadable element becomes an empty string.
	 */
	public static String[] toStringArray(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		int length = jsonArray.length();
		String result[] = new String[length];
		for (int i = 0; i < length; i++) {
			try {
				result[i] = jsonArray.getString(i);
			} catch (JSONException e) {
				result[i] = "";
			}
		}
		return result;
	}

	/**
	 * Accepts true/false or the strings "true"/"false" in any case. Anything else, a missing key
	 * or a null object returns defaultValue.
	 */
	public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			// The parameter doubles as the result and is overwritten only when the read succeeds;
			// all the three-argument getters follow this pattern.
			defaultValue = jsonObject.getBoolean(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getDouble(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * Reads a double and narrows it, so precision is lost and values beyond the float range become
	 * infinite: 1e39 becomes Float.POSITIVE_INFINITY.
	 */
	public static float getFloat(JSONObject jsonObject, String key, float defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = (float) jsonObject.getDouble(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * getInt coerces numeric strings and truncates fractions: "7" gives 7 and 7.9 gives 7.
	 */
	public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getInt(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getJSONArray(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getJSONObject(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getLong(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * A null jsonObject makes get throw, which the catch turns into defaultValue. A key mapped to
	 * JSON null returns JSONObject.NULL rather than defaultValue.
	 */
	public static Object getObject(JSONObject jsonObject, String key, Object defaultValue) {
		try {
			defaultValue = jsonObject.get(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * getString converts non-string values to text (5 gives "5"), so only a missing key or a null
	 * object yields defaultValue.
	 */
	public static String getString(JSONObject jsonObject, String key, String defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonObject.getString(key);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * Same parse-or-empty-object behaviour as the single-argument form.
	 */
	public static JSONObject string2JsonObject(String json, String defaultValue) {
		return string2JsonObject(json, null, defaultValue);
	}

	/**
	 * Takes a reflective Type, so generic targets such as a list of a model class can be built
	 * with a Gson TypeToken. Failures print and give null.
	 */
	public static <T> T fromJson(String json, Type type) {
		T t = null;
		try {
			t = new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Unlike the string overload, this one does not check for null, so callers must pass a
	 * non-null object.
	 */
	public static HashMap<String, String> json2Map(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator lterator = jsonObject.keys();
		while (lterator.hasNext()) {
			String name = (String) lterator.next();
			String value = getString(jsonObject, name);
			map.put(name, value);
		}

		return map;
	}

	public static boolean getBoolean(JSONArray jsonArray, int index) {
		return getBoolean(jsonArray, index, false);
	}

	public static double getDouble(JSONArray jsonArray, int index) {
		return getDouble(jsonArray, index, Double.NaN);
	}

	public static float getFloat(JSONArray jsonArray, int index) {
		return getFloat(jsonArray, index, Float.NaN);
	}

	/**
	 * The index-based getters use the same markers; an out-of-range index throws inside the read
	 * and returns Integer.MIN_VALUE.
	 */
	public static int getInt(JSONArray jsonArray, int index) {
		return getInt(jsonArray, index, Integer.MIN_VALUE);
	}

	public static JSONArray getJSONArray(JSONArray jsonArray, int index) {
		return getJSONArray(jsonArray, index, null);
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		return getJSONObject(jsonArray, index, null);
	}

	public static long getLong(JSONArray jsonArray, int index) {
		return getLong(jsonArray, index, Long.MIN_VALUE);
	}

	public static String getString(JSONArray jsonArray, int index) {
		return getString(jsonArray, index, null);
	}

	/**
	 * Any parse failure yields a new empty JSONObject, so callers such as json2Map iterate zero
	 * keys instead of handling an exception.
	 */
	public static JSONObject string2JsonObject(String json, String name, String defaultValue) {
		JSONObject jsonObject = null;
		try {
			jsonObject = NBSJSONObjectInstrumentation.init(json);
		} catch (Exception e) {
			jsonObject = new JSONObject();
			TextUtils.isEmpty(name);
			TextUtils.isEmpty(defaultValue);
		}
		return jsonObject;
	}

	public static boolean getBoolean(JSONArray jsonArray, int index, boolean defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getBoolean(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static double getDouble(JSONArray jsonArray, int index, double defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getDouble(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * As in the keyed form, the double is narrowed and can overflow to infinity.
	 */
	public static float getFloat(JSONArray jsonArray, int index, float defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = (float) jsonArray.getDouble(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static int getInt(JSONArray jsonArray, int index, int defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getInt(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(JSONArray jsonArray, int index, JSONArray defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getJSONArray(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * A null jsonArray throws inside the try, and the default is returned.
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int index, JSONObject defaultValue) {
		try {
			defaultValue = jsonArray.getJSONObject(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	public static long getLong(JSONArray jsonArray, int index, long defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getLong(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * Non-string elements are converted to text; only an unreadable index yields defaultValue.
	 */
	public static String getString(JSONArray jsonArray, int index, String defaultValue) {
		if (jsonArray == null) {
			return defaultValue;
		}
		try {
			defaultValue = jsonArray.getString(index);
		} catch (Exception e) {

		}
		return defaultValue;
	}

}
