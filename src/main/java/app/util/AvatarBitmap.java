/*
 * Converts 60×75 dp to pixels for the current screen density and scales the avatar bitmap to that
 * 4:5 size.
 */
package app.util;

import android.graphics.Bitmap;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;

public class AvatarBitmap {

    /**
     * 把头像缩放到 60x75dp，长宽比为4：5
     */
    public static Bitmap scaleAvatar(Bitmap bitmap) {
        int dstWidth = AppUtils.Dimens.dipToPx(60.0F);
        int dstHeight = AppUtils.Dimens.dipToPx(75.0F);
        return AppHelper.BitmapUtils.scaleBitmap(bitmap, dstWidth, dstHeight);
    }
}
