package com.dornemex.eas.eclite.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.lang.reflect.Type;

public class RecMessageItemDeserializer implements JsonDeserializer<RecMessageItem> {


    @Override
    public RecMessageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RecMessageItem item = new RecMessageItem();
        JsonObject jo = json.getAsJsonObject();

        item.msgId = jo.get("msgId").getAsString();
        if (JsonUtils2.isValueNotNull(jo, "clientMsgId"))
            item.clientMsgId = jo.get("clientMsgId").getAsString();
        item.fromUserId = jo.get("fromUserId").getAsString();
        if (JsonUtils2.isValueNotNull(jo, "nickname"))
            item.nickname = jo.get("nickname").getAsString();
        if (JsonUtils2.isValueNotNull(jo, "sendTime"))
            item.sendTime = jo.get("sendTime").getAsString();
        // content falls back to an empty string, so readers never see null here.
        if (JsonUtils2.isValueNotNull(jo, "content"))
            item.content = jo.get("content").getAsString();
        else
            item.content = "";
        if (JsonUtils2.isValueNotNull(jo, "msgLen"))
            item.msgLen = jo.get("msgLen").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "msgType"))
            item.msgType = jo.get("msgType").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "status"))
            item.status = jo.get("status").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "direction"))
            item.direction = jo.get("direction").getAsInt();
        if (JsonUtils2.isValueNotNull(jo, "sourceMsgId"))
            item.sourceMsgId = jo.get("sourceMsgId").getAsString();
        if (JsonUtils2.isValueNotNull(jo, "fromClientId"))
            item.fromClientId = jo.get("fromClientId").getAsString();

        // paramJson keeps the param object as JSON text and is parsed into attachments before the
        // individual keys are read.
        if (jo.has("param") && !jo.get("param").isJsonNull()) {
            item.paramJson = jo.get("param").toString();
            item.param = MessageAttach.parseMessageAttach(item.paramJson, item);
            JsonObject paramObj = jo.getAsJsonObject("param");

            if (paramObj.has("notifyDesc"))
                item.notifyDesc = paramObj.get("notifyDesc").getAsString();
            if (paramObj.has("notifyType"))
                item.notifyType = paramObj.get("notifyType").getAsInt();

            // Same rule as parse: an empty notifyDesc gives 1 (unread), otherwise status is
            // copied.
            if (StringUtils2.isEmpty(item.notifyDesc)) {
                item.notifyStatus = 1;//未读
            } else {
                item.notifyStatus = item.status;
            }

            if (paramObj.has("important"))
                item.important = paramObj.get("important").getAsBoolean();

            // A param without bgType resets it to "0"; a missing param leaves the field's initial
            // "0".
            if (paramObj.has("bgType"))
                item.bgType = paramObj.get("bgType").getAsString();
            else
                item.bgType = "0";

            // With an ext key, msgType 4 is always flagged as an image, while 8, 10 and 15 are
            // flagged only when ImageUitls.isImageFile accepts the ext value; other types are
            // never flagged here.
            if (paramObj.has("ext")) {
                switch (item.msgType) {
                    case 4:
                        item.setIsImg(true);
                        break;
                    case 8:
                    case 10:
                    case 15:
                        // 判断ext为图片类型的 显示IM 列表的为具体图片
                        if (ImageUitls.isImageFile(paramObj.get("ext").getAsString())) {
                            item.setIsImg(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return item;
    }
}
