/*
 * Builds the body for saving chat messages to the favorites zone, choosing one of three body
 * shapes, or sending no body when nothing was set. A setParam overload supplies either a single
 * message with an optional owner, a single message alone, or a list of messages with a group name
 * and icon. getPureJSON then sends a file body for a message with an empty msgId, a merged-message
 * body for type 16, and otherwise a body listing message ids. The sender's name and photo come
 * from the current user, the person cache or the person store. parse ignores the reply.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController.Header;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FavoriteRequest extends PureJSONRequest<FavoriteRequest.FavoriteResult> {

    public FavoriteRequest(Response.Callback2<FavoriteResult> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v2/zone/favorite"), callback);
    }

    public class FavoriteResult {
    }

    /**
     * groupId, groupIcon and groupName are set only by the list overload of setParam and are read
     * only when more than one message is sent.
     */
    private String groupId;
    private String groupIcon;
    private String groupName;
    private RecMessageItem msg;
    private List<RecMessageItem> msgs;
    private String ownerId;
    private String ownerName;

    @Override
    public String getPureJSON() throws JSONException {
        // With neither a message nor a non-empty list, no body is produced and the method returns
        // null.
        if (null == msg && (null == msgs || msgs.isEmpty())) {
            return null;
        }
        // When the first check has passed and msgs is null, msg must be non-null here. For
        // example, a file message with an empty msgId takes this path.
        if (null == msgs && TextUtils.isEmpty(msg.msgId)) {
            return wrapFileParam();
        }
        // A merged message is checked only after the file case, so a type-16 message with an empty
        // msgId and no list goes to wrapFileParam, which returns "".
        if (null != msg && msg.msgType == 16) {
            return wrapMergeMsgParam();
        }
        // A single message is wrapped into a one-item list, so wrapMsgParam can treat both the
        // single and list cases the same way.
        if (null == msgs && null != msg) {
            msgs = new ArrayList<>();
            msgs.add(msg);
        }
        // When msgs is an empty list but msg is set, wrapMsgParam reads this.msg in its
        // single-message branch.
        return wrapMsgParam();
    }

    /**
     * Sets an owner so the file body takes its source name and photo from that owner rather than
     * from the current user.
     */
    public void setParam(RecMessageItem msg, String ownerId, String ownerName) {
        this.msg = msg;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public void setParam(RecMessageItem msg) {
        this.msg = msg;
    }

    /**
     * Stores the list reference as given, and getPureJSON later reads it.
     */
    public void setParam(List<RecMessageItem> msgs, String groupId, String groupIcon, String groupName) {
        this.msgs = msgs;
        this.groupId = groupId;
        this.groupIcon = groupIcon;
        this.groupName = groupName;
    }

    @Override
    protected FavoriteResult parse(String jsonStr) throws ParseException {
        // Every reply maps to an empty result, so the callback only signals completion.
        return new FavoriteResult();
    }


    private String wrapFileParam() throws JSONException {
        // Only types 8 and 15 can build a file body; any other type returns "", which is an empty
        // body rather than null.
        if (msg.msgType != 8 && msg.msgType != 15) {
            return "";
        }
        FileMsgEntity entity = new FileMsgEntity(msg);
        JSONObject json = new JSONObject();
        // contentTypes starts at 16 and becomes 2 when the file extension is an image type. For
        // example, ext "png" gives 2 if ImageUitls counts it as an image, and "pdf" keeps 16.
        int type = 16;
        if (ImageUitls.isImageFile(entity.ext)) {
            type = 2;
        }
        json.put("contentTypes", type);
        JSONObject content = new JSONObject();
        JSONArray favoritebody = new JSONArray();
        JSONObject favorite = new JSONObject();
        favorite.put("ext", entity.ext);
        favorite.put("size", entity.size);
        favorite.put("content", entity.name);
        favorite.put("contentType", type);
        favorite.put("fileId", entity.fileId);
        // If the entity has no send time, the current time is used, so the field is never left
        // empty.
        if (TextUtils.isEmpty(entity.sendTime)) {
            favorite.put("sendTime", DateUtils.getCurrentDateTimeMillis());
        } else {
            favorite.put("sendTime", entity.sendTime);
        }
        // favoritebody is attached before it is filled. org.json keeps a reference and serializes
        // only at the end, so the entry added later still appears in the output.
        content.put("favoritebody", favoritebody);
        json.put("content", content);
        json.put("sourceType", 6);
        json.put("sourceId", entity.fileId);
        json.put("dataType", 1);
        json.put("details", entity.name);
        JSONObject source = new JSONObject();
        // With no owner set, the current user's name and photo go into both the source object and
        // the favorite entry.
        if (TextUtils.isEmpty(ownerId)) {
            source.put("sourceName", Me.get().name);
            source.put("sourceImg", Me.get().photoUrl);
            favorite.put("sourceName", Me.get().name);
            favorite.put("sourceImg", Me.get().photoUrl);
        } else {
            source.put("sourceName", ownerName);
            favorite.put("sourceName", ownerName);
            if (!TextUtils.isEmpty(ownerId)) {
                // The owner's photo is looked up in the person store. If no header is found,
                // sourceImg is left out and only sourceName is set.
                Header header = PersonStore.getInstance().getByWbUserId(ownerId);
                if (null != header) {
                    source.put("sourceImg", header.photoUrl);
                    favorite.put("sourceImg", header.photoUrl);
                }
            }
        }
        favoritebody.put(favorite);
        json.put("source", source);
        return NBSJSONObjectInstrumentation.toString(json);
    }


    /**
     * Sends the message ids with sourceType 2. dataType is 2 for several messages and 1 for one
     * message.
     */
    private String wrapMsgParam() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray msgIds = new JSONArray();
        for (int i = 0; i < msgs.size(); i++) {
            msgIds.put(msgs.get(i).msgId);
        }
        json.put("msgIds", msgIds);
        json.put("sourceType", 2);
        JSONObject source = new JSONObject();
        // With more than one message, the source is the group name and icon from the list overload
        // of setParam.
        if (msgs.size() > 1) {
            source.put("sourceName", groupName);
            source.put("sourceImg", groupIcon);
            json.put("dataType", 2);
        } else {
            // this.msg takes precedence over the first list item, which also covers an empty list
            // when msg is set.
            RecMessageItem msg = null != this.msg ? this.msg : msgs.get(0);
            // A message sent by the current user takes its name and photo from Me. For anyone
            // else, the person cache is tried.
            if (Me.get().isCurrentMe(msg.fromUserId)) {
                source.put("sourceName", Me.get().name);
                source.put("sourceImg", Me.get().photoUrl);
            } else {
                // If the sender is not in the cache, only personId is sent in place of a name and
                // photo.
                PersonDetail person = Cache.getPersonByAltId(msg.fromUserId);
                if (null != person) {
                    source.put("sourceName", person.name);
                    source.put("sourceImg", person.photoUrl);
                } else {
                    source.put("personId", msg.fromUserId);
                }
            }
            json.put("dataType", 1);
        }
        json.put("source", source);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    // 合并消息（类型 16）的收藏参数
    private String wrapMergeMsgParam() throws JSONException {
        // Returns "" for any type other than 16; getPureJSON reaches this method only for type 16.
        if (msg.msgType != 16) {
            return "";
        }
        MergeMsgEntitiy entitiy = new MergeMsgEntitiy(msg);
        JSONObject json = new JSONObject();
        json.put("dataType", 2);
        // Fixed values for a merged message: dataType 2, contentTypes 128 and sourceType 2, sent
        // with its single msgId.
        json.put("contentTypes", 128);
        JSONArray msgIds = new JSONArray();
        msgIds.put(msg.msgId);
        json.put("msgIds", msgIds);
        json.put("sourceType", 2);
        // mirrorId carries the merge id that MergeMsgEntitiy reads from the message.
        json.put("mirrorId", entitiy.mergeId);
        // The sender is looked up only in the person cache, with no special case for the current
        // user. If the sender is not found, only personId is sent.
        PersonDetail person = Cache.getPersonByAltId(msg.fromUserId);
        JSONObject source = new JSONObject();
        if (null != person) {
            source.put("sourceName", person.name);
            source.put("sourceImg", person.photoUrl);
        } else {
            source.put("personId", msg.fromUserId);
        }
        json.put("source", source);
        return NBSJSONObjectInstrumentation.toString(json);
    }

}
