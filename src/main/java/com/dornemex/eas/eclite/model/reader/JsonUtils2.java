/*
 * Null-tolerant readers for org.json objects. Each getter returns the field when the key exists
 * and is not JSON null; otherwise it returns a fixed default (false, 0 or null) instead of
 * throwing.
 */
package com.dornemex.eas.eclite.model.reader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON工具类
 * 
 *
 */
public final class JsonUtils2 {

	public static boolean getBoolean(JSONObject obj,String name) throws Exception{
		if(obj.has(name)&&!obj.isNull(name)){
			// optBoolean gives false for a value that isn't a boolean, so this getter does not
			// throw on a type mismatch.
			return obj.optBoolean(name);
		}else{
			return false;
		}
	}
	public static double getDouble(JSONObject obj,String name) throws Exception{
		if(obj.has(name)&&!obj.isNull(name)){
			return obj.getDouble(name);
		}else{
			return 0;
		}
	}
	public static int getInt(JSONObject obj,String name) throws Exception{
		if(obj.has(name)&&!obj.isNull(name)){
			return obj.getInt(name);
		}else{
			return 0;
		}
	}
    public static JSONArray getJSONArray(JSONObject obj, String name) throws Exception{
        if(obj.has(name)&&!obj.isNull(name)){
            return obj.getJSONArray(name);
        }else{
            return null;
        }
    }
	public static long getLong(JSONObject obj,String name) throws Exception{
		if(obj.has(name)&&!obj.isNull(name)){
			return obj.getLong(name);
		}else{
			return 0;
		}
	}
	public static String getString(JSONObject obj,String name) throws Exception{
		if(obj.has(name)&&!obj.isNull(name)){
			return obj.getString(name);
		}else{
			// Callers must handle null here, both for a missing key and for a JSON null value.
			return null;
		}
	}

}
