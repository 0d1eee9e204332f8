package com.gardatia.wrapper.binder.media;

public class MediaScanService {
}
