/*
 * Static helpers send authenticated POST requests to a server for login, erase reports, app lists,
 * app-change checks, policy fetches and file uploads, and pass the results to a caller-supplied
 * RequestCallback or UploadBlockFileCallback. Each request takes its URL from Apis.SERVER_SURL
 * plus an endpoint constant, gets headers and body from Apis, and runs through
 * HttpManager.postString(...).build().execute(...) with a StringCallback whose failures go to
 * onFail. Most request methods first call checkLogin, and when it fails they return null or return
 * early without any callback. Uploads run in two stages: the file goes through NetWork, and only a
 * positive file id from the server leads to a second request that reports the screenshot or log.
 * MBSConfig holds the shared state used here: the log switch, the sandbox version and the org
 * code.
 */
package com.welnetra.net.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welnetra.net.sdk.additional.NetWork;
import com.welnetra.net.sdk.bean.MBSAppChangeRspBean;
import com.welnetra.net.sdk.bean.MBSAppInfo;
import com.welnetra.net.sdk.bean.MBSAppPolicyRspBean;
import com.welnetra.net.sdk.bean.MBSApplistRspBean;
import com.welnetra.net.sdk.bean.MBSBaseRspBean;
import com.welnetra.net.sdk.bean.MBSLoginRspBean;
import com.welnetra.net.sdk.bean.MBSUploadFileRspBean;
import com.gardatia.net.http.upload.UploadInfo;
import com.velnetec.platform.network.zhttp.base.HttpManager;
import com.velnetec.platform.network.zhttp.base.callback.StringCallback;
import com.velnetec.platform.network.zhttp.base.error.ErrorModel;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the class keeps no per-instance state; every call takes the user id,
 * token and context it needs as arguments.
 */
public class MBSRequest {

