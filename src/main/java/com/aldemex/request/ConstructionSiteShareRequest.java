/*
 * Posts a type, a clockInId and an appID, set through setParam, as a JSON object to the work-site
 * share endpoint and hands the reply to the callback as a JSONObject. Any of the three left null
 * by setParam is missing from the body, because JSONObject.put drops null values.
 */
package com.aldemex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ConstructionSiteShareRequest extends PureJSONRequest<JSONObject> {
  private String type;
  private String clockInId;
  private String appID;

  public ConstructionSiteShareRequest(Response.Callback2<JSONObject> callback2) {
    super(UrlUtils.getDefaultUrl("/gateway/gp-workSite/att/share"), callback2);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject json = new JSONObject();

    // All three values are sent as strings, exactly as passed to setParam.
    json.put("type", type);
    json.put("clockInId", clockInId);
    json.put("appID", appID);

    return NBSJSONObjectInstrumentation.toString(json);
  }

  public void setParam(String type, String clockInId, String appID) {
    this.type = type;
    this.clockInId = clockInId;
    this.appID = appID;
  }


  /**
   * Unparseable replies are printed and passed on as null.
   */
  @Override
  protected JSONObject parse(String json) throws ParseException {
    JSONObject jsonObject = null;

    try {
      jsonObject = NBSJSONObjectInstrumentation.init(json);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }
}
