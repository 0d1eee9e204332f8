/*
 * Builds the request bodies and headers that the SDK's network calls send, from device data,
 * MBSConfig settings and the caller's arguments. Most methods are static and stateless. They build
 * a JSON string or a map and read MBSConfig.getInstance() for the org code, device id and login
 * settings. The upload methods start from the Authorization map from getAuthHeader and add their
 * own fields, so the header format is defined in one place. The path constants hold paths only;
 * the host lives in SERVER_SURL, which MBSConfig writes.
 */
package com.welnetra.net.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welnetra.net.sdk.bean.MBSAppInfo;
import com.welnetra.net.sdk.utils.Base64Utils;
import com.welnetra.net.sdk.utils.DeviceUtils;
import com.welnetra.net.sdk.utils.JsonUtil;
import com.welnetra.net.sdk.utils.ThreeDesUtil;
import com.welnetra.net.sdk.utils.UiUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.net.http.upload.UploadInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class Apis {

    public static final String URL_SECURITY_UPLOAD_LOG = "/uusafe/mos/client/rest/report/v1/uploadLog";
    /**
     * Written by MBSConfig.init and setServerUrl and read back through MBSConfig.getServerUrl; it
     * stays null until one of them runs.
     */
    public static String SERVER_SURL;

    public static String UUSAF_EBASE = "/gardatia/mos/client/rest/base/";
    public static final String VERSION = "v1";
    /**
     * Joined once at class load, so a later change to the non-final UUSAF_EBASE does not change
     * URL_LOGIN or the other joined constants.
     */
    public static final String URL_LOGIN = UUSAF_EBASE + VERSION + "/login";

    public static final String HEADER_AUTHORIZATION = "Authorization";

    private static final String SEPARATOR = "|";
    private static final String HEADER_AUTH_AGENT = "Android";
    public static final String VERSION2 = "v1";

    public static String UUSAF_TRANSFER_EBASE  = "/gardatia/mos/transfer/rest/";
    public static final String URL_UPLOADFILE = UUSAF_TRANSFER_EBASE + VERSION2 + "/uploadMultipartFormFile";
    public static final String URL_UPLOADBLOCKFILE = UUSAF_TRANSFER_EBASE + VERSION2 + "/uploadBlockFile";
    public static final String APP_UPLOADBLOCKFILEOK = UUSAF_TRANSFER_EBASE + VERSION2 + "/uploadBlockFileComplete";

    public static String UUSAF_APP_EBASE = "/gardatia/mos/client/rest/app/";
    public static final String URL_APPLIST = UUSAF_APP_EBASE + VERSION + "/list";

    public static final String URL_APP_APPCHANGES = UUSAF_APP_EBASE + VERSION + "/versionCheck";

    public static final String URL_APP_GETAPPPOLICY = UUSAF_APP_EBASE + VERSION + "/getAppConfig";

    public static String UUSAF_SECURITY_EBASE = "/gardatia/mos/client/rest/security/";
    public static final String URL_SECURITY_SIGNAL_CALLBACK = UUSAF_SECURITY_EBASE+ VERSION + "/signalCallBack";
    public static final String URL_SECURITY_UPLOAD_SCREENSHOT = UUSAF_SECURITY_EBASE + VERSION + "/uploadScreenShot";

    /**
     * Each MBSAppInfo is serialized with Gson and parsed back into a JSONObject before it goes
     * into the array. A null or empty list still sends an empty installedAppInfo array.
     */
    public static String getAppChangesParam(Context context,List<MBSAppInfo> appInfoList) throws Exception {
        JSONObject params = JsonUtil.string2JsonObject("");

        JSONArray jsonArray = JsonUtil.string2JsonArray("");
        if( appInfoList != null && appInfoList.size()>0 ) {
            for( MBSAppInfo appInfo : appInfoList ) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(new Gson().toJson(appInfo, MBSAppInfo.class));
                jsonArray.put(jsonObject);
            }
        }
        JsonUtil.putObject( params ,"installedAppInfo" ,jsonArray );
        return NBSJSONObjectInstrumentation.toString(params);
    }

    /**
     * Same app array as getAppChangesParam, but under appVersionInfos and next to the caller's own
     * package name as pkgClient.
     */
    public static String getAppPolicyParam(Context context,List<MBSAppInfo> appInfoList) throws Exception {
        JSONObject params = JsonUtil.string2JsonObject("");
        params.put("pkgClient",context.getPackageName() );

        JSONArray jsonArray = JsonUtil.string2JsonArray("");
        if( appInfoList != null && appInfoList.size()>0 ) {
            for( MBSAppInfo appInfo : appInfoList ) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(new Gson().toJson(appInfo, MBSAppInfo.class));
                jsonArray.put(jsonObject);
            }
        }
        JsonUtil.putObject( params ,"appVersionInfos" ,jsonArray );
        return NBSJSONObjectInstrumentation.toString(params);
    }

    /**
     * Sends the same installedAppInfo array as getAppChangesParam plus fixed index 0 and size -1,
     * with only type coming from the caller.
     */
    public static String getApplistRequestParam(Context context,List<MBSAppInfo> appInfoList,int type) throws Exception {
        JSONObject params = JsonUtil.string2JsonObject("");

        JSONArray jsonArray = JsonUtil.string2JsonArray("");
        if( appInfoList != null && appInfoList.size()>0 ) {
            for( MBSAppInfo appInfo : appInfoList ) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(new Gson().toJson(appInfo, MBSAppInfo.class));
                jsonArray.put(jsonObject);
            }
        }
        JsonUtil.putObject( params ,"installedAppInfo" ,jsonArray );

        params.put( "index",0);
        params.put( "size",-1);
        params.put( "type",type);
        return NBSJSONObjectInstrumentation.toString(params);
    }

    /**
     * Joins nine fields with "|" into one Authorization value. A null fileInfo becomes an empty
     * token. For userId 42 on a non-tablet with no token it gives
     * "42|Android|<deviceId>||<millis>||<orgCode>|1|0".
     */
    public static Map<String, String> getAuthHeader(Context context,long userId,final String fileInfo) throws Exception {
        String token = fileInfo == null ? "" : fileInfo;
        String deviceId = MBSConfig.getInstance().getDeviceUniqueId();
        String os = HEADER_AUTH_AGENT;
        long time = System.currentTimeMillis();
        // otp and mdmType are fixed, so the header always carries an empty sixth field and 0 as
        // the last one, whatever MBSConfig.getMdmType holds.
        String otp = "";
        String orgCode = MBSConfig.getInstance().getOrgCode();
        int term = UiUtil.isPad(context) ? 2 : 1;
        int mdmType = 0;

        // The field order is positional and has no field names, so inserting, removing or
        // reordering an append changes how the receiver reads the whole value.
        StringBuilder builder = new StringBuilder();
        builder.append( userId ).append(SEPARATOR)
                .append(os).append(SEPARATOR)
                .append(deviceId) .append(SEPARATOR)
                .append(token) .append(SEPARATOR)
                .append(time) .append(SEPARATOR)
                .append(otp) .append(SEPARATOR)
                .append(orgCode).append(SEPARATOR)
                .append(term).append(SEPARATOR)
                .append(mdmType);

        Map<String, String> map = new HashMap<>();
        map.put(Apis.HEADER_AUTHORIZATION,String.valueOf(builder));
        return map;
    }

    /**
     * Returns the same single Authorization entry that getAuthHeader builds.
     */
    public static Map<String, String> getBlockFileUploadParam(Context context, final UploadInfo uploadInfo, long userId,String info) throws Exception {
        Map<String, String> map = getAuthHeader(context,userId,info);
        map.put(Apis.HEADER_AUTHORIZATION,map.get(Apis.HEADER_AUTHORIZATION));
        return map;
    }


    /**
     * 构建上传头
     */
    public static Map<String, String> getFileUploadParam(Context context, final File file, long userId,String info) throws Exception {
        // The Authorization entry comes from getAuthHeader. A TransferParam entry follows: Base64
        // of a JSON object with the file's MD5, name and size. File.length() gives 0 for a missing
        // file, and getBytes() uses the platform default charset.
        Map<String, String> map = getAuthHeader(context,userId,info);
        map.put(Apis.HEADER_AUTHORIZATION,map.get(Apis.HEADER_AUTHORIZATION));
        JSONObject object = new JSONObject();
        object.put("fileMd5", DeviceUtils.getFileMD5(file));
        object.put("fileName", file.getName());
        object.put("fileSize", file.length());
        map.put("TransferParam", Base64Utils.encode(NBSJSONObjectInstrumentation.toString(object).getBytes()));
        return map;
    }

    /**
     * Builds the login body from the caller's credentials, MBSConfig and device probes. Unlike the
     * other builders it declares no checked exception.
     */
    public static String getLoginRequestParam(Context context,String loginName,String userInfo,String proof){
        String ver = MBSConfig.getInstance().getSandboxVersion();
        String orgCode = MBSConfig.getInstance().getOrgCode();
        String deviceUniqueId = MBSConfig.getInstance().getDeviceUniqueId();
        int loginType = MBSConfig.getInstance().getLoginType();

        // Default credential for any login type other than 0 and 8, including the default 5:
        // appkey, loginName and secretkey joined by "||".
        String password = MBSConfig.getInstance().getAppkey() +"||"+loginName+"||"+MBSConfig.getInstance().getSecretkey();
        if( loginType == 0 ) {
            password = userInfo;
        }else if( loginType == 8 ) {
            password = proof;
        }

        // Every branch's value is 3DES-encoded before it is sent, so the server never gets the raw
        // string from this method.
        password = ThreeDesUtil.encode3DES(password);

        int term = UiUtil.isPad(context) ? 2 : 1;
        String ip = DeviceUtils.getIPAddress(context);
        String pkgName = context.getPackageName();
        // A non-empty pkgName set in MBSConfig replaces the real package name of the context.
        if( !TextUtils.isEmpty(MBSConfig.getInstance().getPkgName()) ) {
            pkgName = MBSConfig.getInstance().getPkgName();
        }
        String clientVersion = DeviceUtils.getVersion(context);
        String deviceModel = DeviceUtils.getDeviceModel();
        int isRooted = DeviceUtils.isDeviceRooted() ? 1 : 0;
        String deviceSDKVersion = DeviceUtils.getDeviceSDKVersion();
        String deviceMac =  DeviceUtils.getDeviceMac(context);

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("orgCode" ,orgCode );
        map.put("loginName" ,loginName );
        map.put("password" ,password );
        map.put("loginType" ,MBSConfig.getInstance().getLoginType() );
        map.put("terminalType" ,term );
        map.put("ip" ,ip );
        map.put("pkgName",pkgName );
        map.put("clientVersion", clientVersion);
        map.put("sandboxVersion", ver);
        map.put("mdmType", MBSConfig.getInstance().getMdmType());

        // Device details go into their own map, which becomes the nested deviceinfo object of the
        // body.
        Map<String,Object> deviceinfo = new HashMap<String, Object>();
        deviceinfo.put("brand",Build.BRAND );
        deviceinfo.put("platform", 1);
        deviceinfo.put("securityId", deviceUniqueId);
        deviceinfo.put("deviceType", deviceModel);
        deviceinfo.put("isRoot", isRooted);
        deviceinfo.put("osVersion", deviceSDKVersion);
        deviceinfo.put("mac", deviceMac);

        map.put("deviceinfo" ,deviceinfo );

        // Android's JSONObject(Map) wraps the nested deviceinfo map as a JSONObject, so it is sent
        // as an object and not as a string.
        JSONObject obj = new JSONObject(map);
        String body = NBSJSONObjectInstrumentation.toString(obj);
        return body;
    }

    private static class AppInfo {
        public String pkgName;
        public String mVersionName;
        public String versionCode;
    }

    /**
     * A small body with a fixed type of 2 and the device's current IP address.
     */
    public static String getReportEraseParam(Context context) throws Exception{
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type" ,2 );
        map.put("ip" ,DeviceUtils.getIPAddress(context) );
        return NBSJSONObjectInstrumentation.toString(new JSONObject(map));
    }

    /**
     * Returns one flat map that mixes the Authorization value with the upload's file fields.
     * blockNum is sent under the key blockSize, and isAbort is always 1.
     */
    public static Map<String, Object> getUploadComplete(Context context,final UploadInfo uploadInfo, long userId,String info) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Map<String,String> header =  getAuthHeader(context,userId,info);
        map.put(Apis.HEADER_AUTHORIZATION,header.get(Apis.HEADER_AUTHORIZATION));
        map.put( "fileMd5",uploadInfo.fileMd5);
        map.put( "fileName",uploadInfo.fileName);
        map.put( "fileSize",uploadInfo.fileSize);
        map.put( "fileCode",uploadInfo.fileCode);
        map.put( "blockSize",uploadInfo.blockNum);
        map.put( "isAbort",1);
        return map;
    }

    /**
     * Puts the three ids into a map unchanged.
     */
    public static Map<String, Object> getUploadLogParams(long uploadType,long logFileId,long policyId) throws Exception {
        Map<String, Object> map = new HashMap<>();

        map.put( "uploadType",uploadType);
        map.put( "logFileId",logFileId);
        map.put( "policyId",policyId);
        return map;
    }

    /**
     * The uploadType argument is sent under the key fileId, operateResult is always 0, and the
     * device model is read at call time.
     */
    public static Map<String, Object> getUploadScreenshotParams(Context context, long uploadType,String appName,long operateTime,String operateType ) throws Exception {
        Map<String, Object> map = new HashMap<>();

        map.put( "fileId",uploadType);
        map.put( "deviceName", DeviceUtils.getDeviceModel());
        map.put( "operateType",operateType );
        map.put( "operateTime",operateTime);
        map.put( "appName",appName);
        map.put( "operateResult",0);
        return map;
    }
}
