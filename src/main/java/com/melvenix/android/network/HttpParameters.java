package com.melvenix.android.network;

import java.util.Hashtable;

/**
 * The parameters of a POST packet, plus the files that a multipart POST uploads with them.
 */
public class HttpParameters extends oauth.signpost.http.HttpParameters {

    private final Hashtable<String, FileParameter> files = new Hashtable<String, FileParameter>();

    /** One file to upload: its form field, local path, the name sent (the field when null) and MIME type. */
    public static class FileParameter {
        public String key;
        public String path;
        public String name;
        public String fileType;
    }

    public void addFile(String key, FileParameter parameter) {
        files.put(key, parameter);
    }

    public Hashtable<String, FileParameter> getFiles() {
        return files;
    }
}
