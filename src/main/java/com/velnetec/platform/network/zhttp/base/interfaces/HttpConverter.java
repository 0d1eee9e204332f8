package com.velnetec.platform.network.zhttp.base.interfaces;

/**
 * Turns response text into objects and objects into request text.
 */
public interface HttpConverter {

    /** The response as the type argument of the callback class clazz. */
    <T> T toObject(Class<?> clazz, String response) throws Exception;

    String toString(Object object);
}
