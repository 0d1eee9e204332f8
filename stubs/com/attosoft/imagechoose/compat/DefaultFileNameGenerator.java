// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// names an image's file by the MD5 of its URI, so one URI always gives one name.
package com.attosoft.imagechoose.compat;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        if (imageUri == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(imageUri.getBytes("UTF-8"));
            return new BigInteger(1, md5).toString(36);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(imageUri.hashCode());
        }
    }
}
