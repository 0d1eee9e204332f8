// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// the same key always gives the same name, so a second save finds the file already there.
package com.attosoft.imagechoose.compat;

public class DefaultCreateImageNameHelper implements AttoCreateImageNameHelper {

    private final FileNameGenerator generator = new DefaultFileNameGenerator();

    @Override
    public String createImageName(String key) {
        return generator.generate(key);
    }
}
