package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.util.JsonReader;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A protocol value read from and written to JSON.
 */
public interface IJsonParsable {

    void readJson(JsonReader reader) throws IOException;

    JSONObject writeJson();
}
