/*
 * Builds the JSON body for a work-site sign-in posted to gpSign from a location, an inner flag, an
 * optional project name and a repair flag, all set through setParam, and parses the reply into a
 * JSONObject. setParam has to come first, since getPureJSON reads kdLocation for latitude and
 * longitude on every call and a null location throws.
 */
package com.aldemex.request;

import android.text.TextUtils;

import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ConstructionSiteSignRequest extends PureJSONRequest<JSONObject> {
  private KDLocation kdLocation;
  private String isInner;
  private String projectName;
  //是否为补卡操作
  private boolean repairSign = false;

  public ConstructionSiteSignRequest(Response.Callback2<JSONObject> callback2) {
    super(UrlUtils.getDefaultUrl("/gateway/gp-workSite/att/gpSign"), callback2);
  }

  @Override
  public String getPureJSON() throws JSONException {
    JSONObject json = new JSONObject();

    // Only an isInner of exactly "false" adds an address. The address object is serialized to a
    // string, so the server receives it as a string field, with "" for each empty part. Any other
    // isInner value, null included, sends no address.
    if (TextUtils.equals("false", isInner)) {
      JSONObject jsonAddress = new JSONObject();
      jsonAddress.put("province", TextFormatUtil.isEmpty(kdLocation.getProvince()) ? "" : kdLocation.getProvince());
      jsonAddress.put("address", TextFormatUtil.isEmpty(kdLocation.getAddress()) ? "" : kdLocation.getAddress());
      jsonAddress.put("name", TextFormatUtil.isEmpty(kdLocation.getFeatureName()) ? "" : kdLocation.getFeatureName());
      jsonAddress.put("district", TextFormatUtil.isEmpty(kdLocation.getDistrict()) ? "" : kdLocation.getDistrict());
      jsonAddress.put("city", TextFormatUtil.isEmpty(kdLocation.getCity()) ? "" : kdLocation.getCity());
      json.put("address", NBSJSONObjectInstrumentation.toString(jsonAddress));
    }
    json.put("isInner", isInner);
    json.put("lat", kdLocation.getLatitude());
    json.put("lng", kdLocation.getLongitude());
    // The projectName key is left out when the name is null or empty.
    if (!TextFormatUtil.isEmpty(projectName)) {
      json.put("projectName", projectName);
    }
    // repairSign is sent as the string "true" or "false", not as a JSON boolean.
    json.put("repairSign", String.valueOf(repairSign));

    return NBSJSONObjectInstrumentation.toString(json);
  }

  public void setParam(KDLocation kdLocation, String isInner, String projectName, boolean repairSign) {
    this.kdLocation = kdLocation;
    this.isInner = isInner;
    this.projectName = projectName;
    this.repairSign = repairSign;
  }


  /**
   * A reply that is not valid JSON is printed and returned as null.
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
