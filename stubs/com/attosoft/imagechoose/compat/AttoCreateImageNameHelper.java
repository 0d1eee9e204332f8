// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// makes the name (without extension) under which an image made from a key is saved.
package com.attosoft.imagechoose.compat;

public interface AttoCreateImageNameHelper {

    String createImageName(String key);
}
