package com.galvonex.contact.cooperativespace.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.PartnerSpace;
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
 * Loads one page of the partners of a linked space, filtered by key.
 */
public class LinkSpaceGetPartnersRequest extends PureJSONRequest<List<PartnerSpace>> {
    private String spaceId;
    private String key;
    private int page;
    private int size;

    public LinkSpaceGetPartnersRequest(Response.Callback2<List<PartnerSpace>> callback) {
        super(UrlUtils.getDefaultUrl("api/linkspace/partner/app/list"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("spaceId", spaceId);
        object.put("key", key);
        object.put("page", page);
        object.put("size", size);
        return object.toString();
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The reply holds the rows in "list"; a missing or empty list gives an empty result.
     */
    @Override
    protected List<PartnerSpace> parse(String json) throws ParseException {
        try {
            List<PartnerSpace> result = new ArrayList<>();
            JSONArray array = new JSONObject(json).optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        result.add(new PartnerSpace(item));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
