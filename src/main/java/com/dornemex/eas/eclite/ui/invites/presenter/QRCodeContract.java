/*
 * Presenter contract for the QR code screen. The implementation needs setView and setIntent before
 * start(), which loads content from the intent; share, shareImage, saveImage and parseGroupInfo
 * are user actions afterwards.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.Startable;
import com.dornemex.eas.eclite.ui.invites.view.QRCodeView;

public interface QRCodeContract extends Startable {

    String[] parseGroupInfo(String content);

    /**
     *
     * @param type  0—分享二维码图片，其他－分享群链接
     */
    void share(View qrcodeContainer, int type);

    void shareImage(View qrcodeContainer);

    void saveImage(View view);

    void setView(QRCodeView view);

    void setIntent(Intent intent);
}
