/*
 * Creates or edits one mail contact and hands the result back to the calling screen. onCreate
 * loads every stored contact from the DAO; initData then reads the intent extras, sets up the
 * title bar and snapshots the original fields; initViews binds and fills the form. The save button
 * either closes (edit mode, nothing changed) or runs saveContact, which validates the form,
 * rejects duplicate emails against the loaded list, and calls the API to create or update. Success
 * stores the contact locally and returns it under "person_detail". Delete asks for confirmation,
 * calls the API and returns only a "delete" flag.
 */
package com.aldemex.mail.contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.database.dao.ContactPersonDao;
import mail.contact.api.ContactApi;
import e.q.h.callback.ResultCallback;
import app.util2.UiUtils;
import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactListResult;
import com.aldemex.mail.contact.bean.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或编辑邮件联系人
 */
@NBSInstrumented
public class NewMailContactActivity extends SwipeBackActivity {

    private EditText nameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText departmentEdit;
    private EditText jobEdit;
    private TextView deleteButton;

    /**
     * Overwritten in initData from the "is_new_create" extra, which defaults to false, so a
     * missing extra means edit mode.
     */
    private boolean isNewCreate = true;
    /**
     * The working contact: the intent's object in edit mode, a fresh one created in saveContact
     * otherwise; saveContact writes the form values into it before the server answers.
     */
    private ContactPerson contact;
    /**
     * Set only in edit mode with a contact extra; it is the reference for change detection and the
     * source of the ID to delete.
     */
    private ContactPerson originalContact;
    private Activity activity;
    private ContactPersonDao contactModel;
    private ContactApi contactPresenter;
    /**
     * All stored contacts, minus the edited contact's own email match, used as the set of emails a
     * save may not reuse.
     */
    private ArrayList<ContactPerson> contactList;

