/*
 * Sends a batch of query commands through the MarsServiceProxy singleton. It first sends one
 * CmdQueryTask per bound task entry, then a fixed set of push and extSystemMsg queries built as
 * JSON. QueryRequest is a JsonMarsTask whose request body is fully built by the caller. Its
 * PushCommand annotation declares command id 2 with long-channel support only. A null map makes
 * sendQueries return before anything is logged or sent.
 */
package app.im.command;

import android.text.TextUtils;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DeviceIdManager;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ConnectionBase;
import app.group.QuerySender;
import app.message.route.PushCommand;
import app.mars.task.JsonMarsTask;
import im.query.CmdQueryTask;

public class QueryCommand implements QuerySender {

   @Override
   public void sendQueries(Map<String, String> bindedTasks) {
        if (bindedTasks == null) {
            return;
        }
        Logger.info("execQuery", "CMDMarsImpl::execQueryCmdAfterConnected: " + Arrays.toString(bindedTasks.entrySet().toArray()));
        // Entries with an empty key are skipped. Values are passed through as they are, so null
        // values reach CmdQueryTask.
        for (Map.Entry<String, String> taskIdBean : bindedTasks.entrySet()) {
            if (TextUtils.isEmpty(taskIdBean.getKey())) {
                continue;
            }
            MarsServiceProxy.getInstance().send(new CmdQueryTask(taskIdBean.getKey(), taskIdBean.getValue()));
        }
        try {
            // When ConnectionBase reports no support, a newPush query goes out before the regular
            // push query; otherwise only the push query is sent. Both queries carry the device id.
            if (!ConnectionBase.isSupported()){
                JSONObject jobj = new JSONObject();
                jobj.put("cmd", "newPush");
                jobj.put("type", "query");
                jobj.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
                MarsServiceProxy.getInstance().send(new QueryRequest(jobj, new JSONObject()));
            }

            JSONObject jobj = new JSONObject();
            jobj.put("cmd", "push");
            jobj.put("type", "query");
            jobj.put("deviceId", DeviceIdManager.getInstance().getDeviceId());
            MarsServiceProxy.getInstance().send(new QueryRequest(jobj, new JSONObject()));

            //视频会议任务
            JSONObject vankObj = new JSONObject();
            // The two extSystemMsg queries differ only in subCmd, and neither carries a deviceId.
            vankObj.put("cmd", "extSystemMsg");
            vankObj.put("subCmd", "aldemexVideoMeeting");
            vankObj.put("type", "query");
            MarsServiceProxy.getInstance().send(new QueryRequest(vankObj, new JSONObject()));

            JSONObject aideoObj = new JSONObject();
            aideoObj.put("cmd", "extSystemMsg");
            aideoObj.put("subCmd", "aldemexAideoMeeting");
            aideoObj.put("type", "query");
            MarsServiceProxy.getInstance().send(new QueryRequest(aideoObj, new JSONObject()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @PushCommand(cmdID = 2,
            longChannelSupport = true,
            shortChannelSupport = false,
            host = "",
            path = "")
    public static class QueryRequest extends JsonMarsTask {

        @Override
        public void buildRequest(JSONObject jsonObject) {

        }

        @Override
        public void parseResponse(JSONObject jsonObject) {

        }

        @Override
        public void onTaskEnd(int errType, int errCode) {

        }

        /**
         * The request body is fully built by the caller; buildRequest, parseResponse and
         * onTaskEnd are left empty.
         */
        public QueryRequest(JSONObject request, JSONObject response) {
            super(request, response);
        }
    }
}
