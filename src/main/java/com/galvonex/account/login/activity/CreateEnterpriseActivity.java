/*
 * Lets a signed-in user create a company, and then signs them into the new enterprise. The form
 * collects a name, an industry, a scale, an optional area and at least two other members. onCreate
 * reads the intent extras, builds the views, puts the current user at the front of the member list
 * and loads the industry list. Picker screens send their choices back through onActivityResult,
 * keyed by request codes 11, 14 and 15. A valid submit sends the create request in the background.
 * On success the login details are saved and the user is logged in, either with the stored token
 * or with account and password, and the screen closes when the login-succeed broadcast arrives.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.LoginController;
import com.melvenix.android.ui.view.ClickableLinkSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.CreateCompanyForV9Req;
import com.dornemex.eas.eclite.message.openserver.EnterpriseCreateResponse;
import com.dornemex.eas.eclite.message.openserver.GetIndustryListResp;
import com.dornemex.eas.eclite.message.openserver.GetUnderlineByCodeReq;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.smtt.sdk.CookieManager;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateDefaultTeamRequestNew;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.adapter.CreateCompanyAddMembersAdapter;
import com.galvonex.ui.view.wheel.picker.address.entity.City;
import com.galvonex.ui.view.wheel.picker.address.entity.County;
import com.galvonex.ui.view.wheel.picker.address.entity.Province;
import com.galvonex.utils.CityLoadTask;
import com.galvonex.utils.EventLogger;
import com.galvonex.utils.PersonCacheMigrator;

import app.base.account.login.LoginHelper;
import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;
import app.im.service.ImManager;
import app.portal.PortalManager;
import app.medal.CompanyInfo;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建公司
 */