    /**
     * Called only after the server reports success, so the local DAO copy is written only for
     * confirmed changes.
     */
    private void returnContactResult() {
        contactModel.save(contact);

        Intent intent = new Intent();
        intent.putExtra("person_detail", contact);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 判断联系人是否发生了变化
     *
     * @return 是否变更
     */
    private boolean isContactChanged() {
        if (originalContact == null) {
            return true;
        }

        // Values are trimmed before comparing, so a stored name "Ann " against a form showing "Ann
        // " becomes "Ann" and counts as changed. Surname is not compared.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String depart = departmentEdit.getText().toString().trim();
        String job = jobEdit.getText().toString().trim();

        // Each comparison is made from the form value; a snapshot field that is null counts as
        // changed.
        if (!name.equals(originalContact.DisplayName)) {
            return true;
        }

        if (!phone.equals(originalContact.MobilePhone)) {
            return true;
        }

        if (!email.equals(originalContact.EmailAddress1)) {
            return true;
        }

        if (!depart.equals(originalContact.Department)) {
            return true;
        }

        return !job.equals(originalContact.JobTitle);
    }


    /**
     * Reached only from the delete button, which exists only in edit mode; the request carries a
     * one-element ID list taken from the snapshot.
     */
    private void deleteContact() {
        LoadingDialogManager.getInstance().showLoadingDialog(activity, "正在删除联系人...");

        List<String> ids = new ArrayList<>();
        ids.add(originalContact.ID);

        contactPresenter.deleteContacts(ids, new ResultCallback() {
            @Override
            public <H> void onError(H error) {
                // The loading dialog is dismissed first in both callbacks so it never stays up
                // after a reply.
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.del_contact_fail));
            }

            @Override
            public <T> void onSuccess(T data) {
                LoadingDialogManager.getInstance().dismiss();
                ContactListResult ret = (ContactListResult) data;
                // A reply with success false keeps the screen open and shows the server's own
                // message.
                if(ret.success) {
                    finishWithDelete();
                }
                else {
                    ToastUtils2.showShortToast(activity, ret.message);
                }
            }
        });
    }

    /**
     * The result holds only the "delete" flag and no contact, which lets the caller tell a
     * deletion from a save.
     */
    private void finishWithDelete() {
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        // Pads the title bar container's top by the system window top inset so it sits below the
        // status bar; the insets are returned unconsumed.
        FrameLayout titlebarContainer = (FrameLayout) findViewById(R.id.titlebar_container);
        ViewCompat.setOnApplyWindowInsetsListener(titlebarContainer, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                view.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        deleteButton = (TextView)findViewById(R.id.button_delete);
        // Depends on initData having already set isNewCreate.
        if(isNewCreate) {
            deleteButton.setVisibility(View.GONE);
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Deletion starts only from the confirm button's listener.
                    DialogFactory.createTwoButtonDialog(activity, "", "确定删除联系人？", AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    deleteContact();
                                }
                            });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }


        nameEdit = (EditText) findViewById(R.id.et_context_name);
        phoneEdit = (EditText) findViewById(R.id.et_context_phone);
        emailEdit = (EditText) findViewById(R.id.et_context_email_address);
        departmentEdit = (EditText) findViewById(R.id.et_context_department);
        jobEdit = (EditText) findViewById(R.id.et_context_job);

        // The save button turns blue only when both name and email are non-blank after trimming;
        // each watcher reads its own new text and the other field's current text. Example: name
        // "Bob" with email "  " stays gray. This colour is only a cue, since saveContact checks
        // both fields again.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                    titleBarUtils.setRightBtnTextColor(R.color.calendar_text_blue);
                } else {
                    titleBarUtils.setRightBtnTextColor(R.color.calendar_text_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    titleBarUtils.setRightBtnTextColor(R.color.calendar_text_blue);
                } else {
                    titleBarUtils.setRightBtnTextColor(R.color.calendar_text_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Filling the fields fires the watchers above: when the name is set, the email is still
        // empty so the button is gray; setting the email afterwards turns it blue if both are
        // present.
        if (contact != null) {
            nameEdit.setText(TextFormatUtil.isEmpty(contact.DisplayName) ? "" : contact.DisplayName);
            phoneEdit.setText(TextFormatUtil.isEmpty(contact.MobilePhone) ? "" : contact.MobilePhone);
            emailEdit.setText(TextFormatUtil.isEmpty(contact.EmailAddress1) ? "" : contact.EmailAddress1);
            departmentEdit.setText(TextFormatUtil.isEmpty(contact.Department) ? "" : contact.Department);
            jobEdit.setText(TextFormatUtil.isEmpty(contact.JobTitle) ? "" : contact.JobTitle);

            // 从已有联系人中移除当前联系人，保存时不会被判为邮箱重复
            ContactPerson mailContact = null;
            // Only the last matching entry is removed, so if two stored contacts share this email
            // the other one still makes saving fail as a duplicate.
            for (ContactPerson personDo : contactList) {
                if (contact.EmailAddress1.equals(personDo.EmailAddress1)) {
                    mailContact = personDo;
                }
            }
            if (mailContact != null) {
                contactList.remove(mailContact);
            }
        }

        // Focus and the soft keyboard come 300 ms later through the view's message queue rather
        // than at once.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.setFocusable(true);
                nameEdit.requestFocus();
                UiUtils.showKeyboard(nameEdit);
            }
        },300);
    }

    /**
     * 保存联系人信息至服务器
     */
    private void saveContact() {
        String name = nameEdit.getText().toString().trim();
        // An empty name or blank email returns silently with no toast; the gray save button is the
        // only hint.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        final String mobile = phoneEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        if (StringUtils2.isBlank(email)) {
            return;
        }
        final String department = departmentEdit.getText().toString().trim();
        final String job = jobEdit.getText().toString().trim();

        // A new contact starts from a fresh object; in edit mode the intent's object is changed in
        // place, so after a failed save it keeps the form values while originalContact keeps the
        // old ones.
        if(contact == null) {
            contact = new ContactPerson();
        }
        contact.DisplayName = name;
        // Surname gets the full display name as well.
        contact.Surname = name;
        contact.EmailAddress1 = email;
        contact.MobilePhone = mobile;
        contact.Department = department;
        contact.JobTitle = job;

        for (ContactPerson old : contactList) {
            if (contact.EmailAddress1.equals(old.EmailAddress1)) {
                ToastUtils2.showShortToast(activity, "联系人邮箱已存在！");
                return;
            }
        }

        // Shown only after every early return above, so a rejected form never leaves a dialog
        // open.
        LoadingDialogManager.getInstance().showLoadingDialog(this, "正在保存联系人...");

        if(isNewCreate){
            contactPresenter.createContact(contact, new ResultCallback() {
                @Override
                public <H> void onError(H error) {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.add_contact_fail));
                }

                @Override
                public <T> void onSuccess(T data) {
                    LoadingDialogManager.getInstance().dismiss();
                    // A null reply just closes the dialog and leaves the form open with no
                    // message.
                    if(data == null){
                        return;
                    }

                    ContactListResult result = (ContactListResult)data;

                    if(result.success) {
                        // The server's cursor value becomes the new contact's ID before it is
                        // stored and returned.
                        contact.ID = result.cursor;
                        returnContactResult();
                    }
                    else {
                        ToastUtils2.showShortToast(activity, result.message);
                    }
                }
            });
        }
        else {
            // Edit mode keeps the ID that came with the intent's contact.
            contactPresenter.updateContact(contact, new ResultCallback() {
                @Override
                public <H> void onError(H error) {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(activity, AppUtils.getString2(R.string.update_contact_fail));
                }

                @Override
                public <T> void onSuccess(T data) {
                    LoadingDialogManager.getInstance().dismiss();
                    if(data == null){
                        return;
                    }

                    ContactListResult result = (ContactListResult)data;

                    if(result.success) {
                        returnContactResult();
                    }
                    else {
                        ToastUtils2.showShortToast(activity, result.message);
                    }
                }
            });
        }
    }

    /**
     * Must run before initViews, which reads isNewCreate and contact to choose the delete button
     * and the form values.
     */
    private void initData() {

        isNewCreate = getIntent().getBooleanExtra("is_new_create", false);
        contact = (ContactPerson)getIntent().getSerializableExtra("person_detail");

        titleBarUtils.setRightBtnStatus(View.VISIBLE);
        titleBarUtils.setRightBtnText(AppUtils.getString2(R.string.save));
        // The save button starts gray; the text watchers recolour it once the fields are filled.
        titleBarUtils.setRightBtnTextColor(R.color.calendar_new_event_text_gray);

        titleBarUtils.setLeftBtnText(AppUtils.getString2(R.string.cancel));
        titleBarUtils.setLeftBtnTextColor(R.color.color46);
        if(isNewCreate) {
            titleBarUtils.setTopTitle(AppUtils.getString2(R.string.new_contact_person));
        }
        else {
            titleBarUtils.setTopTitle(AppUtils.getString2(R.string.compile_contact_person));
            if(contact != null) {
                // A separate copy is needed because saveContact writes the form values into
                // contact itself, and the comparison must see the values as they were loaded.
                originalContact = new ContactPerson();
                originalContact.ID = contact.ID;
                originalContact.DisplayName = contact.DisplayName;
                originalContact.MobilePhone = contact.MobilePhone;
                originalContact.EmailAddress1 = contact.EmailAddress1;
                originalContact.Department = contact.Department;
                originalContact.JobTitle = contact.JobTitle;
            }
        }
        titleBarUtils.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // In edit mode with no change the screen closes without setting a result, so the
                // caller gets the default cancelled result and nothing is sent.
                if(!isNewCreate && !isContactChanged()) {
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                saveContact();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cancel closes without saving or setting a result.
        titleBarUtils.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NewMailContactActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mail_contact);
        activity = this;
        contactModel = new ContactPersonDao("");
        contactPresenter = new ContactApi();
        // Loaded before initViews, which removes the edited contact's own entry from this list.
        contactList = contactModel.findAll();
        initStatusBar(this);

        // initData must come first; see its comment.
        initData();
        initViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * This and the lifecycle overrides below only bracket the super calls with instrumentation and
     * add no other behaviour.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(key,NewMailContactActivity.class.getName());
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewMailContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewMailContactActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewMailContactActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewMailContactActivity.class.getName());
        super.onStop();
    }
}
