/*
 * Routes outgoing chat messages to one of two worker queues and passes send events on to
 * registered listeners. sendWithListener fills in a missing send time and clones the message. It
 * sends the clone straight to SendQueue when nothing needs uploading or the param already carries
 * a file_id; otherwise the clone goes to ShareUploadQueue, after an optional low-quality video
 * compression step. SendQueue.enqueue and ShareUploadQueue.enqueue call notifySending, results
 * arrive through notifyResult, and the built-in listener registered in the constructor saves sent
 * messages and applies results on a background executor.
 */
package app.chat.message;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.utils.DateFormatUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilePathUtils;
import app.core.im.group.GroupRefresher;
import app.im.service.MessageConverter;
import app.message.translate.model.SendMessageHolder;
import app.result.GroupMessageResult;
import app.environment.EnvironmentHolder;
import app.util3.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.VideoItem;

@NBSInstrumented
public class SendManager implements MessageSender {
    /**
     * Listeners are called in registration order; the built-in listener added by the constructor
     * is always first.
     */
    protected List<MessageSendListener> listeners;

    public static MessageSender getInstance() {
        return SendManagerHolder.instance;
    }

    /**
     * Lazy holder: the instance, with its built-in listener, is created on the first getInstance
     * call.
     */
    private static class SendManagerHolder {
        private static final MessageSender instance = new SendManager();
    }


