// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// turns an image URI into the file name it is cached or saved under.
package com.attosoft.imagechoose.compat;

public interface FileNameGenerator {

    String generate(String imageUri);
}
