package com.melvenix.android.packet.dm;

import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.packet.BusinessPacket;

/**
 * The threads of direct messages and their participants.
 */
public class MessageBusinessPacket extends BusinessPacket {

    public static HttpClientKDCommonGetPacket getDirectMessagesLionByThreadId(String threadId) {
        return get("direct_messages/thread.json", "thread_id", threadId);
    }

    public static HttpClientKDCommonPostPacket TopDirectMessagesLionByThreadId(String threadId, String userId) {
        return post("direct_messages/top.json", "thread_id", threadId, "user_id", userId);
    }

    public static HttpClientKDCommonPostPacket CancelTopDirectMessagesLionByThreadId(String threadId, String userId) {
        return post("direct_messages/cancel_top.json", "thread_id", threadId, "user_id", userId);
    }

    public static HttpClientKDCommonPostPacket updateDirectMessageSubject(String threadId, String subject) {
        return post("direct_messages/update_subject.json", "thread_id", threadId, "subject", subject);
    }

    /** Leaves the thread. */
    public static HttpClientKDCommonPostPacket logoutThread(String threadId) {
        return post("direct_messages/exit.json", "thread_id", threadId);
    }

    public static HttpClientKDCommonPostPacket kickParticipant(String threadId, String userId) {
        return post("direct_messages/kick.json", "thread_id", threadId, "user_id", userId);
    }
}