@NBSInstrumented
public class CreateEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getCurrentActivity returns null whenever no
     * instance of this screen is alive.
     */
    private static Activity currentActivity;
    private EditText companyNameInput;
    TextView tvType;
    private Button completeButton;
    private TextView tvAlreadyHaveCompany;

    /**
     * Comes from the "mPhone" extra with env prefixes stripped; submitCreateEnterprise falls back
     * to the bound phone when it is empty. It is also the account that is saved and used for
     * password login.
     */
    private String phone;
    private String password;
    /**
     * Only checked for null: null logs the "other circle" label on success, and any value logs the
     * "first circle" label.
     */
    private String isFirstCreate;
    /**
     * Starts from the BUNDLE_CREATE_COMPANY_NAME extra to prefill the input, and is overwritten
     * with the trimmed input just before submit.
     */
    private String companyName = null;
    /**
     * Obtained in onCreate; saveLoginInfo writes the new enterprise id through it, so it must be
     * set before any create succeeds.
     */
    private app.store.AppConfig loginManager;
    private Bundle intentExtras;
    /**
     * Index 0 holds the current user, rebuilt after each contact pick; the list travels to and
     * from the contact picker through GlobalCache.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    private RelativeLayout rlIndustryType;
    private RelativeLayout rlScale;
    private TextView tvIndustryType;
    private TextView tvScale;
    RecyclerView membersRecyclerView;
    CreateCompanyAddMembersAdapter membersAdapter;
    ImageView addPeopleIcon;
    /**
     * Both are filled only from the "name##id" result of request code 15 and are sent as the
     * request's industry and type5 fields.
     */
    private String industryName = "";
    private String industryId = "";
    /**
     * The value "IS_FROM_EMPTY_COMPANY" shows the experience link and is not sent; any other
     * non-empty value is sent as joinSourceType.
     */
    private String fromWhere;
    private TextView btnExperienceCompany;
    /**
     * Set from the create response's eid and then used by saveLoginInfo and by the token login in
     * doLoginAfterCreate.
     */
    private String enterpriseId;
    TextView tvAreaValue;
    RelativeLayout rlArea;
    RelativeLayout rlFreeService;
    SwitchCompat switchFreeService;
    TextView tvFreeServiceTips;
    /**
     * Both must be non-null for the area JSON to be added to the create request; they are set only
     * by the city picker.
     */
    public Province selectedProvince;
    public City selectedCity;
    /**
     * Kept as a field once the default-team request returns a company, and started with that
     * company's eid.
     */
    LoginController createTeamFragment;
    List<IndustryBean> industryList = new ArrayList<IndustryBean>();

    /**
     * Shows the hotline with two buttons: cancel clears the company name and refocuses it, and the
     * other dials the hotline number.
     */
    private void showContactServiceDialog() {
        DialogFactory.createTwoButtonDialog(this, null, AppConfig.hotline, AppHelper.getString3(R.string.cancel), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                companyNameInput.setText("");
                companyNameInput.requestFocus();

            }
        }, AppHelper.getString3(R.string.contact_login_checkconde_dail), new MyDialogBase.ButtonClickListener() {

            @Override
            public void onButtonClick(View v) {
                PhoneCaller.callNumber(CreateEnterpriseActivity.this, AppConfig.hotline);
            }
        });
    }

    /**
     * Builds the "create later" text and makes its "experience immediately" part a clickable link
     * in colour fc5. Tapping the link creates a default team instead of going through the form.
     */
    private void initExperienceButton() {
        String create_team_later = AppUtils.getString2(R.string.create_team_later);
        SpannableString experienceString = new SpannableString(create_team_later);
        String experience_immediately = AppUtils.getString2(R.string.experience_immediately);

        MessageTextUtils.setHighlightLinkText(this, btnExperienceCompany, experienceString, experience_immediately, new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String data) {
                SigninEventTracker.logPair("reg_guide", AppUtils.getString2(R.string.experience_immediately));
                // 1、2 上报注册流程，3、4 上报找回密码流程
                int registerStep = EventLogger.CounterHolder.first;
                // Register steps 1 and 2 report to the register funnel and 3 and 4 to the
                // forgot-password funnel; any other value reports nothing. The same split is
                // repeated after a successful create and on the complete button.
                if (registerStep != 1 && registerStep != 2) {
                    if (registerStep == 3 || registerStep == 4) {
                        EventReporter.reportRegisterStatus("[G_forgot_password]experience_button_click");
                    }
                } else {
                    EventReporter.reportRegisterEntry("[G_register]experience_button_click");
                }
                // Marks this create as coming from the personal-space scheme; onCreate resets the
                // flag to false each time the screen is built.
                UserPrefs.setCreateCompanyFromPersonalSpaceScheme(true);
                requestCreateDefaultTeam();
            }
        }, R.color.fc5);
    }
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Opens the industry picker with request code 15; its result comes back as a "name##id" string
     * in the "Industry" extra.
     */
    private void startChooseIndustryType(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The companyName argument is sent as the intent_get_industry_id extra and the three booleans
     * choose which lists the picker shows. The only caller passes an empty string with only the
     * scale flag set, using request code 11.
     */
    private void startShowIndustryAndTypes(Context context, String companyName, int requestCode, boolean scagle, boolean industry, boolean type) {
        Intent intent = new Intent();
        intent.setClass(this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", industry);
        intent.putExtra("intent_get_scale", scagle);
        intent.putExtra("intent_get_type", type);
        intent.putExtra("intent_get_industry_id", companyName);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从intent中读取数据
     */
    private void readIntentExtras() {
        // Must run before initViews, which reads companyName and fromWhere to prefill the input
        // and to decide whether the experience link is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.intentExtras = extras;
            phone = extras.getString("mPhone");
            phone = AppPrefs.stripEnvPrefixes(phone);
            password = extras.getString("password");
            isFirstCreate = extras.getString("is_first_create");
            fromWhere = extras.getString("INTENT_FROMWHERE");
            companyName = extras.getString("BUNDLE_CREATE_COMPANY_NAME");
        }
        // Resets the list whether or not extras were present; loadIndustryList appends to it
        // afterwards.
        industryList = new ArrayList<IndustryBean>();
    }

    /**
     * Sets up a horizontal member strip that starts with only the current user.
     */
    private void initMembersList() {
        selectedPersons = new ArrayList<PersonDetail>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        membersRecyclerView.setLayoutManager(manager);
        membersAdapter = new CreateCompanyAddMembersAdapter(this, selectedPersons);
        membersAdapter.setOnDeleteListener(new CreateCompanyAddMembersAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Position 0 is never deleted, so the current user always stays first in the list.
                if (position > 0) {
                    if (selectedPersons != null && selectedPersons.size() > 0) {
                        selectedPersons.remove(position);
                        membersAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        membersRecyclerView.setAdapter(membersAdapter);
        // If there is no cached profile, or its phone differs from the typed user name, a fresh
        // entry is built with both name and phone set to the typed user name. Otherwise the cached
        // profile is reused, with its name and phone filled in when they are blank.
        PersonDetail myDetail = Me.get().getMe();
        if (myDetail == null) {
            myDetail = new PersonDetail();
            myDetail.name = UserPrefs.getCurrentInputUserName();
            myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
        } else if (!StringUtils2.isEmpty(myDetail.defaultPhone) && !UserPrefs.getCurrentInputUserName().equals(Me.get().defaultPhone)) {
            myDetail = new PersonDetail();
            myDetail.name = UserPrefs.getCurrentInputUserName();
            myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
        } else {
            if (!StringUtils2.isEmpty(myDetail.userName)) {
                myDetail.name = myDetail.userName;
            } else if (StringUtils2.isEmpty(myDetail.name)) {
                myDetail.name = UserPrefs.getCurrentInputUserName();
            }
            if (StringUtils2.isEmpty(myDetail.defaultPhone)) {
                myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
            }
        }
        selectedPersons.add(myDetail);
        membersAdapter.notifyDataSetChanged();
    }

    /**
     * Finds every view, builds the member list and wires the form's rows and buttons to onClick.
     * The experience link is set up here but shown only when the screen was opened from an empty
     * company.
     */
    private void initViews() {
        companyNameInput = (EditText) findViewById(R.id.input_company);
        if (!StringUtils2.isEmpty(companyName)) {
            companyNameInput.setText(companyName);
        }
        completeButton = (Button) findViewById(R.id.input_complete);
        tvAlreadyHaveCompany = (TextView) findViewById(R.id.tv_already_have_commany);
        btnExperienceCompany = (TextView) findViewById(R.id.btn_experence_company);
        rlIndustryType = (RelativeLayout) findViewById(R.id.rl_leixing);
        tvIndustryType = (TextView) findViewById(R.id.tv_leixing);
        tvIndustryType.setHint(R.string.account_8);
        rlScale = (RelativeLayout) findViewById(R.id.rl_guimo);
        tvScale = (TextView) findViewById(R.id.tv_guimo);
        tvType = (TextView) findViewById(R.id.tv_type);
        membersRecyclerView = (RecyclerView) findViewById(R.id.lv_add_members);
        addPeopleIcon = (ImageView) findViewById(R.id.iv_to_addpeoples);
        tvAreaValue = (TextView) findViewById(R.id.tv_area_value);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        rlFreeService = (RelativeLayout) findViewById(R.id.rl_free_service);
        switchFreeService = (SwitchCompat) findViewById(R.id.switch_free_service);
        tvFreeServiceTips = (TextView) findViewById(R.id.tv_free_service_tips);
        initMembersList();

        completeButton.setOnClickListener(this);
        tvAlreadyHaveCompany.setOnClickListener(this);
        rlIndustryType.setOnClickListener(this);
        rlScale.setOnClickListener(this);
        addPeopleIcon.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        initExperienceButton();
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("IS_FROM_EMPTY_COMPANY")) {
            btnExperienceCompany.setVisibility(View.VISIBLE);
        } else {
            btnExperienceCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the checks in order and stops at the first failure: the name must not be blank or equal
     * to the hint, and must weigh at most 120 by getStringLength. The industry text must be set,
     * otherwise its row flashes, and the scale text must be set. Each failure shows its own toast
     * or dialog and returns false.
     */
    private boolean checkCompanyInput(EditText enteryInput, String inputName) {

        String content = enteryInput.getText().toString().trim();
        if (StringUtils2.isBlank(content) || content.equals(enteryInput.getHint())) {
            showToast(inputName + getString(R.string.account_toast_4));
            return false;
        } else {
            // The weight counts CJK-range characters double, so 60 Chinese characters or 120 ASCII
            // characters both reach the limit exactly.
            int length = getStringLength(content);
            if (length > 120) {
                DialogFactory.createSimpleDialog(this, null, getString(R.string.create_enterprise_error_length), getString(R.string.contact_makesure), null);
                return false;
            }
            String industry = tvIndustryType.getText().toString().trim();
            if (StringUtils2.isEmpty(industry)) {
                flashIndustryEmptyHint();
                return false;
            }
            String guimo = tvScale.getText().toString().trim();
            if (StringUtils2.isEmpty(guimo)) {

                showToast(getString(R.string.account_toast_5));
                return false;
            }

        }
        return true;
    }

    private boolean validateCompanyInput(EditText editText, String inputName) {
        return checkCompanyInput(editText, inputName);
    }

    /**
     * 创建成功后登录新企业
     */
    private void doLoginAfterCreate() {
        // The token branch logs into the new enterprise by SSO. Without a token, it falls back to
        // account-and-password login using the values saveLoginInfo has just stored.
        ImManager.getInstance().enableReconnect();
        String accessToken = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        if (!TextUtils.isEmpty(accessToken)) {
            // Resets the person cache first if it needs migration, so the new enterprise does not
            // reuse stale contact data.
            if (PersonCacheMigrator.needsDatabaseMigration()) {
                PersonCacheMigrator.resetPersonCache();
            }

            LoadingDialogManager.getInstance().dismiss();
            SchemeRouter.loginWithSsoAccount(this, accessToken, tokenSecret, enterpriseId, null, new SchemeRouter.LoginResultCallback() {
                @Override
                public void onFinish() {
                    // After login succeeds: resets the fail count, closes the home screen, starts
                    // the portal, broadcasts login success and finishes this screen. Then it
                    // clears the web view cookies.
                    ActivityIntentTools.runCallback(CreateEnterpriseActivity.this, null, new SchemeRouter.SimpleAction() {
                        @Override
                        public void run() {
                            LoginSession.loginFailCount = 0;
                            HomeMainFragmentActivity.finishHomeMainActivity();
                            EventLogger.FlagHolder.enabled = true;
                            PortalManager.getInstance().initPortal(CreateEnterpriseActivity.this);
                            sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            finish();
                        }
                    }, false, true);
                    // Clears cookies either through the imported CookieManager or through
                    // android.webkit.CookieManager, depending on TeamPrefs.isAppCenterSupported().
                    if (TeamPrefs.isAppCenterSupported()) {
                        CookieManager.getInstance().removeAllCookie();
                    } else {
                        android.webkit.CookieManager.getInstance().removeAllCookie();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {
                    // Shows the error, restarts LoginActivity as a new task showing
                    // JobNoLoginFragment, and logs out and restarts if the typed user name fails
                    // the AppPrefs.isOnlineUrl check.
                    ToastUtils2.showShortToast(CreateEnterpriseActivity.this, message);
                    Bundle data = new Bundle();
                    data.putString("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityFinishNewTask(CreateEnterpriseActivity.this, LoginActivity.class, data);
                    if (!AppPrefs.isOnlineUrl(UserPrefs.getCurrentInputUserName())) {
                        AccountUtils.logoutAndRestart(CreateEnterpriseActivity.this);
                    }
                }
            }, false);
        } else {
            // Both values are read from storage that saveLoginInfo writes. If either is empty the
            // method returns without logging in.
            String mobile = UserPrefs.getLoginAccount();
            String pwd = SecureSettings.getUserMmid();

            // 帐号或密码为空， 无法再登入
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
                return;
            }
            LoginHelper.startLogin(this, new LoginHelper.LoginCallback() {
                @Override
                public boolean isAsync() {
                    // Returning true here makes the login asynchronous, with the actual request
                    // started by startLoginRequest.
                    startLoginRequest();
                    return true;
                }

                @Override
                public boolean onResponseError(Response response) {
                    super.onResponseError(response);
                    // On failure: clears the unlock flag, shows the server message, hides the
                    // loader and re-enables the complete button so the user can try again.
                    if (!response.isSuccess()) {
                        LoginSession.unlockRequired = false;
                        showToast(response.getError().getErrorMessage());
                        LoadingDialogManager.getInstance().dismiss();
                        setCompleteButtonEnabled(true);
                    }
                    return true;

                }
            });
        }
    }

    /**
     * Creates a default team for the current user without the form. It does nothing if there is no
     * user id.
     */
    private void requestCreateDefaultTeam() {
        if (StringUtils2.isEmpty(Me.get().userId)) return;
        LoadingDialogManager.getInstance().showLoadingDialog(this,"");
        CreateDefaultTeamRequestNew createDefaultTeamRequest = new CreateDefaultTeamRequestNew(new Response.Callback2<CompanyInfo>() {
            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismiss();
                // Restores the experience link's colour, clickability and enabled state, and falls
                // back to a generic server error text when the error message is empty.
                btnExperienceCompany.setTextColor(CreateEnterpriseActivity.this.getResources().getColor(R.color.fc5));
                btnExperienceCompany.setClickable(true);
                btnExperienceCompany.setEnabled(true);
                String errorMessage = error.getErrorMessage();
                if (TextFormatUtil.isEmpty(errorMessage)) {
                    errorMessage = AppUtils.getString2(R.string.request_server_error);
                }
                ToastHelper.showLongToastText(CreateEnterpriseActivity.this, errorMessage);
            }

            @Override
            protected void onSuccess(CompanyInfo result) {
                // A null result is ignored. Otherwise a LoginController is started with the
                // returned eid.
                if (result != null){
                    String currentEid = result.getEid();
                    createTeamFragment = new LoginController(CreateEnterpriseActivity.this,currentEid);
                    createTeamFragment.start();
                }
            }
        });
        createDefaultTeamRequest.setUserId(Me.get().userId);
        createDefaultTeamRequest.setUserName(UserPrefs.getLoginAccount());
        NetworkManager.getInstance().submitRequest(createDefaultTeamRequest);
    }

    /**
     * Asks for the "industry" code list. On success it appends any returned items to industryList,
     * and on failure it shows the server error or a default message.
     */
    private void loadIndustryList() {
        GetUnderlineByCodeReq request = new GetUnderlineByCodeReq();
        request.code = "industry";
        RequestExecutor.executeAsync(this, request, new GetIndustryListResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 r) {
                if (r.isSuccess()) {
                    GetIndustryListResp response = (GetIndustryListResp) r;
                    if (response != null) {
                        if (!CollectionUtils2.isEmpty(response.industryList)) {
                            industryList.addAll(response.industryList);
                        }
                    }
                } else {
                    String errorMsg = AppHelper.getString3(R.string.get_industry_type);
                    if (!StringUtils2.isEmpty(r.getError())) {
                        errorMsg = r.getError();
                    }
                    ToastUtils2.showShortToast(CreateEnterpriseActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * The complete button is disabled while a create request is in flight, so repeat taps cannot
     * send a second request, and re-enabled on every failure path.
     */
    private void setCompleteButtonEnabled(boolean p) {
        completeButton.setClickable(p);
        completeButton.setEnabled(p);
        completeButton.setFocusable(p);
    }

    /**
     * Shows a toast and switches the industry row to its empty-hint background while the row
     * blinks.
     */
    private void flashIndustryEmptyHint() {

        if (rlIndustryType == null) {
            return;
        }
        ToastUtils2.showShortToast(this, getResources().getString(R.string.enterprise_input_leixing_tips));
        rlIndustryType.setBackgroundResource(R.drawable.selector_create_enterprise_leixing_empty);
        // The animation fades alpha between 1 and 0.3 in six 300 ms passes (one plus five reversed
        // repeats), about 1.8 s in total. The last pass ends at full opacity, and then the normal
        // background is put back.
        AlphaAnimation anim = new AlphaAnimation(1f, 0.3f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rlIndustryType.setBackgroundResource(R.drawable.selector_listview_item);
            }
        });
        anim.setRepeatCount(5);
        anim.setDuration(300);
        anim.setRepeatMode(Animation.REVERSE);
        rlIndustryType.startAnimation(anim);
    }

    /**
     * Writes the new enterprise id, the account phone and the password. The password branch of
     * doLoginAfterCreate reads these back, so this must run before it.
     */
    private void saveLoginInfo() {

        loginManager.setCust3gNoRaw(enterpriseId);
        UserPrefs.setLoginAccount(phone);
        SecureSettings.setUserMmid(password);
    }

    /**
     * Broadcasting login success makes loginSucceedReceiver close this screen. The login_mode
     * preference is reset to 0 and the phone is recorded as the login user name.
     */
    private void notifyLoginSucceed() {
        Intent succeedIntent = new Intent("com.dornemex.xt.login_succeed");
        sendBroadcast(succeedIntent);
        // 重置login_mode标记并记录登录用户名
        GlobalPrefs.getInstance().putInt("login_mode", 0);
        GlobalPrefs.getInstance().putString4("login_user_name", phone);
    }

    /**
     * Leaves the view unchanged when the value is empty, so an earlier choice is not wiped.
     */
    private void setTextIfNotEmpty(TextView tv, String value) {
        if (StringUtils2.isEmpty(value))
            return;
        tv.setText(value);
    }


    /**
     * Sets the unlock flag, saves the credentials and then logs in; the order matters because the
     * login reads what saveLoginInfo stores.
     */
    private void onCreateSuccess() {
        LoginSession.unlockRequired = true;
        saveLoginInfo();
        doLoginAfterCreate();
    }

    private void showToast(String message) {
        ToastUtils2.showToastWithDuration(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Used by startLoginRequest for both the token and the password login.
     */
    private PortalManager.Callback loginListener = new PortalManager.Callback() {

        @Override
        public void onSuccess(User data) {
            notifyLoginSucceed();
        }

        @Override
        public void onError(int errorCode, String message) {
            // Errors also send the success broadcast, which closes this screen, and then log the
            // portal session out.
            notifyLoginSucceed();
            PortalManager.getInstance().logout(CreateEnterpriseActivity.this, false);
        }

    };

    /**
     * Registered in onCreate and unregistered in onDestroy. It closes the screen on the
     * login-succeed action unless the screen is already finishing.
     */
    private BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 登录成功后关闭本页面
            if (intent.getAction().equals("com.dornemex.xt.login_succeed")) {
                if (!CreateEnterpriseActivity.this.isFinishing()) {
                    finish();
                }
            }

        }
    };


    /**
     * Closes the home screen and marks the session as logged out. It then refreshes the session
     * when a token exists, or logs in with phone and password otherwise.
     */
    private void startLoginRequest() {

        HomeMainFragmentActivity.finishHomeMainActivity();
        String token = UserPrefs.getToken();
        LoginSession.isLoggedOut = true;
        if (!StringUtils2.isBlank(token)) {
            // sso login
            PortalManager.getInstance().refreshSession(this, loginListener, true);

        } else {
            // 帐号密码登录
            PortalManager.getInstance().loginWithAccount(this, phone, password, loginListener, true);

        }
    }

    // submit创建企业
    private void submitCreateEnterprise() {
        // Shows the loader and disables the button before building the request; both are undone on
        // every failure path.
        LoadingDialogManager.getInstance().showLoadingDialog(this,"");
        setCompleteButtonEnabled(false);
        final CreateCompanyForV9Req request = new CreateCompanyForV9Req();
        if (TextUtils.isEmpty(phone)) {
            phone = UserPrefs.getBindPhone();
        }
        request.account = phone;
        request.companyName = companyName;
        request.industry = industryName;
        request.scale = tvScale.getText().toString().trim();
        request.type5 = industryId;
        request.freeService = switchFreeService.isChecked();
        // The empty-company marker is not sent as a join source.
        if (!StringUtils2.isEmpty(fromWhere) && !fromWhere.equals("IS_FROM_EMPTY_COMPANY")) {
            request.joinSourceType = fromWhere;
        }
        // Area codes and names are each joined with "!", for example province code 11 and city
        // code 1101 give code "11!1101". A JSON error leaves area unset.
        if (selectedProvince != null && selectedCity != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("code", selectedProvince.getCode() + "!" + selectedCity.getCode());
                json.put("name", selectedProvince.getName() + "!" + selectedCity.getName());
                request.area = NBSJSONObjectInstrumentation.toString(json);
            } catch (Exception ignored) {
            }

        }
        // Each member becomes a {phone, name} object, with the current user first. A JSON error
        // leaves persons unset.
        if (selectedPersons != null && !selectedPersons.isEmpty()) {

            JSONArray personArray = new JSONArray();
            try {
                for (int i = 0; i < selectedPersons.size(); i++) {
                    JSONObject s = new JSONObject();
                    s.put("phone", selectedPersons.get(i).defaultPhone);
                    s.put("name", selectedPersons.get(i).name);
                    personArray.put(s);
                }
                request.persons = personArray;
            } catch (Exception ignored) {
            }
        }
        final EnterpriseCreateResponse response = new EnterpriseCreateResponse();
        // The request is sent on a background task; the callbacks then handle the result on the
        // screen.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object o) throws AbsException {
                HttpRemoter.send(request, response);
            }

            @Override
            public void onError(Object o, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                setCompleteButtonEnabled(true);
            }

            @Override
            public void onSuccess(Object o) {
                // If the screen is finishing, the callback returns before touching any views.
                if (MessageTextUtils.isActivityFinishing(CreateEnterpriseActivity.this)) {
                    return;
                }
                // A failed response re-enables the form. Both "enterprise exists" codes open a
                // dialog offering to clear the name or contact service; any other error is shown
                // as a toast.
                if (!response.isOk()) {
                    LoadingDialogManager.getInstance().dismiss();
                    setCompleteButtonEnabled(true);
                    if (response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED
                            || response.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
                        String errmsg = getString(R.string.create_company_error_tips_same, companyName);
                        String btnMsg = AppHelper.getString3(R.string.account_11);

                        DialogFactory.createTwoButtonDialog(CreateEnterpriseActivity.this, null, errmsg, btnMsg, new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                companyNameInput.setText("");
                                companyNameInput.requestFocus();

                            }
                        }, AppHelper.getString3(R.string.act_app_details_layout_tv_customer_service_text), new MyDialogBase.ButtonClickListener() {

                            @Override
                            public void onButtonClick(View v) {
                                showContactServiceDialog();
                            }
                        });
                    } else {
                        showToast(response.getError());
                    }
                    return;
                }
                // Success keeps the loader up and goes straight into onCreateSuccess.
                enterpriseId = response.eid;
                UserPrefs.addNewCreateCompany(enterpriseId);
                if (isFirstCreate == null) {
                    SigninEventTracker.logPair("band_create_open", "创建其他工作圈");
                } else {
                    SigninEventTracker.logPair("band_create_open", "创建首个工作圈");
                }
                // 1、2 上报注册流程，3、4 上报找回密码流程
                int registerStep = EventLogger.CounterHolder.first;
                if (registerStep != 1 && registerStep != 2) {
                    if (registerStep == 3 || registerStep == 4) {
                        EventReporter.reportRegisterStatus("[G_forgot_password]create_team_successfully");
                    }
                } else {
                    EventReporter.reportRegisterEntry("[G_register]create_team+_successfully");
                }
                onCreateSuccess();
                SigninEventTracker.trackEvent("band_create_ok");
            }
        });
    }

    /**
     * Counts characters from 0x391 to 0xFFE5 as 2 and characters from 0 to 255 as 1; other
     * characters add nothing. For example, "ab中" gives 1 + 1 + 2 = 4.
     */
    public int getStringLength(String str) {
        char[] arrayChar = str.toCharArray();
        int counterChar = 0;
        for (int i = 0; i < arrayChar.length; i++) {
            char c = arrayChar[i];
            if (c >= 0x391 && c <= 0xFFE5) {
                counterChar += 2;
            } else if (c >= 0 && c <= 255) {
                counterChar += 1;
            }
        }
        return counterChar;
    }

    /**
     * Hides the right button, sets the title, and makes the left button finish the screen.
     */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(getResources().getString(R.string.enterprise_name_title_txt));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        // Dismisses the shared loading dialog before finishing, then plays the slide-out-right
        // exit animation.
        LoadingDialogManager.getInstance().dismiss();
        super.finish();
        // 退出动画
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so a picker closed without a choice leaves the
        // form unchanged.
        if (data == null)
            return;
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {

            // Code 11 is the scale picker; only a non-empty name replaces the scale text.
            case 11:
                IndustryBean typeIds = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                if (typeIds != null) {
                    setTextIfNotEmpty(tvScale, typeIds.name);
                }
                break;
            // Code 14 is the contact picker. The chosen list is read from GlobalCache, the cache
            // is cleared, the members are replaced with the chosen list, and the current user is
            // rebuilt and put back at index 0.
            case 14:
                List<PersonDetail> temp = new ArrayList<>();
                List<PersonDetail> personList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (personList != null) {
                    temp.addAll(personList);
                }
                GlobalCache.getInstance().setValue(null);
                selectedPersons.clear();
                selectedPersons.addAll(temp);
                // Rebuilds the current user entry with the same rules as initMembersList.
                PersonDetail myDetail = Me.get().getMe();
                if (myDetail == null) {
                    myDetail = new PersonDetail();
                    myDetail.name = UserPrefs.getCurrentInputUserName();
                    myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                } else if (!StringUtils2.isEmpty(myDetail.defaultPhone) && !UserPrefs.getCurrentInputUserName().equals(Me.get().defaultPhone)) {
                    myDetail = new PersonDetail();
                    myDetail.name = UserPrefs.getCurrentInputUserName();
                    myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                } else {
                    if (!StringUtils2.isEmpty(myDetail.userName)) {
                        myDetail.name = myDetail.userName;
                    } else if (StringUtils2.isEmpty(myDetail.name)) {
                        myDetail.name = UserPrefs.getCurrentInputUserName();
                    }
                    if (StringUtils2.isEmpty(myDetail.defaultPhone)) {
                        myDetail.defaultPhone = UserPrefs.getCurrentInputUserName();
                    }
                }

                selectedPersons.add(0,myDetail);
                membersAdapter.notifyDataSetChanged();
                break;
            // Code 15 is the industry picker; "Retail##7", for example, sets industryName to
            // "Retail" and industryId to "7".
            case 15:
                String result = data.getStringExtra("Industry");
                String[] results = result.split("##");
                if (results != null) {
                    setTextIfNotEmpty(tvIndustryType, results[0]);
                    industryName = results[0];
                    industryId = results[1];
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.input_complete:
                SigninEventTracker.trackEvent("invite_company_create_click");
                // The name must pass checkCompanyInput before the member count is checked.
                if (!validateCompanyInput(companyNameInput, AppHelper.getString3(R.string.menu_left_team))) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                companyName = companyNameInput.getText().toString().trim();
                // At least three entries are needed, including the current user; for example, [me,
                // A] is rejected and [me, A, B] is submitted.
                if (selectedPersons == null || selectedPersons.isEmpty() || selectedPersons.size() < 3) {
                    DialogFactory.createSimpleDialog(this,
                        "",
                        AppHelper.getString3(R.string.account_9),
                        AppHelper.getString3(R.string.account_10),
                        null);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // 1、2 上报注册流程，3、4 上报找回密码流程
                int registerStep = EventLogger.CounterHolder.first;
                if (registerStep != 1 && registerStep != 2) {
                    if (registerStep == 3 || registerStep == 4) {
                        EventReporter.reportRegisterStatus("[G_forgot_password]create_team_button_click");
                    }
                } else {
                    EventReporter.reportRegisterEntry("[G_register]create_team_button_click");
                }
                submitCreateEnterprise();
                break;
            case R.id.tv_already_have_commany:
                ActivityIntentTools.openFindCompany(this, "SETCOMPANY");
                break;
            case R.id.rl_leixing:
                startChooseIndustryType(15);
                break;
            case R.id.rl_guimo:
                startShowIndustryAndTypes(this, "", 11, true, false, false);
                break;
            // Removes the current user from the list before handing it to the contact picker,
            // first by matching the cached profile and otherwise by a phone equal to the typed
            // user name. Result code 14 then adds the user back at index 0.
            case R.id.iv_to_addpeoples:
                Intent intent = new Intent();
                intent.setClass(this, MobileContactSelectorActivity.class);
                intent.putExtra("intent_isfrom_create_company", true);
                intent.putExtra("intent_isfrom_personcontactselect", true);
                if (selectedPersons != null && Me.get().getMe() != null && selectedPersons.contains(Me.get().getMe())) {
                    selectedPersons.remove(Me.get().getMe());
                }else{
                    if (selectedPersons != null && selectedPersons.size() > 0) {
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            if (selectedPersons.get(i).defaultPhone.equals(UserPrefs.getCurrentInputUserName())){
                                selectedPersons.remove(i);
                                break;
                            }
                        }
                    }
                }
                // The picker receives the list through GlobalCache, and case 14 of
                // onActivityResult clears the cache again.
                GlobalCache.getInstance().setValue(selectedPersons);
                startActivityForResult(intent, 14);
                break;
            // Opens the city picker with default strings from resources. A chosen city fills the
            // area text, stores the province and city, and shows the free-service switch and tips.
            case R.id.rl_area:
                new CityLoadTask(CreateEnterpriseActivity.this, true, new CityLoadTask.OnCitySelectedListener() {
                    @Override
                    public void onCitySelected(Province provice, City city, County district) {
                        tvAreaValue.setText(provice.getName() + "\b" + city.getName());
                        selectedProvince = provice;
                        selectedCity = city;
                        rlFreeService.setVisibility(View.VISIBLE);
                        tvFreeServiceTips.setVisibility(View.VISIBLE);
                    }
                }).execute(AppHelper.getString3(R.string.beijing), AppHelper.getString3(R.string.beijing_province));
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Registers the login-succeed receiver and reads the extras before building the views, then
     * resets the personal-space flag and starts loading industries. The calls to the
     * instrumentation tracing hooks wrap the lifecycle steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateEnterpriseActivity.class.getName());
        super.onCreate(savedInstanceState);
        currentActivity=this;
        setContentView(R.layout.enterprise_organize_create);
        initActionBar(this);
        // Must be set before any create can succeed, since saveLoginInfo writes through it.
        loginManager = app.store.AppConfig.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        registerReceiver(loginSucceedReceiver, filter);
        readIntentExtras();
        initViews();
        UserPrefs.setCreateCompanyFromPersonalSpaceScheme(false);
        loadIndustryList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Unregisters the receiver that onCreate registered and clears the static reference.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(loginSucceedReceiver);
        currentActivity=null;
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,CreateEnterpriseActivity.class.getName());
        return super.onKeyDown(keyCode, event);

    }

    /**
     * These lifecycle overrides only wrap the superclass calls with the instrumentation begin and
     * end hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateEnterpriseActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateEnterpriseActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateEnterpriseActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateEnterpriseActivity.class.getName());
        super.onStop();
    }
}
