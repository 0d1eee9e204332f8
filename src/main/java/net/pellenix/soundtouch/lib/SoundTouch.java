package net.pellenix.soundtouch.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Java wrapper around one native SoundTouch instance; every call forwards the stored handle.
 */
public final class SoundTouch {

    public static boolean enabledByDefault = true;
    public static boolean logEnabled = false;//log enabled

    /**
     * Evaluated once at class load, so it reflects the external storage path at that moment.
     */
    public static String workDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "soundTouch";

    static public void logWarning(String txt) {
        if (logEnabled) {
            Log.w("SoundTouch", txt);
        }
    }
    static public void logDebug(String txt) {
        if (logEnabled) {
            Log.d("SoundTouch", txt);
        }
    }

    /**
     * Load the native library upon startup.
     */
    static {

        // Runs before any instance exists; if the library is missing, class initialisation fails
        // and no native method can be called.
        System.loadLibrary("soundtouch");

    }

    /**
     * Object handle for the native C++ soundtouch class
     */

    long handle = 0;

    /**
     * Each wrapper owns its own native instance; deleteInstance is the native call that frees it.
     */
    public SoundTouch() {
        handle = newInstance();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (handle != 0) {
                deleteInstance(handle);
                handle = 0;
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Allocates new SoundTouch class instance.
     */
    private static final native long newInstance();

    /***
     * Deletes the C++ class instance
     */
    private final native void deleteInstance(long handle);

    /**
     * Get SoundTouch library version string
     */
    public static final native String getVersionString();

    /**
     * Get SoundTouch library error string
     */
    public static final native String getErrorString();

    /**
     * Affects only the instance behind this object's handle.
     */
    public void adjustTempoChange(float val) {
        setTempoChange(handle, val);
    }
    public void adjustRateChange(float val) {
        setRateChange(handle, val);
    }
    public void adjustPitchSemiTones(float val) {
        setPitchSemiTones(handle, val);
    }

    /**
     * Sets new target tempo.
     *
     * @param handle   Handle to the SoundTouch class instance
     * @param newTempo New tempo value
     */
    private final native void setTempo(long handle, float newTempo);

    /**
     * setRateChange and setPitchSemiTones take a value labelled newTempo, but they go to the rate
     * and pitch natives respectively.
     */
    private final native void setTempoChange(long handle, float newTempo);

    private final native void setRateChange(long handle, float newTempo);

    private final native void setPitchSemiTones(long handle, float newTempo);

    private final native void setSpeed(long handle, float speed);

    /**
     * Sets the number of channels
     *
     * @param handle   Handle to the SoundTouch class instance
     */
    private final native void setChannels(long handle, int numChannels);

    private final native void setSampleRate(long handle, int sampleRate);


    private final native int processFile(long handle, String inputFile, String outputFile);

    /**
     * Returns the native result code unchanged; getErrorString is the native call that reports
     * error text.
     */
    public int processAudioFile(String inputFile, String outputFile) {
        return processFile(handle, inputFile, outputFile);
    }

    private native void putSamples(long handle, short[] data, int num_samples);

    /**
     * This overload takes no output buffer, unlike the one below, so only a count comes back.
     */
    private native int receiveSamples(long handle, int maxSamples);

    private native int receiveSamples(long handle, short[] output, int maxSamples);

}
