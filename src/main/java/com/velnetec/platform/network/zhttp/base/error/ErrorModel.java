/*
 * Mutable description of a failed request: code, message, URL, raw response and a processed flag.
 * Each setter returns this, so all fields can be filled in one chain.
 */
package com.velnetec.platform.network.zhttp.base.error;

import java.util.Locale;

public class ErrorModel {
    private int     code;
    private String  message;
    private String  response;
    private boolean processed;
    private String url;
    
    public ErrorModel(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    public int getCode() {
        return code;
    }
    
    public ErrorModel setCode(int code) {
        this.code = code;
        return this;
    }
    
    /**
     * Appends the code to the stored text: message "Timeout" with code 408 gives "Timeout (408)",
     * and a null message gives "null (408)". The number is formatted with the default locale,
     * while toString shows the raw message.
     */
    public String getMessage() {
        return String.format(Locale.getDefault(), "%s (%d)", message, code);
    }
    
    public ErrorModel setMessage(String message) {
        this.message = message;
        return this;
    }
    
    public String getResponse() {
        return response;
    }
    
    public ErrorModel setResponse(String response) {
        this.response = response;
        return this;
    }
    
    public String getUrl() {
        return url;
    }
    
    public ErrorModel setUrl(String url) {
        this.url = url;
        return this;
    }
    
    public boolean isProcessed() {
        return processed;
    }
    
    /**
     * Starts as false; within this class only the getter and toString read it.
     */
    public ErrorModel setProcessed(boolean processed) {
        this.processed = processed;
        return this;
    }
    
    @Override
    public String toString() {
        return "ErrorModel{" + "code=" + code + ", message='" + message + '\'' + ", url='" + url + '\''
                + ", response='" + response + '\'' + ", processed=" + processed + '}';
    }
}
