/*
 * Opens MyFileActivity in file-selection mode for a JS caller and answers the pending JS response
 * when the selection returns through onActivityResult with SELECT_FILE. The chosen list decides
 * the path. Network files (KdFileInfo) are either turned into download links with
 * FileDownloadUrlRequest when pLink is set, or serialized directly as JSFileInfo JSON. Local files
 * (KdDirOrFile) are uploaded with SendShareLocalFileRequest, and the KdFileInfo list the server
 * returns is then serialized the same way. Each successful reply carries its result under "files"
 * in the data object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import e.k.a.task.TaskManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起选择文件的页面
 * 
 */
public class FileSelectOperation extends BaseJsOperation implements ActivityResultHandler {

    public FileSelectOperation(Activity activity) {
        super(activity);
    }

    // 文件分享
    private void requestFileLinks(final List list, final String type) {
        // TaskManager calls doInBackground with the list and then onSuccess or onError. The
        // request and response are fields of the callback, so the network result filled in
        // doInBackground is still there in onSuccess.
        TaskManager.execute(list, new TaskManager.TaskCallback<List<KdFileInfo>>() {
            com.dornemex.emp.net.message.mcloud.FileDownloadUrlRequest request = new com.dornemex.emp.net.message.mcloud.FileDownloadUrlRequest();
            com.dornemex.emp.net.message.mcloud.DataArrayResponse response = new com.dornemex.emp.net.message.mcloud.DataArrayResponse();

            @Override
            public void doInBackground(List<KdFileInfo> param) throws AbsException {


                // Joins the file IDs with commas. For example, IDs a, b and c become "a,b,c" once
                // the trailing comma is trimmed.
                StringBuilder fidSb = new StringBuilder();
                for (KdFileInfo fileInfo : param) {
                    fidSb.append(fileInfo.getFileId());
                    fidSb.append(",");
                }

                // The length check leaves an empty list as an empty fid string, with nothing to
                // trim.
                if (fidSb.length() > 0 && fidSb.lastIndexOf(",") == (fidSb.length() - 1)) {
                    fidSb.setLength(fidSb.length() - 1);
                }

                request.setFids(fidSb.toString());
                // A missing type falls back to "0", the same default execute uses when it reads
                // the JS parameters.
                request.setType(type == null ? "0" : type);

                HttpRemoter.send(request, response);
            }

            @Override
            public void onError(List<KdFileInfo> params, AbsException e) {
                // Replies go through the operation's pending JS response. The callback's own
                // response field holds the download-URL reply, not the JS one.
                FileSelectOperation.this.response.setFailure(e.getMessage());
                FileSelectOperation.this.response.done();

            }

            @Override
            public void onSuccess(List<KdFileInfo> param) {

                JSONObject jsonRes = new JSONObject();

                // Here response is the callback's DataArrayResponse, and its data becomes the
                // "files" value. A JSON failure is only logged, so the caller still gets success,
                // with an empty data object.
                if (response.isOk()) {

                    try {
                        jsonRes.put("files", response.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    FileSelectOperation.this.response.setData(jsonRes);
                    FileSelectOperation.this.response.setSuccess(true);
                    FileSelectOperation.this.response.done();
                } else {
                    // A reply that is not ok fails the call with an empty message.
                    FileSelectOperation.this.response.setFailure("");
                    FileSelectOperation.this.response.done();
                }
            }
        });

    }

    /**
     * Keeps only entries whose fileDownloadUrl names a file that exists on the device; that field
     * is treated as a local path here.
     */
    private void shareLocalFiles(List<KdDirOrFile> shareFiles) {
        List<String> fileNames = new ArrayList<>();
        for (KdDirOrFile dirOrFile : shareFiles) {
            if (dirOrFile.fileInfo != null &&
                    !TextUtils.isEmpty(dirOrFile.fileInfo.fileDownloadUrl)) {
                File file = new File(dirOrFile.fileInfo.fileDownloadUrl);
                if (file.exists()){
                    fileNames.add(dirOrFile.fileInfo.fileDownloadUrl);
                }
            }
        }
        // If no entry survives the filter, the call fails and no upload request is sent.
        if (fileNames.isEmpty()){
            response.fail("");
        }else {
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
            request.setFilePaths(fileNames);
            // The upload result is observed on the main thread. A successful reply with a non-null
            // list goes to returnFileInfos, which sends the answer. An error reply or a throwable
            // fails the call with the server's or the throwable's message.
            NetworkManager.getInstance().performRx(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<List<KdFileInfo>>>() {
                        @Override
                        public void accept(Response<List<KdFileInfo>> response) throws Exception {
                            // The parameter named response shadows the field, so replies go
                            // through FileSelectOperation.this.response.
                            if (null == response){
                                FileSelectOperation.this.response.fail("");
                                return;
                            }
                            if (response.isSuccess() && response.getResult()!= null){
                                returnFileInfos(response.getResult());
                            }else {
                                String message = "";
                                if (response.getError() != null){
                                    message = response.getError().getErrorMessage();
                                }
                                FileSelectOperation.this.response.fail(message);
                                FileSelectOperation.this.response.done();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            FileSelectOperation.this.response.fail(throwable.getMessage());
                            FileSelectOperation.this.response.done();
                        }
                    });
        }
    }

    /**
     * Converts KdFileInfo items to JSFileInfo and serializes each one with toJson in
     * doInBackground, skipping null entries and items whose serialization throws. onSuccess then
     * sends the array under "files" if the activity is still alive. The callback keeps the
     * converted list and the array as fields between the two phases.
     */
    private void returnFileInfos(final List fileInfos) {
        TaskManager.execute(fileInfos, new TaskManager.TaskCallback<List<KdFileInfo>>() {
            // This fileInfos shadows the method parameter; it carries the converted items from
            // doInBackground to onSuccess.
            ArrayList<JSFileInfo> fileInfos = null;
            JSFileInfo lastFileInfo = null;
            JSONArray jsArray = null;

            @Override
            public void doInBackground(List<KdFileInfo> param) throws AbsException {
                // 将 KdFileInfo 转成 JSFileInfo
                fileInfos = new ArrayList<>(param.size());
                for (KdFileInfo info : param) {
                    if (info == null) {
                        continue;
                    }

                    lastFileInfo = JSFileInfo.construct(info);
                    fileInfos.add(lastFileInfo);
                }

                // 序列化
                if (fileInfos != null) {
                    jsArray = new JSONArray();
                    for (JSFileInfo file : fileInfos) {
                        try {
                            jsArray.put(file.toJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(List<KdFileInfo> params, AbsException e) {
                // On failure the input list is cleared.
                if (params != null) {
                    params.clear();

                }
            }

            @Override
            public void onSuccess(List<KdFileInfo> param) {
                Activity activity = FileSelectOperation.this.activity;
                // Replies only while the activity is still alive.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (fileInfos == null) {
                    return;
                }

                try {
                    if (jsArray != null) {
                        JSONObject jsonRes = new JSONObject();
                        jsonRes.put("files", jsArray);
                        FileSelectOperation.this.response.setData(jsonRes);
                        FileSelectOperation.this.response.setSuccess(true);
                        FileSelectOperation.this.response.done();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Releases the converted list after the reply has been sent.
                if (fileInfos != null) {
                    fileInfos.clear();
                    fileInfos = null;
                }
            }
        });
    }

    /**
     * Reads the selection from the result intent, where "fileList" is a serializable list. The
     * type of its first element decides the path for the whole list, so the list is treated as
     * either all network files or all local files. An empty or missing list, or a first element of
     * any other type, takes neither path. Any result other than RESULT_OK is reported as a user
     * cancel.
     */
    private void handleFileSelection(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List fileList = (List) data.getSerializableExtra("fileList");
            boolean pLink = data.getBooleanExtra("pLink", false);
            String type = data.getStringExtra("type");

            if (fileList != null && fileList.size() > 0) {
                if (fileList.get(0) instanceof KdFileInfo) {//加载网络文件
                    if (pLink) {//走p链接
                        requestFileLinks(fileList, type);
                    } else {//不走p链接
                        // 返回文件信息
                        returnFileInfos(fileList);
                    }
                } else if (fileList.get(0) instanceof KdDirOrFile) {
                    //加载本地文件
                    shareLocalFiles(fileList);
                }
            }

        } else {
            response.setFailure(ResourceUtils.getString(R.string.user_cancel));
            response.done();
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the file-picker request code and always returns false, so other handlers
        // still see the result.
        if (requestCode == RequestCodes.SELECT_FILE) {
            handleFileSelection(resultCode, data);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Made async because the answer comes later, after the picker returns through
        // onActivityResult.
        response.setAsync(true);

        JSONObject command = request.getParams();
        Intent intent = new Intent();

        // Without params no pLink or type extras are set. When params exist but omit "type", it
        // defaults to "0".
        if (command != null) {
            boolean pLink = command.optBoolean("pLink", false);
            String type = command.optString("type", "0");
            intent.putExtra("pLink", pLink);
            intent.putExtra("type", type);
        }

        intent.putExtra("selectFileMode", true);
        intent.putExtra("extra_show_secfile", false);
        intent.putExtra("extra_from_js", true);

        intent.setClass(activity, MyFileActivity.class);
        activity.startActivityForResult(intent, RequestCodes.SELECT_FILE);
    }

}
