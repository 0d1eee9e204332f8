/*
 * Builds HTTP header maps: every map starts from a version header and a fixed language header,
 * then adds either a signature over the server uid, company code and body, or an encoded
 * pipe-delimited auth string plus a MOS network-mode value.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.sdk.daemon.server.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class HeaderBuilder
{
    public static Map<String, String> getDefaultHeaders()
    {
        Map<String, String> retMap = new HashMap();
        try
        {
            retMap.put("version", ServerConfig.getServerVersion());
        }catch (Throwable t)
        {
            retMap.put("version", "v2.0.8");
        }

        retMap.put("MosLanguage", "zh_CN");
        return retMap;
    }

    public static Map<String, String> getSignedHeaders(String data)
    {
        try
        {
            Map<String, String> headers = HeaderBuilder.getDefaultHeaders();
            String companyCode = ServerConfig.getCompanyCode();
            // The three values are newline-joined and signed with the company code as key; any
            // failure makes the method return null, so callers check for it.
            String content = ConfigStore.getCtrlSvrUid() + "\n" + companyCode + "\n" + data;
            String signature = AuthSigner.sign(content, companyCode);
            headers.put("Authorization", signature);
            if (Logger.isDebug())
                Logger.logDebug("getDownloadHeader: " + headers.toString());
            return headers;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, String> getAuthHeaders(String account, String extra) throws Exception {
        String auth = account;
        if (auth == null)
            auth = "";
        String extraPart = "";
        if (extra != null)
            extraPart = extra;
        // With account "a" and null extra this gives a|Android|<device id>||<millis>|2.0|<company
        // code>; null inputs become empty fields.
        auth = auth + "|Android|" + DeviceUtils2.getDeviceId() + "|" + extraPart + "|" + System.currentTimeMillis() + "|2.0|" + ServerConfig.getCompanyCode();
        Logger.logDebug("auth: " + auth);
        String authorization = HeaderEncoder.encode(auth);
        // Mode is 2 on Wi-Fi and 1 otherwise, so the encoded MOS text is 2|1|0 or 1|1|0.
        int mode = NetUtil.isWifiConnected(AppEnv.getContext()) ? 2 : 1;
        String mos = HeaderEncoder.encode(mode + "|" + 1 + "|" + 0);
        Map<String,String> headers = HeaderBuilder.getDefaultHeaders();
        headers.put("Authorization", authorization);
        headers.put("MOS", mos);
        if (Logger.isDebug())
            Logger.logDebug("getHeader: " + headers.toString());
        return headers;
    }
}
