/*
 * Sends outgoing message items for message code 6, either directly through HttpRemoter or, for
 * local files and videos, by first uploading them through NetworkManager and then sending one
 * message per returned file. handleMessage pauses SyncDispatcher while handleSend runs, and
 * handleSend picks a path by msgType. Results go to listeners through notifyListeners with code 6
 * and a SendMessageResponse carrying the item. Upload shares are reactive: shareFile and
 * shareVideo map the upload response into items, and shareFiles subscribes and sends them.
 */
package app.message.queue;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.LocalFileUtils;
import com.dornemex.eas.eclite.message.SendFileRequest2;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import e.k.a.file.FilePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

//分享文件的处理类
public class ShareFileSender extends SyncWorker {

    /**
     * Returns null for a null list, otherwise one item per uploaded file. Each item is built from
     * the file info and the original message and stamped with the public, group and receiver ids;
     * an empty list gives an empty result.
     */
    private List<SendMessageItem> buildShareItems(List<KdFileInfo> fileInfoList,
                                                  String extId,
                                                  String extGroupId,
                                                  String receiver,
                                                  SendMessageItem messageItem) {
        if (fileInfoList == null) return null;

        List<SendMessageItem> items = new ArrayList<SendMessageItem>();

        for (int i = 0; i < fileInfoList.size(); i++) {
            SendMessageItem item = SendMessageItem.fromFileForShare(fileInfoList.get(i), messageItem);
            item.publicId = extId;
            item.groupId = extGroupId;
            item.toUserId = receiver;
            items.add(item);
        }

        return items;
    }

    /**
     * Sends one item synchronously through HttpRemoter, then sets the item on the response before
     * notifying listeners with code 6.
     */
    private void sendItem(SendMessageItem item) {
        SendMessageRequest request = new SendMessageRequest();
        request.sendMessage(item);
        SendMessageResponse response = new SendMessageResponse();
        HttpRemoter.send(request, response);
        response.setMessage(item);
        notifyListeners(6, response);
    }

    /**
     * Reports a failed share without making any request: the response carries only the original
     * item and the group id.
     */
    private void notifyShareFailed(SendMessageItem itemMes, String extGroupId) {
        SendMessageResponse messageResponse = new SendMessageResponse();
        messageResponse.setMessage(itemMes);
        messageResponse.setGroupId(extGroupId);
        notifyListeners(6, messageResponse);
    }

    @Override
    void handleMessage(QueuedMessage message) {
        switch (message.what) {
            case 6:
                // The finally block resumes the dispatcher even if handleSend throws. For types 4
                // and 8, handleSend returns right after subscribing to the upload, so later work
                // in that chain may fall outside the pause.
                SyncDispatcher.setWorkerPaused(true);
                try {
                    handleSend(message);
                } finally {
                    SyncDispatcher.setWorkerPaused(false);
                }
                break;
            // Other what codes are ignored.
            default:
                break;
        }
    }

