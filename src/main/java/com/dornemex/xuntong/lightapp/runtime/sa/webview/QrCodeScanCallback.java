/*
 * Handles the QR decode of a downloaded image. A found code adds the QR menu entry, stores its
 * text on the owning view and re-shows the menu; errors are only logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.scan.callback.ScanObserver;

import app.scan.ScanResult2;

/**
 * 二维码识别结果回调
 */
class QrCodeScanCallback implements ScanObserver {

    private final QrCodeImageTarget qrCodeImageTarget;

    QrCodeScanCallback(QrCodeImageTarget qrCodeImageTarget) {
        this.qrCodeImageTarget = qrCodeImageTarget;
    }

    @Override
    public void onResult(int tag, Object obj) {
        if (obj != null) {
            // The screen-bitmap scan in SafeWebView writes to the same list, so this check keeps
            // the entry from appearing twice when both decodes succeed.
            if (qrCodeImageTarget.menuItems.contains(R.string.btn_dialog_qrcode)) {
                return;
            }
            qrCodeImageTarget.menuItems.add(R.string.btn_dialog_qrcode);
            this.qrCodeImageTarget.owner.qrCodeUrl = ((ScanResult2) obj).getText();
            qrCodeImageTarget.owner.showMenu(qrCodeImageTarget.menuItems, qrCodeImageTarget.imageUrl);
        }
    }

    @Override
    public void onError(String errorMsg) {
        Logger.debug("onResultFail", "QRcodeImageF" + errorMsg);
    }

    @Override
    public void onCancel() {

    }
}
