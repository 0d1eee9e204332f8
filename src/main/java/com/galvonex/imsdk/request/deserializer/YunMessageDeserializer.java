/*
 * Gson deserializer that builds a YunMessage from one JSON object. msgId and fromUserId are read
 * without a presence check, so the input must carry both; content defaults to an empty string, and
 * every other top-level key is copied only when present. A present, non-null "param" is kept as
 * raw text and also supplies notifyDesc, notifyType, important and a derived notifyStatus.
 */
package com.galvonex.imsdk.request.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.YunMessage;

import app.util3.IoUtils;

import java.lang.reflect.Type;

public class YunMessageDeserializer implements JsonDeserializer<YunMessage> {

	@Override
	public YunMessage deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {

		final YunMessage message = new YunMessage();
		JsonObject object = json.getAsJsonObject();
		// msgId is read directly, so the object must contain it.
		message.msgId = object.get("msgId").getAsString();
		if (IoUtils.hasJsonKey(object, "clientMsgId"))
			message.clientMsgId = object.get("clientMsgId")
					.getAsString();
		// fromUserId is read directly, so the object must contain it.
		message.fromUserId = object.get("fromUserId").getAsString();
		if (IoUtils.hasJsonKey(object, "nickname"))
			message.nickname = object.get("nickname").getAsString();
		if (IoUtils.hasJsonKey(object, "sendTime"))
			message.sendTime = object.get("sendTime").getAsString();

        // A missing content becomes an empty string rather than null.
        if (IoUtils.hasJsonKey(object, "content"))
            message.content = object.get("content").getAsString();
        else
            message.content = "";

		if (IoUtils.hasJsonKey(object, "msgLen"))
			message.msgLen = object.get("msgLen").getAsInt();
		if (IoUtils.hasJsonKey(object, "msgType"))
			message.msgType = object.get("msgType").getAsInt();
		if (IoUtils.hasJsonKey(object, "status"))
			message.status = object.get("status").getAsInt();
		if (IoUtils.hasJsonKey(object, "direction"))
			message.direction = object.get("direction").getAsInt();
		if (IoUtils.hasJsonKey(object, "sourceMsgId"))
			message.sourceMsgId = object.get("sourceMsgId")
					.getAsString();
		if (IoUtils.hasJsonKey(object, "fromClientId"))
			message.fromClientId = object.get("fromClientId")
					.getAsString();

		if (object.has("param") && !object.get("param").isJsonNull()) {
			// The whole param object is kept as JSON text before single keys are picked out of it.
			message.param = object.get("param").toString();
			JsonObject param = object.getAsJsonObject("param");
			if (param.has("notifyDesc"))
				message.notifyDesc = param.get("notifyDesc").getAsString();
			if (param.has("notifyType"))
				message.notifyType = param.get("notifyType").getAsInt();
			// With no notifyDesc the status is 1; otherwise it copies the message status, for
			// example status 3 with notifyDesc set gives 3. Without a param object notifyStatus is
			// not touched.
			message.notifyStatus = TextUtils.isEmpty(message.notifyDesc) ? 1 : message.status;
			// important changes only when the key is present, so otherwise the YunMessage default
			// stays.
			if (param.has("important")) {
				message.important = param.get("important").getAsBoolean();
			}
		}
		return message;
	}
}
