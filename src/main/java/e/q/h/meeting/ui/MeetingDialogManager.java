/*
 * Shows meeting confirmation dialogs that route a finish listener through a shared ListenerHost.
 * With no host, exiting finishes at once. With a host, the listener is handed over only when the
 * user confirms, and cancelMeeting gives the host an empty listener instead.
 */
package e.q.h.meeting.ui;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.ui.MeetingDialogFragment;

import app.ui.callback.ListenerHost;

import java.util.LinkedList;

/**
 * @desc : 一些 对话框 展示的例子
 */
public class MeetingDialogManager {

    public MeetingDialogManager() {
        new LinkedList<>();
    }

    private static MeetingDialogManager instance;

    /**
     * Lazily creates the single instance without locking.
     */
    public static MeetingDialogManager getInstance() {
        if (instance == null) {
            instance = new MeetingDialogManager();
        }
        return instance;

    }

    private ListenerHost listenerHost;

    /**
     * 显示 退出弹窗
     */
    public void showExitDialog(FragmentActivity activity, final ListenerHost.OnFinishListener listener) {
        // There is no host to wait on, so the caller's listener runs immediately and no dialog
        // appears.
        if (listenerHost == null) {
            listener.onFinish();
            return;
        }

        // The title fills the create-check format with the destroy text when the host reports it
        // is dismissed, and with the exit text otherwise.
        new MeetingDialogFragment.Builder()
                .setTitle(AppUtils.getFormattedStrings(R.string.meeting_format_create_check, listenerHost.isDismissed()
                        ? R.string.meeting_destroy : R.string.meeting_exit))
                .setOnRightClickListener(new MeetingDialogFragment.Builder.ClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        // Only the right button is wired, and it gives the listener to the host
                        // rather than calling it.
                        listenerHost.setOnFinishListener(listener);
                    }
                })
                .create()
                .show(activity.getSupportFragmentManager(), MeetingDialogFragment.SIMPLE_NAME);


    }

    /**
     * 取消 创建会议
     */
    public void cancelMeeting() {
        if (listenerHost != null) {
            listenerHost.setOnFinishListener(new ListenerHost.OnFinishListener() {
                @Override
                public void onFinish() {
                }
            });
        }

    }
}
