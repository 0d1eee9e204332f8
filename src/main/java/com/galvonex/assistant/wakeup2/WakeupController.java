/*
 * Starts and stops offline wake-word listening through the iFlytek VoiceWakeuper and reports
 * detections to a WakeupCallback through WakeupResultListener. startWakeup creates and configures
 * the SDK's shared wakeuper on first use, then starts listening. stopWakeup cancels only while the
 * wakeuper is listening, so it can be called at any time.
 */
package com.galvonex.assistant.wakeup2;

import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.assistant.wakeup.WakeupBase;
import com.galvonex.assistant.wakeup.WakeupCallback;

public class WakeupController extends WakeupBase {
    private WakeuperListener listener;

    public WakeupController(WakeupCallback callback) {
        listener=new WakeupResultListener(callback);
    }
    /**
     * 初始化唤醒
     */
    private void initWakeuper() {

        // Configuration runs only when the shared instance is first created; later calls reuse the
        // parameters already set.
        if(VoiceWakeuper.getWakeuper()==null){
            // 创建唤醒对象
            VoiceWakeuper mIvw = VoiceWakeuper.createWakeuper(MelvenixApplication.getAppContext(), null);

            // 设置唤醒模式
            mIvw.setParameter("sst", "wakeup");
            // 唤醒后保持监听
            mIvw.setParameter("keep_alive", "1");
            // 离线唤醒
            mIvw.setParameter("ivw_net_mode", "0");
            // 设置唤醒资源路径
            mIvw.setParameter("ivw_res_path", ResourceUtil.generateResourcePath(MelvenixApplication.getAppContext(), ResourceUtil.RESOURCE_TYPE.assets, "ivw/YOUR_APP_ID.jet"));
        }
    }

    @Override
    public void stopWakeup() {

        // Checks for both existence and an active session, so calling stop before any start, or
        // calling it twice, does nothing.
        if(VoiceWakeuper.getWakeuper()!=null && VoiceWakeuper.getWakeuper().isListening()){
            VoiceWakeuper.getWakeuper().cancel();
        }
    }

    @Override
    public void startWakeup() {
        initWakeuper();
        // Relies on initWakeuper, called just before, to have created the shared instance.
        VoiceWakeuper.getWakeuper().startListening(listener);
    }
}
