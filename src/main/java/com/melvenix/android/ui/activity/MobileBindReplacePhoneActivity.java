/*
 * Shows the bound phone number and lets the user replace it, or unbind it through the title-bar
 * menu. The replace button opens MobileBindInputActivity with MobileBindFromWhere 2 for request
 * 108. An OK result carrying MobileBindPhoneNumber updates phoneNumber and the label. Pressing
 * back returns the current phoneNumber as an OK result. The menu's only item, unbind, calls the
 * parent's verifyPhoneBound.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.util.LinkedHashMap;

/**
 * 更换手机号码
 */
@NBSInstrumented
public class MobileBindReplacePhoneActivity extends MobileBindFrameActivity {
    /**
     * Label showing the bound number, set in onInitViews and refreshed in onActivityResult.
     */
    private TextView phoneNumberText;
    private Button replacePhoneButton;
    /**
     * Set true on each pop-button click and on dismiss, and cleared after the menu is shown.
     */
    private boolean popupPending = false;

    @Override
    protected void onPhoneBound() {
        // Adds nothing to the parent behaviour.
        super.onPhoneBound();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_bind_phone_number);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.getPopUpWindow().setListBackground(R.drawable.message_bg_list);
        // Menu list offsets come from dimension resources; the third value is 0.
        titleBar.getPopUpWindow().setListMargins(
                getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Returns the current number, possibly updated by onActivityResult, so the caller
                // can refresh its own display.
                Intent intent = new Intent();
                intent.putExtra("MobileBindPhoneNumber", phoneNumber);
                setResult(RESULT_OK, intent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Because the flag is set just before the test, every click swaps in the pressed
                // icon and opens the menu below the button; the dismiss listener restores the
                // normal icon.
                popupPending = true;
                if (popupPending) {
                    titleBar.setPopUpBtnIcon(R.drawable.nav_btn_more_press);
                    titleBar.getPopUpWindow().showBelowAnchor(titleBar.getPopUpBtn());
                    popupPending = false;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupPending = true;
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            }
        });

        // LinkedHashMap keeps insertion order for menu items; the one entry is unbind, with a null
        // value.
        LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
        map.put(R.string.titlebar_popupwinodw_item_unbind, null);
        titleBar.getPopUpWindow().showWithIcons(this, map, new StatusPopupWindow.OnPopItemClickListener() {
            @Override
            public void onItemSelected(MenuItem2 item, int position) {
                titleBar.getPopUpWindow().dismiss();
                // Items are matched by their title resource id.
                if (item.titleResId == R.string.titlebar_popupwinodw_item_unbind) {
                    verifyPhoneBound();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores a missing intent or any non-OK result, leaving phoneNumber and the label
        // unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 108) {
            String tempPhẹNumber = data.getStringExtra("MobileBindPhoneNumber");
            // phoneNumber takes the returned value even when it is empty, but the label changes
            // only for a non-empty number.
            this.phoneNumber = tempPhẹNumber;
            if (!TextFormatUtil.isEmpty(tempPhẹNumber))
                phoneNumberText.setText(getString(R.string.account_mobile_bind_and_replace, tempPhẹNumber));
        }
        Logger.debug("MobileBindReplacePhoneActivity", "onActivityResult excute");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileBindReplacePhoneActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_mobile_unbind);
        initActionBar(this);
        onInitViews();
        onInitListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        phoneNumberText = (TextView) findViewById(R.id.mobile_unbind_phoneNumber);
        replacePhoneButton = (Button) findViewById(R.id.replace_mobile_phone_btn);
        // The initial label uses the phoneNumber held by the parent at creation time.
        phoneNumberText.setText(AppHelper.getFormattedString(R.string.mobile_bind_has_bind, phoneNumber));
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        replacePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Bundle bundle = new Bundle();
                // Value 2 makes the input screen show the change title and run the server check
                // before sending a code.
                bundle.putInt("MobileBindFromWhere", 2);
                ActivityIntentTools.startActivityWithBundleForResult(hostActivity, MobileBindInputActivity.class,
                        bundle, 108);
                SigninEventTracker.trackEvent("settings_personals_mobile_open");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onVerifyFailed(String errorMessage) {
        // Only delegates to the parent's failure handling.
        super.onVerifyFailed(errorMessage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,MobileBindReplacePhoneActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileBindReplacePhoneActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileBindReplacePhoneActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileBindReplacePhoneActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the NBS monitor before the parent runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileBindReplacePhoneActivity.class.getName());
        super.onStop();
    }
}
