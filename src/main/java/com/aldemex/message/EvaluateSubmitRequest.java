/*
 * Builds the request that submits a cloud evaluation to the evaluate.json gateway path, carrying
 * an action name and a parameter string. The same two fields are offered both as form pairs and as
 * a JSON body, and isBodyMode returns true to the base request.
 */
package com.aldemex.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/**
 * 提交云评评价
 */
public class EvaluateSubmitRequest extends BaseRequest {

    public String actionName;//名称
    public String evaluateParam;//参数

    public EvaluateSubmitRequest() {
        setMode(1);
    }

    @Override
    public void initialize() {
        setTypeAndPath(3, "gateway/v7function/api/evaluate/evaluate.json");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("actionName", actionName);
        builder.add("evaluateParam", evaluateParam);
        return builder.build();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so a field left unset is absent
        // from the body rather than sent as null.
        object.put("actionName",actionName);
        object.put("evaluateParam",evaluateParam);
        return object;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

}
