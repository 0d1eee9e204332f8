/*
 * Sends one or more file descriptions as a form parameter and gets back generated fileIds tied to
 * each given tpFileId or, when detail is asked for, a full file detail. addFileInfo or
 * addFileInfos stores both the JSON parameter and the KdFileInfo list that parse later updates and
 * returns, so one of them must be called before the reply is parsed. The needDetail flag set in
 * the constructor decides both the parameter sent and the branch parse takes.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台生成块云文件ID，并且绑定原云文件ID接口
 */
@NBSInstrumented
public class GenKdFileRequest extends Request<List<KdFileInfo>> {
    public static final String InterfaceUrl = "/docrest/tp/file/create?lappName=document";
    /**
     * Form parameters returned by getParams. They hold needDetail and, after an add call, file.
     */
    private HashMap<String, String> mParamMap = new HashMap<>();
    /**
     * Set only by the add methods. parse fills this list with fileIds in the non-detail branch.
     */
    private List<KdFileInfo> mKdFileInfos = null;
    private boolean mNeedFileDetail = false;

    public GenKdFileRequest(Response.Callback2<List<KdFileInfo>> responseListener) {
        super(METHOD.POST, UrlUtils.getNormalUrl(InterfaceUrl), responseListener);
        // Same as passing false to the other constructor.
        mParamMap.put("needDetail", String.valueOf(false));
    }

    public GenKdFileRequest(Response.Callback2<List<KdFileInfo>> responseListener, boolean needFileDetail) {
        super(METHOD.POST, UrlUtils.getNormalUrl(InterfaceUrl), responseListener);
        mParamMap.put("needDetail", String.valueOf(needFileDetail));
        mNeedFileDetail = needFileDetail;
    }

    /**
     * Replaces any earlier "file" entry and keeps this one file so the response can update it.
     */
    public void addFileInfo(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return;
        }
        FileInfoPayload fileInfoPayload = new FileInfoPayload();
        fileInfoPayload.files = new ArrayList<>();
        fileInfoPayload.files.add(kdFileInfo.getFileInfo());
        mKdFileInfos = new ArrayList<>();
        mKdFileInfos.add(kdFileInfo);
        // With the @SerializedName on FileInfoPayload, the value has the shape {"file":[...]}
        // holding one entry.
        mParamMap.put("file", NBSGsonInstrumentation.toJson(new Gson(), fileInfoPayload));
    }

    public void addFileInfos(List<KdFileInfo> kdFileInfoList) {
        if (kdFileInfoList == null || kdFileInfoList.isEmpty()) {
            return;
        }
        // Keeps the caller's list itself, so parse sets fileIds on the caller's objects and
        // returns this same list.
        mKdFileInfos = kdFileInfoList;
        List<FileInfo> fileInfos = new ArrayList<>();
        for (KdFileInfo kdFileInfo : kdFileInfoList) {
            fileInfos.add(kdFileInfo.getFileInfo());
        }
        FileInfoPayload fileInfoPayload = new FileInfoPayload();
        fileInfoPayload.files = fileInfos;
        mParamMap.put("file", NBSGsonInstrumentation.toJson(new Gson(), fileInfoPayload));
    }

    @Override
    public Map<String, String> getParams() {
        return mParamMap;
    }

    @Override
    protected List<KdFileInfo> parse(String ret) throws ParseException {
        try {

            JSONObject json = NBSJSONObjectInstrumentation.init(ret);
            // A missing errCode reads as 0, so only an explicit nonzero code counts as failure.
            if (json.optInt("errCode") != 0) {
                throw new ParseException(new Exception("server error"));
            }
            JSONArray jsonArray = json.optJSONArray("data");
            // A missing data array gives a null result, not an empty list.
            if (jsonArray == null) {
                return null;
            }

            String dataString = jsonArray instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(jsonArray) : jsonArray.toString();

            if (mNeedFileDetail) {
                List<FileDetail> fileDetails = NBSGsonInstrumentation.fromJson(new Gson(), dataString,
                        new TypeToken<List<FileDetail>>() {
                        }.getType());

                //暂时只处理返回一个对象的情况
                List<KdFileInfo> kdFileInfos = new ArrayList<>();
                KdFileInfo kdFileInfo = new KdFileInfo();
                // Only the first detail is used and later entries are ignored. An empty array
                // makes get(0) throw, which ends in a ParseException.
                kdFileInfo.updateFileDetail(fileDetails.get(0));
                kdFileInfos.add(kdFileInfo);
                return kdFileInfos;
            } else {
                List<JsonFileInfo> jsonFileInfos = NBSGsonInstrumentation.fromJson(new Gson(), dataString, new TypeToken<List<JsonFileInfo>>() {
                }.getType());
                for (JsonFileInfo fileInfo : jsonFileInfos) {
                    for (KdFileInfo kdFileInfo : mKdFileInfos) {
                        // Ids are matched ignoring case, so a returned tpFileId "AB12" updates the
                        // KdFileInfo holding "ab12". The first match wins, and returned ids with
                        // no match change nothing.
                        if (fileInfo.tpFileId.equalsIgnoreCase(kdFileInfo.getTpFileId())) {
                            kdFileInfo.setFileId(fileInfo.fileId);
                            break;
                        }
                    }
                }
                // Returns the list stored by the add call, now carrying fileIds.
                return mKdFileInfos;
            }

        } catch (Exception e) {
            throw new ParseException(e);

        }

    }

    // 主要是一个files的外层
    protected class FileInfoPayload {
        /**
         * Serialized under the name "file", so the form parameter also named file wraps an object
         * whose file key holds the array.
         */
        @SerializedName("file")
        List<FileInfo> files;
    }

    /**
     * Gson target for each reply element in the non-detail branch. tpFileId pairs it with a sent
     * file, and fileId is the value copied back.
     */
    protected class JsonFileInfo implements IProguardKeeper {
        @SerializedName("tpFileId")
        String tpFileId;
        @SerializedName("fileId")
        String fileId;
    }

    @Override
    protected boolean handleRawResultData() {
        // parse above reads the errCode and data envelope itself, which goes with returning true
        // here.
        return true;
    }


}
