package com.gardatia.sandbox.app.bitmap.compress;

public class ImageFilter {

    public boolean accept(String path) {
        return false;
    }
}
