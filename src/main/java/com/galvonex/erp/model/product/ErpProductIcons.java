/*
 * Looks up a small fixed icon record by string code; the table is built once in a static block and
 * only the numeric code of each entry is kept.
 */
package com.galvonex.erp.model.product;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.aldemex.melvenix.client.R;

public final class ErpProductIcons {
    /**
     * Keys "101" to "105" map to codes 1 to 5; any other key is absent.
     */
    private static SimpleArrayMap<String, ProductIcon> iconMap = new SimpleArrayMap<>();

    static {
        iconMap.put("101",
                createIcon(R.drawable.app_icon_kingdee_yunxingkong,
                        R.drawable.kingdee_yunxingkong_logo,
                        1));
        iconMap.put("102", createIcon(R.drawable.app_icon_kis, R.drawable.kis_logo, 2));
        iconMap.put("103", createIcon(R.drawable.app_icon_wise, R.drawable.wise_logo, 3));
        iconMap.put("104", createIcon(R.drawable.app_icon_eas, R.drawable.eas_logo, 4));
        iconMap.put("105", createIcon(R.drawable.app_icon_jdyun, R.drawable.jdyun_logo, 5));
    }


    // Only the code is kept; the drawable arguments are not stored.
    private static ProductIcon createIcon(
            @DrawableRes int iconRes, @DrawableRes int logoRes, int code) {
        ProductIcon icon = new ProductIcon();
        icon.code = code;
        return icon;
    }


    /**
     * Returns null for an unknown code, and also when the map is empty; with code "103" the result
     * carries code 3.
     */
    public static ProductIcon getIcon(@NonNull String iconCode) {
        if (iconMap != null && !iconMap.isEmpty()) {
            return iconMap.get(iconCode);
        }
        return null;
    }

    /**
     * Holds only the numeric code; 0 is the default and no table entry uses it.
     */
    public static class ProductIcon {
        public int code = 0;
    }
}
