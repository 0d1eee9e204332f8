package com.nordetro.ocr;

/**
 * One recognised picture: the compressed image sent, the recognition service's reply (JSON text,
 * null when the request failed), and how long compressing and the request took (ms).
 */
public class OcrResult {
    private byte[] imageBytes;
    private String content;
    private long compressTime;
    private long netTime;

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCompressTime() {
        return compressTime;
    }

    public void setCompressTime(long compressTime) {
        this.compressTime = compressTime;
    }

    public long getNetTime() {
        return netTime;
    }

    public void setNetTime(long netTime) {
        this.netTime = netTime;
    }
}
