/*
 * Decides what happens once room details arrive. A room that is still running needs a second call,
 * accessMember, to admit the user before the holder joins. An ended room goes to the holder's
 * endMeeting. Network failures and replies with success false both end in a one-button dialog.
 */
package com.galvonex.im.chat.adapter.viewholder;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.model.AudioVideoApi;
import com.aldemex.metting.videoaudio.model.RoomInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.dialog.factory.DialogFactory;

import org.json.JSONObject;

class RoomInfoCallback extends Response.Callback2<RoomInfo> {

    final AvMsgHolder holder;

    RoomInfoCallback(AvMsgHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onError(NetworkException error) {
        // Prefixing "" makes a null error message print as the text null rather than passing null
        // to the dialog.
        DialogFactory.createSimpleDialog(holder.activity,
                "",
                "" + error.getErrorMessage(),
                AppUtils.getString2(R.string.sure),
                null);

    }

    @Override
    protected void onSuccess(RoomInfo roomInfo) {
        // A true isNoEnded means the room is still open, so membership is checked before joining.
        // The already-fetched roomInfo is reused rather than parsed from the second reply.
        if (roomInfo.isNoEnded()) {
            AudioVideoApi.accessMember(roomInfo.roomId, new Response.Callback2<JSONObject>() {
                @Override
                protected void onError(NetworkException e) {
                    DialogFactory.createSimpleDialog(holder.activity,
                            "",
                            "" + e.getErrorMessage(),
                            AppUtils.getString2(R.string.sure),
                            null);
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    if (response.optBoolean("success")) {
                        holder.joinMeeting(roomInfo);
                    } else {
                        String errorMessage = response.optString("error");
                        DialogFactory.createSimpleDialog(holder.activity,
                                "",
                                TextFormatUtil.isEmpty(errorMessage) ? AppUtils.getString2(R.string.join_group_failed) : errorMessage,
                                AppUtils.getString2(R.string.sure),
                                null);
                    }
                }
            });
        } else {
            holder.endMeeting(roomInfo);
        }
    }
}
