/*
 * Loads the bundled logtag.json asset and turns it into a LogBean through Gson, storing the result
 * in the public logBean field. loadLogTag drives the steps: open the asset stream, read it fully
 * to text, parse it, then close the stream if it was opened.
 */
package com.galvonex.logsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.logsdk.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

@NBSInstrumented
public class LogParse {

    /**
     * Stays null until a non-empty asset parses; an empty file leaves the previous value and
     * loadLogTag still returns true.
     */
    public LogBean logBean = null;
    private Context context;

    public LogParse(Context context) {
        this.context = context;
    }

    /**
     * 解析日志json
     */
    private void parseLog(InputStream is) throws IOException, JSONException {
        String jsonString = StreamUtils.readToString(is);
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        Gson gson = new Gson();
        logBean = NBSGsonInstrumentation.fromJson(gson, jsonString, LogBean.class);
    }

    /**
     * 打开logtag流
     */
    private InputStream openLogTagStream() {
        InputStream is = null;
        try {
            is = context.getAssets().open("logtag.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    public boolean loadLogTag() {
        InputStream is = null;
        try {
            is = openLogTagStream();
            // If the asset could not be opened, is is null and reading it throws, so the catch
            // below turns a missing asset into false; Gson parse errors end there too.
            parseLog(is);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


}
