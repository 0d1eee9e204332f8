// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves:
package me.kareluo.imaging.core.util;

public final class IMGUtils {

    private IMGUtils() {
    }

    /** The smallest power of two not below rawSampleSize: BitmapFactory samples by powers of two. */
    public static int inSampleSize(int rawSampleSize) {
        int raw = rawSampleSize;
        int ans = 1;
        while (raw > 1) {
            ans <<= 1;
            raw >>= 1;
        }
        if (ans < rawSampleSize) {
            ans <<= 1;
        }
        return ans;
    }
}
