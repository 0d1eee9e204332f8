/*
 * Bridges bound clients and the Mars STN and SDT layers. Clients call openSession once to set up
 * the long and short link addresses, then send, which registers a PendingTask under the Mars task
 * id before starting the task. Mars then calls req2Buf, buf2Resp and onTaskEnd with that id, and
 * these route bytes and results back to the client's RemoteMarsTask. Command id 10 bypasses Mars
 * entirely and goes to RequestHandler over HTTP. Pushes and connection changes reach registered
 * push filters in order through onPush.
 */
package com.galvonex.imsdk.mars.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.galvonex.imsdk.mars.remote.MarsPushMessageFilter;
import com.galvonex.imsdk.mars.remote.MarsServiceInterface;
import com.galvonex.imsdk.mars.remote.MarsSessionCallback;
import com.galvonex.imsdk.mars.remote.RemoteMarsTask;

import app.callback.ConnectionBase;
import app.environment.EnvironmentHolder;
import app.header.HttpUtils;
import app.util3.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MarsServiceStub extends MarsServiceInterface.Stub implements
    StnLogic.ICallBack, SdtLogic.ICallBack, AppLogic.ICallBack {
    private Context context;
    private boolean initialized = false;
    private RequestHandler requestHandler;
    private AppLogic.AccountInfo accountInfo = new AppLogic.AccountInfo();
    private AppLogic.DeviceInfo deviceInfo =
        new AppLogic.DeviceInfo(DEVICE_NAME, OS_VERSION);
    private ConcurrentLinkedQueue<MarsPushMessageFilter> pushListeners = new ConcurrentLinkedQueue<MarsPushMessageFilter>();
    private int clientVersion = 200;
    /**
     * The map is static, so task ids stay resolvable across stub instances. An entry lives from
     * send until onTaskEnd, cancelTask, or a RemoteException in buf2Resp removes it.
     */
    private static Map<Integer, PendingTask> pendingTasks = new ConcurrentHashMap<Integer, PendingTask>();
    /**
     * This is the manufacturer and model joined by a hyphen, and it is used as the device name in
     * deviceInfo.
     */
    public static final String DEVICE_NAME = Build.MANUFACTURER + "-"
        + Build.MODEL;

    /**
     * This is the SDK level with a prefix, for example API 30 gives "android-30".
     */
    public static String OS_VERSION = "android-"
        + android.os.Build.VERSION.SDK_INT;
    private MarsSessionCallback remoteCallback;

    public MarsServiceStub(Context context) {
        this.context = context;
        requestHandler = new RequestHandler();
    }

    private void sendStatusBroadcast() {
        if (context != null) {
            Intent broadCast = new Intent(context, DummyBroadcastReceiver.class);
            broadCast.putExtra("code", 2);
            context.sendBroadcast(broadCast);
        }
    }

    /**
     * The long link gets only port1, and the short link gets port2. The long link is forced to
     * connect right away in the foreground state.
     */
    private void initStn(String host, int port1, int port2) {
        StnLogic.setLonglinkSvrAddr(host, new int[]{port1});
        StnLogic.setShortlinkSvrAddr(port2);
        StnLogic.setClientVersion(1);
        Mars.onCreate(true);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    public class PendingTask {
        public int cmdId;
        public RemoteMarsTask callback;

        public PendingTask(int cmdId, RemoteMarsTask callback) {
            this.cmdId = cmdId;
            this.callback = callback;
        }
    }

    @Override
    public boolean makesureAuthed() {
        return true;
    }

    @Override
    public String[] onNewDns(String host) {
        // In debug mode, returning null hands resolution back to Mars instead of using
        // HttpUtils.dns.
        if (ConnectionBase.debug) {
            return null;
        }
        try {
            List<InetAddress> ips = HttpUtils.dns.lookup(host);
            if (ips == null || ips.size() == 0) return null;
            List<String> iplist = new ArrayList<String>();
            // Fewer than four addresses: repeat them until at least four entries exist
            if (ips.size() < 4) {
                // Whole passes over the list repeat until at least four entries exist. One address
                // gives four entries, and three addresses give six (two passes).
                while (iplist.size() < 4)
                    for (InetAddress ia : ips) {
                        if (!TextUtils.isEmpty(ia.getHostAddress()))
                            iplist.add(ia.getHostAddress());
                    }
            } else
                for (InetAddress ia : ips) {
                    if (!TextUtils.isEmpty(ia.getHostAddress()))
                        iplist.add(ia.getHostAddress());
                }
            // With four or more addresses, each non-empty host address is copied once in lookup
            // order.
            String[] ipa = new String[iplist.size()];
            iplist.toArray(ipa);
            return ipa;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public int onOpenSession(int mmreason, String accountId) {
        if (remoteCallback != null) {
            try {
                remoteCallback.onOpenSession(mmreason, accountId);
            } catch (RemoteException e) {
                handleRemoteError();
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void onPush(int cmd, byte[] data) {
        String innerPushCmd = null;
        try {
            // The payload is read as UTF-8 JSON only to find its "cmd" field. Non-JSON data leaves
            // innerPushCmd null and still reaches the listeners.
            JSONObject json = NBSJSONObjectInstrumentation.init(new String(data, "utf-8"));
            innerPushCmd = json.optString("cmd");
            if ("push".equals(innerPushCmd)) {
                String msg = json.optString("msg");
                IoUtils.configure(context, "devuser", "onPush, cmd is push, msg is: " + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Listeners run in registration order, and the first one returning true consumes the push.
        // A listener that throws is skipped, and the loop continues to the next one.
        for (MarsPushMessageFilter pl : pushListeners) {
            try {
                if (pl.onPushMessage(cmd, data))
                    break;
            } catch (RemoteException e) {
                handleRemoteError();
                // Only "push" and "newPush" payloads trigger the code 2 status broadcast when a
                // listener fails.
                if ("push".equals(innerPushCmd) || "newPush".equals(innerPushCmd)) {
                    sendStatusBroadcast();
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestDoSync() {
    }

    @Override
    public boolean isLogoned() {
        return false;
    }

    @Override
    public int onTaskEnd(int taskID, Object userContext, int errType,
                         int errCode) {
        // remove both fetches and forgets the task, so a late or repeated end for the same id
        // returns 0 without calling anyone.
        PendingTask pt = pendingTasks.remove(taskID);
        if (null == pt)
            return 0;
        RemoteMarsTask callback = pt.callback;
        int cgiid = pt.cmdId;
        if (null == callback)
            return 0;
        try {
            callback.onTaskEnd(errType, errCode);
        } catch (RemoteException e) {
            handleRemoteError();
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void trafficData(int send, int recv) {

    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        IoUtils.configure(context, "devuser", "reportConnectInfo status:" + status + ",longlinkstatus:" + longlinkstatus);
        if (remoteCallback != null) {
            try {
                // Connection status goes to the session callback first, then it is re-sent through
                // onPush.
                remoteCallback.onProgress(status, longlinkstatus);
            } catch (RemoteException e) {
                handleRemoteError();
                e.printStackTrace();
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("longlinkstatus", longlinkstatus);
            // This wraps status and longlinkstatus as JSON under command 99999, so push filters
            // see connection changes as ordinary pushes, e.g. {"status":3,"longlinkstatus":1}.
            onPush(99999, NBSJSONObjectInstrumentation.toString(json).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(
            ByteArrayOutputStream identifyReqBuf,
            ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] buffer_2, byte[] hashCodeBuffer) {
        return false;
    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public void reportTaskProfile(String taskString) {
    }

    @Override
    public void reportSignalDetectResults(String xml) {
        // Signal detection results reach push filters as UTF-8 text under command 10005.
        onPush(10005, xml.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void openSession(String user, String deviceId, String deviceType,
                  String clientVersion, String host, int port1, int port2,
                  String version) throws RemoteException {
        // Only the first call sets the server host and ports. Later calls reuse them and only
        // refresh the session parameters.
        if (!initialized) {
            initStn(host, port1, port2);
            initialized = true;
        }
        EnvironmentHolder.getInstance().setDeviceId(deviceId);
        EnvironmentHolder.getInstance().setUserAgent(deviceType);
        // Parameters 1 to 4 carry user, device id, device type and client version into STN before
        // the session opens.
        StnLogic.setParameter(1, user);
        StnLogic.setParameter(2, deviceId);
        StnLogic.setParameter(3, deviceType);
        StnLogic.setParameter(4, clientVersion);
        StnLogic.openSession();
    }

    @Override
    public void closeSession() throws RemoteException {
        StnLogic.closeSession();
    }

    @Override
    public void onNetworkChange() {
        BaseEvent.onNetworkChange();
    }

    @Override
    public void setForeground(int foreground) {
        // Only the value 1 counts as foreground, and coming to the foreground also forces a long
        // link connection.
        BaseEvent.onForeground(foreground == 1);
        if (foreground == 1) {
            StnLogic.makesureLongLinkConnected();
        }
    }

    @Override
    public int getPid() {
        return android.os.Process.myPid();
    }

    @Override
    public String getLongLinkIp() {
        return StnLogic.getCurrentLongLinkIp();
    }

    @Override
    public int send(RemoteMarsTask callback, Bundle params)
            throws RemoteException {
        int cmd = -1;
        cmd = params.getInt("cmd_id", -1);
        // Command 10 is handled locally over HTTP instead of through a Mars task
        if (cmd == 10) {
            // The caller gets -1 rather than a task id, and the result arrives later through
            // onResponseBytes from RequestHandler's threads.
            requestHandler.handleRequest(callback, params);
            return -1;
        }
        StnLogic.Task netTask = new StnLogic.Task(1, 0, "", null);
        String url = params.getString("host");
        String path = params.getString("cgi_path");
        netTask.shortLinkHostList = new ArrayList<String>();
        netTask.shortLinkHostList.add(url);
        netTask.cgi = path;
        // An explicit channel_select wins. Otherwise the short and long flags decide: both true
        // gives 3, short only gives 1 (the default, because short defaults to true and long to
        // false), and long only gives 2. If both are false, the value from the Task constructor
        // stays.
        int channel_select = params.getInt("channel_select", -1);
        if (channel_select != -1) {
            netTask.channelSelect = channel_select;
        } else {
            boolean short_support = params.getBoolean("short_support", true);
            boolean long_support = params.getBoolean("long_support", false);
            if (short_support && long_support)
                netTask.channelSelect = 3;
            else if (short_support)
                netTask.channelSelect = 1;
            else if (long_support)
                netTask.channelSelect = 2;
        }
        // Without cmd_id, the task keeps the command id from its constructor, but the PendingTask
        // still records -1.
        if (cmd != -1) {
            netTask.cmdID = cmd;
        }
        // Registration has to come before startTask, because Mars can call req2Buf for this id as
        // soon as the task starts.
        pendingTasks.put(netTask.taskID, new PendingTask(cmd, callback));
        netTask.sendOnly = params.getBoolean("send_only", false);
        // The total timeout is 600000 ms, and the task gets one retry.
        netTask.totalTimeout = 10 * 60 * 1000;
        netTask.retryCount = 1;
        callback.onTaskStart();
        StnLogic.startTask(netTask);
        StnLogic.hasTask(netTask.taskID);
        return netTask.taskID;
    }

    @Override
    public void cancelTask(int taskID) throws RemoteException {
        StnLogic.stopTask(taskID);
        // Dropping the entry makes any later req2Buf return false and any buf2Resp return
        // RESP_FAIL_HANDLE_NORMAL for this id.
        pendingTasks.remove(taskID);
    }


    @Override
    public void registerPushListener(MarsPushMessageFilter pl) throws RemoteException {
        // Removing before adding keeps a filter from being queued twice and moves a re-registered
        // one to the end of the order.
        pushListeners.remove(pl);
        pushListeners.add(pl);
    }

    @Override
    public void unregisterPushListener(MarsPushMessageFilter pl) throws RemoteException {
        pushListeners.remove(pl);
    }

    @Override
    public void setRemoteCallback(MarsSessionCallback h) {
        remoteCallback = h;
    }

    @Override
    public AppLogic.AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public String getAppFilePath() {
        // This returns the app files directory path, or null when there is no context or the call
        // throws.
        if (context == null) {
            return null;
        }
        try {
            File dir = context.getFilesDir();
            if (!dir.exists()) {
                dir.createNewFile();
            }
            return dir.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getClientVersion() {
        return clientVersion;
    }

    @Override
    public long getSessionId() {
        return StnLogic.getSessionId();
    }

    @Override
    public AppLogic.DeviceInfo getDeviceType() {
        return deviceInfo;
    }

    @Override
    public void setAccountInfo(long uin, String userName) {
        accountInfo.uin = uin;
        accountInfo.userName = userName;
    }

    @Override
    public boolean req2Buf(int taskID, Object userContext,
                           ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
        // The request body comes from the client through toRequestBytes. An unknown id, a missing
        // callback or a failure returns false to Mars.
        PendingTask pt = pendingTasks.get(taskID);
        if (pt == null) {
            return false;
        }
        RemoteMarsTask callback = pt.callback;
        if (callback == null)
            return false;
        try {
            reqBuffer.write(callback.toRequestBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            handleRemoteError();
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer,
                        int[] errCode, int channelSelect) {
        PendingTask pt = pendingTasks.get(taskID);
        if (pt == null)
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        RemoteMarsTask callback = pt.callback;
        if (callback == null)
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        try {
            // A null response is passed as an empty array, so the client always gets a non-null
            // buffer.
            if (respBuffer == null)
                respBuffer = new byte[0];
            return callback.onResponseBytes(respBuffer);
        } catch (RemoteException e) {
            handleRemoteError();
            // After a binder failure the client is treated as gone, so the task entry is dropped
            // before the failure code is returned.
            pendingTasks.remove(taskID);
        }
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    private void handleRemoteError() {

    }

}
