/*
 * Holds the caller's url, headers, form fields and file list and hands them to MultipartRequest
 * through the overridden getters.
 */
package com.aldemex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads every file path under the single part name "upload" by POST and returns the raw
 * body text unparsed.
 */
public class SendJsFileRequest extends MultipartRequest<String> implements Serializable {
    private List<String> filePaths;
    private Map<String,String> header;
    private Map<String,String> params;


    public SendJsFileRequest(String url,Map<String,String> header,Map<String,String> params,List<String> filePaths, Response.ResponseCallback<String> responseCallback) {
        super(METHOD.POST, url, responseCallback);
        // The maps and the list are kept by reference, so later changes by the caller show up in
        // the request.
        this.header = header;
        this.params = params;
        this.filePaths = filePaths;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String,List<String>> hashMap = new HashMap<>();
        // All files share the one part name, and a null filePaths list is stored as the value
        // unchanged.
        hashMap.put("upload",filePaths);
        return hashMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Caller headers are merged over the inherited ones, and putAll replaces any entry with
        // the same key.
        Map<String, String> headers = super.getHeaders();
        if (header != null) {
            headers.putAll(header);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Returned as given, which is null if the caller passed null.
        return params;
    }

    @Override
    protected String parse(String originalString) throws ParseException {
        return originalString;
    }
}
