/*
 * Presenter for a QR card screen: it updates an AvatarCallback, shares or shows the QR code from
 * clicked views, and handles activity results.
 */
package app.contact.ui;

import android.content.Intent;
import android.view.View;

import app.contact.callback.AvatarCallback;

import com.melvenix.android.base.Startable;

public interface ShareView extends Startable {
    void setView(AvatarCallback callback);
    void shareQrToWeChat(View v);
    void shareQrCode(View v);
    void showMoreMenu(View v);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void refreshCard();
    void showQrCodeDialog();
}
