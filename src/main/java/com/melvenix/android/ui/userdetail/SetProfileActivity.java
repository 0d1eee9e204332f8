/*
 * Shows the signed-in user's profile (company, department, job, role, birthday, ID number, hire
 * and positive dates, work status and contacts) and lets permitted fields be edited. onCreate
 * builds the contact and profile editors, binds the rows, then starts background loads: edit
 * permissions into permissionMap, person info, department move status and cached work status. Each
 * edit goes through a picker, dialog or child activity, submits a network request, and changes the
 * row and the cached copies in Me, UserPrefs or Cache only when the request succeeds. Results from
 * child activities come back through onActivityResult, keyed by request codes 3 to 7; every other
 * code goes to the profile editor.
 */
package com.melvenix.android.ui.userdetail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.SoftInputDatePickerDialog;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetBirthdayActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.DepartTransferResponse;
import com.dornemex.eas.eclite.message.openserver.IgnoredBodyResponse;
import com.dornemex.eas.eclite.message.openserver.MoveStatusRequest;
import com.dornemex.eas.eclite.message.openserver.PersonMoveOrgRequest;
import com.dornemex.eas.eclite.message.openserver.SaveMyContactsReq;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.extperson.TextLengthUtils;
import com.galvonex.contact.request.ChangePositiveDateRequest;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeBirthdayRequest;
import com.galvonex.request.ChangeHireDateRequest;
import com.galvonex.request.ChangeIdentityIdRequest;
import com.galvonex.request.ChangeUserTeamNameRequest;
import com.galvonex.request.GetAdmitChangeDataRequest;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar.ChineseCalendar;
import com.galvonex.utils.helper.ProfileFieldFlags;

import app.dialog.factory.DialogFactory;
import app.store.AppPrefs;
import e.k.a.task.TaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 个人资料设置页面
 */
