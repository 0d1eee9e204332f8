/*
 * Reads every phone contact from ContactRepository through TaskManager and returns them to the
 * page as a contacts array of name and number pairs. execute marks the response async and, on the
 * main thread, hands a task to TaskManager. doInBackground stores the list in the phoneList field,
 * which onSuccess then reads to send data or a failure. onError sends a failure with an empty
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ContactRepository;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import e.k.a.task.TaskManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通讯录 功能实现类
 */

public class PhoneContactsOperation extends BaseJsOperation {

    /**
     * Shared between the task's callbacks; each execute overwrites it, and onSuccess reads it.
     */
    private List<PhonePeople> phoneList;

    public PhoneContactsOperation(Activity activity, Object... args) {
        // The varargs are passed on so getExtra can find them.
        super(activity, args);
    }

    private JSONArray toContactsJson(List<PhonePeople> phoneList) {
        JSONArray jsonArray = new JSONArray();
        try {
            // A JSONException stops the loop, and the returned array holds only the contacts added
            // before it.
            for (PhonePeople phonePeople : phoneList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", phonePeople.getName());
                jsonObject.put("phone", phonePeople.getNumber());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                    @Override
                    public void onError(String id, AbsException error) {
                        PhoneContactsOperation.this.response.sendFail("");
                    }

                    @Override
                    public void doInBackground(String id) throws AbsException {
                        phoneList = ContactRepository.getInstance(activity).getAllPhonePeople(activity);
                    }

                    @Override
                    public void onSuccess(String id) {
                        // A null or empty list counts as a failure, with the js_bridge_2 text.
                        if (phoneList == null || phoneList.size() <= 0) {
                            PhoneContactsOperation.this.response.sendFail(AppUtils.getString2(R.string.js_bridge_2));
                        } else {
                            // The success reply still carries an empty error and error code -1
                            // alongside the contacts data.
                            PhoneContactsOperation.this.response.setSuccess(true);
                            PhoneContactsOperation.this.response.setError("");
                            PhoneContactsOperation.this.response.setErrorCode(-1);
                            try {
                                PhoneContactsOperation.this.response.sendData(new JSONObject().put("contacts", toContactsJson(phoneList)));
                            } catch (JSONException e) {
                                PhoneContactsOperation.this.response.sendFail(AppUtils.getString2(R.string.js_bridge_2));
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

    }
}
