/*
 * Lists files with a GET request and converts the reply's data array into KdFileInfo objects.
 * Callers add query parameters with addKeyParam, and getParams adds lappName=document to the same
 * map before returning it. parse checks errCode first. It then lets Gson map each element of data
 * to a FileInfo and wraps each one in a KdFileInfo, keeping the server's order.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.FileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KdFileListRequest extends Request<List<KdFileInfo>> {

    public static final int TYPE_MY_FILE = 1;
    public static final int TYPE_SHARE_FILE = 2;
    public static final int TYPE_PUBLIC_FILE = 3;

    public KdFileListRequest(final Response.Callback2<List<KdFileInfo>> callback) {
        super(METHOD.GET, UrlUtils.getNormalUrl(InterfaceUrl), callback);
    }

    /**
     * It is declared below the constructor, but as a static final constant its value is already
     * set when the super call uses it.
     */
    private static final String InterfaceUrl = "/docrest/tp/file/list";

    /**
     * The map outlives each getParams call, so parameters accumulate; a key added twice keeps its
     * last value.
     */
    private HashMap<String, String> mParamMap = new HashMap<String, String>();

    public void addKeyParam(String key, String value) {
        mParamMap.put(key, value);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public Map<String, String> getParams() {
        // Written into the shared map, so a caller's own lappName value is replaced with document
        // on every call.
        mParamMap.put("lappName", "document");
        return mParamMap;
    }

    @Override
    protected List<KdFileInfo> parse(String json) throws ParseException {
        try {
            JSONObject jsonobject = new JSONObject(json);
            // A missing errCode counts as 0, so only an explicit non-zero code, such as 5, is
            // treated as a failure.
            if (jsonobject.optInt("errCode") != 0) {
                // This is thrown inside the try, so the catch below wraps it again in a second
                // ParseException.
                throw new ParseException(new Exception("server error"));
            }
            List<KdFileInfo> result = new ArrayList<KdFileInfo>();

            JSONArray dataJson = jsonobject.optJSONArray("data");
            // A missing data array, or data that is not an array, gives an empty list rather than
            // an error.
            if (dataJson == null) {
                return result;
            }
            final Gson gson = new Gson();
            List<FileInfo> targetObject = gson.fromJson(
                    dataJson.toString(),
                    new TypeToken<List<FileInfo>>() {}.getType());
            for (FileInfo fileinfo : targetObject) {
                result.add(new KdFileInfo(fileinfo));
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }
}
