// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): why a recognition, synthesis or wake-up failed.
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
