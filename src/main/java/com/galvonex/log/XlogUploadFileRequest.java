/*
 * XlogFileUploader builds this request with a null callback and gives it one zip path through
 * setmFilePaths. It also sets saveAs to "0" for the silent daily upload or "1" for full uploads,
 * then runs it through NetworkManager.
 */
package com.galvonex.log;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart POST of zipped xlog files to the log gathering endpoint; the response body
 * is ignored.
 */
public class XlogUploadFileRequest extends MultipartRequest<Void> {
    /**
     * Sent as the saveAs form field; if setSaveAs is never called, the field stays null and is put
     * into the map as null.
     */
    private String saveAs;
    private List<String> mFilePaths = new ArrayList<>();

    public XlogUploadFileRequest(Response.Callback2<Void> callback) {
        super(METHOD.POST, UrlUtils.getYzjUrl("/logather/uploadFileV2"), callback);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    /**
     * Every path goes under the single multipart field name "file"; the list set by setmFilePaths
     * is put into the map by reference, not copied.
     */
    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> result = new HashMap<>();
        result.put("file", mFilePaths);
        return result;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("saveAs", saveAs);
        return hashMap;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }

    public void setmFilePaths(List<String> mFilePaths) {
        this.mFilePaths = mFilePaths;
    }
}
