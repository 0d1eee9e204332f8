package com.gardatia.sandbox.app.bitmap.compress;

public class ImageFilter {
}
