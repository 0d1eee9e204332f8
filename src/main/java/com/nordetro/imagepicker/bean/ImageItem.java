package com.nordetro.imagepicker.bean;

import java.io.Serializable;

/** A picture on the device picked in the image grid. */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public String mimeType;
    public long addTime;
}
