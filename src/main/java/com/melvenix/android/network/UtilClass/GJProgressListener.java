package com.melvenix.android.network.UtilClass;

/**
 * Told how many bytes of a body have gone so far, out of the whole (-1 when unknown).
 */
public interface GJProgressListener {

    void transferred(long hasTransferred, long sum);
}
