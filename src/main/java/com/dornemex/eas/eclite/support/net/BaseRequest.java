/*
 * Abstract description of an HTTP request: a subclass fills in path, type, mode and parameters,
 * and a sender reads them back through the getters. The constructor calls initialize() at once, so
 * a subclass sets its path and type there, for example with setTypeAndPath. The mode picks the
 * payload: isBodyMode treats 2 as a JSON body, while toString prints form parameters for modes 1
 * and 3 and the JSON body for any other mode. Common parameters, the JSON body and extra headers
 * default to null until a subclass overrides them.
 */
package com.dornemex.eas.eclite.support.net;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.ProgressListener2;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

@Deprecated
@NBSInstrumented
abstract public class BaseRequest {

    protected int mode = 1;

    protected String httpMethod = "POST";
    protected String actionPath;
    protected int type;
    private ProgressListener2 netRequest;

    /**
     * initialize runs inside the superclass constructor, before the subclass's own field
     * initializers, so a value it stores in a subclass field that has an initializer is
     * overwritten once the constructor returns.
     */
    public BaseRequest() {
        initialize();
    }

    /**
     * 初始化请求对象
     */
    abstract public void initialize();

    /**
     * 每个请求拼接的通用参数
     */
    public NameValue[] getCommonParams() {
        return null;
    }

    /**
     * 请求参数
     */
    abstract public NameValue[] getFormParams();

    public JSONObject getJsonBody() throws Exception {
        return null;
    }

    public String getActionPath() {
        // Adds a leading slash when it is missing, e.g. "user/list" becomes "/user/list"; a path
        // that already starts with "/" is returned unchanged.
        return actionPath != null
                && actionPath.startsWith("/") ? actionPath : "/"
                + actionPath;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getMode() {
        return mode;
    }

    public ProgressListener2 getNetRequest() {
        return netRequest;
    }

    public int getType() {
        return type;
    }


    public boolean isBodyMode() {
        return mode == 2;
    }


    protected void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    protected void setTypeAndPath(int type, String actionPath) {

        this.type = type;
        this.actionPath = actionPath;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int resultType = this.type;
        // Types 0 and 1 get one server-name string for the log line, and every other type gets the
        // other.
        String endType = AppHelper
                .getString3((resultType == 0 || resultType == 1) ? R.string.empserver_end
                        : R.string.mcloud_end);
        sb.append("type:" + endType);
        sb.append(" actionPath");
        sb.append(":" + this.actionPath);
        try {
            String params = "";
            if (mode == 1 || mode == 3)// 普通参数
                params = " params:"
                        + (getFormParams() == null ? "" : Arrays
                        .asList(getFormParams()));
            else if (getJsonBody() != null) {
                params = NBSJSONObjectInstrumentation.toString(getJsonBody());
            }
            sb.append(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 扩充头信息
     */
    public HashMap<String, String> getExtraHeaders() {
        return null;
    }

}
