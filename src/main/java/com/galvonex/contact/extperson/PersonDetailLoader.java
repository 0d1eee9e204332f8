/*
 * Loads one PersonDetail by personId on a TaskManager background task. The local PersonCacheDao2
 * cache is read first. Only on a miss is a PublicAccountsInfoRequest sent for that single id,
 * after which the first returned detail is saved to the cache and used. The callback gets the
 * detail or null, together with the task id that was passed in. loadPersonDetail fixes that id at
 * -1.
 */
package com.galvonex.contact.extperson;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.v1.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.v1.PersonDetailListResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import e.k.a.task.TaskManager;

import org.json.JSONArray;

/**
 * 根据personId，获取对应的detail
 * 先从本地获取，本地没有，则网络请求获取，再保存到本地
 */
public class PersonDetailLoader {

    public static interface PersonDetailCallback{
        void onLoaded(PersonDetail personDetail, int taskId);
    }

    /**
     * 异步任务
     */
    public void loadPersonDetail(String personId, PersonDetailCallback callback){
        loadPersonDetailCached(personId, callback,-1);
    }

    /**
     * taskId is passed as the task state, so it comes back unchanged as the second onLoaded
     * argument. Callers can use it to match results to requests.
     */
    public void loadPersonDetailCached(final String personId, final PersonDetailCallback callback, int taskId){

        TaskManager.execute(taskId, new TaskManager.TaskCallback<Integer>() {
            PersonDetail personDetail;

            @Override
            public void onError(Integer state, AbsException exp) {
                // Any failure in the cache read, the request or the save ends here with a null
                // detail.
                callback.onLoaded(null, state);
            }

            @Override
            public void doInBackground(Integer state) throws AbsException {
                personDetail = PersonCacheDao2.getInstance().getByPersonId(personId);
                if (personDetail == null){
                    //本地没有，从网络获取
                    PublicAccountsInfoRequest request = new PublicAccountsInfoRequest();
                    JSONArray ids = new JSONArray();
                    ids.put(personId);
                    request.ids = ids.toString();
                    PersonDetailListResponse response = new PersonDetailListResponse();
                    // Runs synchronously on the background thread. ids holds a one-element JSON
                    // array string.
                    HttpRemoter.send(request, response);
                    if (response.isSuccess()){
                        PersonDetail detail = response.personDetails.get(0);
                        //保存到本地
                        PersonCacheDao2.getInstance().save(detail);
                        personDetail = detail;
                    }
                }
            }

            @Override
            public void onSuccess(Integer state) {
                // When both the cache and the server miss, personDetail stays null, so success
                // also reports null.
                if (personDetail != null){
                    callback.onLoaded(personDetail, state);
                }else {
                    callback.onLoaded(null, state);
                }
            }
        });
    }
}
