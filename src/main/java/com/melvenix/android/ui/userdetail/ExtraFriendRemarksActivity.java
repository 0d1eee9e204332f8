/*
 * Shows an external contact's remark name and company and lets the user edit each one through a
 * text dialog. A confirmed, changed entry goes to saveRemark. It sends both fields in one
 * ExtContactRemarkRequest, taking the edited value from the dialog and the other from its row. On
 * success the row text updates and remarkChanged is set, and a name edit also updates the passed
 * PersonDetail and the person cache. On leaving, the row texts are copied into newRemarks and
 * returned: the title-bar back button does this only after a successful save, while the hardware
 * back key always does.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.ExtContactRemarkRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * 外部联系人备注信息页面
 */
@NBSInstrumented
public class ExtraFriendRemarksActivity extends SwipeBackActivity {

    /**
     * oldRemarks is the value passed in and may be null; newRemarks is filled from the row texts
     * only when the screen closes.
     */
    private RemarkBean oldRemarks;
    private RemarkBean newRemarks;
    private LinearLayout nameLayout;
    private LinearLayout companyLayout;
    private TextView nameTextView;
    private TextView companyTextView;

    /**
     * Id of the external contact, sent with every save request.
     */
    private String extId;

    /** 是否有更改备注信息 */
    private boolean remarkChanged = false;
    /**
     * Text of the open edit dialog: first filled from the row, then replaced by the confirmed
     * input.
     */
    protected String inputText = "";
    /**
     * Replaced in readIntentExtras by the intent's object; updated and cached after a successful
     * name edit.
     */
    private PersonDetail personDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtraFriendRemarksActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remarks);
        initActionBar(this);
        // Intent extras must be read before initViews, which fills the rows from oldRemarks.
        readIntentExtras();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.titleBar.setBtnStyleDark(true);

        this.titleBar.setTopTitle(AppHelper.getString3(R.string.other_information));

        setTopLeftClickListener();
        titleBar.setLeftBtnIconAndText(
                R.drawable.selector_nav_btn_back_dark, "");
    }

    private void setTopLeftClickListener() {

        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a successful save the page finishes with no result set, so the caller
                // keeps its data.
                if(remarkChanged){
                    Intent intent = new Intent();
                    // Row texts are trimmed, so a row showing only its hint gives an empty string;
                    // jobTitle is always blank because this page does not edit it.
                    newRemarks.companyName = companyTextView.getText().toString().trim();
                    newRemarks.name = nameTextView.getText().toString().trim();
                    newRemarks.jobTitle = "";
                    intent.putExtra("newExtFriendRemarks", newRemarks);
                    // Only this path adds the changed flag; the back-key path returns the remarks
                    // without it.
                    intent.putExtra("intent_remark_has_change",true);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtraFriendRemarksActivity.class.getName());
        // Hardware back always returns RESULT_OK with the current rows, whether or not anything
        // was saved, and consumes the key by returning true; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                newRemarks.companyName = companyTextView.getText().toString().trim();
                newRemarks.name = nameTextView.getText().toString().trim();
                newRemarks.jobTitle = "";
                intent.putExtra("newExtFriendRemarks", newRemarks);
                setResult(RESULT_OK, intent);
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveRemark(final String value, final String type) {

        // type decides which field takes value, and the other field is read from its row, so one
        // request carries both name and company; a type matching neither label sets neither field
        // here.
        RemarkBean bean = new RemarkBean();
        bean.jobTitle = "";
        if(type.equals(AppHelper.getString3(R.string.act_extfriend_addremark_148902877767352559_text))){
            bean.companyName = value;
            bean.name = nameTextView.getText().toString().trim();
        }else if(type.equals(AppHelper.getString3(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))){
            bean.name = value;
            bean.companyName = companyTextView.getText().toString().trim();
        }

        ExtContactRemarkRequest request = new ExtContactRemarkRequest();
        request.extContactId = extId;
        request.companyName = bean.companyName;
        request.name = bean.name;
        // The job title is always sent empty.
        request.jobTitle = "";

        RequestExecutor.executeAsync(this, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // A failed request changes nothing: rows, cache and remarkChanged stay as they
                // were, and no message is shown.
                if (result.isSuccess()) {
                    if(type.equals(AppHelper.getString3(R.string.act_extfriend_addremark_148902877767352559_text))){
                        companyTextView.setText(value);
                    }else if(type.equals(AppHelper.getString3(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))){
                        nameTextView.setText(value);
                        // The remark name always updates; the display name is overwritten too only
                        // when hasOpened() is false, and the object is then saved to the person
                        // cache.
                        personDetail.remark_name = value;
                        if(!personDetail.hasOpened()){
                            personDetail.name = value;
                        }
                        PersonCacheDao2.getInstance().save(personDetail);
                    }
                    // Set only after a save the server confirmed, which is what lets the title-bar
                    // back button return a result.
                    remarkChanged = true;
                    ToastUtils2.showShortToast(ExtraFriendRemarksActivity.this,getString(R.string.toast_36));
                }
            }
        });
    }

    private void showEditRemarkDialog(final TextView textView, final String type) {
        // The dialog starts with the row's trimmed text, so a row showing only its hint starts
        // empty.
        inputText = textView.getText().toString().trim();
        // The dialog title is formatted with the field label passed as type.
        DialogFactory.createEditDialogWithCancel(this, AppHelper.getString3(R.string.dialog_extra_friend_remarks_1,type), "", inputText,
                AppHelper.getString3(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        MessageTextUtils.hideKeyboard(ExtraFriendRemarksActivity.this);
                    }
                }, AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        // The confirmed text is read from the clicked view's tag.
                        inputText = (String) v.getTag();
                        MessageTextUtils.hideKeyboard(ExtraFriendRemarksActivity.this);
                        // Blank input opens a dialog naming the field and saves nothing.
                        if(MediaUtils.isBlank(inputText)){
                            showInvalidInputDialog(type);
                            return;
                        }
                        // Compared with the untrimmed row text, so unchanged input sends no
                        // request: row "Acme" and input "Acme" does nothing, while input "Acme
                        // Ltd" calls saveRemark.
                        if(!textView.getText().toString().equals(inputText)){
                            // Passes the same label on; a type that matches neither label does
                            // nothing.
                            if(type.equals(AppHelper.getString3(R.string.act_extfriend_addremark_148902877767352559_text))){
                                saveRemark(inputText,AppHelper.getString3(R.string.act_extfriend_addremark_148902877767352559_text));
                            }else if(type.equals(AppHelper.getString3(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))){
                                saveRemark(inputText,AppHelper.getString3(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));
                            }
                        }
                    }
                }, false);

    }

    private void readIntentExtras() {
        // These new objects are overwritten below; getSerializableExtra returns null for a missing
        // extra, so oldRemarks can end up null, and initViews handles that case.
        oldRemarks = new RemarkBean();
        newRemarks = new RemarkBean();
        personDetail = new PersonDetail();

        Intent intent = getIntent();
        extId = intent.getStringExtra("extId");
        oldRemarks = (RemarkBean)intent.getSerializableExtra("oldRemarks");
        personDetail = (PersonDetail) intent.getSerializableExtra("to_remark_persondetail");
    }

    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.tv_remark_name);
        companyTextView = (TextView) findViewById(R.id.tv_remark_companyname);
        nameLayout = (LinearLayout) findViewById(R.id.layout_remark_name);
        companyLayout = (LinearLayout) findViewById(R.id.layout_remark_companyname);

        // With no saved remarks, both rows show only their hints.
        if(oldRemarks == null){
            nameTextView.setHint(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            companyTextView.setHint(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        }else{
            // An empty saved value is shown as a hint, so the edit dialog and the back result
            // read an empty value from the view.
            nameTextView.setHint(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            companyTextView.setHint(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            nameTextView.setText(StringUtils2.isEmpty(oldRemarks.name)?"":oldRemarks.name);
            companyTextView.setText(StringUtils2.isEmpty(oldRemarks.companyName)?"":oldRemarks.companyName);
        }

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each row passes the label that saveRemark treats as its field: the name row
                // passes the name label and the company row passes the company label.
                showEditRemarkDialog(nameTextView,AppHelper.getString3(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showEditRemarkDialog(companyTextView,AppHelper.getString3(R.string.act_extfriend_addremark_148902877767352559_text));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void showInvalidInputDialog(String str) {
        // The message is the input_right text followed by the field label; OK only closes the
        // dialog, with no listener attached.
        DialogFactory.createSimpleDialog(this, null,
                AppHelper.getString3(R.string.input_right) + str, AppHelper.getString3(R.string.btn_dialog_ok), null);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook adds tracing around the superclass call and does nothing else.
        NBSAppInstrumentation.activityRestartBeginIns(ExtraFriendRemarksActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtraFriendRemarksActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtraFriendRemarksActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtraFriendRemarksActivity.class.getName());
        super.onStop();
    }
}
