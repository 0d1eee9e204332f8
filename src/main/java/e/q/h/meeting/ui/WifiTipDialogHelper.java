/*
 * Gates a meeting action on the network type. On Wi-Fi the callback resumes at once. Otherwise a
 * tip dialog asks the user whether to go on: cancel calls onStop and confirm calls onResume.
 */
package e.q.h.meeting.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;

/**
 * @desc : 会议 网络状态展示类
 */
public class WifiTipDialogHelper {

    private WifiTipDialogHelper() {

    }

    private static WifiTipDialogHelper instance;

    /**
     * Lazily creates the single instance without locking.
     */
    public static WifiTipDialogHelper getInstance() {
        if (instance == null) {
            instance = new WifiTipDialogHelper();
        }
        return instance;

    }

    /**
     * callback must be non-null, because both the Wi-Fi path and the dialog buttons call it.
     */
    public void showWifiTipDialog(final FragmentActivity activity, final WifiTipCallback callback) {
        // 判断当前网络是不是wifi
        if (AppUtils.isWifiConnected(activity)) {
            callback.onResume();
            return;
        }

        // 当前不是wifi 显示对话框 由用户决定是否进行下个动作
        DialogFactory.createNormalDialog(
                activity, AppUtils.getString2(R.string.tip),
                AppUtils.getString2(R.string.meeting_flow_tip_wifi_create),
                AppUtils.getString2(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        callback.onStop();
                    }
                },
                AppUtils.getString2(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        callback.onResume();
                    }
                }, false, false);

    }

    /**
     * Continuation chosen by the tip: onResume to go ahead with the action, onStop to abandon it.
     */
    public interface WifiTipCallback {

        public void onResume();

        public void onStop();

    }

}
