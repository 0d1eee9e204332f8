/*
 * Decodes the reply to the evaluation-template query into an EvaluateTemplateBean, but only when
 * the reply carries a non-null "data" member.
 */
package com.aldemex.message;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.bean.EvaluateTemplateBean;

import org.json.JSONObject;

/**
 * 获取云评评价模板
 */
@NBSInstrumented
public class EvaluateTemplateResponse extends BaseResponse2 {
    public EvaluateTemplateBean template;

    @Override
    protected void decodeBody(JSONObject object) throws Exception {
        // When "data" is missing or JSON null, template stays null, so callers must check it
        // before use.
        if (object.has("data")&&!object.isNull("data")) {
            Gson gson = new Gson();
            // The whole response object, not just its "data" member, is turned back into text and
            // parsed by Gson, so the bean's fields are matched against the top-level keys.
            String jsonText = NBSJSONObjectInstrumentation.toString(object);
            template = NBSGsonInstrumentation.fromJson(gson, jsonText, EvaluateTemplateBean.class);
        }

    }


}
