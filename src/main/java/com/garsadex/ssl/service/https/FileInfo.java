package com.garsadex.ssl.service.https;

import java.io.File;

/**
 * A file sent in a multipart request; fileBoundary is the form field it goes under.
 */
public class FileInfo {

    private final File file;

    private String fileBoundary = "file";

    public FileInfo(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFileBoundary() {
        return fileBoundary;
    }

    public void setFileBoundary(String fileBoundary) {
        this.fileBoundary = fileBoundary;
    }
}
