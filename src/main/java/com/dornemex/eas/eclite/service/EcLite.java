package com.dornemex.eas.eclite.service;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.service.GetMsgManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SendFileRequest2;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat screens' entry to the message service: listeners for fetched lists (dispatched by
 * GetMsgManager), sending a message (its result goes to the listeners of type 6), the current
 * conversation and caching a fetched public account timeline.
 */
public class EcLite {

    public static final int TYPE_SEND = 6;

    private static final List<EcLiteMessageCallback> sendListeners = new CopyOnWriteArrayList<EcLiteMessageCallback>();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addListener(EcLiteMessageCallback listener) {
        if (listener == null) {
            return;
        }
        if (listener.getType() == TYPE_SEND) {
            sendListeners.remove(listener);
            sendListeners.add(listener);
        } else {
            GetMsgManager.getInstance().addListener(listener);
        }
    }

    public static void removeListener(EcLiteMessageCallback listener) {
        sendListeners.remove(listener);
        GetMsgManager.getInstance().removeListener(listener);
    }

    /**
     * Drops every list listener before a screen registers its own again; send listeners stay.
     */
    public static void removeAllGetMsgMessage() {
        GetMsgManager.getInstance().removeAllListener();
    }

    public static void setCurrentGroupId(String groupId) {
        GetMsgManager.getInstance().setCurGroupId(groupId);
    }

    /**
     * Sends the message off the main thread; the SendResponse (with the message as its source)
     * goes to the send listeners on the main thread.
     */
    public static void sendMsg(final SendMessageItem item) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                final SendResponse resp = new SendResponse();
                resp.setSourceMsg(item);
                // a voice or an image goes up with its file, as the message queue's sender sends them
                String upload = item.msgType == 3 ? item.getBundle().getString("Voice")
                        : item.msgType == 4 ? item.getBundle().getString("BigImg") : null;
                if (upload != null) {
                    HttpRemoter.send(new SendFileRequest2(item, upload), resp);
                } else {
                    SendMessageRequest req = new SendMessageRequest();
                    req.sendMessage(item);
                    HttpRemoter.send(req, resp);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (EcLiteMessageCallback listener : sendListeners) {
                            listener.callback(resp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a fetched public account timeline; its update time goes to the public group cache.
     */
    public static void cache(String publicId, String groupId, String updateTime, List<RecMessageItem> messages) {
        if (messages == null) {
            return;
        }
        Cache.saveMessagesInTransaction(publicId, groupId, updateTime, messages);
    }
}
