/*
 * Tracks download percentage and reports whether it rose since the previous call.
 */
package app.download.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpeedMeter {

    private double lastPercent = 0;

    public boolean update(long progress, long total) {

        // Locale.US keeps '.' as the decimal separator so that parseDouble can read the formatted
        // value.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数

        double ht = progress * 1.0 / total;

        double percent = Double.parseDouble(df.format(ht)) * 100;

        // Two-decimal rounding makes percent move in whole steps; e.g. 999 of 1000 rounds to 1.00,
        // and the result is held at 99 until the download is complete.
        if (percent >= 100.0 && progress < total)
            percent = 99.0d;

        if (percent > lastPercent) {
            lastPercent = percent;
            return true;
        } else {
            lastPercent = percent;
            return false;
        }
    }
}
