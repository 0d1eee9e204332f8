// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// names a cached image's file by the hash code of its URI.
package com.attosoft.imagechoose.compat;

public class ImageCacheNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return imageUri == null ? null : String.valueOf(imageUri.hashCode());
    }
}
