/*
 * Base login screen that copies launch extras from the hosting activity into shared login fields
 * and wires the third-party login row: a WeChat button, a "more" button opening a bottom dialog of
 * other login methods, and an optional forgot-password link. onActivityCreated fills the fields
 * first. initThirdLoginViews must run before removeLoginType or any "more" click, because it
 * creates the dialog they use. Picking a dialog item either switches fragments through the host
 * LoginActivity, opens WPS, or starts WeChat auth.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.IconBottomDialog;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.account.login.presenter.LoginPresenter;
import com.galvonex.account.login.presenter.LoginView;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subclasses supply the LoginView callbacks and the layout that initThirdLoginViews searches.
 */
public abstract class LoginBaseFragment extends KDBaseFragment implements LoginView {
    protected LoginPresenter loginPresenter;

    //当前登陆者手机号码
    protected String phoneNumber = "";
    // 当前登陆者用户名
    protected String userName = "";
    // 当前登陆者的密码
    protected String password = "";
    // 活体身份令牌
    protected String activeToken;
    //外部传入的信息
    protected String action = "";
    // 国家名称
    protected String countryName;
    // 外部携带数据
    protected Bundle loginExtras = new Bundle();
    // 当前登录方式
    private LoginType loginType;

    /**
     * Stays 0 when the launch intent carries no "fromWhere" extra.
     */
    protected int fromWhere = 0;

    // 忘记密码 TextView
    protected TextView problemTextView;
    protected LinearLayout thirdLoginLayout;

    protected View weChatButton;
    protected View moreButton;
    /**
     * Replaced with a new handler from createHandler(1) on every WeChat tap; auth is requested
     * only when register returns true.
     */
    ThirdPartyLogin.LoginHandler wechatLoginHandler;


    /**
     * Only iv_more is handled; other ids are ignored.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_more:
                    iconDialog.show();
                    break;
            }
        }
    };

    // 点击更多后，dialog显示的数据
    private LinkedHashMap<LoginType, Pair<Integer, Integer>> loginTypeItems = new LinkedHashMap<>();
    // 弹出框
    private IconBottomDialog iconDialog;

    /**
     * Dispatches on the item's string resource id rather than its position, so removing entries
     * with removeLoginType does not shift which action runs.
     */
    private IconBottomDialog.ItemClickListener dialogItemListener = new IconBottomDialog.ItemClickListener() {

        @Override
        public void onItemClick(int position, int itemRes) {
            switch (itemRes) {
                case R.string.login_type_jing_dou_yun:
                    ((LoginActivity) activity).showFragment(CirrusCloudLoginFragment.class.getSimpleName());
                    break;
                case R.string.login_type_phone:
                    ((LoginActivity) activity).showFragment(PhoneLoginFragment.class.getSimpleName());
                    break;
                case R.string.login_type_email:
                    ((LoginActivity) activity).showFragment(EmailLoginFragment.class.getSimpleName());
                    break;
                case R.string.login_type_wps:
                    SchemeOutUtil.openWpsOrPrompt(activity);
                    break;
                case R.string.login_type_we_chat:
                    // Same flow as the WeChat button listener, so both entry points track the same
                    // event.
                    SigninEventTracker.trackEvent("reg_login_WeChat");
                    wechatLoginHandler = ThirdPartyLogin.getInstance().createHandler(1);
                    if (wechatLoginHandler.register(activity)) {
                        wechatLoginHandler.requestAuth();
                    }
                    break;
            }
        }

    };

