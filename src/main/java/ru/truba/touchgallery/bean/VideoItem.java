package ru.truba.touchgallery.bean;

/** Video entry of the gallery; getMediaType returns 3 (image entries return 1). */
public class VideoItem extends MediaItem {
    @Override
    public int getMediaType() {
        return 3;
    }
}
