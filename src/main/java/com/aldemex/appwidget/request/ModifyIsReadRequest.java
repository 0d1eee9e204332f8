/*
 * Sends the ids set through addParams as the entire JSON body of a request to the modifyIsRead
 * endpoint. The response text is logged and then passed unchanged to the callback. getPureJSON
 * reads the ids when the body is built, so addParams must be called before that. Each call to
 * addParams replaces the earlier list.
 */
package com.aldemex.appwidget.request;

import android.util.Log;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;

/**
 * 修改标记为已读
 */
@NBSInstrumented
public class ModifyIsReadRequest extends PureJSONRequest<String> {

  private List<String> ids;

  public ModifyIsReadRequest(Response.Callback2<String> callback2) {
    super(UrlUtils.getDefaultUrl("/gateway/gp_service/schedule/modifyIsRead"), callback2);
  }

  public void addParams(List<String> ids){
    this.ids=ids;
  }


  @Override
  public String getPureJSON() throws JSONException {
    // Gson writes a list of strings as a JSON array, so the ids a and b become the body ["a","b"].
    String jsonStr= NBSGsonInstrumentation.toJson(new Gson(),ids);
    return jsonStr;
  }

  @Override
  protected String parse(String contents) throws ParseException {
    Log.d("ModifyIsReadRequest", "结果显示为:"+contents);
    return contents;
  }

}
