/*
 * Uploads one or more local files as a multipart POST and turns the server's JSON array reply into
 * KdFileInfo entries. Callers set the file paths, the open-file flag and an optional business
 * type, either through setParam or the single setters. getFilePaths sends the paths under the
 * "file" part, and getParams adds the network id and user id from UserPrefs plus the optional
 * flags. parse walks the reply array, and doParse maps each object to a KdFileInfo, deriving the
 * extension from the file name.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传本地文件
 */
@NBSInstrumented
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    
    /**
     * Starts as an empty list, so a request with no paths set sends an empty "file" part.
     */
    private List<String> mFilePaths = new ArrayList<String>();
    private boolean bOpenFile = false;
    private String mBizType;

    public SendShareLocalFileRequest(Response.Callback2<List<KdFileInfo>> callback) {
        super(METHOD.POST, UrlUtils.getNormalUrl("/docrest/doc/file/uploadfile"), callback);
    }

    private KdFileInfo doParse(JSONObject obj) {
        // Missing keys fall back to "" or 0 through the opt getters.
        String mStrFileId = obj.optString("fileId");
        int mLength = obj.optInt("length");
        String mStrFileName = obj.optString("fileName");
        String mStrFileExtName = getFileExt(mStrFileName);
        String mStrFileUploadTime = obj.optString("uploadDate");
        return new KdFileInfo(mStrFileId, mStrFileName, mStrFileExtName, mLength,
                mStrFileUploadTime);
    }


    /**
     * Lowercases first, so "Report.PDF" gives "pdf", and only the text after the last dot is kept,
     * so "a.tar.gz" gives "gz".
     */
    private String getFileExt(String fileName) {
        fileName = fileName.toLowerCase();
        // A dot at index 0, or no dot at all, gives "", so ".profile" and "readme" have no
        // extension.
        if (fileName.indexOf(".") > 0) {
            return fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
        }
        return "";
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        // All paths share the single form field "file".
        map.put("file", mFilePaths);

        return map;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> map = new HashMap<>();

        String mStrNetworkId = UserPrefs.getNetworkId();
        // Each value is added only when non-empty, so a blank preference or a false flag produces
        // no parameter at all.
        if (!TextUtils.isEmpty(mStrNetworkId)) {
            map.put("networkId", mStrNetworkId);
        }

        String wbUserId = UserPrefs.getWbUserId();
        if (!TextUtils.isEmpty(wbUserId)) {
            map.put("userId", wbUserId);
        }

        if (bOpenFile) {
            map.put("openFile", "true");
        }

        if (!TextUtils.isEmpty(mBizType)) {
            map.put("bizkey", mBizType);
        }

        return map;
    }

    public void setFilePaths(List<String> filePaths) {
        this.mFilePaths = filePaths;
    }

    public void setOpenFile(boolean openFile) {
        this.bOpenFile = openFile;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    public void setParam(List<String> filePaths, boolean openFile) {
        this.mFilePaths = filePaths;
        this.bOpenFile = openFile;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> list = new ArrayList<>();
        // An empty or null reply is treated as no files rather than as an error.
        if(data == null || data.isEmpty()) {
            return list;
        }

        try {
            JSONArray arr = NBSJSONArrayInstrumentation.init(data);
            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    // A non-object element makes doParse fail, and the catch below turns that into
                    // ParseException.
                    JSONObject item = arr.optJSONObject(i);
                    KdFileInfo obj = doParse(item);
                    list.add(obj);
                }
            }

            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
