/*
 * Loads the workbench card list with a POST that carries an extra version header, and turns the
 * reply, a bare JSON array, into WorkbenchCardBean objects in reply order. Each card gets its id,
 * a numeric type taken from a fixed table of ids, its position as seq, and its app id, title, icon
 * and name. A reply that fails to parse is printed and gives an empty or partly filled list.
 */
package com.aldemex.workbench.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 获取所有卡片列表请求
 */
@NBSInstrumented
public class CardListRequest extends Request<List<WorkbenchCardBean>> {
    public CardListRequest(Response.ResponseCallback<List<WorkbenchCardBean>> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/cloudwork/cardinfo/getCardInfoListByOpenId.json"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the base class rather than building a new one, so the base
        // headers are kept.
        Map<String, String> headers = super.getHeaders();
        headers.put("Cloudoffice-Version", "1.14");
        return headers;
    }

    @Override
    protected List<WorkbenchCardBean> parse(String json) throws ParseException {
        List<WorkbenchCardBean> list = new ArrayList<>();
        try {
            Logger.info("CardListBean", json + "");
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    WorkbenchCardBean bean = new WorkbenchCardBean();
                    JSONObject obj = jsonArray.optJSONObject(i);
                    String cardId = obj.optString("id");
                    bean.setCardId(cardId);
                    //设置卡片类型
                    switch (cardId){
                        case "5caf0f2c58089f14b71c5f90":
                            bean.setCardType(1);
                            break;
                        case "5caf0ed558089f14b71c5f8e":
                            bean.setCardType(2);
                            break;
                        case "5caf0eff0178fe5166875e6e":
                            bean.setCardType(3);
                            break;
                        case "5caf101a58089f14b71c5f92":
                            bean.setCardType(4);
                            break;
                        case "5caf0ff30178fe5166875e70":
                            bean.setCardType(0);
                            break;
                    }

                    //设置卡片序列号
                    bean.setSeq(i);
                    bean.setAppId(obj.optString("appId"));
                    bean.setTitle(obj.optString("title"));
                    bean.setIcon(obj.optString("icon"));
                    bean.setName(obj.optString("name"));
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
