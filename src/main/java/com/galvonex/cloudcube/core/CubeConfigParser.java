package com.galvonex.cloudcube.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the cloud cube configuration file; a malformed file gives null.
 */
public class CubeConfigParser {

    public CubeConfig.Result parse(String json) {
        try {
            return new Gson().fromJson(json, CubeConfig.Result.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
