/*
 * Serves the emotion editing screen by reading the locally stored custom emotions, answering count
 * and membership queries, and uploading a picked file. loadEmotionItems and uploadFiles run their
 * work through TaskManager and report through notifyListeners. getEmotionCount and containsEmotion
 * query the database synchronously and return the answer. onUpdate unpacks each notification's
 * data into the matching EmotionEditView call. Every query uses emotion pack "0", the pack
 * CustomEmotionModel writes synced emotions into.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.d.EmotionItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import e.k.a.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmotionEditModel extends WeakClientModel<EmotionEditModel.EmotionEditView, EmotionEditModel.UpdateType> {

    @Override
    protected void onHandleMessage(Message msg) {

    }

    public enum UpdateType {
        GET_EMOTION_ITEM_LIST_SUCCESS, GET_EMOTION_ITEM_LIST_FAIL,
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL;
    }

    /**
     * 获取本地表情列表
     */
    public void loadEmotionItems() {
        // items and url are fields of the callback so that doInBackground can fill them and
        // onSuccess can pass them on. On error the listeners get no data.
        TaskManager.execute(null, new TaskManager.TaskCallback() {
            List<Item> items = new ArrayList<>();
            String url = "";
            @Override
            public void onError(Object obj, AbsException e) {
                notifyListeners(UpdateType.GET_EMOTION_ITEM_LIST_FAIL);
            }

            @Override
            public void doInBackground(Object obj) throws AbsException {
                // The url is built with an empty string and null as arguments and reaches the view
                // together with the items.
                url = YzjRemoteUrlAssembler.buildFileDownloadUrl("", null);
                EmotionDataHelper emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getAppContext());
                // Rows of pack "0" come ordered by lastTime, newest first. A null result leaves
                // the list empty and still ends in success.
                List<EmotionDBEntity> list = emotionDataHelper.getEmotionList("0", "lastTime DESC");
                if (list != null){
                    for (EmotionDBEntity e : list){
                        items.add(new EmotionItem(e));
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                notifyListeners(UpdateType.GET_EMOTION_ITEM_LIST_SUCCESS, items, url);
            }
        });
    }

    /**
     * 获取当前表情数量
     */
    public int getEmotionCount(){
        // Counts only pack "0" and creates a new EmotionDataHelper on each call.
        EmotionDataHelper emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getAppContext());
        return emotionDataHelper.countEmotions("0", null);
    }

    /**
     * 判读一个表情是否已经存在
     * @param emojiId
     */
    public boolean containsEmotion(String emojiId){
        EmotionDataHelper emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getAppContext());
        // Looks the id up within pack "0" only.
        return emotionDataHelper.hasEmotion(emojiId, "0", null);
    }

    /**
     * 上传文件
     * @param files2
     */
    public void uploadFiles(final List<String> files2) {
        List<File> files = new ArrayList<>();
        for (String path : files2) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }

        // The request is built on the calling thread and is only sent later, inside
        // doInBackground.
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setFilePaths(files2);

        TaskManager.execute(null, new TaskManager.TaskCallback() {
            Response<List<KdFileInfo>> response;
            @Override
            public void onError(Object obj, AbsException e) {
                notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }

            @Override
            public void doInBackground(Object obj) throws AbsException {
                response = NetworkManager.getInstance().performRequest(request);
            }

            @Override
            public void onSuccess(Object obj) {
                // Only the first returned file is reported, as its name and file id. A successful
                // response with a null or empty result still counts as failure.
                List<KdFileInfo> result = response.getResult();
                if (response.isSuccess()) {
                    if (result != null && result.size() > 0) {
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, result.get(0).getFileName(), result.get(0).getFileId());
                    } else {
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }
        }).intValue();
    }

    @Override
    protected void onUpdate(EmotionEditView observer, UpdateType type, Object... data) {
        switch (type){
            case GET_EMOTION_ITEM_LIST_SUCCESS:
                // The casts rely on the order of the notifyListeners call: the item list first,
                // then the url.
                observer.onLoadSuccess((List<Item>)data[0], (String)data[1]);
                break;
            case GET_EMOTION_ITEM_LIST_FAIL:
                observer.onLoadFail();
                break;
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                // data[1] is the uploaded file's id, delivered in the parameter named url.
                observer.onUploadSuccess((String) data[0], (String) data[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                observer.onUploadFail();
                break;
        }
    }

    public interface EmotionEditView{
        // 加载表情成功
        void onLoadSuccess(List<Item> items, String url);
        // 加载表情失败
        void onLoadFail();
        // 成功上传文件
        void onUploadSuccess(String name, String url);
        // 失败上传文件
        void onUploadFail();
    }

    /** The name the emotion edit presenter gives EmotionEditView. */
    public interface EmotionEditListener extends EmotionEditView {
    }
}
