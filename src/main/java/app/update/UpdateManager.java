/*
 * Bridges the app to an update library. checkForUpdate shows a loading dialog, configures the
 * library's singleton updater with a beta channel and a listener, and starts the check. The
 * listener turns numeric update states into toasts and closes the dialog on state 4. Showing and
 * dismissing the dialog both go through a Handler, which shares the loadingDialog field. Static
 * helpers locate downloaded APKs in a per-app directory and check them against an MD5 sum,
 * deleting files that fail.
 */
package app.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.update.UpdateStateListener;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateManager implements UpdateStateListener {
    /**
     * Uppercase digits make toHex output uppercase, which is why verifyChecksum compares ignoring
     * case.
     */
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Computed once when the class loads, so AppHelper must already have a context. It ends with a
     * separator so file names can be appended directly.
     */
    public static final String APK_DIR = ImageLoaderUtils.getOrCreateFile(AppHelper.getContext(), "apk_update")
            .getAbsolutePath() + File.separator;

    /**
     * For version "1.2.3" this yields APK_DIR followed by "vv_1.2.3.apk".
     */
    public static String getApkPath(String version) {
        return APK_DIR + getApkFileName(version);
    }

    public static String getApkFileName(String version) {
        return "vv_" + version + ".apk";
    }

    /**
     * Streams the file in 1 KB chunks into an MD5 digest and returns 32 uppercase hex characters.
     * Returns null when the file cannot be opened or read.
     */
    public static String md5OfFile(String fileName) {
        byte[] bytes = new byte[1024];
        try {
            InputStream is = new FileInputStream(fileName);
            int n;
            MessageDigest md = MessageDigest.getInstance("MD5");
            while ((n = is.read(bytes)) > 0)
                md.update(bytes, 0, n);
            is.close();
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the APK for this version exists and passes verifyChecksum. A file that fails
     * the check is deleted by that call.
     */
    public static boolean isApkUpToDate(String version, String thirdPart, String md5sum) {
        File apk = new File(getApkPath(version));
        if (!apk.exists()) {
            return false;
        }

        if (!verifyChecksum(apk, md5sum)) {
            return false;
        }

        return true;
    }

    private Activity activity;

    private void showMessage(String msg) {
        ToastUtils2.showShortToast(activity, msg);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf0 before the unsigned shift keeps a negative byte's sign bits out of
            // the index. Byte 0xA3 widens to 0xFFFFFFA3, masks to 0xA0 and shifts to 10, giving
            // 'A'; the low nibble 0x03 then gives '3'.
            sb.append(HEX_DIGITS[(0xf0 & b) >>> 4]);
            sb.append(HEX_DIGITS[0x0f & b]);
        }
        return sb.toString();
    }

    protected static boolean verifyChecksum(File file, String md5sum) {
        // 未提供校验信息，直接通过
        if (TextUtils.isEmpty(md5sum)) {
            return true;
        }

        // An unreadable file gives null here, which fails the comparison below just as a mismatch
        // does.
        String newMd5sum = UpdateManager.md5OfFile(file.getAbsolutePath());
        if (!TextUtils.isEmpty(newMd5sum) && (md5sum.equalsIgnoreCase(newMd5sum))) {
            return true;
        }

        // Removing the bad file means a later isApkUpToDate sees it as missing rather than reusing
        // a corrupt download.
        file.delete();
        return false;
    }

    public V9LoadingDialog loadingDialog;
    /**
     * Message 17 shows a loading dialog whose text is msg.obj. Message 18 dismisses it and clears
     * the field, so a second 18 does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    String message = String.valueOf(msg.obj);
                    if (activity != null) {
                        loadingDialog = DialogFactory.createLoadingDialog(activity, message);
                    }

                    loadingDialog.show();
                    break;
                case 18:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateState(int state) {
        // Ignoring every state once the activity is finishing avoids toasts and dialog work on a
        // closing screen.
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        switch (state) {
            case 1:
                SigninEventTracker.logWithContext(activity, "\u70b9\u51fb\u8bbe\u7f6e-\u68c0\u67e5\u65b0\u7248\u672c-\u5347\u7ea7");
                showMessage(activity.getString(R.string.ext_197));
                break;
            case 2:
                showMessage(activity.getString(R.string.ext_198));
                break;
            case 3:
                showMessage(activity.getString(R.string.ext_199));
                break;
            // State 4 is the only state that closes the loading dialog opened by checkForUpdate.
            case 4:
                handler.obtainMessage(18).sendToTarget();
                break;
            case 5:
                showMessage(activity.getString(R.string.ext_200));
                break;
            case 7:
                showMessage(activity.getString(R.string.ext_199));
                break;
            case 8:
                showMessage(activity.getString(R.string.ext_201));
                break;
            case 9:
                showMessage(activity.getString(R.string.ext_202));
                break;
            default:
                break;
        }
    }

    public void checkForUpdate(boolean forceUpdate) {
        // The dialog is posted through the handler rather than shown directly, so it is created in
        // the handler's message loop, where the later message 18 also runs.
        handler.obtainMessage(17, AppHelper.getString3(R.string.download_update_check)).sendToTarget();
        com.melvenix.android.update.UpdateManager upManger = com.melvenix.android.update.UpdateManager.getInstance();
        // The updater is a shared singleton, so the channel and listener are set on every call
        // before checkUpdate.
        upManger.setChannel("beta");
        upManger.setListener(new com.melvenix.android.update.UpdateStateListener() {

            @Override
            public void onUpdateState(int state) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                // Uses the same state mapping as onUpdateState above, but takes its strings from
                // AppHelper.getString3 instead of the activity. States 3 and 7 show the same text.
                switch (state) {
                    case 1:
                        SigninEventTracker.logWithContext(activity, "\u70b9\u51fb\u8bbe\u7f6e-\u68c0\u67e5\u65b0\u7248\u672c-\u5347\u7ea7");
                        showMessage(AppHelper.getString3(R.string.ext_197));
                        break;
                    case 2:
                        showMessage(AppHelper.getString3(R.string.ext_198));
                        break;
                    case 3:
                        showMessage(AppHelper.getString3(R.string.ext_199));
                        break;
                    case 4:
                        handler.obtainMessage(18).sendToTarget();
                        break;
                    case 5:
                        showMessage(AppHelper.getString3(R.string.ext_200));
                        break;
                    case 7:
                        showMessage(AppHelper.getString3(R.string.ext_199));
                        break;
                    case 8:
                        showMessage(AppHelper.getString3(R.string.ext_201));
                        break;
                    case 9:
                        showMessage(AppHelper.getString3(R.string.ext_202));
                        break;
                }
            }
        });
        upManger.checkUpdate(activity, false, 2);
    }

}
