/*
 * Scales contact photos to fixed density-independent boxes for each screen where they appear,
 * keeping the aspect ratio.
 */
package com.dornemex.eas.eclite.commons;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 获取各种场景下头像图片
 */
public class PhotoUtils {

    /**
     * 个人资料页头像
     * @param photo    原始图像
     * @return         缩放后图像
     */
    public static Bitmap polishProfilePhoto(Bitmap photo){
        // The 70x85 dp box is converted to pixels before scaling, so the result depends on screen
        // density.
        int width = AndroidUtils.Screen.dp2pix(70.f);
        int height = AndroidUtils.Screen.dp2pix(85.f);
        return AndroidUtils.Image.scaleImageKeepRatio(photo, width, height);
    }

    /**
     * 列表项中头像
     * @param photo    原始图像
     * @return         缩放后图像
     */
    public static Bitmap polishListItemPhoto(Bitmap photo){
        // The list item and the search result use the same 60x75 dp box.
        int width = AndroidUtils.Screen.dp2pix(60.f);
        int height = AndroidUtils.Screen.dp2pix(75.f);
        return AndroidUtils.Image.scaleImageKeepRatio(photo, width, height);
    }

    /**
     * 搜索到联系人页中头像
     * @param photo    原始图像
     * @return         缩放后图像
     */
    public static Bitmap polishSearchPhoto(Bitmap photo){
        int width = AndroidUtils.Screen.dp2pix(60.f);
        int height = AndroidUtils.Screen.dp2pix(75.f);
        return AndroidUtils.Image.scaleImageKeepRatio(photo, width, height);
    }
}
