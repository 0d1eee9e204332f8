package com.gardatia.sandbox.app.bitmap.compress;

/**
 * Chooses which images of a compression are compressed (the others are left out of the result).
 */
public interface ImageFilter {

    boolean accept(String path);
}
