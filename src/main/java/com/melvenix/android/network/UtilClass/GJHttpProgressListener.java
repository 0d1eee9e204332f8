package com.melvenix.android.network.UtilClass;

import com.melvenix.android.network.base.GJHttpBasePacket;

/**
 * Told, on the main thread, how far the request with the id has got: bytes done out of the whole.
 */
public interface GJHttpProgressListener {

    void transferred(int id, Object object, GJHttpBasePacket packet, long hasTransferred, long sum);
}
