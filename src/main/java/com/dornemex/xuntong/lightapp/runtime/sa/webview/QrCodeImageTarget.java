/*
 * Glide target that receives the long-pressed image as a downloaded file and feeds its path to a
 * file QR decoder. The decoder's result goes to a QrCodeScanCallback that holds this target.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvonex.scan.qrcode.QrScanFactory;

import java.io.File;
import java.util.List;

/**
 * 下载图片后解析其中的二维码
 */
class QrCodeImageTarget extends CustomTarget<File> {

    /**
     * Package-private so QrCodeScanCallback can reach the view, the shared menu list and the image
     * URL.
     */
    final SafeWebView owner;
    final List menuItems;
    final String imageUrl;

    QrCodeImageTarget(SafeWebView owner, List menuItems, String imageUrl) {
        this.owner = owner;
        this.menuItems = menuItems;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        File imgFile = resource;
        QrScanFactory.createFileDecoder(imgFile.getAbsolutePath())
                .subscribe(new QrCodeScanCallback(this));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
