/*
 * Parses the JSON params of a Baidu wake-up event into an error code, description and, on success,
 * the detected word. wp.data events read errorCode, errorDesc and word; every other event reads
 * error and desc. The raw JSON is stored before parsing, so it is kept even when parsing fails.
 */
package com.galvonex.assistant.wakeup.baidu;

import org.json.JSONObject;

public class WakeupResult {

    private static int SUCCESS_CODE = 0;

    private int errorCode;
    private String errorDesc;
    private String rawJson;
    private String word;

    public static WakeupResult parse(String method, String json) {
        WakeupResult response = new WakeupResult();
        response.setRawJson(json);
        // A parse failure is only printed; fields already set stay, and an untouched errorCode
        // stays 0, which isError treats as success.
        try {
            JSONObject data = new JSONObject(json);
            if ("wp.data".equals(method)) {
                // optInt returns 0 for a missing key, so a wp.data event without errorCode counts
                // as success and its word is read.
                response.setErrorCode(data.optInt("errorCode"));
                response.setErrorDesc(data.optString("errorDesc"));
                if (!response.isError()) {
                    response.setWord(data.optString("word"));
                }
            } else {
                response.setErrorCode(data.optInt("error"));
                response.setErrorDesc(data.optString("desc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getWord() {
        return word;
    }

    public boolean isError() {
        return errorCode != SUCCESS_CODE;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
