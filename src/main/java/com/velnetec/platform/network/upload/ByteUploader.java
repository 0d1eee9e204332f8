package com.velnetec.platform.network.upload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Uploads bytes as the form field paramName, named fileName.
 */
public class ByteUploader extends MultipartUploader {

    private final byte[] bytes;

    public ByteUploader(String url, Map<String, String> headers, byte[] bytes, String paramName, String fileName,
            ProgressListener listener) {
        super(url, headers, paramName, fileName, listener);
        this.bytes = bytes;
    }

    @Override
    protected long length() {
        return bytes.length;
    }

    @Override
    protected InputStream open() {
        return new ByteArrayInputStream(bytes);
    }
}
