/*
 * Sends details of a cloud-drive file upload as a JSON body of ids, token, user, network, file
 * name and size, and reads the reply into a KdDocInfos. setRequestParams must run before the
 * request builds its body, because getPureJSON only reads the fields that method sets. Any error
 * while parsing the reply is printed, and null is returned instead of a ParseException.
 */
package com.aldemex.workbench.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.syvato.vvFile.KdDocInfos;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描    述：云盘上传文件请求
 */
@NBSInstrumented
public class YunpanUploadRequest extends PureJSONRequest<KdDocInfos> {
    private String uId;
    private String fId;
    private String token;
    private String userId;
    private String networkId;
    private String fileName;
    private long size;

    public YunpanUploadRequest(Response.ResponseCallback<KdDocInfos> callback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/file/yunpan/uploadfile.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uId", uId);
        object.put("fId", fId);
        object.put("token", token);
        object.put("userId", userId);
        object.put("networkId", networkId);
        object.put("fileName", fileName);
        // size goes in as a JSON number, and any String field left null is dropped from the body
        // by JSONObject.put.
        object.put("size",size);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setRequestParams(String uId, String fId, String token, String userId,
                                 String networkId, String fileName,long size){
        // Stores the values only; nothing is checked here, so empty or null values are sent as
        // they are.
        this.fId = fId;
        this.uId = uId;
        this.token = token;
        this.userId = userId;
        this.networkId = networkId;
        this.fileName = fileName;
        this.size = size;
    }

    @Override
    protected KdDocInfos parse(String json) throws ParseException {
        // Catching Exception rather than only JSONException means errors thrown inside
        // constructJson2 also end in a null result.
        try {
            KdDocInfos docInfos = new KdDocInfos();
            docInfos.constructJson2(NBSJSONObjectInstrumentation.init(json));
            return docInfos;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
