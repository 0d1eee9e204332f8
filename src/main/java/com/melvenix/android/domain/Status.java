/*
 * Represents one feed post, built either by parsing server JSON through constructJson (via the
 * JSONObject and String constructors, constructStatuses and listFromJson) or by Gson reflection
 * over a stored JSON column (fromCursor, fromCursorWithoutCache, fromJson), which never runs
 * constructJson. A process-wide LRU cache keyed by id is shared by all instances: fromCursor reads
 * it before deserializing, and listFromJson and every update method put the instance back so later
 * lookups see the change. While parsing, the first picture fills the flat picture URL fields, the
 * geo string and latitude/longitude keys set coordinates, and a trailing location suffix is cut
 * from the text. Equality and hashing use only id.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.WeiboDateParser;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * The class representing Weibo status.
 */
@NBSInstrumented
public class Status extends JsonBean implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = 1608000492860584608L;

    private static final int MAX_CACHE_SIZE = 200;

    /**
     * Shared by every caller in the process and keyed by getId(); once 200 entries are held, the
     * least recently used one is evicted. Instances returned from it are the same objects other
     * holders see, so field changes are visible everywhere.
     */
    public static final LruCache<String, Status> LRUCACHE = new LruCache<String, Status>(
            MAX_CACHE_SIZE);

    /**
     * Values stored in sendStatus; isCanOperator returns true only for 0 and 1, so posts that
     * failed (2) or are still being sent (3) are excluded.
     */
    public static final int SEND_STATUS_NORMAL = 0;
    public static final int SEND_STATUS_SENT_OK = 1;
    public static final int SEND_STATUS_SENT_FAILED = 2;
    public static final int SEND_STATUS_SENGING = 3;
    public int sendStatus = SEND_STATUS_NORMAL;

    /**
     * Built once when the class is initialised, from a localized string with a leading space;
     * delSuffix cuts text at its last occurrence.
     */
    public static final String LBS_SUFFIX = " "
            + AppUtils.getString2(R.string.checkin_i_am_here);
    public Date createdAt;
    public boolean commentIsRead = true;
    /**
     * constructJson overwrites these string defaults with optString, which gives an empty string
     * for a missing key.
     */
    public String id = "";
    public String text = "";
    public String source = "";
    public String inReplyToStatusId = "";
    public String inReplyToStatusText = "";
    public String inReplyToUserId = "";
    public String inReplyToScreenName = "";
    /**
     * Minus one means no coordinates; constructJson keeps the current value when the key is
     * absent.
     */
    public double latitude = -1;
    public double longitude = -1;
    public boolean isTruncated;
    public String featureName;
    public boolean isFavorited;
    public boolean isLiked;
    /**
     * constructJson appends here in array order; only element 0 feeds thumbnail_pic, bmiddle_pic,
     * original_pic and contentType.
     */
    public ArrayList<Picture> pictures = new ArrayList<Picture>();
    public ArrayList<Attachment> attachment = new ArrayList<Attachment>();
    /**
     * Only set when a non-empty attachment array is parsed; otherwise it stays 0 even if the list
     * was replaced.
     */
    public int attachmentCount = 0;// 附件的数量
    public String thumbnail_pic = "";
    public String bmiddle_pic = "";
    public String original_pic = "";
    public String contentType = "";// 首张图片的类型
    public String mid = "";
    public String userid = "";
    /**
     * Counts are kept as strings; updateCounts fills them with String.valueOf of the numeric
     * counts.
     */
    public String replyCount = "0";// 评论数目
    public String likeCount = "0";// 赞数目
    public String postCount = "0";// 转发数目
    public String contentCount = "0";// 内容数目
    public String groupId = "";// 群id
    public String groupName = "";// 群昵称
    public Date updateAt;

    public boolean isOnlyAtRetweeted = false;

    public User user = null;

    public MsgExtra msgExtra;

    /**
     * androidx LruCache throws NullPointerException for a null key or value, so status and its id
     * must be non-null; an existing entry with the same id is replaced.
     */
    public static void addToCache(Status status) {
        LRUCACHE.put(status.getId(), status);
    }

    /**
     * Fills fields from a server object; a null object leaves every default untouched. Fields
     * missing from the object become empty strings or false rather than keeping their
     * defaults, except the coordinates, which keep their current values.
     */
    private void constructJson(JSONObject json) throws WeiboException {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        text = json.optString("text");
        source = json.optString("source");
        // created_at uses day name, month, day, time, zone and year; update_at below uses the same
        // layout with milliseconds added.
        createdAt = WeiboDateParser.parseDate(json.optString("created_at"),
                "EEE MMM dd HH:mm:ss z yyyy");

        try {
            updateAt = WeiboDateParser.parseDate(json.optString("update_at"),
                    "EEE MMM dd HH:mm:ss.SSS z yyyy");
        } catch (WeiboException e) {
            throw e;
        }

        // Falls back to createdAt when update_at is missing or parses to null, so updateAt is
        // non-null whenever createdAt is.
        if (updateAt == null) {
            updateAt = createdAt;
        }

        inReplyToStatusId = json.optString("in_reply_to_status_id");
        inReplyToUserId = json.optString("in_reply_to_user_id");
        isFavorited = json.optBoolean("favorited");
        isLiked = json.optBoolean("liked");
        // A missing or empty pictures array leaves the flat picture fields at their empty-string
        // defaults.
        JSONArray try4 = json.optJSONArray("pictures");
        if (try4 != null && try4.length() > 0) {
            for (int j = 0; j < try4.length(); j++) {
                pictures.add(new Picture(try4.optJSONObject(j)));
            }
            thumbnail_pic = pictures.get(0).thumbnail_pic;
            original_pic = pictures.get(0).original_pic;
            bmiddle_pic = pictures.get(0).bmiddle_pic;
            contentType = pictures.get(0).contentType;
        }
        // isNull is true both for a missing key and for JSON null, so the default list is replaced
        // only when the key holds a value; a non-array value leaves an empty list and
        // attachmentCount at 0.
        if (!json.isNull("attachment")) {
            attachment = new ArrayList<Attachment>();
            JSONArray tryA = json.optJSONArray("attachment");
            if (tryA != null && tryA.length() > 0) {
                int attachLen = tryA.length();
                for (int index = 0; index < attachLen; index++) {
                    attachment.add(new Attachment(tryA.optJSONObject(index)));
                }
                attachmentCount = attachment.size();
            }
        }
        // User is always constructed here, even when the object is missing and optJSONObject
        // yields null.
        user = new User(json.optJSONObject("user"));
        inReplyToScreenName = json.optString("in_reply_to_screen_name");
        mid = json.optString("mid");

        // optString turns a JSON null into the text "null", hence that extra check before handing
        // the string to getGeoInfo.
        String geo = json.optString("geo");
        if (geo != null && !"".equals(geo) && !"null".equals(geo)) {
            getGeoInfo(geo);
        }

        featureName = json.optString("address");
        // Runs after text was assigned above, so the suffix is stripped from the parsed text.
        delSuffix();

        likeCount = json.optString("like_count");

        // The current value is the fallback, so explicit latitude/longitude keys override
        // coordinates parsed from geo, and their absence keeps the geo values or -1.
        latitude = json.optDouble("latitude", latitude);
        longitude = json.optDouble("longitude", longitude);

        msgExtra = new MsgExtra(
                json.optJSONObject("msgExtra"));
        groupId = json.optString("group_id");
        groupName = json.optString("group_Name");

        replyCount = json.optString("reply_count");
        // The server's forward_count is stored as postCount.
        postCount = json.optString("forward_count");
    }

    /**
     * Each element goes through new Status(JSONObject); a non-object element yields null and
     * leaves that Status at its defaults. Unlike listFromJson, nothing is cached. A malformed
     * array is rethrown as WeiboException carrying the message and the raw input.
     */
    public static List<Status> constructStatuses(String str)
            throws WeiboException {
        try {
            List<Status> statuses;
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(str);
            int size = jsonArray.length();
            statuses = new ArrayList<Status>(size);
            for (int i = 0; i < size; i++) {
                JSONObject status = jsonArray.optJSONObject(i);
                statuses.add(new Status(status));
            }
            return statuses;
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":"
                    + str, e);
        }

    }

    private void delSuffix() {
        // Uses the last occurrence, so that suffix and everything after it are removed; text
        // "Lunch" followed by LBS_SUFFIX becomes "Lunch".
        int pos = this.text.lastIndexOf(LBS_SUFFIX);
        if (pos > -1) {
            this.text = this.text.substring(0, pos);
        }
    }

    public static Status fromCursor(Cursor cursor) {
        // A cache hit returns the shared instance without reading the json column; on a miss the
        // row's json is deserialized by Gson and cached under its id.
        Status cached = getFromCache(cursor.getString(cursor
                .getColumnIndex("id")));
        if (cached != null) {
            return cached;
        }
        Status status = NBSGsonInstrumentation.fromJson(new Gson(), cursor.getString(cursor
                .getColumnIndex("json")), Status.class);
        addToCache(status);
        return status;
    }

    /**
     * Always deserializes a fresh instance and neither reads nor writes the cache.
     */
    public static Status fromCursorWithoutCache(Cursor cursor) {
        return NBSGsonInstrumentation.fromJson(new Gson(), cursor.getString(cursor
                .getColumnIndex("json")), Status.class);
    }

    public static Status fromJson(String json) {
        return NBSGsonInstrumentation.fromJson(new Gson(), json, Status.class);
    }

    private static Status getFromCache(String id) {
        return LRUCACHE.get(id);
    }

    // 解析 "纬度,经度" 形式的坐标，只保留数字和小数点
    private void getGeoInfo(String geo) {
        StringBuffer sb = new StringBuffer();
        for (char ch : geo.toCharArray()) {
            // Codes 45 to 57 are minus, period, slash and the ten digits; code 44 is the comma.
            // For "31.2,121.5" the buffer collects "31.2", the comma parses it into latitude and
            // clears the buffer, then "121.5" becomes longitude after the loop. If nothing numeric
            // follows the last comma, parseDouble gets an empty string and throws the unchecked
            // NumberFormatException out of constructJson.
            if (ch > 44 && ch < 58) {
                sb.append(ch);
            }
            if (ch == 44 && sb.length() > 0) {
                latitude = Double.parseDouble(sb.toString());
                sb.delete(0, sb.length());
            }
        }
        longitude = Double.parseDouble(sb.toString());

    }

    public boolean isFavorited() {
        return this.isFavorited;
    }

    public boolean isLiked() {
        return this.isLiked;
    }

    /**
     * Each parsed Status is cached as it is added. A WeiboException from any element prints its
     * trace and returns null instead of the partial list, so callers must handle null.
     */
    public static List<Status> listFromJson(JSONArray array) {
        try {
            int size = array.length();
            List<Status> statuses = new ArrayList<Status>(size);
            for (int i = 0; i < size; i++) {
                JSONObject json = array.optJSONObject(i);
                Status status = new Status(json);
                statuses.add(status);
                addToCache(status);
            }
            return statuses;
        } catch (WeiboException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        // Compares ids null-safely; hashCode below calls id.hashCode() directly, so a null id
        // throws there.
        return o instanceof Status
                && (this.id == null ? ((Status) o).id == null : this.id.equals(((Status) o).id));
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return this.id;
    }

    public String getInReplyToScreenName() {
        return this.inReplyToScreenName;
    }

    public String getInReplyToStatusId() {
        return this.inReplyToStatusId;
    }

    public String getInReplyToUserId() {
        return this.inReplyToUserId;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getMid() {
        return this.mid;
    }

    public String getOriginal_pic() {
        return this.original_pic;
    }

    public String getReplyCount() {
        return this.replyCount;
    }

    public String getSource() {
        return this.source;
    }

    public String getTaskText() {
        String result = this.text;
        // Only for a msgExtra of type "TaskNew", with non-empty properties content, is that
        // content appended after a "\n\r\n" separator; text "Review" with content "Due Friday"
        // gives "Review\n\r\nDue Friday". Every other case returns text unchanged.
        if (msgExtra != null && msgExtra.type != null
                && "TaskNew".equals(msgExtra.type)) {
            StringBuffer sb = new StringBuffer(text);
            if (msgExtra != null && msgExtra.properties != null
                    && TextFormatUtil.isNotEmpty(msgExtra.properties.content)) {
                sb.append("\n\r\n");
                sb.append(msgExtra.properties.content);
            }

            result = sb.toString();
        }

        return result;
    }

    public String getText() {
        return this.text;
    }

    public String getThumbnail_pic() {
        return this.thumbnail_pic;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public boolean isCanOperator() {
        return SEND_STATUS_NORMAL == sendStatus
                || SEND_STATUS_SENT_OK == sendStatus;
    }

    public boolean isTruncated() {
        return isTruncated;
    }

    /**
     * Each update method mutates this instance and then puts it into the cache, so an uncached
     * instance (for example from fromCursorWithoutCache) replaces whatever instance held that id.
     */
    public void updateCommentIsRead(boolean inCommentIsRead) {
        this.commentIsRead = inCommentIsRead;
        Status.addToCache(this);
    }

    public void updateCounts(WeiboStatusCounts count) {
        // The relay count is stored in postCount and the comment count in replyCount.
        this.likeCount = String.valueOf(count.getLikeCount());
        this.postCount = String.valueOf(count.getRelayCount());
        this.replyCount = String.valueOf(count.getCommentCount());
        Status.addToCache(this);
    }

    public void updateFavorite(boolean favorited) {
        this.isFavorited = favorited;
        addToCache(this);
    }

    public void updateLiked(boolean liked) {
        this.isLiked = liked;
        addToCache(this);
    }

    /**
     * A null object leaves every field at its declared default.
     */
    public Status(JSONObject json) throws WeiboException {
        constructJson(json);
    }

    /**
     * A malformed string is rethrown as WeiboException carrying the parser message and the raw
     * input.
     */
    public Status(String str) throws WeiboException {
        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(str);
        } catch (JSONException je) {
            throw new WeiboException(je.getMessage() + ":" + str, je);
        }
        constructJson(json);

    }

    /**
     * Gson uses a no-arg constructor when one exists, so field defaults such as the -1 coordinates
     * apply to keys absent from stored JSON.
     */
    public Status() {

    }

}
