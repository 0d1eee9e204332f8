/*
 * Sends assistant usage-collection records to the dataCollection gateway path. A caller gets a
 * request (create() supplies callbacks that do nothing), then calls one of the fluent set methods,
 * which stamps a collection type on the shared CollectorContainer and hands it one data record.
 * The request body is produced by serializing that container with Gson. Each set method overwrites
 * the type, so when several are chained the last one called decides it.
 */
package com.galvonex.assistant.net;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.assistant.net.model.BackCloseData;
import com.galvonex.assistant.net.model.BaseCollectionData;
import com.galvonex.assistant.net.model.CollectorContainer;
import com.galvonex.assistant.net.model.SearchData;
import com.galvonex.assistant.net.model.UserInfoData;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

public class XAssistantCollectionRequest extends PureJSONRequest<XAssistantCollectionRequest.CollectionResult> {
    private static final String COLLECTION = "/gateway/robot-assistant/dataCollection";
    /**
     * Type values written into the container's type field by the matching set methods below; CLICK
     * is shared by both setData overloads.
     */
    public static final String USERINFO = "userinfo"; //用户信息
    public static final String APP = "app";//推荐应用
    public static final String SEARCH = "search"; //搜索
    public static final String CLICK = "click"; //点击通用

    public class CollectionResult {

    }

    /**
     * The single payload holder for this request: every set method writes into it and getPureJSON
     * reads it, so one request instance carries one container.
     */
    private CollectorContainer collectorContainerBean = new CollectorContainer();

    public XAssistantCollectionRequest(Response.Callback2<CollectionResult> callback2) {
        super(UrlUtils.getDefaultUrl(COLLECTION), callback2);
    }

    public static XAssistantCollectionRequest create() {
        return new XAssistantCollectionRequest(new Response.Callback2<CollectionResult>() {

            @Override
            protected void onError(NetworkException e) {

            }

            @Override
            protected void onSuccess(CollectionResult results) {

            }

        });
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Serializes the whole container with the shared Gson instance, so the body carries
        // whatever fields the container exposes, such as its type.
        return GsonHolder.getGson().toJson(collectorContainerBean);
    }

    @Override
    protected CollectionResult parse(String s) throws ParseException {
        return null;
    }

    public XAssistantCollectionRequest setAppData(BackCloseData appData){
        collectorContainerBean.setType(APP);
        collectorContainerBean.addData(appData);
        return this;
    }

    /**
     * Records a click on itemId along with a selected value; e.g. setData("a1", 2) sets the type
     * to click and adds a record with id a1 and selected 2.
     */
    public XAssistantCollectionRequest setData(String itemId,int click){
        collectorContainerBean.setType(CLICK);
        BaseCollectionData baseCollectionData = new BaseCollectionData(itemId);
        baseCollectionData.setSelected(click);
        collectorContainerBean.addData(baseCollectionData);
        return this;
    }

    public XAssistantCollectionRequest setSearchData(SearchData searchData){
        collectorContainerBean.setType(SEARCH);
        collectorContainerBean.addData(searchData);
        return this;
    }

    public XAssistantCollectionRequest setUserInfoData(UserInfoData userInfoData){
        collectorContainerBean.setType(USERINFO);
        collectorContainerBean.addData(userInfoData);
        return this;
    }

    /**
     * Same as the two-argument overload, but leaves selected unset on the record.
     */
    public XAssistantCollectionRequest setData(String itemId){
        collectorContainerBean.setType(CLICK);
        BaseCollectionData baseCollectionData = new BaseCollectionData(itemId);
        collectorContainerBean.addData(baseCollectionData);
        return this;
    }

}
