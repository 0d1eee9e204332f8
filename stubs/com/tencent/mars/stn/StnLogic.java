// Stand-in for Mars (com.tencent.mars.stn), the IM long/short-link transport: a plain stand-in with
// no link. It opens no connection; a task started on it ends at once, failed, through the callback,
// as a task does when no link can be had.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {

    public static final int RESP_FAIL_HANDLE_NORMAL = 0;
    public static final int ECHECK_NEVER = 2;

    /** The error type a task ends with here: the link could not be had on this side. */
    private static final int ERR_TYPE_LOCAL = 9;
    private static final int ERR_CODE_NO_LINK = -1;

    public interface ICallBack {

        boolean makesureAuthed();

        String[] onNewDns(String host);

        int onOpenSession(int reason, String accountId);

        void onPush(int cmdid, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode,
                int channelSelect);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf,
                ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);
    }

    public static class Task {

        private static final AtomicInteger NEXT_ID = new AtomicInteger();

        public int taskID;
        public int channelSelect;
        public int cmdID;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public boolean sendOnly;
        public int totalTimeout;
        public int retryCount;

        public Task(int channelSelect, int cmdID, String cgi, ArrayList<String> shortLinkHostList) {
            this.taskID = NEXT_ID.incrementAndGet();
            this.channelSelect = channelSelect;
            this.cmdID = cmdID;
            this.cgi = cgi;
            this.shortLinkHostList = shortLinkHostList;
        }
    }

    private static ICallBack callBack;

    public static void setCallBack(ICallBack callBack) {
        StnLogic.callBack = callBack;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
    }

    public static void setShortlinkSvrAddr(int port) {
    }

    public static void setClientVersion(int clientVersion) {
    }

    public static void setParameter(int key, String value) {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void makesureLongLinkConnected() {
    }

    public static String getCurrentLongLinkIp() {
        return "";
    }

    public static long getSessionId() {
        return 0;
    }

    public static void startTask(Task task) {
        if (callBack != null) {
            callBack.onTaskEnd(task.taskID, null, ERR_TYPE_LOCAL, ERR_CODE_NO_LINK);
        }
    }

    public static boolean hasTask(int taskID) {
        return false;
    }

    public static void stopTask(int taskID) {
    }
}