    private SendManager() {
        addListener(new MessageSendListener() {
            @Override
            public void onSent(SendMessageItem msg) {
                // Runs on the thread that called notifySending, before the message is added to a
                // queue.
                MessageSyncHelper.saveSentMessage(msg);
            }

            @Override
            public void onAck(final GroupMessageResult result) {
                if (result == null) {
                    return;
                }
                // Result handling moves to the shared task executor, so notifyResult returns
                // without waiting for it.
                IoUtils.getTaskExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageResponse response = MessageConverter.toSendResult(result);

                        // A failed result refreshes the group unless its message has msgType 9 or
                        // no group id is known.
                        if (!result.isSuccess() && result.getMessage() != null && result.getMessage().msgType != 9 && !TextUtils.isEmpty(result.getGroupId())) {
                            GroupRefresher.refreshGroup(result.getGroupId());
                        }

                        MessageSyncHelper.handleSendResult(response, MessageConverter.toSendMessageItem(result.getMessage()));

                        BusProvider.post(new SendMessageHolder(response));

                        // Unread data is updated only for a successful result with a group id,
                        // using that result's previous id and count.
                        if (result.isSuccess() && !TextUtils.isEmpty(result.getGroupId())) {
                            MsgUnreadCacheItem.handleNewMsgUnreadData(result.getGroupId(),
                                    result.getPreviousId(), result.getCount());
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as sendWithListener with no view listener; both hold this object's lock, so the routing
     * of concurrent sends is serialized.
     */
    @Override
    public synchronized void send(SendMessageItem message) {
        sendWithListener(message, null);
    }

    /**
     * 停止所有的消息发送.
     */
    @Override
    public void cancelAll() {
        // Clears both pending queues and cancels sending messages in the cache; a message a worker
        // has already taken is not recalled.
        ShareUploadQueue.getInstance().clear();
        SendQueue.getInstance().clear();
        MsgCacheItem.cancelAllSending();
    }

    @Override
    public void notifyResult(GroupMessageResult ack) {
        // Forwards an ack to every listener on the caller's thread. SendQueue calls this after the
        // server answers, and ShareUploadQueue calls it when an upload fails with an error.
        if (listeners == null) {
            return;
        }
        for (MessageSendListener listener : listeners) {
            listener.onAck(ack);
        }
    }

    @Override
    public void notifySending(SendMessageItem msg) {
        // Called by the queues' enqueue methods just before adding, so the built-in listener saves
        // the message before it is sent.
        if (listeners == null) {
            return;
        }
        for (MessageSendListener listener : listeners) {
            listener.onSent(msg);
        }
    }

    @Override
    public synchronized void sendWithListener(final SendMessageItem originMessage, final MessageViewListener listener) {
        // && binds tighter than ||, so this returns when the message is null or has none of a
        // public id, a group id or a target user id.
        if (originMessage == null || TextUtils.isEmpty(originMessage.publicId) && TextUtils.isEmpty(originMessage.groupId) && TextUtils.isEmpty(originMessage.toUserId)) {
            return;
        } else if (TextUtils.isEmpty(originMessage.sendTime)) {
            // The send time is set on the original before cloning, so the caller's object and the
            // queued copy carry the same value.
            originMessage.sendTime = DateFormatUtils.formatMillis(EnvironmentHolder.getInstance().getElapsedTime());
        }

        // Queues work on a clone; the compression callbacks below still edit
        // originMessage.filePath.
        final SendMessageItem message = (SendMessageItem) originMessage.clone();

        if (!message.isNeedUpload()) {
            SendQueue.getInstance().enqueue(message);
            return;
        }

        boolean sendWithid = false;

        // A param whose JSON has a non-empty file_id skips the upload queue; JSON that fails to
        // parse leaves fileId empty, so the upload path is taken.
        if (!TextUtils.isEmpty(originMessage.param)) {
            String fileId = "";
            try {
                JSONObject paramJS = NBSJSONObjectInstrumentation.init(originMessage.param);
                fileId = paramJS.optString("file_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(fileId)) {
                sendWithid = true;
            }
        }

        if (sendWithid) {
            SendQueue.getInstance().enqueue(message);
        } else {
            // Compression runs only for a video carrying a VideoItem under extra_media_item, with
            // extra_video_need_compress set and a non-empty data path; every other upload goes
            // straight to ShareUploadQueue.
            if (message.isVideo && message.getBundle().containsKey("extra_media_item")) {
                final MediaItem mediaItem = (MediaItem) message.getBundle().getSerializable("extra_media_item");
                boolean needCompress = message.getBundle().getBoolean("extra_video_need_compress", false);
                if (mediaItem != null && VideoItem.class.isInstance(mediaItem) && needCompress && !TextUtils.isEmpty(mediaItem.getData())) {
                    // Output goes to videoCompress under the app directory and keeps the source
                    // file name, or uses SystemClock.currentThreadTimeMillis plus .mp4 when no
                    // name can be read.
                    String dirStr = StorageUtils.getAppDir(MelvenixApplication.getAppContext()) + File.separator + "videoCompress" + File.separator;
                    File dir = new File(dirStr);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String originName = FilePathUtils.getFileName(mediaItem.getData());
                    String fileName = TextUtils.isEmpty(originName) ? SystemClock.currentThreadTimeMillis() + ".mp4" : originName;
                    // Compression is asynchronous: this method returns at once, and the message is
                    // queued only from onSuccess or onFail, each of which queues it once.
                    com.iceteck.silicompressorr.VideoCompress.compressVideoLow(mediaItem.getData(), dirStr + fileName, new com.iceteck.silicompressorr.VideoCompress.CompressListener() {
                        // The view listener hears of the start through onMessage, and of progress
                        // through onCodeError with the percent cut to an int.
                        @Override
                        public void onStart() {
                            if (listener != null) {
                                listener.onMessage(message.msgId);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // On success, the compressed file replaces the source path in the
                            // original message's file list before the message is queued.
                            originMessage.filePath.remove(mediaItem.getData());
                            originMessage.filePath.add(dirStr + fileName);
                            if (listener != null) {
                                listener.onResponse(true, message.msgId);
                            }
                            ShareUploadQueue.getInstance().enqueue(message, listener);
                        }

                        @Override
                        public void onFail() {
                            // A failed compression still queues the message for upload after
                            // telling the listener.
                            if (listener != null) {
                                listener.onResponse(false, message.msgId);
                            }
                            originMessage.filePath.remove(mediaItem.getData());
                            originMessage.filePath.add(mediaItem.getData());
                            ShareUploadQueue.getInstance().enqueue(message, listener);
                        }

                        @Override
                        public void onProgress(float percent) {
                            if (listener != null) {
                                listener.onCodeError((int) percent, message.msgId);
                            }
                        }
                    });
                } else {
                    ShareUploadQueue.getInstance().enqueue(message, listener);
                }
            } else {
                ShareUploadQueue.getInstance().enqueue(message, listener);
            }

        }


    }


    @Override
    public void cancelSending() {
        MsgCacheItem.cancelAllSending();
    }

    /**
     * Creates the list on first use; a listener added twice is called twice.
     */
    public void addListener(MessageSendListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<MessageSendListener>();
        }
        listeners.add(listener);
    }
}