@NBSInstrumented
public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Root content view; tapping empty space on it hides the soft keyboard.
     */
    private View contentView;

    LinearLayout phoneContainer;
    private TextView workStatusTip;
    /**
     * Read from the launching intent only after person info has loaded, so the requested action
     * runs against filled-in data.
     */
    private String schemeFunction;

    /**
     * Intent extra key; the values "avatar", "dept", "phone", "username" and "birthday" each pick
     * one action in handleSchemeFunction, and any other value is ignored.
     */
    public static String schemeFunctionKey = "intent_scheme_function";

    private CommonListItem qrcodeItem;
    private CommonListItem companyItem;
    private CommonListItem departmentItem;
    private CommonListItem jobItem;
    private CommonListItem roleInfoItem;
    private CommonListItem workStatusItem;
    private CommonListItem teamNameItem;
    private CommonListItem jobNoItem;
    private CommonListItem birthdayItem;
    private CommonListItem idCardItem;
    private CommonListItem workStatusNewItem;
    private CommonListItem hireDateItem;
    private CommonListItem positiveDateItem;
    private View teamNameDivider;
    private View roleInfoLine;

    /**
     * Organisation id from the person-info response, passed to the department picker as the
     * current org.
     */
    private String orgId;
    /**
     * Set by loadDepartment while a department move is pending; holds the move's from-department,
     * or a fallback string when the server sends none.
     */
    private String secondDeptName;
    /**
     * Target department of a pending move, shown after the "moving" label and used in the blocking
     * dialog text.
     */
    private String thirdDeptName;
    /**
     * Filled from the move's createPersonName rather than a department; it opens the dialog text
     * that openDepartmentSelect builds.
     */
    private String firstDeptName;
    private String roleInfoText;
    private List<String> roleInfoList;
    private boolean isAdmin;

    /**
     * Contacts grouped under the type keys "E", "P" and "O"; replaced after a person-info load and
     * rebuilt in place after a successful contact save.
     */
    ArrayMap<String, List<LoginContact>> contactGroups = new ArrayMap<>();
    /**
     * Static, so it is shared by every instance; each successful person-info load clears and
     * refills it with the distinct non-empty contact names.
     */
    public static List<String> contactNames;
    /**
     * False while contacts are shown read-only; flipped to true by the first title-bar tap and
     * back to false only after a save succeeds.
     */
    boolean editMode = false;


    /**
     * Id of the person who started a pending department move; when it equals the current user's
     * id, the blocking dialog uses the wording without the user's name.
     */
    private String createPersonId = "";

    /**
     * 1 while the server reports a pending department move, otherwise 0; with value 1 a non-admin
     * cannot open the department picker.
     */
    private int deptStatus = 0;
    /**
     * Receives the id of the work-status task (and personTaskId that of the department task);
     * onDestroy cancels both ids.
     */
    private int deptTaskId = -2;
    private int personTaskId = -1;
    /**
     * Created on first use and reused by later calls to showProgress.
     */
    private ProgressDialog progressDialog;
    private User user;
    private UserContactEditor holder;
    private UserProfileEditor editor;
    /**
     * Birthday text as stored by the server, split on '-' into year, month and day by
     * refreshBirthday.
     */
    private String birthday;
    private boolean isLunar;
    private Handler uiHandler = new Handler();
    /**
     * Edit permissions filled asynchronously by loadAdmitData; every ProfileFieldFlags check reads
     * whatever it holds at tap time, which is an empty map until the response arrives.
     */
    private Map<String, Boolean> permissionMap = new ArrayMap<>();
    /**
     * Posted to uiHandler once the decor view has been laid out; its body queries the
     * personal-space state.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            UserPrefs.isPersonalSpace();
        }
    };

    /**
     * Asks the server which profile fields may be edited and merges the answer into permissionMap
     * with putAll, so keys already present are kept unless overwritten. On error the map is left
     * unchanged.
     */
    private void loadAdmitData() {
        Response.Callback2<Map<String, Boolean>> call = new Response.Callback2<Map<String, Boolean>>() {

            @Override
            protected void onError(NetworkException exception) {
            }

            @Override
            protected void onSuccess(Map<String, Boolean> res) {
                permissionMap.putAll(res);
            }
        };
        GetAdmitChangeDataRequest request = new GetAdmitChangeDataRequest(call);
        NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * An empty birthday shows the placeholder text. Otherwise a value with exactly three parts is
     * parsed, and any other shape falls back to 1970, 1, 1; a non-numeric part makes
     * Integer.parseInt throw. Parts ["Y", "5", "20"] display as Y年5月20日 in solar mode. In lunar
     * mode the calendar is built with month - 1, so 5 goes in as 4.
     */
    private void refreshBirthday() {
        if (TextFormatUtil.isEmpty(birthday)) {
            birthdayItem.getSingleHolder()
                    .setRightText(AppHelper.getString3(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            String[] birthdayArray = birthday.split("-");
            int year = 1970;
            int month = 1;
            int day = 1;
            if (null != birthdayArray && birthdayArray.length == 3) {
                year = Integer.parseInt(birthdayArray[0]);
                month = Integer.parseInt(birthdayArray[1]);
                day = Integer.parseInt(birthdayArray[2]);
            }
            if (isLunar) {
                birthdayItem.getSingleHolder().setLeftText(AppHelper.getString3(R.string.contact_tag_nlsr));
                birthdayItem.getSingleHolder().setRightText(new ChineseCalendar(year, month - 1, day).getLunarDetailString());
            } else {
                birthdayItem.getSingleHolder().setLeftText(AppHelper.getString3(R.string.contact_tag_glsr));
                String result = year + "年" + month + "月" + day + "日";
                birthdayItem.getSingleHolder().setRightText(result);
            }
        }
    }

    /**
     * The picker opens on today's date. DatePicker months are zero-based, so index 2 becomes
     * "Y-3-D"; parts are not zero-padded. The text view is only checked for null, and the row
     * itself is updated by changeHireDate's success callback.
     */
    private void showHireDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        SoftInputDatePickerDialog dialog = new SoftInputDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if (null != textView) {
                            String date = year + "-" + (month + 1) + "-" + day;
                            changeHireDate(date);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Reads the cached person record for the current user on a worker thread and keeps its work
     * status, using "" when there is no record or no status. On success it copies the value into
     * Me and shows either it or the "normal" label, unless the activity is finishing.
     */
    private void loadWorkStatus() {
        deptTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            private String workStatus = "";

            @Override
            public void doInBackground(Object o) throws AbsException {
                PersonDetail persionDetail = PersonCacheDao2.getInstance().getByPersonId(Me.get().id);
                if (persionDetail != null) {
                    workStatus = persionDetail.workStatus;
                }

                if (workStatus == null) {
                    workStatus = "";
                }
            }

            @Override
            public void onSuccess(Object s) {
                if (MessageTextUtils.isActivityFinishing(SetProfileActivity.this)) {
                    return;
                }
                Me.get().setWorkStatus(workStatus);
                if(TextUtils.isEmpty(workStatus)) {
                    workStatusNewItem.getSingleHolder().setRightText(AppHelper.getString3(R.string.contact_workstatus_normal));
                }else {
                    workStatusNewItem.getSingleHolder().setRightText(Me.get().workStatus);
                }
            }

            @Override
            public void onError(Object s, AbsException exception) {
            }
        });
    }

    /**
     * In personal-space mode, hides the organisation rows (role, department, company, team name,
     * job) and the team-name divider.
     */
    private void hideRestrictedItems() {
        if (UserPrefs.isPersonalSpace()) {
            roleInfoItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
            companyItem.setVisibility(View.GONE);
            teamNameItem.setVisibility(View.GONE);
            jobItem.setVisibility(View.GONE);
            teamNameDivider.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the same unpadded "Y-M-D" string as the hire-date picker and passes it to
     * changePositiveDate; the text view argument is only checked for null.
     */
    private void showPositiveDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        SoftInputDatePickerDialog dialog = new SoftInputDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if (textView != null) {
                            String date = year + "-" + (month + 1) + "-" + day;
                            changePositiveDate(date);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * The dialog is not dismissed by touches outside it; dismissProgress closes it.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Prefills the dialog with the current team-name text. The confirm handler reads the entered
     * text from the button's tag. More than 100 bytes shows a toast; blank text shows the
     * invalid-name dialog; text equal to the current name sends no request.
     */
    private void showTeamNameDialog() {
        DialogFactory.createEditDialogWithCancel(this, AppHelper.getString3(R.string.input_team_name), "", teamNameItem
                        .getSingleHolder().getRightTextContent(), AppHelper.getString3(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View btnView) {
                        MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                    }
                }, AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View btnView) {
                        MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                        final String name = (String) btnView.getTag();
                        if (TextLengthUtils.getByteLength(name) > 100) {
                            ToastUtils2.showToast(SetProfileActivity.this, SetProfileActivity.this.getResources().getString(R.string.contact_name_length_100));
                        } else if (MediaUtils.isBlank(name)) {
                            showInvalidTeamNameDialog();
                        } else {
                            if (!teamNameItem.getSingleHolder().getRightTextContent().equals(name)) {
                                updateTeamName(name);
                            }
                        }
                    }
                }, false);
    }


    private void showInvalidTeamNameDialog() {
        DialogFactory.createSimpleDialog(this, null, AppHelper.getString3(R.string.input_right_team_name),
                AppHelper.getString3(R.string.confirm), null);
    }


    /**
     * Logs one analytics event whose single entry maps a localized key to the given operation
     * label.
     */
    private void recordOperation(String operate) {
        HashMap<String, String> map = new HashMap<>();
        String key = getResources().getString(R.string.userinfo_operate_key);
        map.put(key, operate);
        SigninEventTracker.logMap("settings_me_open_set", map);
    }


    /**
     * Copies the server's profile fields into the Me singleton and persists it with Me.put. A null
     * birthday keeps the old value, while every other field is overwritten even if null. It is
     * called from the background half of loadPersonInfo.
     */
    private void saveMeInfo(PersonInfo info) {
        if (info == null) {
            return;
        }
        Me.get().department = info.department;
        Me.get().jobTitle = info.jobTitle;
        Me.get().name = info.name;
        Me.get().userName = info.userName;
        Me.get().photoUrl = info.photoUrl;
        Me.get().gender = info.gender;
        if (info.birthday != null) {
            Me.get().birthday = info.birthday;
        }
        Me.put(Me.get());

    }


    /**
     * Shows progress, then sends the rename. Only on success are the new name written to the saved
     * user, Me, the "xt_me_name" preference and the cached person record, and then to the row. On
     * error the progress dialog is closed and the server message is shown, with no local changes.
     */
    private void updateTeamName(final String name) {
        showProgress(AppHelper.getString3(R.string.edit_colleague_info_3));
        Response.Callback2<Void> call = new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void res) {
                dismissProgress();
                // 更新缓存里的名称
                if (user != null) {
                    user.name = name;
                    UserPrefs.saveUserInfo(user);
                }
                Me.get().name = name;
                AppPrefs.getInstance().putString("xt_me_name", name);
                PersonDetail Old = Cache.getPersonByAltId(Me.get().id);
                if (Old != null) {
                    Old.name = name;
                    Cache.cachePerson(Old);
                }

                teamNameItem.getSingleHolder().setRightText(name);
            }

            @Override
            protected void onError(NetworkException exception) {
                dismissProgress();
                ToastHelper.showLongToastText(SetProfileActivity.this, exception.getErrorMessage());
            }
        };
        ChangeUserTeamNameRequest request = new ChangeUserTeamNameRequest(call);
        request.setName(name);
        NetworkManager.getInstance().submitRequest(request);
    }


    // 加*
    private String maskIdCard(String idCard) {
        // Only an 18-character value is masked: 4 leading characters, 10 asterisks and 4 trailing
        // characters, so the result is also 18 long. Empty input or any other length gives "",
        // which leaves the row blank.
        if (TextFormatUtil.isEmpty(idCard) || idCard.length() != 18) {
            return "";
        }
        return idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4, idCard.length());
    }

    /**
     * Looks up every row and wires the content tap and the role row. It then sets the work-status
     * switch, tip text and status label from Me.workStatus: an empty status means switch off and
     * the "normal" label.
     */
    private void initViews() {
        phoneContainer = (LinearLayout) findViewById(R.id.ll_setting_phone);

        qrcodeItem = (CommonListItem) findViewById(R.id.layout_user_qrcode);

        jobNoItem = (CommonListItem) findViewById(R.id.layout_job_no);
        birthdayItem = (CommonListItem) findViewById(R.id.layout_user_birthday);
        companyItem = (CommonListItem) findViewById(R.id.layout_set_company);
        teamNameItem = (CommonListItem) findViewById(R.id.layout_set_team_name);
        departmentItem = (CommonListItem) findViewById(R.id.layout_set_department);
        workStatusItem = (CommonListItem) findViewById(R.id.layout_user_workstatus);
        idCardItem = (CommonListItem) findViewById(R.id.layout_user_idcard_number);
        workStatusNewItem = (CommonListItem) findViewById(R.id.layout_user_workstats_new);
        hireDateItem = (CommonListItem) findViewById(R.id.layout_user_hiredate);
        idCardItem = (CommonListItem) findViewById(R.id.layout_user_idcard_number);
        positiveDateItem = (CommonListItem) findViewById(R.id.layout_user_positivedate);
        workStatusTip = (TextView) findViewById(R.id.switch_work_staus_tip);
        teamNameDivider = findViewById(R.id.divider_team_name);
        // Stays disabled until loadDepartment's success callback enables it; if that task errors,
        // the row stays disabled.
        departmentItem.setEnabled(false);

        jobItem = (CommonListItem) findViewById(R.id.layout_set_job);
        roleInfoItem = (CommonListItem) findViewById(R.id.layout_person_roleinfo);
        roleInfoLine = findViewById(R.id.line_person_roleinfo);
        contentView = findViewById(R.id.ll_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        roleInfoItem.setOnClickListener(this);

        if (TextUtils.isEmpty(Me.get().workStatus)) {
            workStatusNewItem.getSingleHolder().setRightText(AppHelper.getString3(R.string.contact_workstatus_normal));
            workStatusItem.getSingleHolder().setSwitchChecked(false);
            String switchStr = getString(R.string.close_work_status_tips);
            workStatusTip.setText(switchStr);
        } else {
            workStatusNewItem.getSingleHolder().setRightText(Me.get().workStatus);
            workStatusItem.getSingleHolder().setSwitchChecked(true);
            String switchStr = getString(R.string.open_work_status_tips);
            workStatusTip.setText(switchStr);
        }
        // Hidden even though its text was just set; the row's click handler opens the work-status
        // page with request code 6.
        workStatusNewItem.setVisibility(View.GONE);
    }


    /**
     * The permission result is passed to ActivityIntentTools first, whether or not it is true.
     * Only when editable does it open the birthday screen with the current value and calendar
     * type; the answer returns as request code 7.
     */
    private void openBirthday() {
        boolean editable = ProfileFieldFlags.isBirthdayEnabled(permissionMap);
        ActivityIntentTools.passFlag(SetProfileActivity.this, editable);
        if (editable) {
            Intent intent = new Intent(SetProfileActivity.this, SetBirthdayActivity.class);
            intent.putExtra("extra_birthday", birthday);
            intent.putExtra("extra_islunar", isLunar);
            startActivityForResult(intent, 7);
        }
    }


    /**
     * While a move is pending (deptStatus 1) a non-admin gets an explanatory dialog instead of the
     * picker. The dialog wording depends on whether the current user started the move. Otherwise
     * the picker opens with request code 3 and the current department text and orgId.
     */
    private void openDepartmentSelect() {
        if (deptStatus == 1 && !Me.get().isAdmin()) {
            if (Me.get().id.equals(createPersonId)) {
                DialogFactory.createSimpleDialog(SetProfileActivity.this,
                        null,
                        firstDeptName + AppUtils.getString2(R.string.set_profile_1) + secondDeptName
                                + AppUtils.getString2(R.string.set_profile_2) + thirdDeptName
                                + AppUtils.getString2(R.string.set_profile_3),
                        AppUtils.getString2(R.string.set_profile_4),
                        null);
            } else {
                DialogFactory.createSimpleDialog(SetProfileActivity.this,
                        null,
                        firstDeptName + AppUtils.getString2(R.string.set_profile_5) + Me.get().name
                                + AppUtils.getString2(R.string.set_profile_6) + secondDeptName
                                + AppUtils.getString2(R.string.set_profile_2) + thirdDeptName
                                + AppUtils.getString2(R.string.set_profile_3),
                        AppUtils.getString2(R.string.set_profile_4),
                        null);
            }
        } else {
            Intent intent = new Intent(SetProfileActivity.this, DepartmentSelectActivity.class);
            intent.putExtra("extra_from", 25);
            intent.putExtra("extra_department", departmentItem.getSingleHolder().getRightTextContent());
            intent.putExtra("intent_edit_person_orgid", orgId);
            startActivityForResult(intent, 3);
            SigninEventTracker.trackEvent("settings_personal_department_open");
        }
    }


    /**
     * Empty input clears the stored ID by sending "". Input whose length is not 18 shows a toast
     * and sends nothing. Any 18-character input is sent as is.
     */
    private void showIdCardDialog() {
        DialogFactory.createEditDialogWithCancel(this, AppUtils.getString2(R.string.set_profile_7), "", "",
                AppUtils.getString2(R.string.set_profile_8),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                    }
                }, AppUtils.getString2(R.string.set_profile_4),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View btnView) {
                        String name = (String) btnView.getTag();
                        MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                        if (TextFormatUtil.isEmpty(name)) {
                            changeIdCard("");
                        } else if (name.length() != 18) {
                            ToastUtils2.showToast(SetProfileActivity.this,
                                    SetProfileActivity.this.getString(R.string.toast_37));
                        } else {
                            changeIdCard(name);
                        }
                    }
                }, false);

    }


    /**
     * Opens the job screen with the current job text; the chosen title returns as request code 5.
     */
    private void openJobSelect() {
        Intent intent = new Intent(SetProfileActivity.this, SetMyJobActivity.class);
        intent.putExtra("extra_setjob", jobItem.getSingleHolder().getRightTextContent());
        startActivityForResult(intent, 5);
    }


    private void editTeamName() {
        showTeamNameDialog();
    }


    /**
     * Runs at the end of the person-info success callback. A missing intent, a missing extra or an
     * unknown value does nothing, and at most one action runs.
     */
    private void handleSchemeFunction(Intent intent) {
        if (null == intent) {
            return;
        }
        schemeFunction = intent.getStringExtra(schemeFunctionKey);
        if (TextFormatUtil.isEmpty(schemeFunction)) {
            return;
        }
        if ("avatar".equals(schemeFunction)) {
            editor.showPhotoChooser();
        } else if ("dept".equals(schemeFunction)) {
            openDepartmentSelect();
        } else if ("phone".equals(schemeFunction)) {
            AccountAndSafeActivity.startPhoneBind(SetProfileActivity.this);
        } else if ("username".equals(schemeFunction)) {
            editor.onNameClick();
        } else if ("birthday".equals(schemeFunction)) {
            openBirthday();
        }
    }

    /**
     * Falls back to the saved user when none is held yet, and hands it to the profile editor
     * before filling the company and job-number rows.
     */
    private void bindBasicInfo() {
        showPhoneNumbers();
        if (null == user) {
            user = UserPrefs.getUser();
        }
        editor.setUser(user);
        companyItem.getSingleHolder().setRightText(Me.get().getCurrentCompanyName());
        jobNoItem.getSingleHolder().setRightText(UserPrefs.getJobNo());
    }

    /**
     * Skipped once the activity is finishing, so no dismiss is attempted on a closing window.
     */
    private void dismissProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Routes these rows to onClick; the role row was already bound in initViews.
     */
    private void bindClickListeners() {
        departmentItem.setOnClickListener(this);
        teamNameItem.setOnClickListener(this);
        qrcodeItem.setOnClickListener(this);

        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        workStatusItem.setOnClickListener(this);

        hireDateItem.setOnClickListener(this);
        idCardItem.setOnClickListener(this);
        workStatusNewItem.setOnClickListener(this);
        positiveDateItem.setOnClickListener(this);

        companyItem.setOnClickListener(this);

    }

    /**
     * Lets the profile editor refresh first, then shows Me.jobTitle, or the not-set string when
     * the title is blank.
     */
    private void refreshJobTitle() {
        editor.refreshUserInfo();
        if (!MediaUtils.isBlank(Me.get().jobTitle)) {
            jobItem.getSingleHolder().setRightText(Me.get().jobTitle);
        } else {
            jobItem.getSingleHolder().setRightTextRes(R.string.set_profile_9);
        }
    }

    /**
     * Splits the comma-separated phones and keeps each value once, skipping empty entries and the
     * excluded bound phone: "a,,b,a" with "b" excluded gives ["a"]. One inflated row per phone is
     * appended to the container, which is not cleared first.
     */
    private void showPhones(String excludePhone) {
        List<String> phoneList = new ArrayList<>();
        String phones = UserPrefs.getPhones();
        String[] phonesTemp = phones.split(",");
        for (int i = 0; i < phonesTemp.length; i++) {
            if(!phoneList.contains(phonesTemp[i])){
                if(!TextFormatUtil.isEmpty(phonesTemp[i])){
                    if(!phonesTemp[i].equals(excludePhone)) {
                        phoneList.add(phonesTemp[i]);
                    }
                }
            }
        }


        for(int i=0;i<phoneList.size();i++){
            View phoneCellView = LayoutInflater.from(this).inflate(R.layout.setting_phones_item, null);
            TextView textView = ((TextView) phoneCellView.findViewById(R.id.tv_settings_phones));
            textView.setText(phoneList.get(i));
            phoneContainer.addView(phoneCellView);
        }
    }

    /**
     * The order matters: the editor is refreshed and given the user before the async loads start,
     * and the restricted rows are hidden last.
     */
    private void loadData() {
        refreshJobTitle();
        bindBasicInfo();
        loadAdmitData();
        loadPersonInfo();
        hideRestrictedItems();
    }

    private void showPhoneNumbers() {
        showPhones(UserPrefs.getBindPhone());
    }


    /**
     * An empty birthday sends nothing. On success the activity's birthday and calendar flag are
     * replaced and the row is redrawn; on error only a toast appears.
     */
    private void changeBirthday(final String birthday, final boolean isLunar) {
        if (TextFormatUtil.isEmpty(birthday)) {
            return;
        }
        Response.Callback2<Void> call = new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                SetProfileActivity.this.recordOperation(SetProfileActivity.this.getResources().getString(R.string
                        .userinfo_operate_birthday));
                SetProfileActivity.this.birthday = birthday;
                SetProfileActivity.this.isLunar = isLunar;
                refreshBirthday();
            }
        };
        ChangeBirthdayRequest request = new ChangeBirthdayRequest(birthday, isLunar, call);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * An empty date sends nothing; the row text changes only after the server accepts the date.
     */
    private void changeHireDate(final String hireDate) {
        if (TextFormatUtil.isEmpty(hireDate)) {
            return;
        }
        Response.Callback2<Void> call = new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                hireDateItem.getSingleHolder().getRightTextView().setText(hireDate);
            }
        };
        ChangeHireDateRequest request = new ChangeHireDateRequest(call);
        request.setHireDate(hireDate);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * On success the row shows the masked ID. If the ID has 18 characters and the birthday row
     * text is empty, the 8 characters at positions 6 to 13 are read as YYYYMMDD and sent as a
     * solar birthday in the form YYYY-MM-DD.
     */
    private void changeIdCard(final String identityId) {
        Response.Callback2<Void> call = new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(SetProfileActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void response) {
                idCardItem.getSingleHolder().getRightTextView().setText(maskIdCard(identityId));
                if (!TextFormatUtil.isEmpty(identityId) && identityId.length() == 18
                        && TextFormatUtil.isEmpty(birthdayItem.getSingleHolder().getRightTextView().getText().toString())) {
                    String temp = identityId.substring(6, 14);
                    // The derived birthday is sent only when the 8-character slice is all digits.
                    // Otherwise the ID number is still saved and no birthday request is made.
                    boolean yesOrNo = TextFormatUtil.isNumeric(temp);
                    if (yesOrNo) {
                        String year = temp.substring(0, 4);
                        String month = temp.substring(4, 6);
                        String day = temp.substring(6, temp.length());
                        String birthday = year + "-" + month + "-" + day;
                        changeBirthday(birthday, false);
                    }
                }
            }
        };
        ChangeIdentityIdRequest request = new ChangeIdentityIdRequest(call);
        request.setIdentityId(identityId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Fetches the department move status on a worker thread. Status 1 marks a pending move: the
     * row shows the target plus a "moving" label in the fc5 colour, and the names used by the
     * blocking dialog are recorded. Any other status shows Me.department, or the placeholder, and
     * resets deptStatus to 0. The row is enabled only here.
     */
    private void loadDepartment() {
        personTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            DepartTransferResponse response;

            @Override
            public void doInBackground(Object o) throws AbsException {
                MoveStatusRequest params = new MoveStatusRequest();
                response = new DepartTransferResponse();
                HttpRemoter.send(params, response);
            }

            @Override
            public void onSuccess(Object s) {
                if (isFinishing()) {
                    return;
                }
                if (response.status == 1) {
                    deptStatus = 1;
                    if (!TextFormatUtil.isEmpty(response.toDepartName)) {
                        departmentItem.getSingleHolder().setRightText(response.toDepartName + AppHelper.getString3(R.string
                                .moving));
                        thirdDeptName = response.toDepartName;
                    } else {
                        departmentItem.getSingleHolder().setRightText(
                                AppHelper.getString3(R.string.edit_colleague_info_10));
                    }
                    departmentItem.getSingleHolder().setRightTextColor(getResources().getColor(R.color.fc5));
                    if (!TextFormatUtil.isEmpty(response.createPersonName)) {
                        firstDeptName = response.createPersonName;
                    }
                    if (!TextFormatUtil.isEmpty(response.fromDepartName)) {
                        secondDeptName = response.fromDepartName;
                    } else {
                        secondDeptName = AppHelper.getString3(R.string.edit_colleague_info_9);
                    }
                    if (!TextFormatUtil.isEmpty(response.createPersonId)) {
                        createPersonId = response.createPersonId;
                    }
                } else {
                    departmentItem
                            .getSingleHolder()
                            .setRightText(TextFormatUtil.isEmpty(Me.get().department) ? AppHelper.getString3(R.string
                                            .add_sondept_secret_dept_tv_dept_hidepersons_text)
                                    : Me.get().department);
                    deptStatus = 0;
                }
                departmentItem.setEnabled(true);
            }

            @Override
            public void onError(Object s, AbsException exception) {
            }
        });
    }

    /**
     * The background half writes activity fields (orgId, role info, birthday, isLunar) directly
     * and keeps the rest in task locals; the UI half reads them after completion. When the request
     * fails, contacts come from the JSON saved by an earlier load. The local contactGroups shadows
     * the field and replaces it only when non-empty.
     */
    private void loadPersonInfo() {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            String identityId, hireDate, name, positiveDate;
            ArrayMap<String, List<LoginContact>> contactGroups;

            @Override
            public void onError(String s, AbsException exception) {
                exception.printStackTrace();
                //个人空间
                if (UserPrefs.isPersonalSpace()) {
                    teamNameItem.setVisibility(View.GONE);
                    teamNameDivider.setVisibility(View.GONE);
                }

            }

            @Override
            public void doInBackground(String s) throws AbsException {
                List<String> personIds = new ArrayList<>();
                personIds.add(Me.get().id);

                GetPersonInfoRequest getPersonInfoRequest = new GetPersonInfoRequest(null);
                getPersonInfoRequest.setParams(AppPrefs.getInstance().getOpenToken(), NBSJSONArrayInstrumentation.toString(new JSONArray(personIds)));
                Response response = NetworkManager.getInstance().performRequest(getPersonInfoRequest);
                if (response.isSuccess()) {
                    // A null or empty result returns early, leaving the locals null; the success
                    // callback still runs and then takes the empty-contacts and unset-date
                    // branches.
                    if (response.getResult() == null || ((List) (response.getResult())).isEmpty()) {
                        return;
                    }
                    List<PersonInfo> person = (List<PersonInfo>) response.getResult();
                    PersonInfo info = person.get(0);
                    orgId = info.orgId;
                    roleInfoText = info.roleInfoStr;
                    roleInfoList = info.roleInfo;
                    identityId = info.identityId;
                    hireDate = info.hireDate;
                    name = info.name;
                    isAdmin = Me.get().isAdmin();
                    SetProfileActivity.this.saveMeInfo(info);
                    // isAdmin is taken from Me just before saveMeInfo, so the editor's editable
                    // state follows the admin flag Me already held.
                    editor.setEditable(isAdmin);

                    SetProfileActivity.this.birthday = info.birthday;
                    SetProfileActivity.this.isLunar = info.isLunar;
                    positiveDate = info.positiveDate;
                    UserPrefs.setBirthday(info.birthday);
                    UserPrefs.setHireDate(info.hireDate);
                    UserPrefs.setFullDepartment(info.fulldepartment);
                    try {
                        // With a leading slash, "/A/B/C" splits to ["", "A", "B", "C"], so index 1
                        // is A and index 2 is B. Fewer than three parts saves nothing, and the
                        // catch absorbs a null fulldepartment.
                        String[] departs = info.fulldepartment.split("/");
                        if (departs.length > 2) {
                            UserPrefs.setBgGroup(departs[1]);
                            UserPrefs.setBuCompany(departs[2]);
                        }
                    } catch (Exception e) {

                    }
                    List<LoginContact> contactList = info.getAllContacts();
                    if (null != contactList && !contactList.isEmpty()) {
                        contactGroups = new ArrayMap<>();
                        List<LoginContact> emailList = new ArrayList<>();
                        List<LoginContact> phoneList = new ArrayList<>();
                        List<LoginContact> otherList = new ArrayList<>();
                        if (contactNames == null) {
                            contactNames = new ArrayList<>();
                        } else {
                            contactNames.clear();
                        }
                        for (int i = 0; i < contactList.size(); i++) {
                            LoginContact bean = contactList.get(i);
                            if (null != bean) {
                                if (!TextUtils.isEmpty(bean.name) && !contactNames.contains(bean.name)) {
                                    contactNames.add(bean.name);//姓名去重
                                }
                                // Contacts are grouped by type code; a type other than "E", "P" or
                                // "O" is dropped from the groups but still saved to the JSON
                                // below.
                                if (bean.type.equals("E")) {
                                    emailList.add(bean);
                                } else if (bean.type.equals("P")) {
                                    phoneList.add(bean);
                                } else if (bean.type.equals("O")) {
                                    otherList.add(bean);
                                }
                            }
                        }
                        contactGroups.put("E", emailList);
                        contactGroups.put("P", phoneList);
                        contactGroups.put("O", otherList);
                        try {
                            // Persists the full list so that a later failed load can rebuild the
                            // groups through LoginContact.getMyContactsFromJson.
                            UserPrefs.saveContactLoginJson(NBSGsonInstrumentation.toJson(new Gson(), contactList));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    contactGroups = LoginContact.getMyContactsFromJson();
                }
            }

            @Override
            public void onSuccess(String s) {
                // Skips all UI work when the activity is finishing, since the task may complete
                // after the screen closes.
                if (null == SetProfileActivity.this || SetProfileActivity.this.isFinishing()) {
                    return;
                }
                //职位
                refreshJobTitle();
                refreshBirthday();
                if (null != contactGroups && !contactGroups.isEmpty()) {//联系方式
                    SetProfileActivity.this.contactGroups = contactGroups;
                    holder.fillContacts(SetProfileActivity.this.contactGroups);
                } else {
                    holder.emailArea.setVisibility(View.GONE);
                    holder.phoneArea.setVisibility(View.GONE);
                    holder.otherArea.setVisibility(View.GONE);
                }
                if (!TextFormatUtil.isEmpty(roleInfoText)) {
                    roleInfoLine.setVisibility(View.VISIBLE);
                    roleInfoItem.setVisibility(View.VISIBLE);
                    roleInfoItem.getSingleHolder().setRightText(roleInfoText);
                } else {
                    roleInfoLine.setVisibility(View.GONE);
                    roleInfoItem.setVisibility(View.GONE);
                }
                // Personal space hides the role row even when role text exists, overriding the
                // branch above.
                if (UserPrefs.isPersonalSpace()) {
                    roleInfoItem.setVisibility(View.GONE);
                }
                holder.setEditMode(editMode);
                //入职日期
                if (!TextFormatUtil.isEmpty(hireDate)) {
                    hireDateItem.getSingleHolder().getRightTextView().setText(hireDate);
                }
                if (!TextUtils.isEmpty(positiveDate)) {
                    positiveDateItem.getSingleHolder().getRightTextView().setText(positiveDate);
                } else {
                    positiveDateItem.getSingleHolder().getRightTextView().setText(AppHelper.getString3(R.string.navorg_unsetting));
                }
                // The team-name row and its divider are hidden after every successful load,
                // whatever the space type.
                teamNameItem.setVisibility(View.GONE);
                teamNameDivider.setVisibility(View.GONE);
                //身份证号码
                if (!TextFormatUtil.isEmpty(identityId)) {
                    idCardItem.getSingleHolder().getRightTextView().setText(identityId);
                }
                // Runs last, so any deep-linked action sees loaded profile data and permissions.
                handleSchemeFunction(getIntent());
            }
        });
    }

    /**
     * No empty check here, unlike the hire-date path; the row changes only after the server
     * accepts the date.
     */
    private void changePositiveDate(final String positiveDate) {
        Response.Callback2<Void> call = new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void res) {
                positiveDateItem.getSingleHolder().getRightTextView().setText(positiveDate);
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showToast(SetProfileActivity.this, exception.getErrorMessage());
            }
        };
        ChangePositiveDateRequest request = new ChangePositiveDateRequest(call);
        request.setPositiveDate(positiveDate);
        NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * Sets the title and, outside personal space, wires the right button to edit contacts: the
     * first tap enters edit mode, the next tap saves. The button is then hidden at the end of this
     * method in every case.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarUtils.setTopTitle(R.string.set_profile_10);
        if (!UserPrefs.isPersonalSpace()) {//个人空间不显示编辑按钮
            titleBarUtils.setRightBtnText(AppUtils.getString2(R.string.set_profile_11));

            // 编辑联系方式
            titleBarUtils.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!editMode) {
                        SigninEventTracker.logWithContext(SetProfileActivity.this, "点击头像-点击编辑");

                        SigninEventTracker.logTriple(getResources().getString(R.string.editcolleagueinfo_operate_key),
                                getResources().getString(R.string.userinfo_operate_addother), "settings_me_open_set");

                        titleBarUtils.setRightBtnText(R.string.set_profile_12);
                        holder.updateEditState(!editMode);
                        editMode = !editMode;
                    } else {
                        // A null list means the contact editor refused the input; the screen stays
                        // in edit mode and nothing is sent.
                        final List<LoginContact> contacts = holder.collectContacts();
                        if (null == contacts) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        SaveMyContactsReq req = new SaveMyContactsReq();
                        req.token = AppPrefs.getInstance().getOpenToken();
                        req.contacts = contacts;
                        if (req.contacts != null) {
                            RequestExecutor.executeAsync(SetProfileActivity.this, req, new BodylessResponse2(),
                                    new ResultCallback<BaseResponse2>() {

                                        @Override
                                        public void onResult(BaseResponse2 result) {
                                            // On a failed save the screen stays in edit mode with
                                            // the user's edits intact.
                                            if (!result.isOk()) {
                                                return;
                                            }
                                            MessageTextUtils.hideKeyboard(SetProfileActivity.this);
                                            titleBarUtils.setRightBtnText(R.string.set_profile_11);
                                            holder.updateEditState(false);

                                            if (null != contacts && !contacts.isEmpty()) {
                                                // The shared groups map is cleared and refilled with
                                                // new per-type lists, so the contacts list itself
                                                // can be cleared afterwards without emptying the
                                                // groups.
                                                contactGroups.clear();
                                                List<LoginContact> emailList = new ArrayList<>();
                                                List<LoginContact> phoneList = new ArrayList<>();
                                                List<LoginContact> otherList = new ArrayList<>();
                                                for (int i = 0; i < contacts.size(); i++) {
                                                    LoginContact bean = contacts.get(i);
                                                    if (null != bean) {
                                                        if (bean.type.equals("E")) {
                                                            emailList.add(bean);
                                                        } else if (bean.type.equals("P")) {
                                                            phoneList.add(bean);
                                                        } else if (bean.type.equals("O")) {
                                                            otherList.add(bean);
                                                        }
                                                    }
                                                }
                                                contactGroups.put("E", emailList);
                                                contactGroups.put("P", phoneList);
                                                contactGroups.put("O", otherList);
                                                holder.fillContacts(SetProfileActivity.this.contactGroups);
                                                try {
                                                    UserPrefs.saveContactLoginJson(NBSGsonInstrumentation.toJson
                                                            (new Gson(), contacts));
                                                } catch (Exception e) {
                                                }
                                                contacts.clear();
                                            }
                                            // editMode flips back only after a successful save,
                                            // keeping it in step with the button text and the
                                            // editor state.
                                            editMode = !editMode;
                                        }
                                    });
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        titleBarUtils.getTopRightBtn().setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored for every request code, including the editor's; exceptions
        // below are logged rather than crashing the screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (108 == requestCode) {
                if (resultCode != RESULT_OK || null == data) {
                    return;
                }
                // Request 108 needs non-null data; its phone-number extra is read but not stored.
                data.getStringExtra("MobileBindPhoneNumber");
            } else if (3 == requestCode) {
                String departmentPathNames = data.getStringExtra("department_names");
                data.getStringExtra("department_name");
                String leafDepartmentID = data.getStringExtra("department_id");
                // Builds a move request for the current user's open id into the chosen leaf
                // department, with the full path name and a random 16-character nonce. A
                // successful result logs the operation and reloads the move status through
                // loadDepartment.
                PersonMoveOrgRequest personMoveOrgRequest = new PersonMoveOrgRequest();
                personMoveOrgRequest.addOpenId(Me.get().oId);
                String nonce = MediaUtils.randomString(16);
                personMoveOrgRequest.eid = Me.get().open_eid;
                personMoveOrgRequest.nonce = nonce;
                personMoveOrgRequest.longName = departmentPathNames;
                personMoveOrgRequest.orgId = leafDepartmentID;
                RequestExecutor.executeAsync(this, personMoveOrgRequest, new IgnoredBodyResponse(),
                        new ResultCallback<BaseResponse2>() {

                            @Override
                            public void onResult(BaseResponse2 result) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (result.isOk()) {
                                    recordOperation(SetProfileActivity.this.getResources().getString(R.string
                                            .userinfo_operate_dept));
                                    loadDepartment();
                                }
                            }
                        });
            } else if (4 == requestCode) {
                holder.handleTagResult(requestCode, resultCode, data);
            } else if (5 == requestCode) {
                // The new job title is written to the saved user, UserPrefs, Me, the
                // "xt_me_jobTitle" preference and the cached person record before the row is
                // updated.
                recordOperation(getResources().getString(R.string.userinfo_operate_jobtitle));
                String jobname = data.getStringExtra("jobname");
                user.job_title = jobname;
                UserPrefs.setJobTitle(jobname);
                Me.get().jobTitle = jobname;
                AppPrefs.getInstance().putString("xt_me_jobTitle", jobname);

                PersonDetail Old = Cache.getPersonByAltId(Me.get().id);
                if (null != Old) {
                    Old.jobTitle = jobname;
                    Cache.cachePerson(Old);
                }
                jobItem.getSingleHolder().setRightText(jobname);
            } else if (requestCode == 6) {
                // The work-status page updates Me itself; this only redraws the row, using the
                // "normal" label when the status is empty.
                if (TextFormatUtil.isEmpty(Me.get().workStatus)) {
                    workStatusNewItem.getSingleHolder().setRightText(AppHelper.getString3(R.string.contact_workstatus_normal));
                } else {
                    workStatusNewItem.getSingleHolder().setRightText(Me.get().workStatus);
                }
            } else if (7 == requestCode) {
                // An empty birthday from the picker sends no request.
                String birthday = data.getStringExtra("extra_birthday");
                boolean isLunar = data.getBooleanExtra("extra_islunar", false);
                if (!TextFormatUtil.isEmpty(birthday)) {
                    changeBirthday(birthday, isLunar);
                }
            } else {
                editor.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Log.e("weibo", "ACT_StatusNew onActivityResult Exception", e);
        }
    }

    /**
     * Each gated row first passes its permission result to ActivityIntentTools and acts only when
     * it is true, so every tap reads the current permissionMap.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.layout_user_qrcode:// 二维码
                SigninEventTracker.logTriple(getResources().getString(R.string.editcolleagueinfo_operate_key),
                        getResources().getString(R.string.userinfo_operate_qrcode), "settings_me_open_set");
                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(this, MyNameCardActivity.class);
                startActivity(intent);
                break;


            case R.id.layout_set_company:
                SigninEventTracker.logWithContext(SetProfileActivity.this, "点击头像-编辑公司");
                break;
            case R.id.layout_set_department:
                SigninEventTracker.logWithContext(SetProfileActivity.this, "点击头像-编辑部门");
                // Tapping the department row with no department clears the no-department hint flag
                // in TeamPrefs before the permission check, so the flag is cleared even when
                // editing is not allowed.
                if (TextFormatUtil.isEmpty(Me.get().department)) {
                    TeamPrefs.setShowPersonNoJobBlueWeave(false);
                }
                final boolean editable = ProfileFieldFlags.isDepartmentEnabled(permissionMap);
                ActivityIntentTools.passFlag(this, editable);
                if (editable) {
                    openDepartmentSelect();
                }
                break;
            case R.id.layout_set_job:
                SigninEventTracker.logWithContext(SetProfileActivity.this, "点击头像-编辑职位");
                if (TextFormatUtil.isEmpty(Me.get().jobTitle)) {
                    TeamPrefs.setShowPersonNoPosition(false);
                }
                final boolean editable4 = ProfileFieldFlags.isJobTitleEnabled(permissionMap);
                ActivityIntentTools.passFlag(SetProfileActivity.this, editable4);
                if (editable4) {
                    openJobSelect();
                }
                break;
            case R.id.layout_person_roleinfo:
                intent.setClass(SetProfileActivity.this, SetMyJobActivity.class);
                // The role list is passed as a Serializable extra; it is null if person info has
                // not loaded.
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfoList);
                intent.putExtra("intent_is_from_roleinfo", true);
                startActivity(intent);
                break;
            case R.id.layout_set_team_name:
                SigninEventTracker.logWithContext(SetProfileActivity.this, "点击头像-点击编辑名称");
                final boolean editable2 = ProfileFieldFlags.isNameEnabled(permissionMap);
                ActivityIntentTools.passFlag(SetProfileActivity.this, editable2);
                if (editable2) {
                    editTeamName();
                }
                break;
            case R.id.layout_user_birthday:// 生日
                openBirthday();
                break;
            case R.id.layout_user_idcard_number:
                final boolean editable3 = ProfileFieldFlags.isIdentityIdEnabled(permissionMap);
                ActivityIntentTools.passFlag(SetProfileActivity.this, editable3);
                if (editable3) {
                    showIdCardDialog();
                }
                break;
            case R.id.layout_user_hiredate:
                final boolean editable5 = ProfileFieldFlags.isHireDateEnabled(permissionMap);
                ActivityIntentTools.passFlag(SetProfileActivity.this, editable5);
                if (editable5) {
                    showHireDatePicker(hireDateItem.getSingleHolder().getRightTextView());
                }
                break;
            case R.id.layout_user_positivedate:
                final boolean editable41 = ProfileFieldFlags.isPositiveDateEnabled(permissionMap);
                ActivityIntentTools.passFlag(SetProfileActivity.this, editable41);
                if (editable41) {
                    // The picker is given the hire-date text view, which it only checks for null;
                    // the chosen date goes to changePositiveDate.
                    showPositiveDatePicker(hireDateItem.getSingleHolder().getRightTextView());
                }
                break;
            case R.id.layout_user_workstatus:
                // Builds a titled list dialog of four status choices taken from string resources.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetProfileActivity.this);
                String[] menuItems = {AppHelper.getString3(R.string.outer), AppHelper.getString3(R.string.leave),
                        AppHelper.getString3(R.string.travel), AppHelper.getString3(R.string.cancel_all_status),};
                builder.setTitle(AppHelper.getString3(R.string.setting_layout_user_workstatus_left_text))
                        .setItems(menuItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.layout_user_workstats_new:
                Intent intentWorkStatus = new Intent();
                intentWorkStatus.setClass(this, PersonalWorkStatusActivity.class);
                // Opens the work-status page with request code 6 and clears the profile red-dot
                // flag.
                startActivityForResult(intentWorkStatus, 6);
                TeamPrefs.setProfileStatusRedCircle(false);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing and monitoring hooks wrap onCreate and the lifecycle methods below; they do not
        // change how the screen behaves.
        NBSTraceEngine.startTracing(SetProfileActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        holder = new UserContactEditor(this);
        // The user is still null and isAdmin false at this point; bindBasicInfo later calls
        // setUser and loadPersonInfo calls setEditable with the loaded values. Saved editor state
        // is restored before the views are bound.
        editor = new UserProfileEditor(this, user, permissionMap, isAdmin);
        editor.onRestoreInstanceState(savedInstanceState);
        initViews();
        initActionBar(this);
        // Data loading starts before listeners are bound; the department row stays disabled until
        // loadDepartment succeeds, and permissionMap is empty until its request returns.
        loadData();
        bindClickListeners();
        loadDepartment();
        loadWorkStatus();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(refreshTask);
            }
        });
        SigninEventTracker.trackZhugeEvent(this, "getperinforsetpage");
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the department and work-status tasks; the person-info task keeps no id and is
        // guarded by its isFinishing check instead.
        TaskManager.getInstance().getThreadPool().cancel(personTaskId, true);
        TaskManager.getInstance().getThreadPool().cancel(deptTaskId, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the profile editor's state is saved; loaded fields are fetched again on recreation.
        editor.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetProfileActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetProfileActivity.class.getName());
        boolean returnV = super.onKeyDown(keyCode, event);
        return returnV;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetProfileActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetProfileActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetProfileActivity.class.getName());
        super.onStop();
    }
}
