package ru.truba.touchgallery.bean;

/** The gallery grid's "take a photo" entry (the camera row); getMediaType returns -1. */
public class CaptureItem extends MediaItem {
    @Override
    public int getMediaType() {
        return -1;
    }
}
