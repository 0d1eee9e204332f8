/*
 * Shows a full-screen, focusable popup holding a feedback group QR image; a tap on its root closes
 * it, and a long press on the image opens a bottom menu. Each long press first decodes the bundled
 * QR drawable. The decoded text is kept in qrCodeUrl, and the menu opens only from the decoder's
 * result or error callback. The menu offers saving the image, scanning the decoded text, or
 * cancelling; moreDialog and menuItems are built on the first long press and reused afterwards.
 */
package com.galvonex.search.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.ImageSaveUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.Log;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.scan.callback.ScanObserver;
import com.galvonex.scan.qrcode.QrScanFactory;

import app.scan.ScanResult2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：反馈群组PopupWindow
 */
@NBSInstrumented
public class FeedbackPopupWindow extends PopupWindow {

    /**
     * Host activity; it supplies the resources, toasts and bottom dialog, and the decor view the
     * popup is centred on.
     */
    private Activity activity;
    private DialogBottom moreDialog;
    /**
     * Text decoded from the QR drawable. It is set only on a non-null result and otherwise keeps
     * its previous value, so it is null until a decode succeeds.
     */
    private String qrCodeUrl;
    /**
     * String resource ids shown in the bottom menu, in display order; built once in showMoreMenu
     * and shrunk in place when decoding fails.
     */
    private List<Integer> menuItems;

    public FeedbackPopupWindow(Activity activity, View contentView) {
        // Match-parent size with focusable true lets the popup cover the screen and take touches
        // and back presses.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        setAnimationStyle(R.style.pop_anim_style);
        initViews(contentView);
    }

    /**
     * Hands the decoded text to the scanner factory; a success is only logged, and a failure shows
     * a parse-error toast.
     */
    private void decodeQrCode(@NonNull String qrCode) {
        QrScanFactory.createQrFromText(activity, qrCode).observe(new ScanObserver() {
            @Override
            public void onResult(int type, Object result) {
                Log.e("asos","onResultSuccess: "+result.toString());
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(activity, R.string.qr_code_parse_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void initViews(View contentView) {
        ImageView qrCodeIv = contentView.findViewById(R.id.feedback_qrcode_iv);
        qrCodeIv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                showMoreMenu();
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press.
                return true;
            }
        });

        // Header shows the app icon cropped to a round bitmap.
        ImageView headerIv = contentView.findViewById(R.id.feed_back_group_header_icon);
        Bitmap icon = BitmapUtils.getBitmap(R.drawable.app_icon);
        Bitmap roundBitmap = BitmapUtils.toRoundBitmap(icon);
        headerIv.setImageBitmap(roundBitmap);

        // The root fills the popup, so a tap anywhere but the image dismisses it.
        contentView.findViewById(R.id.feedback_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                FeedbackPopupWindow.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void decodeQrBitmap() {
        // Decodes the drawable again on every long press rather than caching the bitmap.
        Bitmap qrCodeBitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.feedback_qrcode);
        QrScanFactory.createBitmapDecoder(qrCodeBitmap, new ScanObserver() {
            @Override
            public void onResult(int type, Object result) {
                // A null result leaves qrCodeUrl untouched but still opens the menu; the scan item
                // then acts on whatever text was kept before.
                if (result != null) {
                    qrCodeUrl = ((ScanResult2) result).getText();
                }
                showMenuDialog();
            }

            @Override
            public void onError(String msg) {
                // Removes by Integer value, not by index. Because menuItems is reused, the scan
                // item stays removed for later long presses too.
                menuItems.remove(Integer.valueOf(R.string.btn_dialog_qrcode));
                showMenuDialog();
            }

            @Override
            public void onCancel() {

            }
        }).decode();
    }

    private void showMoreMenu() {
        // Lazily builds the dialog and its item list on the first long press; later presses reuse
        // both.
        if (moreDialog == null) {
            moreDialog = new DialogBottom(activity);
            menuItems = new ArrayList<>();
            menuItems.add(R.string.save_to_local);
            menuItems.add(R.string.btn_dialog_qrcode);
            menuItems.add(R.string.btn_dialog_cancel);
        }
        // The menu is shown from the decoder callbacks, not here, so it waits for decoding to
        // report.
        decodeQrBitmap();
    }

    private void showMenuDialog() {
        moreDialog.showWithResIds(menuItems, new DialogBottom.IdSelectListener() {
            @Override
            public void onIdSelected(int resId) {
                // Dismissed first, so the chosen action runs with the menu closed.
                moreDialog.dismiss();
                switch (resId) {
                    case R.string.save_to_local:
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.feedback_qrcode);
                        // Saved asynchronously under a fixed file name.
                        ImageSaveUtils.saveImageAsync(activity, bitmap, "feedback_group_qrcode.png");
                        break;
                    case R.string.btn_dialog_qrcode:
                        // Skipped when no text was decoded, so choosing the item then only closes
                        // the menu.
                        if (!TextFormatUtil.isEmpty(qrCodeUrl)) {
                            decodeQrCode(qrCodeUrl);
                        }
                        break;
                    case R.string.btn_dialog_cancel:
                        break;
                }
            }
        });
    }

    public void show() {
        // Centred over the activity's decor view with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
