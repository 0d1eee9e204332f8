/*
 * Gives each table of a content provider a content URI, a table name and a MIME type. The static
 * block parses one URI per table and registers its path with an integer code through addUri.
 * resolveStoreName and getType both switch on uriMatcher.match, so a code has to mean the same
 * table in addUri and in both switches. Any URI that matches no registered path throws
 * IllegalArgumentException from either method. Adding a table therefore takes four edits: a URI
 * constant, an addUri call and a case in each switch.
 */
package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeTagCacheItem;
import com.galvonex.checkin.data.database.CheckinPointItem;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineItem;
import com.galvonex.checkin.data.database.CheckinSignItem;
import com.galvonex.checkin.data.database.CheckinSignOfflineItem;
import com.galvonex.todonoticenew.data.TodoNoticeNewCacheItem;

public class XTMelvenixProvider extends XTBaseProvider {
    public static final Uri MESSAGE_URI;
    public static final Uri MSG_CACHE_URI;
    public static final Uri PARTICIPANT_URI;
    public static final Uri PUBLIC_GROUP_URI;
    public static final Uri TODO_NOTICE_URI;
    public static final Uri TAG_URI;
    public static final Uri TODO_NOTICE_TAG_URI;
    public static final Uri TODO_NOTICE_NEW_URI;
    public static final Uri HYBRID_STORAGE_URI;
    public static final Uri CHECKIN_CONFIG_URI;
    public static final Uri CHECKIN_SIGN_URI;
    public static final Uri CHECKIN_SIGN_OFFLINE_URI;
    public static final Uri CHECKIN_POINT_URI;

    static {
        MESSAGE_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_message");
        MSG_CACHE_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_msg_cache");
        PARTICIPANT_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_participant");
        PUBLIC_GROUP_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_public_group");
        TODO_NOTICE_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_todo_notice");
        TAG_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_tag");
        TODO_NOTICE_TAG_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_todo_notice_tag");
        TODO_NOTICE_NEW_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_todo_notice_new");
        HYBRID_STORAGE_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/HybridStorage");
        CHECKIN_CONFIG_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_checkin_config");
        CHECKIN_SIGN_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_checkin_sign");
        CHECKIN_SIGN_OFFLINE_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_checkin_sign_offline");
        CHECKIN_POINT_URI = Uri.parse("content://com.aldemex.melvenix.client.xt/xt_checkin_point");

        // Each path string here must equal the last path segment of its URI constant above, or
        // match() will not return the code for that constant.
        addUri("xt_message", 13);
        addUri("xt_msg_cache", 14);
        addUri("xt_participant", 15);
        addUri("xt_public_group", 17);
        addUri("xt_todo_notice", 18);
        addUri("xt_todo_notice_new", 21);
        addUri("xt_tag", 19);
        addUri("xt_todo_notice_tag", 20);
        addUri("HybridStorage", 25);
        // The codes are not registered in numeric order and skip some values; only their pairing
        // with a path and with the switch cases matters.
        addUri("xt_checkin_config", 22);
        addUri("xt_checkin_sign", 23);
        addUri("xt_checkin_sign_offline", 24);
        addUri("xt_checkin_point", 26);
    }

    @Override
    protected String resolveStoreName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 13:
                return GroupCacheItem.DUMY.getStoreName();
            case 14:
                return MsgCacheItem.DUMY.getStoreName();
            case 15:
                return ParticipantCacheItem.DUMY.getStoreName();
            case 17:
                return PublicGroupCacheItem.DUMY.getStoreName();
            case 18:
                return TodoNoticeCacheItem.DUMY.getStoreName();
            case 21:
                return TodoNoticeNewCacheItem.DUMY.getStoreName();
            case 19:
                return TagCacheItem.DUMY.getStoreName();
            case 20:
                return TodoNoticeTagCacheItem.DUMY.getStoreName();
            case 22:
                return CheckinSignConfigOfflineItem.DUMY.getStoreName();
            case 23:
                return CheckinSignItem.DUMY.getStoreName();
            case 24:
                return CheckinSignOfflineItem.DUMY.getStoreName();
            case 26:
                return CheckinPointItem.DUMY.getStoreName();
            case 25:
                // The HybridStorage code has no cache item class, so its table name is the literal
                // string.
                return "HybridStorage";
            default:
                // Reached for URIs that were never registered with addUri.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 13:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_message";
            case 14:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";
            case 15:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_participant";
            case 17:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";
            case 18:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
            case 21:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";
            case 19:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_tag";
            case 20:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
            case 25:
                return "vnd.android.cursor.dir/vnd.melvenix.HybridStorage";
            case 22:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_config";
            case 23:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign";
            case 24:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_sign_offline";
            case 26:
                return "vnd.android.cursor.dir/vnd.melvenix.xt_checkin_point";
            default:
                // Kept in step with resolveStoreName, so an unregistered URI fails the same way in
                // both.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
