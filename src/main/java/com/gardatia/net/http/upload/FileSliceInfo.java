package com.gardatia.net.http.upload;

/**
 * One block of a file to upload: its index, where it starts, its length and its MD5 (sliceKey).
 */
public class FileSliceInfo {

    public final int index;

    public final long offset;

    public final int length;

    public final String sliceKey;

    public FileSliceInfo(int index, long offset, int length, String sliceKey) {
        this.index = index;
        this.offset = offset;
        this.length = length;
        this.sliceKey = sliceKey;
    }
}
