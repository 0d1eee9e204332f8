package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.dornemex.eas.eclite.message.openserver.FetchCodeResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneCodeRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;

/**
 * Base of the phone sign-up screens. It reads the start extras (origin, invited user, qing link),
 * keeps the entered area code and phone, asks the server for a code for that phone and hands the
 * outcome to the return hooks, which the screen extends.
 */
public abstract class LoginReqBaseFrameActivity extends MelveNixFragmentActivity {

    public static final String ACTION_EXTRA_FROM = "ACTION_EXTRA_FROM";
    public static final String ACTION_EXTRA_QINGFROM = "ACTION_EXTRA_QINGFROM";
    public static final String ACTION_EXTRA_QINGURL = "ACTION_EXTRA_QINGURL";

    protected Activity mAct;
    /** The top bar of the screen; hide() takes both the title bar and any action bar away. */
    protected final TopBar mActionBar = new TopBar();
    /** The start extras, handed on to the next screen. */
    protected Bundle extra;
    /** 0 a normal start, 1 a start from an invitation. */
    protected int from;
    protected boolean isNormalStart = true;
    protected UserByToken user;
    protected String qingFrom;
    protected String qingUrl;
    protected String mAreaCode;
    protected String mPhone;
    protected String action;
    protected boolean isShowServerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        Intent intent = getIntent();
        extra = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        from = intent.getIntExtra(ACTION_EXTRA_FROM, 0);
        qingFrom = intent.getStringExtra(ACTION_EXTRA_QINGFROM);
        qingUrl = intent.getStringExtra(ACTION_EXTRA_QINGURL);
        if (intent.getSerializableExtra("inviter_user_info") instanceof UserByToken) {
            user = (UserByToken) intent.getSerializableExtra("inviter_user_info");
        }
    }

    public void setIsShowServerMenu(boolean isShowServerMenu) {
        this.isShowServerMenu = isShowServerMenu;
    }

    protected void initListener() {
    }

    /** Opens the sign-in screen with the start extras. */
    protected void gotoECLoginActivity() {
        ActivityIntentTools.gotoActivityNotFinishWithBundle(this, LoginActivity.class, extra);
    }

    public abstract void gotoECVerificationCodeActivity();

    /**
     * Asks the server to send a code to the phone. A reply that is not ok goes to
     * returnPhoneNumberCheckFailed, a failed call to returnGetCodeFailed.
     */
    protected void remotePhoneNumberCheck(String phone) {
        PhoneCodeRequest request = new PhoneCodeRequest();
        request.setPhone(phone);
        RequestExecutor.execute(this, request, new FetchCodeResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isOk()) {
                    returnGetCodeOK();
                } else if (response.isException()) {
                    returnGetCodeFailed(response.getError());
                } else {
                    returnPhoneNumberCheckFailed(response.getError());
                }
            }
        });
    }

    protected void returnGetCodeOK() {
    }

    protected void returnGetCodeFailed(String errorMessage) {
    }

    protected void returnPhoneNumberCheckFailed(String resultMsg) {
    }

    /** The screen's top bar as the sign-up screens drive it. */
    protected final class TopBar {
        public void hide() {
            if (mTitleBar != null) {
                mTitleBar.setVisibility(View.GONE);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }
}
