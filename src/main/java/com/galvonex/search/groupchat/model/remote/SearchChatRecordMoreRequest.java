/*
 * Fetches one page of text-message hits inside a single group. Callers set word, groupId and, if
 * needed, page and count, which start at 1 and 10. getPureJSON turns these fields into the request
 * body. parse maps the reply into a SearchPage through a Gson whose registered deserializers build
 * the page, each hit, nested message hits, groups and message items.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.helper.SearchInfoDeserializer;

import org.json.JSONObject;

/**
 * 群聊历史消息搜索
 */
public class SearchChatRecordMoreRequest extends PureJSONRequest<SearchPage> {

    public String word;//搜索词
    public int page = 1;//页码
    public int count = 10;//页容量
    public String groupId;


    public SearchChatRecordMoreRequest(Response.Callback2<SearchPage> listener) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), listener);
    }

    @Override
    public String getPureJSON() throws org.json.JSONException {
        JSONObject params = new JSONObject();
        params.put("word", word);
        params.put("page", page);
        params.put("count", count);
        // groupId goes in with putOpt, so it is left out of the body when null, while the other
        // three keys are written with put.
        params.putOpt("groupId", groupId);

        Logger.debug("asos", "SearchChatRecordMoreRequest getPureJSON : " + params.toString());
        return params.toString();
    }

    @Override
    protected SearchPage parse(String rawResult) throws ParseException {
        try {
            SearchPage info = new SearchPage();
            // A null or empty reply gives an empty SearchPage instead of an error.
            if (TextUtils.isEmpty(rawResult)) {
                return info;
            }
            // org.json parses the text first, so malformed JSON fails here before any Gson work.
            // The object is then written back to a string for Gson.
            JSONObject object = new JSONObject(rawResult);
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(SearchPage.class, new SearchPage.SearchPageDeserializer(35));
            // Gson calls these adapters whenever it reaches their types, including through a
            // deserializer's context, so nested SearchInfo, SearchMsgInfo, Group and
            // RecMessageItem values are built by the custom code and not by reflection.
            builder.registerTypeAdapter(SearchInfo.class, new SearchInfoDeserializer());
            builder.registerTypeAdapter(SearchMsgInfo.class, new SearchInfoDeserializer.SearchMsgInfoDeserializer());
            builder.registerTypeAdapter(Group.class, new GroupDeserializer());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer());
            Gson gson = builder.create();
            info = gson.fromJson(object.toString(), SearchPage.class);
            return info;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
