/*
 * Requests client version information and downloads an update package over HTTP through one
 * eagerly created shared instance. downloadApk hands a successful response stream to the
 * processor's onDownloading and routes every ClientException to its onFailure. getVerisonInfo
 * returns the parsed version information and lets a ClientException reach the caller.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import android.util.Log;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.modelV2.request.ClientInfoRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.ClientInfoResponseV2;
import com.huawei.sharedrive.sdk.android.network.HttpManager;
import com.huawei.sharedrive.sdk.android.network.HttpRestClient;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;

import java.util.HashMap;

import org.apache.http.protocol.HttpContext;

/**
 * 查询版本信息的实现
 * 
 */
public class ApkVersionClientV2
{
    /**
     * 实例
     */
    private static ApkVersionClientV2 instance = new ApkVersionClientV2();

    /**
     * 构造方法
     */
    private ApkVersionClientV2()
    {
        super();
    }

    /**
     * 发送请求方法
     * 
     * @param url 请求URL
     * @param headers 消息头
     * @param httpContext 支持Cookie请求的HttpContext
     * @return HttpRestClient
     * @throws ClientException 网络请求异常
     */
    private HttpRestClient execute(String url, HashMap<String, String> headers, HttpContext httpContext)
            throws ClientException
    {
        HttpRestClient restClient = new HttpRestClient(0, url);
        if (null != headers)
        {
            // Each map entry becomes one request header; a null map sends none.
            for (String key : headers.keySet())
            {
                // 设置 header 内容
                restClient.addRequestHeader(key, headers.get(key));
            }

        }
        // 开始执行请求
        restClient.execute(httpContext);
        return restClient;
    }

    /**
     * 获取实例的方法
     * 
     * @return 实例的方法
     */
    public static ApkVersionClientV2 getInstance()
    {
        return instance;
    }

    /**
     * 下载apk的方法
     * 
     * @param url 完整URL
     * @param iDownloadProcessor 下载监听器
     */
    public void downloadApk(String url, IApkDownloadProcessor iDownloadProcessor)
    {
        try
        {
            // 初始化restClient
            HttpRestClient restClient = execute(url, null, null);
            int statusCode = restClient.getStatusCode();
            // Only status 200 streams the body. Any other code becomes a ClientException carrying
            // that status, which is caught just below, so the processor sees it exactly like a
            // failure thrown from execute.
            if (statusCode == 200)
            {
                // The processor receives the raw body stream with a null eTag.
                iDownloadProcessor.onDownloading(restClient.getDataInputStream(), null);
            }
            else
            {
                Log.e("downloadApk, status code:", statusCode + "");
                throw new ClientException(statusCode, "downloadApk get req fail");
            }
        }
        catch (ClientException e)
        {
            iDownloadProcessor.onFailure(e);
        }
    }
    
    /**
     * 查询apk版本信息的方法
     * 
     * @param tempUrl 授权信息
     * @throws ClientException 请求异常
     * @return 客户端版本信息
     */
    public ClientInfoResponseV2 getVerisonInfo(String tempUrl) throws ClientException
    {
        // 初始化消息头
        HashMap<String, String> header = new HashMap<String, String>();
        // The tempUrl argument is sent as the Authorization header value.
        header.put("Authorization", tempUrl);
        
        ClientInfoRequestV2 request = new ClientInfoRequestV2();
        request.setClientType("ANDROID");
        
        // 执行发送请求设配
        String result = HttpManager.execute(1, "/api/v2/client/info", header, JSONUtil.toJson(request), null, 
                "cloudapp").getResponseBody();
        
        // The JSON response body is mapped onto ClientInfoResponseV2. A ClientException from
        // HttpManager.execute propagates to the caller before any parsing.
        return JSONUtil.stringToObject(result, ClientInfoResponseV2.class);
    }
}