    /**
     * Response code that reportScreenshot and uploadBlockFileComplete treat as success; any other
     * code is passed on as an ErrorModel carrying that code and the server's message.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 登录
     *
     * @param context
     * @param device
     * @param account
     * @param token
     * @param requestCallback
     * @return
     */
    public static MBSLoginRspBean login(Context context, String device, String account,
                                        String token, RequestCallback requestCallback) {
        // Login skips checkLogin, so an empty account and token are sent as given. Only failures
        // reach requestCallback; on success the caller reads the bean that execute returns.
        try {
            String url = Apis.SERVER_SURL + Apis.URL_LOGIN;
            // User id 0 is passed because no user id exists before login; the same header builder
            // receives the real id in every later request.
            Map headers = Apis.getAuthHeader(context, 0, token);
            String content = Apis.getLoginRequestParam(context, device, account, token);
            // Debug output is written only while the MBSConfig log switch is on.
            if (MBSConfig.getInstance().isLogEnabled()) {
                Log.d("MbsNetSdk", "url==" + url);
                // 只输出头名称，不输出授权信息
                Log.d("MbsNetSdk", "headers==" + headers.keySet().toString());
                Log.d("MbsNetSdk", "content==" + content);
            }
            // Whatever execute returns becomes the method result, in addition to the callbacks.
            MBSLoginRspBean loginRspBean =
                    HttpManager.postString(
                                    url)
                            .headers(headers)
                            .content(content)
                            .build()
                            .execute(
                                    new StringCallback<MBSLoginRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            requestCallback.onFail(errorModel);
                                        }

                                        @Override
                                        public void onSuccess(MBSLoginRspBean mbsLoginRspBean,Object... param) {
                                            // The response data is logged only while logging is
                                            // enabled.
                                            if (MBSConfig.getInstance().isLogEnabled()) {
                                                Log.d("MbsNetSdk", "rsp==" + mbsLoginRspBean.getData().toString());
                                            }
                                            mbsLoginRspBean.getCode();
                                        }
                                    });
            return loginRspBean;
        } catch (Throwable e) {
            Log.e("MbsNetSdk", e.getMessage() + "");
            requestCallback.onFail(new ErrorModel(-1, e.getMessage()));
        }
        return null;
    }

    /**
     * 设置沙箱版本后登录
     * @param context
     * @param device
     * @param sandboxVersion
     * @param callback
     * @return
     */
    public static MBSLoginRspBean login(Context context, String device, String sandboxVersion, RequestCallback callback) {
        // The version is stored on the shared MBSConfig instance before the request is built. The
        // account and token then go to the four-argument login as empty strings.
        MBSConfig.getInstance().setSandboxVersion(sandboxVersion);
        return login(context, device, "", "", callback);
    }

    /**
     * 上报擦除数据。
     *
     * @param context
     * @param userid
     * @param token
     * @param requestCallback
     */
    public static MBSBaseRspBean reportErase(Context context, long userid, String token, RequestCallback requestCallback) {
        try {
            // With a user id of 0 or less, or an empty or null token, null is returned and
            // requestCallback is never called.
            if (!checkLogin(userid, token)) {
                return null;
            }
            MBSBaseRspBean resultBean =
                    HttpManager.postString(Apis.SERVER_SURL + Apis.URL_SECURITY_SIGNAL_CALLBACK)
                            .headers(Apis.getAuthHeader(context, userid, token))
                            .content(Apis.getReportEraseParam(context))
                            .build()
                            .execute(
                                    new StringCallback<MBSBaseRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            errorModel.getMessage();
                                            // In the two server callbacks requestCallback may be
                                            // null, because each call is guarded here.
                                            if (requestCallback != null) {
                                                requestCallback.onFail(errorModel);
                                            }
                                        }

                                        // Success here means only that the server answered. The
                                        // code from getCode is not compared with CODE_SUCCESS, so
                                        // requestCallback.onSuccess runs for any parsed response.
                                        @Override
                                        public void onSuccess(MBSBaseRspBean rspBean,Object... param) {
                                            rspBean.getCode();
                                            if (requestCallback != null) {
                                                requestCallback.onSuccess();
                                            }
                                        }
                                    });
            return resultBean;
        } catch (Throwable e) {
            requestCallback.onFail(new ErrorModel(-1, e.getMessage()));
        }
        return null;
    }

    /**
     * 上报截屏。
     *
     * @param context
     * @param userid
     * @param token
     * @param appName
     * @param operateTime
     * @param requestCallback
     */
    private static void reportScreenshot(Context context, long userid, String token, long fileid, String appName, long operateTime, String operateType, RequestCallback requestCallback) {
        // Form params are sent here (params, not content): the file id returned by the upload, the
        // app name, the operation time and the type. Nothing is returned, and exceptions are only
        // printed.
        try {
            if (!checkLogin(userid, token)) {
                return;
            }
            MBSBaseRspBean resultBean =
                    HttpManager.postString(Apis.SERVER_SURL + Apis.URL_SECURITY_UPLOAD_SCREENSHOT)
                            .headers(Apis.getAuthHeader(context, userid, token))
                            .params(Apis.getUploadScreenshotParams(context, fileid, appName, operateTime, operateType))
                            .build()
                            .execute(
                                    new StringCallback<MBSBaseRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            requestCallback.onFail(errorModel);
                                        }

                                        @Override
                                        public void onSuccess(MBSBaseRspBean rspBean,Object... param) {
                                            int code = rspBean.getCode();
                                            // Example: code 0 calls onSuccess; code 5 calls onFail
                                            // with ErrorModel(5, message from the server).
                                            if (code == CODE_SUCCESS) {
                                                requestCallback.onSuccess();
                                            } else {
                                                requestCallback.onFail(new ErrorModel(code, rspBean.getMsg()));
                                            }
                                        }
                                    });
        } catch (Throwable e) {
            // An exception here is only printed, so requestCallback is not told about it.
            e.printStackTrace();
        }
    }

    /**
     * 截屏文件上传。
     *
     * @param context
     * @param userid
     * @param token
     * @param file
     * @param fileKey
     * @param delFile 上传文件后是否删除
     * @param appName 用户操作的app名称
     * @param operateTimeOrLogIdOrPolicyId 操作时间戳、策略的id。
     * @param operateType  log:日志
     * @param requestCallback
     */
    public static void uploadFile(Context context, long userid, String token, File file, String fileKey, boolean delFile,
                                  String appName, long operateTimeOrLogIdOrPolicyId, String operateType, RequestCallback requestCallback) {
        // These checks run before the login check. A null file, a missing file or an empty fileKey
        // therefore fails at once, even with a valid login.
        if (file == null
                || !file.exists()
                || TextUtils.isEmpty(fileKey)) {
            // Every one of the three cases gives the same code -1 and the same text, including an
            // empty fileKey.
            requestCallback.onFail(new ErrorModel(-1, "file not found!"));
            return;
        }
        try {
            // A failed login check returns silently, after the file checks have passed.
            if (!checkLogin(userid, token)) {
                return;
            }
            // NetWork.uploadFile posts the file under the form field fileKey, with parameters
            // built from the user id and token. The outcome comes back through IUploadCallback.
            NetWork.uploadFile(
                    Apis.SERVER_SURL + Apis.URL_UPLOADFILE,
                    Apis.getFileUploadParam(context, file, userid, token),
                    file, fileKey,

                    new NetWork.IUploadCallback() {
                        @Override
                        public void onFail(String msg) {
                            requestCallback.onFail(new ErrorModel(-1, msg));
                        }

                        @Override
                        public void onSuccess(String rspStr) {
                            // The file is deleted once the upload response yields a file id. So
                            // it is gone even if the screenshot report that follows fails.
                            MBSUploadFileRspBean rspBean =
                                    new Gson().fromJson(rspStr, MBSUploadFileRspBean.class);
                            // -1 marks "no id". The later check fileId > 0 also rejects an id of 0
                            // sent by the server.
                            long fileId = -1;
                            if (rspBean != null && rspBean.getData() != null) {
                                // If the response parses but has no data, the file id stays -1.
                                fileId =
                                        rspBean.getData().getFileId();
                            }
                            // Example: a response with fileId 123 deletes the file when delFile is
                            // true, then reports id 123. A fileId of 0 or -1 calls onFail with the
                            // raw response text as the message.
                            if (fileId > 0) {
                                if (delFile && file != null) {
                                    file.delete();
                                }
                                // This calls the eight-argument reportScreenshot that takes a
                                // RequestCallback, which always sends to the screenshot endpoint
                                // whatever operateType is.
                                reportScreenshot(context, userid, token, fileId, appName, operateTimeOrLogIdOrPolicyId, operateType, requestCallback);
                            } else {
                                requestCallback.onFail(
                                        new ErrorModel(-1, rspStr));
                            }
                        }

                        // Progress and per-block events carry no meaning for this single-part
                        // upload and are ignored.
                        @Override
                        public void onProgress(long current, long total) {
                        }

                        @Override
                        public void onUploadBlockSuccess(int blockIndex) {
                        }

                    });
        } catch (Throwable e) {
        }
    }

    /**
     * 应用列表
     *
     * @param context
     * @param userid
     * @param token
     * @param installedAppInfos
     * @param pageIndex
     * @param requestCallback
     * @return
     */
    public static MBSApplistRspBean getApplist(Context context, long userid, String token, List<MBSAppInfo> installedAppInfos,
                                               int pageIndex, RequestCallback requestCallback) {
        // pageIndex goes into the request body, so callers page through results by calling again
        // with the next index. Only failures reach requestCallback; a successful bean is only
        // returned.
        try {
            if (!checkLogin(userid, token)) {
                return null;
            }
            // The installed app list is turned into the request content by
            // Apis.getApplistRequestParam before sending.
            MBSApplistRspBean rspBean =
                    HttpManager.postString(Apis.SERVER_SURL + Apis.URL_APPLIST)
                            .headers(Apis.getAuthHeader(context, userid, token))
                            .content(Apis.getApplistRequestParam(context, installedAppInfos, pageIndex))
                            .build()
                            .execute(
                                    new StringCallback<MBSApplistRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            requestCallback.onFail(errorModel);
                                        }

                                        @Override
                                        public void onSuccess(MBSApplistRspBean rspBean,Object... param) {
                                            rspBean.getCode();
                                        }
                                    });
            return rspBean;
        } catch (Throwable e) {
            // Exceptions are reported with code -1 and the method falls through to return null.
            requestCallback.onFail(new ErrorModel(-1, e.getMessage()));
        }
        return null;
    }


    /**
     * 检查应用是否有变更
     *
     * @param context
     * @param userid
     * @param token
     * @param installedAppInfos
     * @param requestCallback
     * @return
     */
    public static MBSAppChangeRspBean checkAppChange(Context context, long userid, String token, List<MBSAppInfo> installedAppInfos,
                                                     RequestCallback requestCallback) {
        // Same pattern as getApplist. The installed apps are sent so the server can compare them,
        // and a successful response is only returned, not passed to the callback.
        try {
            if (!checkLogin(userid, token)) {
                return null;
            }
            MBSAppChangeRspBean rspBean =
                    HttpManager.postString(Apis.SERVER_SURL + Apis.URL_APP_APPCHANGES)
                            .headers(Apis.getAuthHeader(context, userid, token))
                            .content(Apis.getAppChangesParam(context, installedAppInfos))
                            .build()
                            .execute(
                                    new StringCallback<MBSAppChangeRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            requestCallback.onFail(errorModel);
                                        }

                                        @Override
                                        public void onSuccess(MBSAppChangeRspBean rspBean,Object... param) {
                                            rspBean.getCode();
                                        }
                                    });
            // Null is returned after a failed login check or an exception; otherwise the bean from
            // execute is returned.
            return rspBean;
        } catch (Throwable e) {
            requestCallback.onFail(new ErrorModel(-1, e.getMessage()));
        }
        return null;
    }


    /**
     * 获取策略
     *
     * @param context
     * @param userid
     * @param token
     * @param installedAppInfos
     * @param requestCallback
     * @return
     */
    public static MBSAppPolicyRspBean getAppConfig(Context context, long userid, String token, List<MBSAppInfo> installedAppInfos,
                                                   RequestCallback requestCallback) {
        // Same request pattern as checkAppChange, but against the app policy endpoint.
        try {
            if (!checkLogin(userid, token)) {
                return null;
            }
            // Only this method calls setCertificates on the shared HttpManager instance before
            // sending its request.
            HttpManager.getInstance().setCertificates();
            MBSAppPolicyRspBean rspBean =
                    HttpManager.postString(Apis.SERVER_SURL + Apis.URL_APP_GETAPPPOLICY)
                            .headers(Apis.getAuthHeader(context, userid, token))
                            .content(Apis.getAppPolicyParam(context, installedAppInfos))
                            .build()
                            .execute(
                                    new StringCallback<MBSAppPolicyRspBean>() {
                                        @Override
                                        public void onFailure(ErrorModel errorModel) {
                                            requestCallback.onFail(errorModel);
                                        }

                                        @Override
                                        public void onSuccess(MBSAppPolicyRspBean rspBean,Object... param) {
                                            rspBean.getCode();
                                        }
                                    });
            // On success the policy bean is only returned; requestCallback hears only about
            // failures.
            return rspBean;
        } catch (Throwable e) {
            requestCallback.onFail(new ErrorModel(-1, e.getMessage()));
        }
        return null;
    }

    /**
     * 上传文件并告知服务器
     *
     * @param context
     * @param userId
     * @param token
     * @param file
     * @param fileCode
     * @param uploadBlockFileCallback
     */
    public static void uploadBlockFile(Context context, long userId, String token,
                                       File file, String fileCode, int operateId,

                                       String resourcePath,
                                       boolean delFile,
                                       String appName,
                                       long operateTimeOrLogIdOrPolicyId,
                                       String operateType,
                                       UploadBlockFileCallback uploadBlockFileCallback) {
        // Unlike uploadFile, resourcePath is required here instead of a field key. A null or
        // missing file, or an empty resourcePath, fails with code -1 before login is checked.
        if (file == null
                || !file.exists()
                || TextUtils.isEmpty(resourcePath)) {
            uploadBlockFileCallback.onFail(new ErrorModel(-1, "file not found!"));
            return;
        }
        try {

            // A failed login check returns without calling uploadBlockFileCallback.
            if (!checkLogin(userId, token)) {
                return;
            }
            // UploadInfo takes the absolute path and operateId. fileCode replaces its default only
            // when non-empty, so a null or "" fileCode keeps the value UploadInfo set itself.
            UploadInfo uploadInfo = new UploadInfo(file.getAbsolutePath(), operateId);
            if (!TextUtils.isEmpty(fileCode)) {
                uploadInfo.fileCode = fileCode;
            }
            // NetWork.uploadBlockFile sends the file in blocks. Each finished block is passed on,
            // and completion of all blocks starts the completion request.
            NetWork.uploadBlockFile(
                    Apis.SERVER_SURL + Apis.URL_UPLOADBLOCKFILE,
                    Apis.getBlockFileUploadParam(context, uploadInfo, userId, token),
                    uploadInfo, resourcePath,

                    new NetWork.IUploadCallback() {
                        @Override
                        public void onFail(String msg) {
                            uploadBlockFileCallback.onFail(new ErrorModel(-1, msg));
                        }

                        // Each block index is forwarded as it arrives, so the caller can follow
                        // the progress of the upload.
                        @Override
                        public void onUploadBlockSuccess(int blockIndex) {
                            uploadBlockFileCallback.onUploadBlockSuccess(blockIndex);
                        }

                        @Override
                        public void onSuccess(String rspStr) {
                            // The block upload's response text is not used. The file id comes from
                            // the completion request in uploadBlockFileComplete instead.
                            uploadBlockFileComplete(context, userId, token,
                                    uploadInfo,
                                    appName,
                                    operateTimeOrLogIdOrPolicyId,
                                    operateType,
                                    uploadBlockFileCallback
                                    , file,
                                    delFile);

                        }

                        // Byte-level progress is ignored; callers see progress only per block.
                        @Override
                        public void onProgress(long current, long total) {
                        }

                    });
        } catch (Throwable e) {

        }
    }

    /**
     * This tells the server every block has been sent. Only a success code with a positive file id
     * leads to the report. A null bean, a non-zero code or an id of 0 or less calls onFail.
     */
    private static void uploadBlockFileComplete(Context context, long userid, String token, UploadInfo uploadInfo,
                                                String appName, long operateTimeOrLogIdOrPolicyId, String operateType,
                                                UploadBlockFileCallback uploadBlockFileCallback
                                                , File file,
                                                boolean delFile) {
        // The completion request sends form params built from the same UploadInfo that the block
        // upload used, so the server can link it to the blocks it received.
        try {
            HttpManager.postString(Apis.SERVER_SURL + Apis.APP_UPLOADBLOCKFILEOK)
                    .headers(Apis.getAuthHeader(context, userid, token))
                    .params(Apis.getUploadComplete(context, uploadInfo, userid, token))
                    .build()
                    .execute(
                            new StringCallback<MBSUploadFileRspBean>() {
                                @Override
                                public void onFailure(ErrorModel errorModel) {
                                    // The code is read but not used; the ErrorModel goes to the
                                    // caller unchanged.
                                    errorModel.getCode();
                                    uploadBlockFileCallback.onFail(errorModel);
                                }

                                @Override
                                public void onSuccess(MBSUploadFileRspBean rspBean,Object... param) {
                                    if (rspBean != null) {
                                        int code = rspBean.getCode();
                                        if (code == CODE_SUCCESS) {
                                            // Missing data gives -1, which the next check treats
                                            // the same as an id of 0 or less.
                                            long fileId = rspBean.getData() != null ? rspBean.getData().getFileId() : -1;
                                            // The report runs on a new thread and this callback
                                            // returns without waiting for it. The caller hears the
                                            // result only through the report's own callbacks.
                                            if (fileId > 0) {
                                                // 上传成功后上报
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // This calls the overload that takes the file and
                                                        // delFile, so for logs the file is deleted only
                                                        // after the report succeeds.
                                                        reportScreenshot(context, userid, token, fileId, appName, operateTimeOrLogIdOrPolicyId, operateType, uploadBlockFileCallback, file, delFile);
                                                    }
                                                }).start();
                                                // Without this return, control would fall through to
                                                // the generic onFail below, and the caller would get
                                                // a failure even though the report was already
                                                // started.
                                                return;
                                            }

                                        } else {
                                            // Example: code 3 with message "x" reaches the caller
                                            // as ErrorModel(3, "x").
                                            uploadBlockFileCallback.onFail(new ErrorModel(code, rspBean.getMsg()));
                                            return;
                                        }

                                    }
                                    // This is reached when the bean is null, or when the code is 0
                                    // but the file id is 0 or less. For example, code 0 with no
                                    // data gives fileId -1 and ends here.
                                    uploadBlockFileCallback.onFail(new ErrorModel(-1, "upload complete failed"));
                                }
                            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报截屏。
     *
     * @param context
     * @param userid
     * @param token
     * @param fileid
     * @param appName
     * @param operateTimeOrLogIdOrPolicyId 操作时间戳、日志的fileid、策略的id。
     * @param operateType                  log:日志
     * @param uploadBlockFileCallback
     */
    private static void reportScreenshot(Context context, long userid, String token,
                                         long fileid, String appName,
                                         long operateTimeOrLogIdOrPolicyId, String operateType,
                                         UploadBlockFileCallback uploadBlockFileCallback,
                                         File file,
                                         boolean delFile) {
        // The upload has already finished when this runs. The login is checked again because this
        // is the only guard on this path.
        try {
            if (!checkLogin(userid, token)) {
                return;
            }
            // Only the exact text "log" takes the log branch. A null operateType throws here; the
            // exception is caught below and only printed, so no callback fires.
            if (operateType.equals("log")) {
                // In this branch the long argument is passed to getUploadLogParams together with
                // the file id, not as an operation time.
                HttpManager.postString(Apis.SERVER_SURL + "/uusafe/mos/client/rest/report/v1/uploadLog")
                        .headers(Apis.getAuthHeader(context, userid, token))
                        .params(Apis.getUploadLogParams(1, fileid, operateTimeOrLogIdOrPolicyId))
                        .build()
                        .execute(
                                new StringCallback<MBSBaseRspBean>() {
                                    @Override
                                    public void onFailure(ErrorModel errorModel) {
                                        uploadBlockFileCallback.onFail(errorModel);
                                    }

                                    @Override
                                    public void onSuccess(MBSBaseRspBean rspBean,Object... param) {
                                        int code = rspBean.getCode();
                                        if (code == CODE_SUCCESS) {
                                            // The file is deleted only after the server accepts
                                            // the log report, so a failed report keeps the file
                                            // for another try.
                                            if (delFile && file != null) {
                                                file.delete();
                                            }
                                            uploadBlockFileCallback.onSuccess();
                                        } else {
                                            uploadBlockFileCallback.onFail(new ErrorModel(code, rspBean.getMsg()));
                                        }
                                    }
                                });
            } else {
                // The screenshot branch never uses file or delFile, so the file stays on disk
                // whatever delFile is.
                HttpManager.postString(Apis.SERVER_SURL + Apis.URL_SECURITY_UPLOAD_SCREENSHOT)
                        .headers(Apis.getAuthHeader(context, userid, token))
                        .params(Apis.getUploadScreenshotParams(context, fileid, appName, operateTimeOrLogIdOrPolicyId, operateType))
                        .build()
                        .execute(
                                new StringCallback<MBSBaseRspBean>() {
                                    @Override
                                    public void onFailure(ErrorModel errorModel) {
                                        uploadBlockFileCallback.onFail(errorModel);
                                    }

                                    @Override
                                    public void onSuccess(MBSBaseRspBean rspBean,Object... param) {
                                        // Example: code 0 calls onSuccess; code 7 calls onFail
                                        // with ErrorModel(7, message).
                                        int code = rspBean.getCode();
                                        if (code == CODE_SUCCESS) {
                                            uploadBlockFileCallback.onSuccess();
                                        } else {
                                            uploadBlockFileCallback.onFail(new ErrorModel(code, rspBean.getMsg()));
                                        }
                                    }
                                });
            }
        } catch (Throwable e) {
            // Exceptions from building either request are only printed, and
            // uploadBlockFileCallback is not called.
            e.printStackTrace();
        }
    }


    /**
     * This checks only the form of the values, not whether the token is valid. Example: (0, "abc")
     * and (42, "") fail, and (42, "abc") passes; TextUtils.isEmpty also treats a null token as
     * empty.
     */
    private static boolean checkLogin(long userId, String token) {
        if (userId <= 0 || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    /**
     * This gives the same URL that checkAppChange posts to.
     */
    public static String getAppChangeUrl() {
        return Apis.SERVER_SURL + Apis.URL_APP_APPCHANGES;
    }

    /**
     * Example: fileId "77" gives SERVER_SURL + UUSAF_TRANSFER_EBASE +
     * "v1/downloadFile?fileId=77&orgCode=" + the org code. Both values are joined without URL
     * encoding, and a null org code becomes the text "null".
     */
    public static String getDownloadUrlByFileid(String fileId) {
        String domain = Apis.SERVER_SURL;
        String outAccessUrl = Apis.UUSAF_TRANSFER_EBASE + "v1/downloadFile?fileId=" + fileId;
        String orgCode = MBSConfig.getInstance().getOrgCode();
        outAccessUrl = outAccessUrl + "&orgCode=" + orgCode;
        return domain + outAccessUrl;
    }

    /**
     * 获取Authorization头信息
     */
    public static String getAuthorizationHead(Context context, long userid, String token) {
        // This returns the "Authorization" entry from the same header map that every request uses.
        // A missing entry gives null, and a non-String value throws, which is caught, so null is
        // returned.
        try {
            String head = null;
            Map authHeader = Apis.getAuthHeader(context, userid, token);
            head = (String) authHeader.get("Authorization");
            return head;
        } catch (Exception e) {

        }
        return null;
    }
}
