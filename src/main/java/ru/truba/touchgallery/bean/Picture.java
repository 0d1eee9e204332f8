package ru.truba.touchgallery.bean;

import org.json.JSONObject;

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

    public Picture() {
    }

    /** Reads a "pictures" entry of a status or comment; missing keys stay empty. */
    public Picture(JSONObject json) {
        if (json == null) {
            return;
        }
        original_pic = json.optString("original_pic");
        bmiddle_pic = json.optString("bmiddle_pic");
        thumbnail_pic = json.optString("thumbnail_pic");
        size_pic = json.optInt("size_pic");
        contentType = json.optString("contentType");
        fileId = json.optString("fileId");
        fileName = json.optString("fileName");
    }
}
