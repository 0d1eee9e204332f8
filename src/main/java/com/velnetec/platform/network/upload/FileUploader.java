package com.velnetec.platform.network.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Uploads a file as the form field paramName, named fileName.
 */
public class FileUploader extends MultipartUploader {

    private final File file;

    public FileUploader(String url, Map<String, String> headers, File file, String paramName, String fileName,
            ProgressListener listener) {
        super(url, headers, paramName, fileName, listener);
        this.file = file;
    }

    @Override
    protected long length() {
        return file.length();
    }

    @Override
    protected InputStream open() throws IOException {
        return new FileInputStream(file);
    }
}