    //分享文件
    public Observable<SendMessageItem> shareFile(SendShareLocalFileRequest sendShareLocalFileRequest,
                                                 final String extId,
                                                 final String extGroupId,
                                                 final String receiver,
                                                 final SendMessageItem itemMes) {
        // Uploads the local files, then emits one item per file. On a null or unsuccessful
        // response, the original item is stamped with the target ids, a failure is sent to
        // listeners and an empty stream is returned, so the subscriber sends nothing.
        return NetworkManager.getInstance().performRx(sendShareLocalFileRequest)
                .flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
                    @Override
                    public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
                        List<SendMessageItem> items = new ArrayList<>();

                        if (response == null || !response.isSuccess()) {
                            SendMessageResponse messageResponse = new SendMessageResponse();
                            itemMes.publicId = extId;
                            itemMes.groupId = extGroupId;
                            itemMes.toUserId = receiver;
                            messageResponse.setMessage(itemMes);
                            messageResponse.setGroupId(extGroupId);
                            messageResponse.setMessage(itemMes);
                            notifyListeners(6, messageResponse);
                        } else {
                            // A null result list makes buildShareItems return null, which
                            // Observable.fromIterable rejects with an exception, so the
                            // subscriber's error handler reports the failure.
                            List<KdFileInfo> kdFileInfoList = (List<KdFileInfo>) response.getResult();
                            items = buildShareItems(kdFileInfoList, extId, extGroupId, receiver, itemMes);
                        }

                        return Observable.fromIterable(items);
                    }
                });
    }

    //分享视频
    public Observable<List<SendMessageItem>> shareVideo(SendShareLocalFileRequest sendShareLocalFileRequest,
                                                        final String extId,
                                                        final String extGroupId,
                                                        final String receiver,
                                                        final SendMessageItem itemMes) {
        // Unlike shareFile, this emits the whole list once; the list is empty on failure or when
        // the upload returned fewer than two file infos.
        return NetworkManager.getInstance().performRx(sendShareLocalFileRequest)
                .flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
                        List<SendMessageItem> items = new ArrayList<>();

                        if (response == null || !response.isSuccess()) {
                            SendMessageResponse messageResponse = new SendMessageResponse();
                            itemMes.publicId = extId;
                            itemMes.groupId = extGroupId;
                            itemMes.toUserId = receiver;
                            messageResponse.setMessage(itemMes);
                            messageResponse.setGroupId(extGroupId);
                            messageResponse.setMessage(itemMes);
                            notifyListeners(6, messageResponse);
                        } else {
                            List<KdFileInfo> fileInfoList = (List<KdFileInfo>) response.getResult();
                            // The second file info is moved from the attachment directory to its
                            // final path and becomes the item, while the first contributes only
                            // its file id. A list of two or more infos still yields a single item.
                            if (fileInfoList.size() > 1) {
                                FilePaths.moveFile(
                                        LocalFileUtils.getAttachmentPath() + fileInfoList.get(1).getFileName(),
                                        FilePaths.getFinalPath(fileInfoList.get(1)));

                                SendMessageItem item = SendMessageItem.fromVideoForShare(
                                        fileInfoList.get(1),
                                        fileInfoList.get(0).getFileId(),
                                        3,
                                        itemMes);
                                item.publicId = extId;
                                item.groupId = extGroupId;
                                item.toUserId = receiver;
                                items.add(item);
                            }
                        }

                        return Observable.just(items);
                    }
                });
    }

    /**
     * Wraps the paths in one upload request and picks the video or file chain; both report any
     * error in the chain through notifyShareFailed with the original item.
     */
    public void shareFiles(final List<String> filePaths,
                           final String extId,
                           final String extGroupId,
                           final String receiver,
                           final boolean isVideo,
                           final SendMessageItem itemMes) {
        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(null);
        sendShareLocalFileRequest.setFilePaths(filePaths);

        if (isVideo) { //视频文件
            shareVideo(sendShareLocalFileRequest, extId, extGroupId, receiver, itemMes)
                    .subscribe(new Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(List<SendMessageItem> items) throws Exception {
                            // Sends each item only when the list is non-empty and the original
                            // item has at least one of group, receiver or public id; otherwise
                            // nothing is sent and no success is reported.
                            if (items != null && items.size() > 0
                                    && (!StringUtils2.isEmpty( itemMes.groupId)
                                    || !StringUtils2.isEmpty(itemMes.toUserId)
                                    || !StringUtils2.isEmpty(itemMes.publicId))) {
                                for (int i = 0; i < items.size(); i++) {
                                    sendItem(items.get(i));
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            notifyShareFailed(itemMes, extGroupId);
                        }
                    });
        } else { //非视频文件
            shareFile(sendShareLocalFileRequest, extId, extGroupId, receiver, itemMes)
                    .subscribe(new Consumer<SendMessageItem>() {
                        @Override
                        public void accept(SendMessageItem item) throws Exception {
                            // Each emitted item carries the ids set in buildShareItems, so this
                            // check matches the plain branch of handleSend: an item with no group,
                            // receiver or public id is dropped silently.
                            if (item == null) {
                                return;
                            }

                            if (!StringUtils2.isEmpty(item.groupId)
                                    || !StringUtils2.isEmpty(item.toUserId)
                                    || !StringUtils2.isEmpty(item.publicId)) {
                                sendItem(item);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            notifyShareFailed(itemMes, extGroupId);
                        }
                    });
        }
    }

    public void handleSend(QueuedMessage message) {

        // The item travels in the message's data map under SendMsg; a message without it is
        // ignored and nothing is reported.
        SendMessageItem item = (SendMessageItem) message.getObject("SendMsg");

        if (item == null)
            return;

        SendMessageResponse messageResponse = null;
        SendMessageRequest request = null;

        messageResponse = new SendMessageResponse();
        int msgType = item.msgType;

        // Type 3 uploads the file named by the bundle's Voice entry together with the item.
        if (msgType == 3) {
            HttpRemoter.send(new SendFileRequest2(item, item.getBundle().getString("Voice")), messageResponse);
        } else if (msgType == 4) {
            // Type 4 wraps the single local path in a list, stores it on the item and shares it as
            // a non-video file.
            List<String> filePaths = new ArrayList<>();
            filePaths.add(item.localPath);
            item.filePath = filePaths;
            shareFiles(filePaths, item.publicId, item.groupId, item.toUserId, false, item);
            return; //上面执行完文件分享接口后，请求会转入post执行
        } else if ((msgType == 14 && item.isTracelessImage())) {
            String bigImg = item.getBundle().getString("BigImg"); // 优先使用 BigImg，为空时使用本地路径
            if (TextUtils.isEmpty(bigImg)) bigImg = item.localPath;
            HttpRemoter.send(new SendFileRequest2(item, bigImg), messageResponse);
        } else if (item.msgType == 8 && item.isVideo) {
            shareFiles(item.filePath, item.publicId, item.groupId, item.toUserId, true, item);
            return; //上面执行完文件分享接口后，请求会转入post执行
        } else {
            //只有群聊和单聊的时候才请求
            if (StringUtils2.isEmpty(item.groupId)
                    && StringUtils2.isEmpty(item.toUserId)
                    && StringUtils2.isEmpty(item.publicId)) {
                // Without any target id no request is made and only a toast is shown.
                ToastUtils2.showLongToastText(EContactApplication.getInstance()
                                .getApplicationContext(),
                        AppHelper.getString3(R.string.ext_272));
            } else {
                request = new SendMessageRequest();
                request.sendMessage(item);
                HttpRemoter.send(request, messageResponse);
            }
        }

        // Reached for type 3, traceless type 14 and the plain branch, including the toast case, so
        // listeners receive a response even when nothing was sent.
        messageResponse.setMessage(item);
        notifyListeners(6, messageResponse);
    }
}
