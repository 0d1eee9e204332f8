/*
 * Shows the details of one company, lets the user apply to join it, and handles a pending
 * application. onCreate reads a CompanyContact from the intent and sets up the views. It then sets
 * the join controls from the contact's unstatus and starts a request that fills the horizontal
 * member list. The join, rejoin and cancel handlers send requests whose callbacks update the
 * shared contact field. They persist it through MyCompanyDataHelper and end in a dialog or in
 * backToMain, which opens the company list. Each lifecycle override wraps its super call in
 * tracing instrumentation.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import app.medal.UserInfo;
import app.portal.PortalHelper;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkReq;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse;
import com.dornemex.eas.eclite.message.openserver.GetCompanyContactResp;
import com.dornemex.eas.eclite.message.openserver.JoinRequestRemindRequest;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.CompanyIntroduceRequest;
import com.galvonex.ui.adapter.CompanyIntroduceRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CompanyIntroduceActivity extends SwipeBackActivity{
    /**
     * The view fields are bound once in initViews. Other methods use them without null checks, so
     * initViews must run before any of them.
     */
    private ImageView companyImage;
    private TextView companyNameView;
    private TextView companyNumberView;
    private TextView companyTimeView;
    private EditText descriptionEdit;
    private RecyclerView recyclerView;
    private Button joinButton;
    private CompanyIntroduceRecycleAdapter adapter;
    /**
     * Source of the page, read from the intent in parseIntent. The field default of -1 stays only
     * when the intent is null; otherwise an absent extra gives 0.
     */
    private int fromType = -1;
    /**
     * Only the value "SETCOMPANY" changes behaviour, in backToMain.
     */
    private String fromWhere = null;
    /**
     * The company being shown. The join callbacks change its unstatus in place before saving it,
     * so this field and the stored record match afterwards.
     */
    private CompanyContact contact = null;
    private MyCompanyDataHelper dataHelper = null;
    private TextView statusHint;
    private Button rejoinButton;
    private TextView cancelApplyView;
    private ScrollView scrollView;

    public CompanyIntroduceActivity() {
        new ArrayList<>();
    }

    private void initViews() {
        companyImage = (ImageView) findViewById(R.id.company_introduce_image);
        companyNameView = (TextView) findViewById(R.id.company_introduce_name);
        companyNumberView = (TextView) findViewById(R.id.company_introduce_number);
        companyTimeView = (TextView) findViewById(R.id.company_introduce_time);
        descriptionEdit = (EditText) findViewById(R.id.company_introduce_edit_description);
        recyclerView = (RecyclerView) findViewById(R.id.company_introduce_recycleview);
        // The member list is for display only, so it is disabled.
        recyclerView.setEnabled(false);
        joinButton = (Button) findViewById(R.id.company_introduce_btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes the field, so it uses the contact read in parseIntent, which runs before
                // initViews.
                sendJoinRequest(contact);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        statusHint = (TextView) findViewById(R.id.company_status_hint);
        cancelApplyView = (TextView) findViewById(R.id.company_cancle_apply);
        rejoinButton = (Button) findViewById(R.id.company_introduce_btn_rejoin);
        // The join controls are set once here from the contact's starting status; the callbacks
        // below do not call this again.
        updateJoinButtons(contact);
    }

    /**
     * Fills the header from the contact and creates the adapter that loadIntroduceData later
     * fills. For a null contact it finishes instead, and the adapter stays null.
     */
    private void showCompanyInfo(CompanyContact contact) {
        if (contact == null) {
            finish();
            return;
        }
        ImageLoaderUtils.loadRoundedAllDefault(CompanyIntroduceActivity.this, contact.networkPhotoUrl, companyImage, R.drawable.changeteam_tip_placeholder);
        companyNameView.setText(contact.networkName);
        // ext_244 and ext_245 are format strings that each take one argument, the registration
        // date and the user count.
        companyTimeView.setText(String.format(getString(R.string.ext_244), contact.regdate));
        companyNumberView.setText(String.format(getString(R.string.ext_245), contact.usercount));
        adapter = new CompanyIntroduceRecycleAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 提示框：发送通知
     */
    private void showApplyDialog(CompanyContact contact) {
        if (contact == null) {
            return;
        }
        JoinRequestRemindRequest request = new JoinRequestRemindRequest();
        request.networkId = contact.networkId;
        RequestExecutor.executeAsync(this, request, new BodylessResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // The request is asynchronous, so the page may have been closed before the result
                // arrives; this check keeps dialogs and toasts off a finishing activity.
                if (MessageTextUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
                    return;
                }
                if (result.isOk()) {
                    DialogFactory.createHighButtonDialog(CompanyIntroduceActivity.this, getString(R.string.company_remind_dialog_title), getRemindTips(contact), AppHelper.getString3(R.string.confirm), null);
                } else {
                    ToastUtils2.showShortToast(CompanyIntroduceActivity.this, result.getError());
                }
            }
        });
    }

    /**
     * Sends the join request with the trimmed note from the description box; an empty box sends an
     * empty message.
     */
    private void sendJoinRequest(CompanyContact contact) {
        if (contact == null) {
            return;
        }
        ApplyJoinNetworkReq request = new ApplyJoinNetworkReq();
        request.networkId = contact.networkId;
        // Only 2 and 1 map to a source tag. The intent default of 0, or any other value, sends the
        // request without type.
        if (fromType == 2) {
            request.type = "SEARCH";
        } else if (fromType == 1) {
            request.type = "CONTACT";
        }
        request.msg = descriptionEdit.getText().toString().trim();
        RequestExecutor.executeAsync(this, request, new GetCompanyContactResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    // A success result still carries a code. 100031 means the user is already a
                    // member: the stored record is updated, not saved, and the page goes back to
                    // the company list.
                    if (result.getErrorCode() == 100031) {// 如果已加入
                        CompanyIntroduceActivity.this.contact.unstatus = "JOINED";
                        // The record is persisted before the finishing check, so the joined state
                        // is stored even if the page has closed.
                        dataHelper.update(CompanyIntroduceActivity.this.contact);
                        if (MessageTextUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
                            return;
                        }
                        ToastUtils2.showShortToast(CompanyIntroduceActivity.this, getString(R.string.ext_246));
                        backToMain();
                    } else if (result.getErrorCode() == 100030) {// 如果需要通过管理员审批
                        CompanyIntroduceActivity.this.contact.unstatus = "APPLYED";
                        dataHelper.save(CompanyIntroduceActivity.this.contact);
                        showValidateDialog(true, CompanyIntroduceActivity.this.contact);
                    } else {
                        CompanyIntroduceActivity.this.contact.unstatus = "APPLYED";
                        dataHelper.save(CompanyIntroduceActivity.this.contact);
                        showValidateDialog(true, CompanyIntroduceActivity.this.contact);
                    }
                } else if (!MessageTextUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
                    ToastUtils2.showShortToast(CompanyIntroduceActivity.this, result.getError());
                }
            }
        });
    }

    /**
     * Chooses which join controls are visible from unstatus. For example, "APPLYED" hides the join
     * button and note, and shows the pending hint, the rejoin button and the cancel link. Any
     * other joinable status leaves the layout as it is.
     */
    private void updateJoinButtons(CompanyContact contact) {
        if (MessageTextUtils.isActivityFinishing(CompanyIntroduceActivity.this)) {
            return;
        }

        if (contact == null) {
            finish();
            return;
        }

        // A joined company keeps the hint's layout text. The note is made INVISIBLE rather than
        // GONE, so it still takes its space.
        if ("JOINED".equals(contact.unstatus)) {
            joinButton.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.INVISIBLE);
            statusHint.setVisibility(View.VISIBLE);

        } else if ("APPLYED".equals(contact.unstatus)) {
            joinButton.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
            statusHint.setText(R.string.ext_247);
            statusHint.setVisibility(View.VISIBLE);

            rejoinButton.setVisibility(View.VISIBLE);
            cancelApplyView.setVisibility(View.VISIBLE);

            rejoinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showApplyDialog(CompanyIntroduceActivity.this.contact);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            cancelApplyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Hands the pending application to PortalHelper for removal, passing true as
                    // the third argument.
                    PortalHelper.getInstance().deleteCompany(CompanyIntroduceActivity.this, CompanyIntroduceActivity.this.contact, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (!contact.joinable) {
            descriptionEdit.setVisibility(View.GONE);
            statusHint.setVisibility(View.VISIBLE);
            statusHint.setText(R.string.find_company_details_tips_unjoinable);
            joinButton.setEnabled(false);
        }
    }

    /**
     * 提示框：提交申请
     */
    private void showValidateDialog(boolean isManager, CompanyContact contact) {
        if (contact == null || MessageTextUtils.isActivityFinishing(this)) {
            return;
        }

        DialogFactory.createHighButtonDialog(CompanyIntroduceActivity.this, getString(R.string.company_validate_dialog_title), getValidateTips(isManager, contact), AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                backToMain();
            }
        });
    }

    /**
     * Requests the company's member list for the adapter. It must run after showCompanyInfo has
     * created the adapter; the null-contact check here matches the one that skips creating it.
     */
    private void loadIntroduceData() {
        if (contact == null) {
            return;
        }
        CompanyIntroduceRequest request = new CompanyIntroduceRequest(new Response.Listener<List<UserInfo>>(){
            @Override
            protected boolean isCanceled() {
                // Results that arrive after the page starts finishing are treated as cancelled.
                return CompanyIntroduceActivity.this.isFinishing();
            }

            @Override
            protected void onSuccess(List<UserInfo> response) {
                adapter.setPersons(response);
            }

            @Override
            protected void onError(NetworkException error) {

            }
        });
        // With no networkId, the request is still submitted without an id.
        if (contact.networkId != null){
            request.setNetWorkId(contact.networkId);
        }
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Fills the reminder text with the managers' names joined by SPLIT_STRING, or with an empty
     * string when there is no contact.
     */
    private String getRemindTips(CompanyContact contact) {
        return contact == null ? getString(R.string.company_validate_dialog_tips_remind, "") : getString(R.string.company_validate_dialog_tips_remind, CompanyContact.getManagersOrUsersStrs(contact.managers, CompanyContact.SPLIT_STRING));
    }

    /**
     * 根据当前企业对提示文字进行填充
     */
    private String getValidateTips(boolean isManager, CompanyContact contact) {
        int tips = R.string.company_validate_dialog_tips_colleague;
        if (isManager) {
            tips = R.string.company_validate_dialog_tips_manager;
        }

        return contact == null ? getString(tips, "") : getString(tips, isManager ? CompanyContact.getManagersOrUsersStrs(contact.managers, CompanyContact.SPLIT_STRING) : CompanyContact.getManagersOrUsersStrs(contact.users, CompanyContact.SPLIT_STRING));
    }

    /**
     * Logs a result event, then opens the user's company list.
     */
    private void backToMain() {
        SigninEventTracker.logResult("\u5de5\u4f5c\u570f\u8be6\u60c5");
        // Coming from SETCOMPANY, it first returns to CreateEnterpriseActivity with CLEAR_TOP and
        // closes this page. If that activity has a current instance, it opens the company list
        // from there; otherwise it uses this activity. Any other source opens the list from this
        // activity.
        if ("SETCOMPANY".equals(fromWhere)) {//从选择工作圈界面进入
            Intent intent = new Intent(this, CreateEnterpriseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishPage();
            Activity activity = CreateEnterpriseActivity.getCurrentActivity();
            if (activity != null) {
                ActivityIntentTools.openMyCompany(activity, true, true);
            } else {
                ActivityIntentTools.openMyCompany(this, true, true);
            }
        } else {
            ActivityIntentTools.openMyCompany(this, true, true);
        }
    }

    /**
     * Must run before initViews and showCompanyInfo, which both read the contact field. A missing
     * contact finishes the page, but onCreate still goes on; each later step returns early on
     * null.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        fromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
        fromWhere = intent.getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
        this.contact = (CompanyContact) intent.getSerializableExtra("BUNDLE_COMPANYCONTACT");
        if (contact == null) {
            finish();
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.find_company_details_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);

        // Long company titles are cut off at the end with an ellipsis.
        TextView title = titleBar.getTopTitleView();
        if (null != title) {
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CompanyIntroduceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_introduce);
        initActionBar(this);

        // Created before any request is sent, because the join callback uses it to store the
        // contact.
        dataHelper = new MyCompanyDataHelper(this);
        parseIntent(getIntent());
        initViews();
        showCompanyInfo(contact);
        loadIntroduceData();
        // The scroll view is bound after the content is set, so that CommonUtils can scroll it
        // when the keyboard opens over the note field.
        scrollView = (ScrollView) findViewById(R.id.company_introduce_scroll);
        CommonUtils.bindKeyboardAutoScroll(scrollView);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CompanyIntroduceActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CompanyIntroduceActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CompanyIntroduceActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CompanyIntroduceActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CompanyIntroduceActivity.class.getName());
        super.onStop();
    }

}
