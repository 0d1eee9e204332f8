package com.pelrofen.sdk;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the business card recognition engine, which this build does not have. The engine
 * never starts: InitEngine answers with a negative code (no engine, licence not accepted), so
 * callers skip recognition, and RecognizeCard reports a failed recognition without a card.
 */
public class BCRSDK {

    /** Returned by InitEngine: the recognition engine is not available. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private static final BCRSDK INSTANCE = new BCRSDK();

    public interface OnUpdateCallback {
        void onEngineUpdate(String version, String message);
    }

    public interface ResultCallback {
        boolean onImageProcessed(int code, String imagePath);

        boolean onRecognize(int code, ContactInfo contactInfo);

        boolean onReceivePrecisedResult(int code, ContactInfo contactInfo);
    }

    public static BCRSDK getInstance() {
        return INSTANCE;
    }

    public int InitEngine(Context context, File templateDir, String templatePath, String addressTemplatePath,
                          String licenseKey, OnUpdateCallback callback) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int InitEngine(Context context, File templateDir, String templatePath, String addressTemplatePath,
                          String licenseKey) {
        return InitEngine(context, templateDir, templatePath, addressTemplatePath, licenseKey, null);
    }

    public int RecognizeCard(String imagePath, int[] imageTypes, boolean trim, boolean precise, ResultCallback callback) {
        if (callback != null) {
            callback.onRecognize(ERROR_ENGINE_UNAVAILABLE, null);
        }
        return ERROR_ENGINE_UNAVAILABLE;
    }
}
