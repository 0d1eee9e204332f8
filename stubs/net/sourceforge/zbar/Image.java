// Stand-in for ZBar (net.sourceforge.zbar), the native barcode reader: an image to scan, its size,
// pixel format and pixels. Converting to "Y800" (8-bit grey) turns packed RGB pixels into grey
// levels; other formats are not read here.
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private final String format;
    private int[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public Image convert(String format) {
        Image converted = new Image(width, height, format);
        if (data != null && "Y800".equals(format)) {
            int[] grey = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                int rgb = data[i];
                grey[i] = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
            }
            converted.setData(grey);
        }
        return converted;
    }
}