    /**
     * 更新登录数据
     */
    protected void parseLoginIntent(Intent intent) {
        // Reads the activity's current intent; when it has no extras, every field keeps its
        // earlier value.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            // Replaces the default empty bundle, so subclasses can read any other launch extra
            // from loginExtras.
            loginExtras = bundle;
            String phone = bundle.getString("mPhone");
            // An empty or missing "mPhone" keeps the previous phoneNumber instead of clearing it.
            if (!TextUtils.isEmpty(phone)) {
                phoneNumber = phone;
            }
            // Bundle.getString returns null for a missing key, so action can become null here
            // despite its "" default.
            action = loginExtras.getString("action");
            fromWhere = loginExtras.getInt("fromWhere", 0);
            countryName = loginExtras.getString("extra_country_name");
            Logger.info("LoginBaseFragment", "fromWhere: " + fromWhere);
        }
    }

    /**
     * 初始化第三方登陆（微信、wps）
     */
    protected void initThirdLoginViews(boolean needWPSLogin, View parent) {
        // The LinkedHashMap keeps insertion order, so the dialog lists WE_CHAT, PHONE, EMAIL, WPS,
        // then JIND_DOU_YUN; a repeated call replaces values without reordering.
        loginTypeItems.put(LoginType.WE_CHAT, new Pair(R.string.login_type_we_chat, R.drawable.login_btn_wechat_normal));

        thirdLoginLayout = parent.findViewById(R.id.ll_third_login);
        weChatButton = parent.findViewById(R.id.iv_weixin);

        loginTypeItems.put(LoginType.PHONE, new Pair(R.string.login_type_phone, R.drawable.login_btn_phone_normal));
        loginTypeItems.put(LoginType.EMAIL, new Pair(R.string.login_type_email, R.drawable.login_btn_email_normal));
        loginTypeItems.put(LoginType.WPS, new Pair(R.string.login_type_wps, R.drawable.login_btn_wps_normal));
        loginTypeItems.put(LoginType.JIND_DOU_YUN, new Pair(R.string.login_type_jing_dou_yun, R.drawable.login_btn_youshang_normal));

        // No null check here, so the parent layout has to contain iv_more.
        moreButton = parent.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(moreClickListener);
        thirdLoginLayout.setVisibility(View.VISIBLE);

        // Created only here; removeLoginType and the "more" click both dereference it.
        iconDialog = new IconBottomDialog(activity);
        iconDialog.setItemClickListener(dialogItemListener);

        weChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SigninEventTracker.trackEvent("reg_login_WeChat");
                wechatLoginHandler = ThirdPartyLogin.getInstance().createHandler(1);
                if (wechatLoginHandler.register(activity)) {
                    wechatLoginHandler.requestAuth();
                }
            }
        });

        problemTextView = parent.findViewById(R.id.tv_problem);
        // The forgot-password link is optional, so layouts without tv_problem still work.
        if (null != problemTextView) {
            problemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SigninEventTracker.logWithContext(activity, "点击忘记密码");
                    openIdentityValidation();
                }
            });
        }

        // The dialog gets a fresh list copied from the map's values.
        List<Pair<Integer, Integer>> items = new ArrayList<>();
        items.addAll(loginTypeItems.values());
        iconDialog.setItems(items);
    }

    /**
     * Removes one entry and rebuilds the dialog list; for example, removing WPS after init leaves
     * 4 items. Removing a type not in the map just rebuilds the same list. Calling it before
     * initThirdLoginViews throws because iconDialog is still null.
     */
    public void removeLoginType(LoginType type) {
        loginTypeItems.remove(type);

        List<Pair<Integer, Integer>> items = new ArrayList<>();
        items.addAll(loginTypeItems.values());
        iconDialog.setItems(items);

    }

    public void setLoginType(LoginType type) {
        loginType = type;
    }

    protected void openIdentityValidation(){
        String url = "";
        // Picks one of two validation page addresses: the second is used when AppConfig reports a
        // custom environment.
        if(!AppConfig.isCustomEnvironment()) {
            url = "https://lms-app.corp.example/face-mobile/html/validation/validation_identity.html";
        }else {
            url = "https://lms-apptest.corp.example/face-mobile/html/validation/validation_identity.html";
        }

        MessageTextUtils.openUrl(activity, url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null when the intent has no "extra_login_activetoken" extra; read before the other
        // extras are parsed.
        activeToken = activity.getIntent().getStringExtra("extra_login_activetoken");
        parseLoginIntent(activity.getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty hook that subclasses can override to react to being shown or hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * MORE has no entry in loginTypeItems, so it never appears in the dialog.
     */
    public enum LoginType {
        WE_CHAT, WPS, PHONE, EMAIL, JIND_DOU_YUN, MORE
    }
}
