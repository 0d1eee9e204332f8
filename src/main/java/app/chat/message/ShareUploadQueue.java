/*
 * A single worker thread that uploads local files for queued messages and hands the resulting file
 * messages to SendQueue. enqueue reports the message through SendManager.notifySending and queues
 * it together with its view listener. The loop uploads the message's local path, or for video its
 * file path list, and forwards upload progress to the listener. Ordinary uploads turn each
 * returned file record into a file message through buildFileMessage, while video uploads build one
 * message from a preview record and a video record. A failed upload that carries an error is
 * reported to SendManager.notifyResult as an unsuccessful result.
 */
package app.chat.message;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import app.im.service.MessageConverter;
import app.result.GroupMessageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ShareUploadQueue extends Thread {

    public static ShareUploadQueue getInstance() {
        return ShareQueueHolder.instance;
    }

    private static class ShareQueueHolder {
        private static final ShareUploadQueue instance = new ShareUploadQueue();
    }

    private ShareUploadQueue() {
        start();
    }

    /**
     * Private and never cleared, so the loop does not stop.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    public BlockingQueue<SendTask> queue = new LinkedBlockingQueue<SendTask>();


    public boolean enqueue(SendMessageItem item, MessageViewListener listener) {
        if (queue == null) {
            return false;
        }
        // msgType 4 is rewritten to 8 on the caller's item itself, before listeners see it.
        if (item.msgType == 4) {
            item.msgType = 8;
        }

        SendManager.getInstance().notifySending(item);
        return queue.add(new SendTask(item, listener));
    }

    public void clear() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Returns null for a null info. Otherwise it returns a clone of originItem, or of a fresh
     * item, whose type, content and param JSON are derived from the uploaded file record.
     */
    public SendMessageItem buildFileMessage(KdFileInfo info, SendMessageItem originItem) {
        if (info == null) {
            return null;
        }
        SendMessageItem copy;
        SendMessageItem origin;
        if (originItem == null) {
            copy = new SendMessageItem();
            origin = new SendMessageItem();
        } else {
            copy = (SendMessageItem) originItem.clone();
            origin = originItem;
        }

        try {
            JSONObject paramObj;
            if (copy.param != null) {
                paramObj = NBSJSONObjectInstrumentation.init(copy.param);
            } else {
                paramObj = new JSONObject();
            }
            // without a readable extension the file is treated as jpg
            String subFix = "jpg";
            // The extension is the last dot-separated part, so report.v2.pdf gives pdf. A name
            // made only of dots splits into an empty array, the index fails, and jpg is kept.
            if (!TextUtils.isEmpty(info.getFileName()) && info.getFileName().contains(".")) {
                try {
                    String[] names = info.getFileName().split("\\.");
                    subFix = names[names.length - 1];
                } catch (Exception e) {
                    subFix = "jpg";
                }
            }
            boolean isVideo = false;
            // Traceless messages skip the extension checks, so isVideo stays false and the msgType
            // the copy already had decides the branch below.
            if (!origin.traceless) {
                if (TextUtils.equals(subFix, "png")) {
                    copy.msgType = 4;
                }
                if (TextUtils.equals(subFix, "jpg") || TextUtils.equals(subFix, "gif")) {
                    copy.msgType = 4;
                }

                isVideo = TextUtils.equals(subFix, "mp4");
            }

            String fileName = info.getFileName();
            paramObj.put("ext", subFix);
            paramObj.put("size", String.valueOf(info.getFileLength()));
            paramObj.put("file_id", info.getFileId());
            paramObj.put("isEncrypted", info.isEncrypted());

            // A png, jpg or gif file takes this branch with ftype 1. An mp4 takes the next branch
            // only if the copy's msgType was already 8, and anything else becomes a generic file
            // with ftype 0.
            if (copy.msgType == 4) {
                paramObj.put("ftype", 1);
                if (TextUtils.isEmpty(subFix)) {
                    paramObj.put("ext", "jpg");
                    paramObj.put("name", getString(R.string.pic_jpg));
                } else {
                    paramObj.put("ext", subFix);
                    paramObj.put("name", String.format(getString(R.string.pic_name), subFix));
                }
                // The default picture content is used only when the original message has no
                // content of its own.
                if (TextUtils.isEmpty(origin.content)) {
                    copy.content = getString(R.string.pic_content);
                }
            } else if (copy.msgType == 8 && isVideo) {
                paramObj.put("ext", "mp4");
                paramObj.put("name", fileName + ".mp4");
                copy.content = getString(R.string.small_video_content);
            } else {
                paramObj.put("ftype", 0);
                copy.content = String.format(getString(R.string.file_name), fileName);
                paramObj.put("name", fileName);
            }

            // Whichever branch ran, the built message goes out with msgType 8 and the original's
            // group id.
            copy.msgType = 8;
            copy.groupId = origin.groupId;

            if (fileName != null) {
                // msgLen holds the length of the file name, for example 9 for photo.jpg.
                copy.msgLen = Integer.parseInt("" + fileName.length());
            }
            if (paramObj instanceof JSONObject) {
                copy.param = NBSJSONObjectInstrumentation.toString(paramObj);
            } else {
                copy.param = paramObj.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException leaves the copy with only the fields set before it was thrown.
        return copy;
    }

    public String getString(int resId) {
        return MelvenixApplication.getAppContext().getString(resId);
    }

    /**
     * Performs the request on the worker thread. Each returned file record becomes its own message
     * queued through SendQueue.enqueue, so a sending notice is raised for each built message.
     */
    public void uploadFiles(SendShareLocalFileRequest request, SendMessageItem item) {
        Response response = NetworkManager.getInstance().performRequest(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            @SuppressWarnings("unchecked")
            List<KdFileInfo> infoList = (List<KdFileInfo>) response.getResult();
            for (KdFileInfo info : infoList) {
                SendMessageItem target = buildFileMessage(info, item);
                SendQueue.getInstance().enqueue(target);
            }
        } else {
            // Failure is reported only when the response carries an error; a null response, or one
            // without an error, reports nothing.
            if (response != null && response.getError() != null) {
                GroupMessageResult result = new GroupMessageResult();
                result.setSuccess(false);
                result.setMessage(MessageConverter.toYunMessage(item));
                if (item != null && !TextUtils.isEmpty(item.groupId)) {
                    result.setGroupId(item.groupId);
                }
                result.setErrorMessage(response.getError().getErrorMessage());
                result.setErrorCode(response.getError().getErrorCode());

                SendManager.getInstance().notifyResult(result);
            }
        }

    }

    /**
     * Upload progress goes to the view listener's onWarning along with the message id; video and
     * ordinary files then get separate result handling.
     */
    private void uploadTask(final SendTask task, List<String> paths) {
        final SendMessageItem item = task.getItem();
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setParam(paths, false);
        request.setProgressListener(new ProgressRequestBody.ProgressListener2() {
            @Override
            public void onProgress(int progress) {
                if (task.getListener() != null) {
                    task.getListener().onWarning(progress, item.msgId);
                }
            }
        });
        if (item.isVideo) {
            handleVideoUpload(request, item);
        } else {
            uploadFiles(request, item);
        }
    }

    private void handleVideoUpload(SendShareLocalFileRequest request, SendMessageItem item) {
        Response response = NetworkManager.getInstance().performRequest(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            @SuppressWarnings("all")
            List<KdFileInfo> infoList = (List<KdFileInfo>) response.getResult();
            // At least two records are needed: the first supplies previewId and the second the
            // video itself. With fewer, nothing is sent and no failure is reported.
            if (infoList.size() > 1) {
                KdFileInfo kdFileInfo = infoList.get(1);
                SendMessageItem videoItem = (SendMessageItem) item.clone();
                videoItem.content = getString(R.string.small_video_content);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", kdFileInfo.getFileName());
                    // ext is the last dot-separated part of the video name, falling back to mp4
                    // when there is no dot or the split yields nothing.
                    if (!TextUtils.isEmpty(kdFileInfo.getFileName()) && kdFileInfo.getFileName().contains(".")) {
                        try {
                            String[] split = kdFileInfo.getFileName().split("\\.");
                            jsonObject.put("ext", split[split.length - 1]);
                        } catch (Exception e) {
                            jsonObject.put("ext", "mp4");
                        }
                    } else {
                        jsonObject.put("ext", "mp4");
                    }
                    jsonObject.put("size", String.valueOf(kdFileInfo.getFileLength()));
                    jsonObject.put("file_id", kdFileInfo.getFileId());
                    jsonObject.put("isEncrypted", kdFileInfo.isEncrypted());
                    jsonObject.put("previewId", infoList.get(0).getFileId());
                    jsonObject.put("ftype", 3);

                    videoItem.msgType = 8;
                    videoItem.param = NBSJSONObjectInstrumentation.toString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Queued with enqueueOnly, so no new sending notice is raised for the built video
                // message.
                SendQueue.getInstance().enqueueOnly(videoItem, false);
            }
        } else {
            if (response != null && response.getError() != null) {
                GroupMessageResult result = new GroupMessageResult();
                result.setSuccess(false);
                result.setMessage(MessageConverter.toYunMessage(item));
                if (item != null && !TextUtils.isEmpty(item.groupId)) {
                    result.setGroupId(item.groupId);
                }
                result.setErrorMessage(response.getError().getErrorMessage());
                result.setErrorCode(response.getError().getErrorCode());
                SendManager.getInstance().notifyResult(result);
            }
        }
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                SendTask task = queue.take();
                SendMessageItem item = task.getItem();

                List<String> path = new ArrayList<String>();
                // Ordinary messages upload their single localPath; video messages upload their
                // whole filePath list.
                if (!item.isVideo) {
                    path.add(item.localPath);
                } else {
                    path = item.filePath;
                }

                uploadTask(task, path);

            } catch (InterruptedException e) {
                // An interrupt is printed and the loop keeps running, since running is never
                // cleared.
                e.printStackTrace();
            }
        }
    }
}
