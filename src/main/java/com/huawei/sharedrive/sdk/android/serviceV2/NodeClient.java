/*
 * Fetches the path of a file or folder node as a list of FolderResponse from
 * /api/v2/nodes/{cloudUserId}/{fileId}/path. The request is authorized by the access token and
 * sent with the "ufm" target. Unlike the other clients here, it has no shared instance and keeps
 * no state.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.response.FolderResponse;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作文件、文件夹接入类
 * 
 */
public class NodeClient {
    private String buildFileRequestPath(boolean isAddUrlPre, String... appendURLs) {
        // For example, buildFileRequestPath(true, "7", "9", "path") gives
        // "/api/v2/nodes/7/9/path"; segments are not encoded.
        StringBuilder url = new StringBuilder();
        if (isAddUrlPre) {
            url.append("/api/v2/nodes");
        }
        for (String urlFrag : appendURLs) {
            url.append("/").append(urlFrag);
        }

        return url.toString();
    }

    /*
     * 获取文件/文件夹node路径
     */
    public List<FolderResponse> getNodePath(String accessToken, String cloudUserId, String fileId)
            throws ClientException {

        String path = buildFileRequestPath(true, cloudUserId, fileId, "path");

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Authorization", accessToken);

        HttpResult httpResult = HttpManager.execute(0, path, requestHeaders, null, null, "ufm");

        // The response body is parsed as a JSON array into an ArrayList of FolderResponse.
        List<FolderResponse> result = (List<FolderResponse>) JSONUtil.stringToList(httpResult.getResponseBody(),
                ArrayList.class, FolderResponse.class);

        return result;


    }
}
