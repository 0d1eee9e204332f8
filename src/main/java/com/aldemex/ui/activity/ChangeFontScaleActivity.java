/*
 * Lets the user preview and pick a font scale for the app. A FontScaleSettingView reports the
 * scale as the user touches it, and three sample text views are resized to the base size times
 * that scale. The chosen value is kept in the fontScale field and saved to AppPrefs only when the
 * user confirms the done dialog. Confirming then rebuilds the task from the main or login screen.
 * Tapping done with an unchanged scale just finishes.
 */
package com.aldemex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;

import app.portal.PortalHelper;
import app.dialog.factory.DialogFactory;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.FontScaleSettingView;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.im.chat.view.YZJTextView;

@NBSInstrumented
public class ChangeFontScaleActivity extends SwipeBackActivity {

    /**
     * Pending, unsaved scale. onCreate loads it from AppPrefs after setupViews, and each touch on
     * the scale view updates it.
     */
    private float fontScale;

    /**
     * 初始化视图
     */
    private void setupViews() {
        // 设置标题文本
        mTitleBar.setTopTitle(R.string.feature_setting_layout_text_font_scale);
        // 设置右按钮文本
        mTitleBar.setRightBtnText(R.string.done);
        // 设置右按钮点击事件
        mTitleBar.getTopRightBtn().setOnClickListener(clickView -> {
            // Exact float comparison with the saved scale: unchanged finishes without a dialog.
            // The cancel handler is empty, so cancelling saves nothing.
            if (fontScale == AppPrefs.getFontScale()) {
                finish();
            } else {
                DialogFactory.createTwoButtonDialogOptions(
                        ChangeFontScaleActivity.this,
                        null,
                        getString(R.string.setting_font_size_prompt3),
                        getString(R.string.btn_dialog_cancel),
                        view -> {

                        },
                        getString(R.string.btn_dialog_ok),
                        view -> {
                            // set new fontScale
                            AppPrefs.setFontScale(fontScale);
                            // restart main or login page
                            startMainOrLogin();
                        },
                        false,
                        false).show();
            }
        });
        // 获取Seek view
        FontScaleSettingView fontScaleSettingView = (FontScaleSettingView) findViewById(R.id.fssv_font_scale);
        // 缩放比例后的字体大小
        final float fontSizeNormal = getResources().getDimensionPixelSize(R.dimen.font_scale_normal_size);
        // Base size in whole pixels times the saved scale, for example 40 px at scale 1.25 gives
        // 50 px.
        final float textSize = fontSizeNormal * AppPrefs.getFontScale();
        // 设置初始字体缩放比例
        fontScaleSettingView.setCurrentFontScale(AppPrefs.getFontScale());
        // 样例1
        YZJTextView originalView1 = (YZJTextView) findViewById(R.id.chatting_msg_item_tv_content1);
        // COMPLEX_UNIT_PX sets raw pixels, so the computed size is not scaled again by density or
        // the system font setting.
        originalView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 样例2
        YZJTextView originalView2 = (YZJTextView) findViewById(R.id.chatting_msg_item_tv_content2);
        originalView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 样例3
        YZJTextView originalView3 = (YZJTextView) findViewById(R.id.chatting_msg_item_tv_content3);
        originalView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 设置touch事件监听
        fontScaleSettingView.setOnFontScaleTouchListener(scale -> {
            fontScale = scale;
            // Always computed from the base size rather than from the current text size, so
            // repeated drags do not compound.
            float currentTextSize = fontSizeNormal * scale;
            originalView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            originalView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            originalView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        });
    }

    /**
     * 程序重启
     */
    public static void startMainOrLogin() {
        //判断如果登录了就重新打开主页面，否则打开登录页面
        Intent intent;
        // A valid session reopens the home screen; otherwise the login screen opens.
        if (PortalHelper.hasValidSession()) {
            intent = new Intent(MelvenixApplication.getAppContext(), HomeMainFragmentActivity.class);
        } else {
            intent = new Intent(MelvenixApplication.getAppContext(), LoginActivity.class);
            // Tells the login screen which fragment to show, by the fragment's simple class name.
            intent.putExtra("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
        }
        //清除并重建任务栈，Activity均加载新实例
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Started from the application rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is set above.
        EContactApplication.getInstance().startActivity(intent);
    }

    /**
     * Plain launcher that takes no extras; the screen reads its starting state from AppPrefs.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeFontScaleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(ChangeFontScaleActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.act_font_scale_setting);
        initActionBar(this);
        setupViews();
        // Assigned after setupViews; the click and touch handlers read the field only when they
        // fire, so they still see this value.
        fontScale = AppPrefs.getFontScale();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChangeFontScaleActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChangeFontScaleActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChangeFontScaleActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChangeFontScaleActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChangeFontScaleActivity.class.getName());
        super.onStop();
    }
}
