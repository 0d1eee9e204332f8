/*
 * Shows the details of one ContactPerson passed in the person_detail extra, and offers editing,
 * export to the device contacts, calling and sharing. The editor opens with request code 2. Its
 * result either reports a deletion, which is passed straight back to this screen's caller, or
 * returns a changed person, which replaces the shown one and sets edited. Both the back press and
 * the title bar's back button go through finishWithResult, which returns the updated person only
 * when edited is true. Export needs WRITE_CONTACTS; if that permission is missing, it is requested
 * with code 53 and the export runs once it is granted.
 */
package com.aldemex.mail.contact.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;
import com.aldemex.mail.contact.dialog.PopSuccessManager;

import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.util.PhoneCaller;
import app.util2.ContactSaver;
import app.util2.UiUtils;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人通讯录详情
 *
 */
@NBSInstrumented
public class MailContactDetailActivity extends SwipeBackActivity {

    /**
     * Read from the intent in initTitleBar and replaced by the editor's result. While it is null,
     * showPerson leaves the views unfilled.
     */
    private ContactPerson person;
    private TextView nameView, phoneView, emailView, departmentView, jobView;
    private TextView exportButton, compileButton;
    private Activity activity;
    /**
     * Set to true after a successful edit result. It decides whether finishWithResult returns
     * RESULT_OK with the person.
     */
    private boolean edited = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at activityCreateEndIns after the views
        // are set up, so the trace covers the whole screen setup.
        NBSTraceEngine.startTracing(MailContactDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_contact_detail);
        // Kept so the anonymous listeners and task callbacks can use it as their Context.
        activity = this;
        // person is read in initTitleBar, and showPerson, called at the end of initViews, fills
        // nothing while person is still null.
        initActionBar(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Saves the shown person to the device contacts off the main thread. A loading dialog appears
     * first, and doInBackground saves a one-element list. Both onSuccess and onError close the
     * loading dialog before reporting the outcome, with a success popup or a short toast
     * respectively.
     */
    private void exportContacts() {
        LoadingDialogManager.getInstance().showLoadingDialog(activity,
                getString(R.string.mail_contact_exporting));
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object param) throws AbsException {
                List<ContactPerson> list = new ArrayList<>();
                list.add(person);
                ContactSaver.saveContacts(activity, list);
            }

            @Override
            public void onSuccess(Object result) {
                LoadingDialogManager.getInstance().dismiss();
                PopSuccessManager.getInstance().showSuccess(activity,
                        AppUtils.getString(R.string.export_success));
            }

            @Override
            public void onError(Object param, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
                ToastUtil.showShortToast(activity, AppUtils.getString(R.string.export_contact_fail));
            }
        });
    }

    /**
     * When nothing was edited, no result is set, so the caller receives the default
     * RESULT_CANCELED.
     */
    private void finishWithResult() {
        if (edited) {
            Intent intent = new Intent();
            intent.putExtra("person_detail", person);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Opens the editor in edit mode with the current person. Request code 2 is the value
     * onActivityResult matches.
     */
    private void openEditor() {
        Intent intent = new Intent(activity, NewMailContactActivity.class);
        intent.putExtra("is_new_create", false);
        intent.putExtra("person_detail", person);
        activity.startActivityForResult(intent, 2);
    }

    private void initViews() {
        compileButton = findViewById(R.id.button_compile);
        exportButton = findViewById(R.id.export_contact);
        // The compile button and the title bar's right button both open the same editor.
        compileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openEditor();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without WRITE_CONTACTS, permission is requested with code 53 and exportContacts
                // runs later from onPermissionsGranted; otherwise the export starts at once.
                if (!PermissionHelper.hasPermissions(activity, Manifest.permission.WRITE_CONTACTS)) {
                    PermissionHelper.requestPermissions3(activity, 53, Manifest.permission.WRITE_CONTACTS);
                } else {
                    exportContacts();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        nameView = (TextView) findViewById(R.id.et_context_name);
        phoneView = (TextView) findViewById(R.id.et_context_phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no mobile number there is nothing to call. The exit call is made before
                // returning so that every enter call stays paired with an exit.
                if (TextFormatUtil.isEmpty(person.MobilePhone)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A confirmation dialog shows the number with a cancel button and a confirm
                // button; only the confirm listener places the call through PhoneCaller.
                DialogFactory.createTwoButtonDialog(activity, "",
                        person.MobilePhone, AppUtils.getString(R.string.cancel),
                        null, AppUtils.getString(R.string.ext_353),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View baseDialog) {
                                PhoneCaller.callNumber(activity, person.MobilePhone);
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        emailView = (TextView) findViewById(R.id.et_context_email_address);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Shares this one contact by passing a one-element list to UiUtils.shareContacts.
                List<ContactPerson> list = new ArrayList<>();
                list.add(person);
                UiUtils.shareContacts(activity, list);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        departmentView = (TextView) findViewById(R.id.et_context_department);
        jobView = (TextView) findViewById(R.id.et_context_job);

        showPerson();
    }

    /**
     * Each empty field shows the wu string; e.g. a person with no JobTitle gets that placeholder
     * in jobView. Phone and email use mail_text_blue only when they hold a value, and color33
     * otherwise.
     */
    private void showPerson() {
        if (person != null) {
            nameView.setText(TextFormatUtil.isEmpty(person.DisplayName) ? getString(R.string.wu) : person.DisplayName);
            phoneView.setText(TextFormatUtil.isEmpty(person.MobilePhone) ? getString(R.string.wu) : person.MobilePhone);
            emailView.setText(TextFormatUtil.isEmpty(person.EmailAddress1) ? getString(R.string.wu) : person.EmailAddress1);
            departmentView.setText(TextFormatUtil.isEmpty(person.Department) ? getString(R.string.wu) : person.Department);
            jobView.setText(TextFormatUtil.isEmpty(person.JobTitle) ? getString(R.string.wu) : person.JobTitle);
            phoneView.setTextColor(getResources().getColor(TextFormatUtil.isEmpty(person.MobilePhone) ? R.color.color33 : R.color.mail_text_blue));
            emailView.setTextColor(getResources().getColor(TextFormatUtil.isEmpty(person.EmailAddress1) ? R.color.color33 : R.color.mail_text_blue));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(AppUtils.getString(R.string.mail_contact_person));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(AppUtils.getString(R.string.compile));
        titleBar.setRightBtnTextColor(R.color.color46);
        // If the caller passed no person_detail extra, person stays null and the views keep their
        // layout defaults.
        person = (ContactPerson) getIntent().getSerializableExtra("person_detail");

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //编辑
                openEditor();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled editor, changes nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 2) {
            boolean deleted = data.getBooleanExtra("delete", false);
            // A deletion is passed on to this screen's caller, with delete set and the person as
            // it was last shown, and then this screen closes.
            if (deleted) {
                //删除了联系人
                Intent intent = new Intent();
                intent.putExtra("delete", deleted);
                intent.putExtra("person_detail", person);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                //Do修改人信息了
                ContactPerson person = (ContactPerson) data.getSerializableExtra("person_detail");
                //界面上数据改变
                if (person != null) {
                    // The edited person replaces the shown one and the views refresh. Setting
                    // edited makes finishWithResult return this person later.
                    this.person = person;
                    showPerson();
                    edited = true;
                    PopSuccessManager.getInstance().showSuccess(activity, AppUtils.getString(R.string.save_success));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult rather than the default handling, so an edited person
        // reaches the caller.
        finishWithResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // dispatchResult routes the outcome to the callback. Only request code 53 triggers an
        // export on grant, while a denial shows a toast for any request code.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (53 == requestCode) {
                    exportContacts();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                ToastUtil.showShortToast(activity, AppUtils.getString(R.string.request_permissions_failed));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded by the instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,MailContactDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Like onResume, onStart and onStop, this override only brackets the super call with
        // instrumentation calls and adds no behavior of its own.
        NBSAppInstrumentation.activityRestartBeginIns(MailContactDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MailContactDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MailContactDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MailContactDetailActivity.class.getName());
        super.onStop();
    }
}
