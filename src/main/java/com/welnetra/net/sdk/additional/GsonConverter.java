/*
 * Turns a JSON HTTP response body into a typed object and serializes request objects to JSON
 * through one shared Gson instance. toObject first parses the body as a JSONObject and throws
 * BIZException unless its "code" field equals MBSResultCode.SUCESS. Only then does it resolve the
 * target type from the first generic argument of the given class's superclass. If that type is
 * String, the raw body is returned unchanged; otherwise Gson deserializes it.
 */
package com.welnetra.net.sdk.additional;

import com.welnetra.net.sdk.MBSResultCode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.velnetec.platform.network.zhttp.base.error.BIZException;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Gson converter for HTTP service.
 *  http 请求任务的转化,只需添加这个,就能转为对应对象
.addConverter(GsonConverter.create())
 */
@NBSInstrumented
public class GsonConverter implements HttpConverter {

    public static GsonConverter create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverter create(Gson gson) {
        // Rejects null here, so every instance holds a usable Gson and later calls need no null
        // checks.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverter(gson);
    }

    private final Gson gson;

    private GsonConverter(Gson gson) {
        this.gson = gson;
    }

    public <T> Type getType(Class<?> clazz) {
        // Precondition: clazz must directly extend a parameterized class, such as a subclass of a
        // generic callback; a raw or non-generic superclass makes this cast throw
        // ClassCastException.
        ParameterizedType pt = (ParameterizedType) clazz.getGenericSuperclass();
        Type type = pt.getActualTypeArguments()[0];
        // A plain argument such as User in Foo<User> is returned as its Class; nested generics
        // such as List<User> go through TypeToken.
        if (type instanceof Class)
            return type;

        //noinspection unchecked
        return TypeToken.get(type).getType();
    }

    @Override
    public <T> T toObject(Class<?> clazz, String response) throws Exception {
        JSONObject json = NBSJSONObjectInstrumentation.init(response);
        // Runs before type resolution, so an error response never reaches Gson; a missing "code"
        // field reads as 0.
        checkResultCode(json.optInt("code"), json.optString("msg"), response);

        Type type = getType(clazz);
        // For String the TypeToken yields String.class, so reference equality matches when the
        // resolved argument is String.
        if (type == new TypeToken<String>() {}.getType()) {
            return (T) response;
        }

        return gson.fromJson(response, type);
    }

    /**
     * Convert Object to String
     */
    @Override
    public String toString(Object object) {
        String json = "";
        try {
        	// Strings pass through without JSON quoting; if serialization throws, the empty string
        	// is returned.
        	json = (object instanceof String) ? (String)object : gson.toJson(object);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return json;
    }

    private void checkResultCode(int responseCode, String responseMsg, String response) throws BIZException {
        if (responseCode != MBSResultCode.SUCESS) {
            // The exception carries the server's code and message plus the full raw body, for
            // callers that inspect it.
            throw new BIZException(responseCode, responseMsg).setResponse(response);
        }
	}

}
