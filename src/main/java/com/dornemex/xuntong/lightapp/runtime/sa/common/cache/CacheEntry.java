/*
 * Carries a cache hit from DiskCache2 to its reader: the stored length (0 when unknown) and an
 * open stream over the cached file.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import java.io.InputStream;

public class CacheEntry {
    public long length;
    public InputStream stream;
}
