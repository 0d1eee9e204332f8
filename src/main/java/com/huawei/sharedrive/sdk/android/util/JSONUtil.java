/*
 * Converts between JSON text and Java objects with Jackson, creating a new ObjectMapper on each
 * call. Reading ignores unknown properties, writing drops empty values, and any failure is wrapped
 * in a ClientException with code 902.
 */
package com.huawei.sharedrive.sdk.android.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.sharedrive.sdk.android.exception.ClientException;

import java.io.StringWriter;
import java.util.List;

public class JSONUtil {

    /**
     * 构造带泛型参数的集合类型
     */
    private static JavaType getCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
        ObjectMapper mapper = new ObjectMapper();
        // Builds a parameterized type: for example, List.class with Foo.class gives List<Foo>, so
        // Jackson creates Foo elements instead of maps.
        return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
    }

    /**
     * json字符串转换为List对象
     */
    public static List<?> stringToList(String json, Class<?> clazz, Class<?>... args) throws ClientException {
        // Null input returns null without parsing.
        if (json == null) {
            return null;
        }
        try {
            ObjectMapper mapper = new ObjectMapper();
            // JSON fields with no matching Java property are skipped instead of failing the read.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            return mapper.readValue(json, getCollectionType(clazz, args));
        } catch (Exception e) {
            throw new ClientException(902, e);
        }

    }

    /**
     * json字符串转换为对象
     */
    public static <T> T stringToObject(String json, Class<T> clazz) throws ClientException {
        try {
            // Both null and the empty string yield null; only non-empty text is parsed.
            if (null != json && !"".equals(json)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                return mapper.readValue(json, clazz);
            }
        } catch (Exception e) {
            throw new ClientException(902, e);
        }
        return null;
    }

    /**
     * 对象转换为json字符串
     */
    public static <T> String toJson(T object) throws ClientException {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // NON_EMPTY leaves out null fields as well as empty strings and empty collections.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
            StringWriter writer = new StringWriter();
            mapper.writeValue(writer, object);
            return writer.toString();
        } catch (Exception e) {
            throw new ClientException(902, e);
        }
    }
}
