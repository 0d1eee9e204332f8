/*
 * Callbacks a presenter uses to fill the QR code screen: header, description, QR bitmap, an action
 * button with a numeric id, and a display mode.
 */
package com.dornemex.eas.eclite.ui.invites.view;

import android.graphics.Bitmap;

public interface QRCodeView {

    void showQrcode(Bitmap bitmap);

    void showDescription(String description);

    void setActionButton(String title, int actionId);


    /**
     *
     * @param mode  1--内部群二维码  2--外部群二维码    3--个人二维码    4--企业二维码
     */
    void setMode(int mode);

    void showHeader(String headUrl,String name,String organisation);
}
