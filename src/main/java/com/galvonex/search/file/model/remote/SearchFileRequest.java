/*
 * Sends a file search inside one conversation for a keyword and turns the reply into a SearchPage.
 * getPureJSON writes the public fields into the request body and logs it. parse then rebuilds the
 * page with a Gson instance that has adapters for search pages, search results, chat-record hits,
 * groups and messages. Callers set word and groupId before sending, and the filter fields default
 * to empty strings so that their keys are always present.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.helper.SearchInfoDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群内搜索文件接口
 *
 */
@NBSInstrumented
public class SearchFileRequest extends PureJSONRequest<SearchPage> {
    public String word;//搜索关键字
    public int page = 1;//页面
    public int count = 10;//每页数量
    /**
     * putOpt keeps empty strings and drops only nulls, so time, senderId and fileExt go out as ""
     * when they are not set.
     */
    public String time = "";//时间传空字符串
    public String senderId = "";//发送人传空字符串
    public String fileExt = "";//文件后缀名传空字符串
    public String groupId;//搜索会话id
    public SearchFileRequest(Response.ResponseCallback<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/file/search.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // word and groupId have no default, and if they are left null putOpt drops their keys from
        // the body.
        obj.putOpt("word", word);
        obj.putOpt("page", page);
        obj.putOpt("count", count);
        obj.putOpt("senderId", senderId);
        obj.putOpt("time", time);
        obj.putOpt("groupId", groupId);
        obj.putOpt("fileExt", fileExt);
        Logger.debug("asos", "SearchFileRequest getPureJSON: " + NBSJSONObjectInstrumentation.toString(obj));
        return NBSJSONObjectInstrumentation.toString(obj);
    }

    @Override
    protected SearchPage parse(String data) throws ParseException {
        try {
            SearchPage page = new SearchPage();
            // An empty or null body gives back a blank SearchPage instead of failing.
            if (TextUtils.isEmpty(data)) {
                return page;
            }
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            // Parsing and re-serialising the body here means malformed JSON fails before Gson is
            // built and ends up in the ParseException below.
            String json = !(jo instanceof JSONObject) ? jo.toString() : NBSJSONObjectInstrumentation.toString(jo);
            GsonBuilder builder = new GsonBuilder();
            // With these adapters registered, the page and the nested results, message hits,
            // groups and messages inside it are built by their own deserializers rather than by
            // Gson's reflection.
            builder.registerTypeAdapter(SearchPage.class, new SearchPage.SearchPageDeserializer(5));                  //搜索分页对象反序列化器
            builder.registerTypeAdapter(SearchInfo.class, new SearchInfoDeserializer());                                //搜索信息反序列化器
            builder.registerTypeAdapter(SearchMsgInfo.class, new SearchInfoDeserializer.SearchMsgInfoDeserializer());   //聊天记录搜索对象反序列化器
            builder.registerTypeAdapter(Group.class, new GroupDeserializer());                                          //群组反序列化器
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer());                        //消息反序列化器

            Gson gson = builder.create();
            page = !(gson instanceof Gson) ? gson.fromJson(json, SearchPage.class) : NBSGsonInstrumentation.fromJson(gson, json, SearchPage.class);
            return page;
        } catch (Exception e) {
            // Any failure, from bad JSON to a deserializer error, reaches the caller as a
            // ParseException that wraps the cause.
            throw new ParseException(e);
        }
    }

}
