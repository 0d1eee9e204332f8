// Stand-in for ZBar's Java binding (net.sourceforge.zbar), a native decoder that no registry here serves:
// an image's pixels in a named format; "RGB4" (packed ARGB ints) converts to "Y800" (8-bit grey).
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private int[] argb;
    private byte[] grey;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public void setData(int[] data) {
        this.argb = data;
    }

    public void setData(byte[] data) {
        this.grey = data;
    }

    public byte[] getData() {
        return grey;
    }

    /** The image in another format: only "Y800", grey by luma, is known. */
    public Image convert(String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new UnsupportedOperationException("unsupported image format: " + format);
        }
        Image out = new Image(width, height, "Y800");
        if (grey != null) {
            out.grey = grey.clone();
            return out;
        }
        byte[] luma = new byte[width * height];
        for (int i = 0; i < luma.length && argb != null && i < argb.length; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            luma[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        out.grey = luma;
        return out;
    }
}
