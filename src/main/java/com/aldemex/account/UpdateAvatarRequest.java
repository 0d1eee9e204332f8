/*
 * Declares a POST to the image-update endpoint whose reply carries nothing back to the caller. A
 * room id can be held on the request through its accessors, and parse returns null whatever the
 * response, matching the Void callback.
 */
package com.aldemex.account;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class UpdateAvatarRequest extends Request {

    private static final String TAG = UpdateAvatarRequest.class.getSimpleName();

    private String roomId;

    public UpdateAvatarRequest(Response.Callback2<Void> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("gateway/v7function/api/image/updateImage.json"), callback);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected Object parse(String json) throws ParseException {
        return null;
    }

}
