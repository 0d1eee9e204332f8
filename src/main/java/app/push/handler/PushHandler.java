/*
 * Handles the push command. The msg field holds a JSON string that is handed unchanged, with its
 * msgId, to PushRegistrar.handlePushMessage. An ack carrying the command, device id, msgId and
 * pushId is then sent through MarsServiceProxy. NewPushHandler changes only getCmd, so the same
 * flow serves its command.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import app.im.service.BaseCmdHandler;
import app.message.route.PushCommand;
import app.mars.task.JsonMarsTask;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushRegistrar;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.utils.DeviceIdManager;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PushHandler extends BaseCmdHandler {
    /**
     * The cmd field comes from getCmd, so subclasses ack under their own command name. A JSON
     * error while building the ack is printed and the ack is dropped.
     */
    private void sendAck(PushMessage2 pushMessage) {
        try {
            JSONObject data = new JSONObject();
            data.put("cmd", getCmd());
            data.put("type", "ack");
            data.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
            data.put("msgId", pushMessage.msgId);
            data.put("pushId", pushMessage.pushId);
            MarsServiceProxy.getInstance().send(new AckRequest(data, new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatch(JSONObject msg) {
        String msgPush = msg.optString("msg");
        // optString returns an empty string, not null, for a missing key, so this check passes.
        // The parse below then throws, and the exception is caught: there is no push handling and
        // no ack.
        if (msgPush != null) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(msgPush);
                // Missing keys in the push JSON become empty strings or 0 rather than errors.
                PushMessage2 message = new PushMessage2();
                message.content = json.optString("content");
                message.groupId = json.optString("groupId");
                message.msgId = json.optString("msgId");
                message.mode = json.optInt("mode");
                message.badge = json.optInt("badge");
                message.pushId = json.optString("pushId");

                //统一调用推送处理的入口
                PushRegistrar.handlePushMessage(MelvenixApplication.getAppContext(), message.msgId, msgPush);

                // The ack is sent only after handlePushMessage returns.
                sendAck(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "push";
    }

    /**
     * Command 2, sent on the long channel only. Its request and response hooks are empty, so the
     * ack holds only the JSON given to the constructor and the reply is not processed.
     */
    @PushCommand(
            cmdID = 2,
            host = "",
            shortChannelSupport = false,
            longChannelSupport = true,
            path = ""
    )
    static class AckRequest extends JsonMarsTask {

        public AckRequest(JSONObject data, JSONObject dataResponse) {
            super(data, dataResponse);
        }

        @Override
        public void buildRequest(JSONObject data) {
        }

        @Override
        public void parseResponse(JSONObject data) {
        }

        @Override
        public void onTaskEnd(int reason, int progress) {
        }
    }

    static class PushMessage2 {
        int mode;
        int badge;
        String groupId;
        String msgId;
        String content;
        String pushId;

        @Override
        public String toString() {
            return "Foo{" +
                    "mode=" + mode +
                    ", badge=" + badge +
                    ", groupId='" + groupId + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", content='" + content + '\'' +
                    ", pushId='" + pushId + '\'' +
                    '}';
        }
    }
}
