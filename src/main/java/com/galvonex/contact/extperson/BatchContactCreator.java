/*
 * Creates contacts on the server from name and mobile pairs. createContact wraps a single pair in
 * a one-item batch and passes it to submitBatch. submitBatch turns every draft into a JSON object
 * with name and mobile, collects them in a JSON array and sends a CreatebatchcontactuserRequest
 * through NetworkManager, carrying the registration source and source type given to the
 * constructor. On success the returned PersonInfo list goes to the BatchCreateCallback. On error a
 * short toast shows the server's message and the callback is not called.
 */
package com.galvonex.contact.extperson;

import android.content.Context;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.domain.ContactDraft;
import com.galvonex.contact.request.CreatebatchcontactuserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据手机或者姓名批量创建联系人
 */
public class BatchContactCreator {

    private Context context;

    public static interface BatchCreateCallback{
        void onCreated(List<PersonInfo> personInfos);
    }
    /**
     * Receives the created people. It is called without a null check when a request succeeds, so
     * it must not be null.
     */
    private BatchCreateCallback callback;
    private String regSource;
    private String regSourceType;

    public BatchContactCreator(Context context, String regSource, String regSourceType, BatchCreateCallback callback) {
        this.context = context;
        this.regSource = regSource;
        this.regSourceType = regSourceType;
        this.callback = callback;
    }

    public void createContact(String name, String mobile){
        List<ContactDraft> batch = new ArrayList<>();
        ContactDraft draft = new ContactDraft();
        draft.setName(name);
        draft.setMobile(mobile);
        batch.add(draft);
        submitBatch(batch);
    }

    public void submitBatch(final List<ContactDraft> batch){
        // A null or empty batch sends no request, so the callback is never reached.
        if (batch == null || batch.isEmpty()){
            return;
        }
        try {
            JSONArray userStr = new JSONArray();
            // Drafts keep their list order. Two drafts give an array of two objects, each holding
            // name and mobile.
            for (int i = 0; i < batch.size(); i ++){
                JSONObject obj = new JSONObject();
                obj.put("name", batch.get(i).getName());
                obj.put("mobile", batch.get(i).getMobile());
                userStr.put(obj);
            }
            CreatebatchcontactuserRequest request = new CreatebatchcontactuserRequest(new Response.Callback2<List<PersonInfo>>() {
                @Override
                protected void onError(NetworkException error) {
                    ToastUtils2.showShortToast(context, error.getErrorMessage());
                }

                @Override
                protected void onSuccess(List<PersonInfo> result) {
                    callback.onCreated(result);
                }
            });
            request.setRegSource(regSource);
            request.setRegSourceType(regSourceType);
            request.setUserStr(userStr);
            NetworkManager.getInstance().submitRequest(request);
        }catch (Exception e){

        }
    }

}
