/*
 * Sends the chosen card order to the server as a POST with a single orderCardIds parameter, and
 * does not read the reply body.
 */
package com.aldemex.workbench.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 保存卡片顺序
 */
public class WorkbenchCardsSaveRequest extends Request<Void> {
    private String orderCardIds;

    public WorkbenchCardsSaveRequest(Response.ResponseCallback<Void> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/cloudwork/cardinfo/orderCardIdsByOid"), callback);
    }

    public String getOrderCardIds() {
        return orderCardIds;
    }

    /**
     * Must be called before the request is sent; otherwise orderCardIds goes into the parameters
     * as null.
     */
    public void setOrderCardIds(String orderCardIds) {
        this.orderCardIds = orderCardIds;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderCardIds", orderCardIds);
        return params;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
