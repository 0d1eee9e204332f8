/*
 * Fetches people by id from the server, writes them into the local person cache, then posts a
 * ReservedEvent so screens can refresh. loadPersonsAsync splits the ids into pages of at most 50
 * and calls fetchAndSavePersons for each page inside RxHelper.subscribe. Type 0 uses
 * GetPersonInfoByIdReq through HttpRemoter. Any other type uses PersonsByWbUserIdRequest through
 * NetworkManager. Both paths convert each PersonInfo to a PersonDetail and store the list with
 * PersonCacheDao2.batchInsert. The class is reached through a double-checked, lazily created
 * instance.
 */
package com.galvonex.contact.extperson;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.event.ReservedEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByWbUserIdRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从网络加载指定的联系人，然后将人员信息存库
 */
public class PersonLoader {

    /**
     * volatile lets the double-checked getInstance hand other threads a fully constructed
     * instance.
     */
    private static volatile PersonLoader instance;

    private PersonLoader(){}

    public static PersonLoader getInstance(){
        if (instance == null) {
            synchronized (PersonLoader.class){
                if (instance == null) {
                    instance = new PersonLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 请求成功，返回true，否则返回false
     */
    private boolean fetchAndSavePersons(List<String> personIds, int type){

        if (personIds == null || personIds.isEmpty()){
            return false;
        }

        //内部人员
        if (type == 0){
            JSONArray ids = new JSONArray(personIds);
            if (ids.length() <= 0){
                return false;
            }
            final GetPersonInfoByIdReq httpRequest = new GetPersonInfoByIdReq();

            final PersonsByIdsResponse httpResponse = new PersonsByIdsResponse();
            httpRequest.ids = ids.toString();
            HttpRemoter.send(httpRequest, httpResponse);

            if (httpResponse.isOk()){
                if (httpResponse.persons != null && !httpResponse.persons.isEmpty()){
                    List<PersonDetail> personDetails = new ArrayList<>();
                    for (PersonInfo personInfo : httpResponse.persons){
                        if (personInfo != null){
                            // For type 0, status 1 is rewritten to 3 only when more than one id
                            // was requested, so a single-id lookup keeps status 1. In a page of 50
                            // ids, every returned status-1 person is stored as 3.
                            if (personIds.size() != 1 && personInfo.status ==1){
                                personInfo.status = 3;
                            }
                            personDetails.add(personInfo.parserToPerson(null));
                        }
                    }
                    //更新数据库
                    PersonCacheDao2.getInstance().batchInsert(personDetails, false);

                    return true;
                }
            }
        }else {	//外部人员

            Response response = NetworkManager.getInstance()
                    .performRequest(new PersonsByWbUserIdRequest(personIds, null));
            if (response.isSuccess()){
                // The result is cast to JSONObject and its persons array is read. A result of
                // another type makes the cast throw out of the task.
                JSONObject result = (JSONObject) response.getResult();
                JSONArray personArray = result.optJSONArray("persons");
                if (personArray != null && personArray.length() > 0){
                    List<PersonInfo> personInfos = new ArrayList<>();
                    for (int i = 0; i < personArray.length(); i ++){
                        JSONObject item = personArray.optJSONObject(i);
                        if (item != null){
                            // Array entries that are not JSON objects are skipped.
                            personInfos.add(new PersonInfo(item));
                        }
                    }
                    List<PersonDetail> personDetails = new ArrayList<>();
                    for (PersonInfo personInfo : personInfos){
                        if (personInfo != null){
                            // Unlike type 0, this path rewrites status 1 to 3 however many ids
                            // were requested.
                            if (personInfo.status == 1){
                                personInfo.status = 3;
                            }
                            personDetails.add(personInfo.parserToPerson(null));
                        }
                    }
                    //更新数据库
                    PersonCacheDao2.getInstance().batchInsert(personDetails, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按 type 为 0 异步加载
     */
    public void loadPersons(List<String> personIds){
        loadPersonsAsync(personIds, 0);
    }

    public void loadPersonsAsync(final List<String> personIds, final int type){

        if (personIds == null || personIds.isEmpty()){
            return;
        }
        RxHelper.subscribe(new ObservableOnSubscribe<Boolean>(){
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Example: 120 ids give pages 0–50, 50–100 and 100–120, fetched one after another
                // on the same thread. A page returning false does not stop the later pages.
                if (personIds.size() <= 50) {
                    fetchAndSavePersons(personIds, type);
                } else {
                    int pageSize = 50;
                    for (int start = 0; start < personIds.size(); start += pageSize) {
                        int end = start + pageSize > personIds.size() ? personIds.size() : start + pageSize;
                        // subList is a view backed by personIds, so the caller must not
                        // structurally change that list while pages are being fetched.
                        List<String> subIds = personIds.subList(start, end);
                        fetchAndSavePersons(subIds, type);
                    }
                }
                // true is emitted whatever each page returned, so the event is posted even when
                // every fetch failed.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>(){
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean){
                    //发通知，更新界面
                    BusProvider.post(new ReservedEvent());
                }
            }
        });

    }

}
