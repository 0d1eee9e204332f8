/*
 * Decodes a group response with Gson instead of the JSONObject-based decodeBody path of its base
 * class. decode first rejects an exception state, then turns the body into UTF-8 text and logs it.
 * It then parses the text with the nested deserializer plus deserializers for Group and
 * RecMessageItem. The parsed success flag, error, error code and group are copied onto this
 * instance, which is why decodeBody is empty.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

@NBSInstrumented
public class GroupResponse extends BaseResponse2 {

	private Group group;

	@Override
	public void decode(byte[] body) throws Exception {
		// An exception state becomes a MessageException, formatted with the current error text,
		// before the body is read at all.
		if (isException()) {
			throw new MessageException(String.format(AppHelper.getString3(R.string.message_error_im), this.error));
		}
		// 用Gson table自动解析
		// 对属性名的大小写有要求，需要与服务器端一致
		String json = new String(body, "UTF-8");
		Logger.info("HttpRemoter", "返回消息(" + GroupResponse.class.getSimpleName() + "):" + json);
		GsonBuilder builder = new GsonBuilder();
		// The nested deserializer is registered for GroupResponse itself, so fromJson builds a
		// fresh instance whose fields are then copied over. Group and RecMessageItem use their own
		// deserializers for the nested data.
		builder.registerTypeAdapter(GroupResponse.class, new GroupResponseDeserializer());
		builder.registerTypeAdapter(Group.class, new GroupDeserializer());
		builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer());
		Gson gson = builder.create();
		GroupResponse tableParse = NBSGsonInstrumentation.fromJson(gson,json, GroupResponse.class);
		this.error = tableParse.error;
		this.errorCode = tableParse.errorCode;
		this.success = tableParse.success;
		this.group = tableParse.group;
	}

	public Group getGroup() {
		return group;
	}

	@Override
	protected void decodeBody(JSONObject response) throws Exception {
	}

	/**
	 * Maps success, error, errorCode and data onto a new GroupResponse by hand. The error text is
	 * set only when the key is present and not JSON null.
	 */
	public class GroupResponseDeserializer implements JsonDeserializer<GroupResponse> {

		@Override
		public GroupResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			GroupResponse response = new GroupResponse();
			JsonObject jsonObject = json.getAsJsonObject();
			JsonElement jsonSuccess = jsonObject.get("success");
			response.success = jsonSuccess.getAsBoolean();

			if (jsonObject.has("error") && !jsonObject.get("error").isJsonNull()) {
				response.error = jsonObject.get("error").getAsString();
			}
			response.errorCode = jsonObject.get("errorCode").getAsInt();
			// A failed response with no error text gets a fallback message from a string resource,
			// so callers always have text to show on failure.
			if (!response.success && response.error == null) {
				response.error = AppHelper.getString3(R.string.ext_265);
			}
			JsonElement data = jsonObject.get("data");
			// A JSON null data leaves group null; otherwise the data is handed to the registered
			// Group deserializer.
			if (!data.isJsonNull()) {
				response.group = context.deserialize(data.getAsJsonObject(), Group.class);
			}
			return response;
		}

	}
}
