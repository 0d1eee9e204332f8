package com.galvonex.utils;

/**
 * The name some callers use for {@link FileUriUtils}; getFileUri is inherited from it.
 */
public class YzjFileUtils extends FileUriUtils {
}
