/*
 * Looks up a person's login contacts on the server, offers their phone numbers in a dialog, places
 * the chosen call and records the person as a recent contact. attachView must run before
 * loadPhones, since it stores both the callback and the same object cast to Activity, which the
 * network callback and callPhone use. External and internal ids use different request types, but
 * both responses are read as PersonsByIdsResponse. Recording the contact runs in the background
 * and ends with a broadcast.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsReq;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import e.k.a.task.TaskManager;
import app.util.PhoneCaller;
import app.dialog.factory.FloatToast;
import app.contact.callback.MarkerCallback;

import org.json.JSONArray;

@NBSInstrumented
public class ContactDetailPresenter {
    private MarkerCallback view;
    private Activity activity;

    /**
     * Only contacts of type "P" with a non-blank value become dialog items; if none qualify, no
     * dialog opens. A tap on item which dials items.get(which), since the array and the list share
     * order.
     */
    private void showPhoneDialog(final Activity activity, List<LoginContact> lca, final PersonDetail person) {
        final List<String> items = new ArrayList<>();
        for (LoginContact lc : lca) {
            if (lc.type.equals("P") && !TextFormatUtil.isBlank(lc.value)) {
                items.add(lc.value);
            }
        }
        if (items.size() > 0) {
            String[] dialogItems = items.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.ext_218).setItems(dialogItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String phone = items.get(which);
                    callPhone(activity, phone, person);
                }
            });
            builder.create().show();
        }
    }

    /**
     * 加载用户联系信息，以弹窗的形式显示
     */
    private void loadPersonPhones(final PersonDetail person) {
        // A null id and the id "XT-10000" end the lookup with no request and no feedback.
        String id = person.id;
        if (id == null) {
            return;
        }
        if ("XT-10000".equals(id)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(id);
        // The single id is sent as a one-element JSON array string, in extids for ids ending in
        // AppConfig.extSuffix and in ids otherwise.
        JSONArray jsonArray = new JSONArray(ids);
        SignedRequest request;
        PersonsByIdsResponse resp;
        if (id.endsWith(AppConfig.extSuffix)) {
            GetExtPersonsByExtIdsReq r = new GetExtPersonsByExtIdsReq();
            request = r;
            resp = new PersonInfoResponse();
            r.extids = NBSJSONArrayInstrumentation.toString(jsonArray);
        } else {
            GetPersonInfoByIdReq r = new GetPersonInfoByIdReq();
            request = r;
            resp = new PersonsByIdsResponse();
            r.ids = NBSJSONArrayInstrumentation.toString(jsonArray);
        }
        RequestExecutor.execute(request, resp, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // A finishing activity drops the result, so no toast or dialog appears on a
                // closing screen.
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                if (!result.isOk()) {
                    ToastUtils2.showToastWithDuration(activity,
                            activity.getResources().getString(R.string.request_server_error), Toast.LENGTH_LONG);
                    return;
                }
                // Both response types are handled as PersonsByIdsResponse; only the first person
                // is used, and a null or empty list or null login contacts ends quietly.
                PersonsByIdsResponse repr = (PersonsByIdsResponse) result;
                if (repr.persons == null) {
                    return;
                }
                if (repr.persons.isEmpty()) {
                    return;
                }
                PersonInfo info = repr.persons.get(0);
                List<LoginContact> phones = new ArrayList<>();
                if (info.mLoginContacts == null) {
                    return;
                }
                phones.addAll(info.mLoginContacts);
                showPhoneDialog(activity, phones, person);
            }
        });
    }

    public void loadPhones(final PersonDetail person) {
        loadPersonPhones(person);
    }

    public void callPhone(Activity activity, String phone, PersonDetail person) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // FloatToast.showing is set before dialling; the call is tracked under
        // "contact_info_phone" and the person is then recorded as recent.
        FloatToast.showing = true;
        SigninEventTracker.trackEvent("contact_info_phone");
        PhoneCaller.callNumber(activity, phone);
        // The attached activity field is passed here, not the activity parameter.
        recordRecentContact(this.activity, person);
    }

    public void attachView(MarkerCallback view) {
        this.view = view;
        // The view must be an Activity; any other MarkerCallback fails with a ClassCastException
        // here.
        this.activity = (Activity) view;
    }

    /**
     * A null person records nothing. Otherwise the last-use time is written in the background with
     * the current time formatted by DateUtils, the recent-contacts broadcast is sent only on
     * success, and errors are ignored.
     */
    public void recordRecentContact(final Activity activity, final PersonDetail person) {
        if (person != null) {
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                @Override
                public void onSuccess(String param) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void onError(String param, AbsException e) {

                }

                @Override
                public void doInBackground(String param) throws AbsException {
                    PersonStore.getInstance().updateLastUseTime(person.id, DateUtils.formatDateTime(new Date()));
                }
            });
        }
    }
}
