package us.zoom.androidlib.utils;

public class ZmOsUtils {

    public static boolean isAtLeastN() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }
}
