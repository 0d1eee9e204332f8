/*
 * Fetches light apps grouped by category. It posts an empty JSON object with the appkey and
 * signature headers. parse turns each element of the response array into an AppCategoryEntity that
 * holds the category's tag name, tag id, brand id, key and its list of PortalModel apps.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索轻应用列表(分类等信息)
 */
public class SearchAppListByCategoryRequest extends PureJSONRequest<List<AppCategoryEntity>> {
    public SearchAppListByCategoryRequest(Response.Callback2<List<AppCategoryEntity>> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/queryAppListWithCategory"), l);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = super.getHeaders();
        headerMap.put("appkey", "eHVudG9uZw");
        headerMap.put("signature", EnvConfig.getHeaderSignature2());
        return headerMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Sends the literal body {} with no filter fields.
        return jsonObject.toString();
    }

    @Override
    protected List<AppCategoryEntity> parse(String jsonStr) throws ParseException {
        try {
            JSONArray array = new JSONArray(jsonStr);
            List<AppCategoryEntity> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, so one bad category fails
                // the whole list with ParseException rather than being skipped.
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject != null) {
                    String tagName = jsonObject.optString("tagName");
                    // optInt gives 0 when "tagId" is missing or can't be read as a number, so 0
                    // also stands for an unknown tag.
                    int tagId = jsonObject.optInt("tagId");
                    String brandId = jsonObject.optString("brandId");
                    String key = jsonObject.optString("key");
                    List<PortalModel> appList = new ArrayList<>();
                    // A missing "appList" leaves the category with an empty list rather than null,
                    // and non-object entries inside it are skipped; e.g. [{...}, 3] keeps one app.
                    JSONArray appListArray = jsonObject.optJSONArray("appList");
                    if (appListArray != null) {
                        for (int j = 0; j < appListArray.length(); j++) {
                            if (appListArray.optJSONObject(j) != null) {
                                appList.add(PortalModel.parse(appListArray.optJSONObject(j)));
                            }
                        }
                    }
                    AppCategoryEntity appCategoryEntity = new AppCategoryEntity();
                    appCategoryEntity.setTagName(tagName);
                    appCategoryEntity.setTagId(tagId);
                    appCategoryEntity.setBrandId(brandId);
                    appCategoryEntity.setKey(key);
                    appCategoryEntity.setAppList(appList);
                    list.add(appCategoryEntity);
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
