/*
 * Posts the caller's latitude and longitude, as a JSON object, to the work-site judgeInnerSign
 * endpoint and delivers the reply to the callback as a JSONObject. setParam has to be called
 * before the body is built; otherwise both fields are null, and JSONObject.put drops null values,
 * so the object is sent empty.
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
public class ConstructionSiteJudgeInnerRequest extends PureJSONRequest<JSONObject> {
  private String lat;        //纬度
  private String lng;       //经度

  public ConstructionSiteJudgeInnerRequest(Response.Callback2<JSONObject> callback2) {
    super(UrlUtils.getDefaultUrl("/gateway/gp-workSite/att/judgeInnerSign"), callback2);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject json = new JSONObject();

    json.put("lat", lat);
    json.put("lng", lng);

    return NBSJSONObjectInstrumentation.toString(json);
  }

  public void setParam(String lat, String lng) {
    this.lat = lat;
    this.lng = lng;
  }


  /**
   * A reply that is not valid JSON is printed and returned as null instead of being raised as
   * ParseException.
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
