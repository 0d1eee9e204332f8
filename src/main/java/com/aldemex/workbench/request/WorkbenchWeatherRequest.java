/*
 * Requests weather by posting a JSON body with the current city and a fixed type to the weather
 * endpoint. parse returns null, so the callback receives no BannerBean from this class.
 */
package com.aldemex.workbench.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.workbench.bean.BannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：天气请求
 */
@NBSInstrumented
public class WorkbenchWeatherRequest extends PureJSONRequest<BannerBean> {
    private String currentCity;
    private String type = "vvApp";

    public WorkbenchWeatherRequest(Response.ResponseCallback<BannerBean> callback) {
        super(UrlUtils.getDefaultUrl("/cloudwork/soulsoother/getWeather"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object =new JSONObject();
        object.put("currentCity",currentCity);
        // type has no setter and keeps its initial value, so every request sends the same type.
        object.put("type",type);
        return  NBSJSONObjectInstrumentation.toString(object);
    }

    /**
     * Call this before the request is sent; if currentCity stays null, JSONObject.put removes that
     * key, so the body carries only type.
     */
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    @Override
    protected BannerBean parse(String json) throws ParseException {
        return null;
    }
}
