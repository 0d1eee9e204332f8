package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * A picture given by url (the "pictures" extra of the gallery): its original, middle and
 * thumbnail urls, size and content type, and the server file it came from.
 */
public class Picture implements Serializable {
    public String original_pic;
    public String bmiddle_pic;
    public String thumbnail_pic;
    public int size_pic;
    public String contentType;
    public String fileId;
    public String fileName;
}
