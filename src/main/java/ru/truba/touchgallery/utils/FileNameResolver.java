package ru.truba.touchgallery.utils;

/** Names the local file an image url is saved under. */
public interface FileNameResolver {
    String getFileName(String url);
}
