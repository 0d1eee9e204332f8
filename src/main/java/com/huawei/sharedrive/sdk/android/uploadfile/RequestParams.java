package com.huawei.sharedrive.sdk.android.uploadfile;

import com.huawei.syvato.sdk.android.common.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of an upload: text fields, whole files, one part of a file, or a stream.
 */
public class RequestParams {

    /** A slice of a file: part partIndex (from 1) of partCount, each SINGLE_FILEPART_MAXSIZE long. */
    public static class FilePart {
        public final File file;
        public final long offset;
        public final long length;

        FilePart(File file, long offset, long length) {
            this.file = file;
            this.offset = offset;
            this.length = length;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<String, String>();
    final Map<String, File> files = new LinkedHashMap<String, File>();
    final Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
    FilePart part;

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        files.put(key, file);
    }

    public void put(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public void put(int partIndex, int partCount, File file) {
        long offset = (long) (partIndex - 1) * Constants.SINGLE_FILEPART_MAXSIZE;
        long length = partIndex >= partCount ? file.length() - offset : Constants.SINGLE_FILEPART_MAXSIZE;
        part = new FilePart(file, offset, Math.max(0, length));
    }
}
