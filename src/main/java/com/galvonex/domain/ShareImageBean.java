package com.galvonex.domain;

import java.io.Serializable;

/**
 * An image to share, given by its local file path.
 */
public class ShareImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;

    public ShareImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
