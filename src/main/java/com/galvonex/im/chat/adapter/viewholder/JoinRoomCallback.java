/*
 * Turns a server reply about joining a meeting room into one of two outcomes: a call to the
 * holder's joinMeeting with a parsed RoomInfo, or a one-button error dialog on the holder's
 * activity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.dialog.factory.DialogFactory;

import java.util.Objects;

import org.json.JSONObject;

class JoinRoomCallback extends Response.Callback2<JSONObject> {

    final AvMsgHolder holder;

    JoinRoomCallback(AvMsgHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onError(NetworkException error) {
        DialogFactory.createSimpleDialog(holder.activity,
                "",
                "" + error.getErrorMessage(),
                AppUtils.getString2(R.string.sure),
                null);
    }

    @Override
    protected void onSuccess(JSONObject response) {
        // A reply that arrives with success false is still treated as an error. The server's error
        // text is shown, or a generic join-failed message when that text is empty.
        if (response.optBoolean("success")) {
            RoomInfo info = new RoomInfo();
            // requireNonNull throws if "data" is missing or is not an object, so a successful
            // reply must include it.
            info.parse(Objects.requireNonNull(response.optJSONObject("data")));
            holder.joinMeeting(info);
        } else {
            String errorMessage = response.optString("error");
            DialogFactory.createSimpleDialog(holder.activity,
                    "",
                    TextFormatUtil.isEmpty(errorMessage) ? AppUtils.getString2(R.string.join_group_failed) : errorMessage,
                    AppUtils.getString2(R.string.sure),
                    null);
        }
    }
}
