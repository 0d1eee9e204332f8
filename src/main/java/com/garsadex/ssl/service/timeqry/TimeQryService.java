/*
 * Keeps a gateway session alive by running a background thread that opens a TCP socket to the host
 * and port from the VPN info, performs a handshake, then loops sending query packets and acting on
 * typed replies. Replies can move the timeout deadline, hand over a new session (which triggers an
 * HTTP logout of the old id and a switch of the stored id), or order a shutdown; status changes
 * reach the controller through a main-looper handler. The pause between queries follows screen
 * broadcasts, VPN status callbacks and a turbo counter, all sharing one lock whose notifications
 * cut waits short. The worker starts only through startThread, either called directly or scheduled
 * 500 ms after a restart broadcast.
 */
package com.garsadex.ssl.service.timeqry;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.l3vpn.service.IVpnStatusChangedListener;
import com.garsadex.ssl.l3vpn.service.L3vpnController;
import com.garsadex.ssl.l3vpn.service.LoginState;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;
import com.garsadex.ssl.l3vpn.service.VpnStatus;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.setting.GlobalSettingUtils;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bound service that also receives VPN status callbacks; the worker thread, the broadcast
 * receivers and the main-thread handler all touch the fields below, which is why the flags the
 * worker polls are volatile.
 */
public class TimeQryService extends Service implements IVpnStatusChangedListener
{
    private static final String TAG = "TimeQry";

    /**
     * Broadcast action that makes the restart receiver stop the worker now and start a fresh one
     * half a second later.
     */
    public static final String ACTION_RESTART_TIMEQRY =
            "com.garsadex.action.ACTION_RESTART_TIMEQRY";

    /**
     * Codes for mHandler messages; the switch in MyHandler decides what each one does on the main
     * thread.
     */
    private static final int MSG_RESTART_TIMEQRY_THREAD = 1;

    private static final int MSG_RDB_TIME_CHANGED = 2;

    private static final int MSG_UPDATE_LOGIN_ONLINE = 3;

    private static final int MSG_UPDATE_LOGIN_OFFLINE = 4;

    public static final int MSG_TIMEQRY_SHUTDOWN = 7;

    public static final int MSG_TIMEQRY_START_FAILED = 6;

    /**
     * With the screen on the worker pauses for up to 10 slices of 1 s, about 10 s between queries;
     * with the screen off it pauses for 3 slices of 10 s, about 30 s.
     */
    private static final long QUERY_INTERVAL_DEFAULT = 1000L;

    private static final long QUERY_INTERVAL_SCREEN_OFF = 10 * 1000L;

    private static final int QUERY_TIMES_DEFAULT = 10;

    private static final int QUERY_TIMES_SCREEN_OFF = 3;

    /**
     * Slice length used instead of mQueryInterval while shouldTurbo() is true; since a slice that
     * ends with turbo still on breaks the pause, a turbo gap is normally one 4 s slice.
     */
    private static final long QUERY_INTERVAL_TURBO_MODE = 4L * 1000L;

    /**
     * Serves as the connect timeout, the per-read socket timeout and the wait between failed
     * connection attempts, all 8 s.
     */
    private static final long RECONNECT_INTERVAL_DEFAULT = 8L * 1000L;

    /**
     * Turbo count set when the VPN reports reconnecting; each successful exchange in mainWork
     * decrements it, so about the next 5 queries use short gaps.
     */
    private static final int VPN_DISCONNECTED_TURBO_TIMES = 5;

    /**
     * Initial deadline written into mTimeoutTime when the worker starts, now plus 300 s; later
     * query acks replace it.
     */
    private static final long TIME_QUERY_TIME = 300 * 1000L; // unit is ms

    /**
     * Path and query prefix for the HTTP logout of a replaced session; the old id is appended
     * directly, followed by &allocateVip=1.
     */
    private static final String URL_SESSION_CHANGE = "/por/timequery.csp?msg=logout&oldsessid=";

    /* 连接用户的端口号 */
    private int mSslPort = 443;

    /* 网关的IP地址 */
    private String mIpAddr = "";

    /**
     * Returned from onBind so bound clients can reach this instance through getService().
     */
    private final IBinder mBinder = new TimeQryBinder();

    /**
     * Absolute deadline in epoch ms; handleServerMsg sets it to now plus the ack timeout in
     * seconds, e.g. 120 s at now = T gives T + 120000.
     */
    private final AtomicLong mTimeoutTime = new AtomicLong();

    /**
     * Epoch ms when the current connected stretch began, 0 while a failure has ended it;
     * getDuration and the failure paths in mainWork read it.
     */
    private long mStartTime = 0L;

    /**
     * Count of send/receive failures since the last successful exchange; getDuration adds the live
     * stretch only while it is 0.
     */
    private int mInterruptedTimes = 0;

    /**
     * Milliseconds of earlier connected stretches; mainWork adds now minus mStartTime here each
     * time a stretch ends in a send or receive failure.
     */
    private long mTotalTime = 0L;

    /** 查询次数计数 */
    private long mTimes = 0L;

    /** 连接网关失败的次数 */
    private long mErrCount = 0L;

    /** 标志是否已注销退出 */
    private volatile boolean mIsLogedOut = true;

    /** 标志是否需要更新网关数据 */
    private volatile boolean mIsUpdate = false;

    /** TQ的工作线程 */
    private volatile Thread mTimeQryThread = null;

    /**
     * Turbo counter: shouldTurbo is true while it is above 0; setTurboTimes sets it and successful
     * exchanges decrement it, and values below 0 read the same as 0.
     */
    private volatile int mTurboTimes = 1;

    /**
     * Monitor the worker waits on between queries and between reconnect attempts; setTurboTimes
     * and TimeQryTask.stop notify it so those waits end early.
     */
    private final Object mLock = new Object();

    /**
     * Last address found by the shouldTurbo scan; it starts empty, so the first scan never counts
     * as a change.
     */
    private String mPreIp = "";

    /**
     * Slice length and slice count for the pause between queries, changed by the screen receiver
     * and read by the worker at the start of each pause.
     */
    private long mQueryInterval = QUERY_INTERVAL_DEFAULT;

    private int mQueryTimes = QUERY_TIMES_DEFAULT;

    /**
     * Runnable of the current worker, kept so stopThread can set its stop flag and notify the
     * lock.
     */
    private TimeQryTask mTimeQryTask;

    /**
     * Closes without letting a close failure escape; null is a no-op, so callers can pass a socket
     * that was never created.
     */
    private static void closeSocketQuietly(Socket socket)
    {
        if (socket == null)
        {
            return;
        }
        try
        {
            socket.close();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Returns the connected socket after a successful handshake and starts the connected-time
     * clock, or null on any failure, which runTimeQry answers with an 8 s wait before retrying.
     */
    private Socket connectToServer()
    {
        Log.info(TAG, "try to connect %s:%d", mIpAddr, mSslPort);
        Socket socket = null;
        try
        {
            socket = new Socket();
            // Building the address from a host name resolves it, so a failed lookup ends in the
            // catch below just like a refused connection.
            SocketAddress sockaddr = new InetSocketAddress(mIpAddr, mSslPort);
            socket.connect(sockaddr, (int)RECONNECT_INTERVAL_DEFAULT);

            if (handShakeWithService(socket))
            {
                mStartTime = System.currentTimeMillis();
                Log.info(TAG, "connect vpn success, %s:%d", mIpAddr, mSslPort);
                return socket;
            }
        }
        catch (Exception e)
        {
            closeSocketQuietly(socket);
            Log.warn(TAG, "fail to connect [%s:%d], connect again later.", mIpAddr, mSslPort, e);
        }
        return null;
    }

    /**
     * Gives a short label for a session id in logs: "null", "empty", or its first 8 characters.
     */
    private static String getShortTwfId(String twfId)
    {
        String shortTwfId;
        if (twfId == null)
        {
            shortTwfId = "null";
        }
        else if (twfId.length() == 0)
        {
            shortTwfId = "empty";
        }
        else
        {
            shortTwfId = twfId.substring(0, 8);
        }

        return shortTwfId;
    }

    /**
     * Runs the opening exchange: a V3 handshake request carrying the session id, a fixed-size
     * server header read into the buffer from fetchServerFixHeaderV3, and a client ack; then it
     * sends a type 4 message and hands the reply to handleServerMsg. Any exception closes the
     * socket and yields false.
     */
    private boolean handShakeWithService(Socket socket)
    {
        try
        {
            // 协商信息
            String twfId = (String)SettingManager.getInstance().get("twfid.twfid");

            Log.info("TimeQryService", "handShakeWithService");
            // The session id comes from the settings key twfid.twfid and is sent as
            // default-charset bytes.
            send(socket, TQProtocol.fetchHandshakeReqV3(twfId.getBytes()));

            byte[] fixMsg = TQProtocol.fetchServerFixHeaderV3();
            // Blocks until the whole header has arrived; each individual read may wait up to 8 s.
            recv(socket, fixMsg);
            send(socket, TQProtocol.fetchClientAckV3());

            // handshake
            ServerMessage ackMsg = new ServerMessage();
            ClientMessage message = new ClientMessage();
            long time = System.currentTimeMillis();
            // This timestamp is the millisecond clock cast to int, while mainWork stamps its
            // packets with seconds.
            send(socket, message.pack(4, (int)time, twfId.getBytes()));
            recv(socket, ackMsg);
            // The reply decides the outcome, e.g. ACK_SHUTDOWN or a non-positive query timeout
            // makes the handshake fail.
            return handleServerMsg(socket, ackMsg);
        }
        catch (Exception e)
        {
            try
            {
                socket.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Log.warn(TAG, "failed to exception.", e);
            return false;
        }
    }

    /**
     * 处理网关通知的信息
     *
     * @param socket socket对象
     * @param ackMsg ServerMessage 对象
     * @return true or false
     */
    private boolean handleServerMsg(Socket socket, ServerMessage ackMsg) throws TimeQryException
    {
        // A bad header throws; in mainWork this also ends the connection, and in the handshake the
        // throw is caught and turned into false.
        if (!ackMsg.checkHead())
        {
            throw new TimeQryException("Check msg head failed!");
        }

        // The raw type field is mapped to an AckMessageType before dispatch.
        TQProtocol.AckMessageType ackType = TQProtocol.AckMessageType.valueOf(ackMsg.getType());
        Log.info(TAG, "Get ack message type:" + ackType.name());

        switch (ackType)
        {
            case ACK_CONNEC:
                Log.info(TAG, "connect server success, serv = %s:%d", mIpAddr, mSslPort);
                break;
            case ACK_QUERY:
            case ACK_QUERY_EXT:
                // The ack carries a timeout in seconds; e.g. 300 at now = 1,000,000 ms sets the
                // deadline to 1,300,000 ms. Zero or negative ends the connection.
                int timeout = ackMsg.getAckTimeout();
                if (timeout > 0)
                {
                    long now = System.currentTimeMillis();
                    mTimeoutTime.set(timeout * 1000L + now);
                    Log.info(TAG, "update time to %d, now is %d, ack timeout is %d.", mTimeoutTime.get(), now, timeout);
                }
                else
                {
                    Log.warn(TAG, "time not right, time is %d.", timeout);
                    return false;
                }
                break;
            // The session swap runs synchronously on the worker, including its HTTP request,
            // before the next query is sent.
            case ACK_NEWSESSION:
                // 更新session
                Log.info(TAG, " update session.");
                updateSession(ackMsg);
                break;
            case ACK_UPDATE:
                Log.debug(TAG, " update time ok.");
                break;
            case ACK_SHUTDOWN:
                Log.info(TAG, "recv a shutdown command.");
                // Shutdown handling is posted to the main thread and false returned, so the
                // handshake fails or mainWork stops; runTimeQry then reconnects unless its loop
                // condition has failed.
                mHandler.sendEmptyMessage(MSG_TIMEQRY_SHUTDOWN);
                return false;
            // Any other type is treated as success.
            default:
                Log.warn(TAG, "unkown type = %d.", ackType);
                break;
        }
        return true;
    }

    /**
     * 登出旧session,成功返回true
     * 
     * @param oldSession 旧session
     * @return 登出结果
     */
    private boolean logoutOldSession(String gateAddress, String oldSession, String newSession)
    {
        // 请求退出的url
        String postUrl = gateAddress + URL_SESSION_CHANGE + oldSession + "&allocateVip=1";
        // Posts to the gateway URL with both session cookies set to the new id and returns true
        // only for the exact body "logout=done"; the cipher and GM mode settings are passed to
        // HttpConnect unchanged.
        SystemConfiguration config = SystemConfiguration.getInstance();
        String cipher = config.getAuthCipher();
        long gmMode = config.getGMMode();

        HttpConnect httpConn = new HttpConnect();

        // 子帐号新session保存在TWFID中
        httpConn.setCookie(gateAddress, "TWFID", newSession);
        httpConn.setCookie(gateAddress, "MOBILETWFID", newSession);
        try
        {
            String logoutSrst = httpConn.requestStringWithURL(postUrl, null, "POST", cipher, gmMode);
            // TextUtils.equals accepts a null body, which then counts as failure.
            if (TextUtils.equals(logoutSrst, "logout=done"))
            {
                return true;
            }
            // Only the unexpected-body path calls HttpConnect.initializeCookies; a thrown
            // SFException skips it.
            HttpConnect.initializeCookies();
            Log.warn(TAG, "logout old session get unexpected response: " + logoutSrst);
        }
        catch (SFException e)
        {
            Log.error(TAG, "logout old session failed", e);
            // 不知道是否退出成功
        }
        return false;
    }

    /**
     * 从网关获取数据和握手加密
     * 
     * @param socket socket对象
     */
    private void mainWork(final Socket socket) throws TimeQryException
    {
        // 已本地系统时间作为时间戳
        ClientMessage cltMsg = new ClientMessage();
        // Both message objects are reused for every cycle on this connection.
        ServerMessage recvMsg = new ServerMessage();

        int messageType = 0;
        Thread currThread = Thread.currentThread();
        // The loop ends when the service logs out, the thread is interrupted, or startThread or
        // stopThread has replaced mTimeQryThread; that normal end throws, while the error paths
        // return, and both lead runTimeQry back to reconnect.
        while (!mIsLogedOut && !currThread.isInterrupted() && currThread == mTimeQryThread)
        {
            mTimes++;// 每次循环都加一

            // 获取更新的twfid
            SettingManager settingManager = SettingManager.getInstance();
            String twfId = GlobalSettingUtils.getTwfid();

            Integer result = (Integer)settingManager.getGlobalValue("timeqry_update");
            // Type 1 is sent when update mode is on and mTimes is a multiple of 3, otherwise type
            // 3; e.g. with mIsUpdate true, queries 1 and 2 send 3 and query 3 sends 1.
            messageType = (mIsUpdate && mTimes % 3 == 0) ? 1 : 3;

            // 优先进行session的查询和更新
            if (result != null && result == 0)
            {
                messageType = 1;
                settingManager.setGlobalValue("timeqry_update", 1);
            }

            // 防止空twfid，系统崩溃
            if (TextUtils.isEmpty(twfId))
            {
                Log.error("TimeQryService", "TimeQryMainWork ERROR! Twfid is empty!");
                return;
            }

            // The timestamp here is Unix seconds cast to int.
            byte[] data = cltMsg.pack(messageType, (int)(System.currentTimeMillis() / 1000), twfId.getBytes());

            try
            {
                send(socket, data);
                recv(socket, recvMsg);

                // mInterruptedTimes can only be non-zero on the first exchange after a reconnect,
                // because every failure leaves mainWork; that exchange restarts the clock that
                // connectToServer set.
                if (mInterruptedTimes > 0)
                {
                    mStartTime = System.currentTimeMillis();
                }

                // Each successful exchange uses up one turbo count.
                mTurboTimes--;
                mInterruptedTimes = 0;
            }
            catch (TimeQryException e)
            {
                // A malformed packet closes the connected stretch: its length is added to
                // mTotalTime, the clock stops, and the caller reconnects.
                mInterruptedTimes++;
                if (mStartTime > 0)
                {
                    mTotalTime = mTotalTime + (System.currentTimeMillis() - mStartTime);
                }

                mStartTime = 0;
                Log.warn(TAG, " data package Exception, reconnect.", e);
                return;
            }
            catch (Exception e)
            {
                // Same accounting as above; any IO failure, including an 8 s read timeout, ends
                // this connection immediately.
                Log.debug(TAG, "fail to send or recv", e);
                // socket异常且持续超过8S，重新连接服务器。
                mInterruptedTimes++;
                Log.info(TAG, "connect interrupt, timer:" + mInterruptedTimes);
                if (mStartTime > 0)
                {
                    mTotalTime = mTotalTime + (System.currentTimeMillis() - mStartTime);
                }
                mStartTime = 0;
                Log.warn(TAG, " interrupt time over max time, reconnect.");
                // interrupt count 是socket无效，interrupt time是限次数
                return;
            }

            try
            {
                // False from handleServerMsg, after a bad timeout or a shutdown, leaves the loop
                // without throwing.
                if (!handleServerMsg(socket, recvMsg))
                {
                    return;
                }

                // 不执行正常情况的sleep操作
                if (TQProtocol.AckMessageType.ACK_NEWSESSION.intValue() == recvMsg.getType() || TQProtocol.AckMessageType.ACK_CONNEC.intValue() == recvMsg.getType())
                {
                    continue;
                }

                // 休眠sleep N s进行下一次查询
                try
                {
                    // Pause of up to mQueryTimes slices: e.g. screen on and no turbo gives 10
                    // waits of 1 s. A slice that ends with shouldTurbo true breaks the pause, so a
                    // notifyAll from setTurboTimes can send the next query at once.
                    long interval = shouldTurbo() ? QUERY_INTERVAL_TURBO_MODE : mQueryInterval;
                    int times = mQueryTimes;
                    while (times > 0)
                    {
                        synchronized (mLock)
                        {
                            // A wait can also end early on notify; each return still uses up one
                            // slice.
                            mLock.wait(interval);
                        }
                        if (shouldTurbo())
                        {
                            break;
                        }
                        times--;
                    }
                }
                catch (InterruptedException ie)
                {
                    // The thrown wait clears the interrupt flag, so the worker's loop relies on
                    // mTimeQryThread no longer matching, or on the task's stop flag, to exit.
                    Log.warn(TAG, "Thread InterruptedException.");
                    return;
                }
            }
            catch (TimeQryException e)
            {
                Log.warn(TAG, "Check msg head failed,reconnect.", e);
                return;
            }
        }
        throw new TimeQryException("Time out exception!");
    }

    /**
     * 从网关服务器读取固定长度的数据
     *
     * @param socket socket对象
     * @param recvBuf 接收缓冲区
     * @throws IOException 各种IO错误
     */
    private static int recv(Socket socket, byte[] recvBuf) throws IOException, TimeQryException
    {
        // Reads exactly recvBuf.length bytes, looping over short reads; a null buffer is rejected
        // before any IO, and end of stream mid-read throws IOException.
        if (recvBuf == null)
        {
            throw new TimeQryException("Parameter invalid!");
        }
        // 设置读取数据超时时间
        socket.setSoTimeout((int)RECONNECT_INTERVAL_DEFAULT);

        int length = recvBuf.length;
        int readCount;
        int offset = 0;
        while (offset < length)
        {
            // The 8 s timeout applies to each read call, not to the whole buffer, so a slow
            // trickle can take longer in total.
            readCount = socket.getInputStream().read(recvBuf, offset, length - offset);
            if (readCount == -1)
            {
                throw new IOException("Socket is closed!");
            }
            offset += readCount;
        }
        return length;
    }

    /**
     * Registered in onCreate and removed in onDestroy; the two must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    private void registerRestartTimeQry()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RESTART_TIMEQRY);
        registerReceiver(mReStartTimeQryReceiver, filter);
    }

    /**
     * Bound to the main looper, so the controller is updated on the main thread whichever thread
     * posts the message.
     */
    private final Handler mHandler = new MyHandler(Looper.getMainLooper(), this);

    /**
     * Holds the service only weakly, so pending messages do not keep a destroyed service alive;
     * only the restart case needs the service, the others call singletons.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<TimeQryService> mRef;

        public MyHandler(Looper myLooper, TimeQryService service)
        {
            super(myLooper);
            mRef = new WeakReference<TimeQryService>(service);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            final TimeQryService service = mRef.get();
            switch (msg.what)
            {
                case MSG_RESTART_TIMEQRY_THREAD:
                    if (service != null)
                    {
                        service.startThread();
                    }
                    break;
                // Start failure and shutdown both set local status 13 and report a reason code;
                // only shutdown also calls respondShutdown.
                case MSG_TIMEQRY_START_FAILED:
                {
                    GarsadexAuthForward.getInstance().setL3vpnLocalStatus(13);
                    L3vpnController.getInstance().sendStatusChangedMessage(
                            ReasonCode.STATUS_VPNINFO_ERROR.value());
                }
                    break;
                // Offline and online bracket a session swap in updateSession, setting local status
                // 13 or 12 along with the matching login state.
                case MSG_UPDATE_LOGIN_OFFLINE:
                {
                    GarsadexAuthForward.getInstance().setL3vpnLocalStatus(13);
                    L3vpnController.getInstance().updateVpnServiceState(LoginState.LOGIN_STATE_OFFLINE);
                }
                    break;
                case MSG_UPDATE_LOGIN_ONLINE:
                {
                    GarsadexAuthForward.getInstance().setL3vpnLocalStatus(12);
                    L3vpnController.getInstance().updateVpnServiceState(LoginState.LOGIN_STATE_ONLINE);
                }
                    break;
                case MSG_TIMEQRY_SHUTDOWN:
                {
                    Log.info(TAG, "receive shutdown command");
                    GarsadexAuthForward.getInstance().setL3vpnLocalStatus(13);
                    L3vpnController.getInstance().sendStatusChangedMessage(
                            ReasonCode.STATUS_SERVICE_SHUTDOWN.value());
                    L3vpnController.getInstance().respondShutdown();
                }
                    break;
            }
        }
    }

    /**
     * Screen on/off broadcasts reach only receivers registered at runtime, so this receiver is
     * registered from onCreate.
     */
    private void registerTurboReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mTurboReceiver, filter);
    }

    /**
     * Subscribes onVpnStatusChanged to VPN status callbacks; onDestroy undoes it.
     */
    private void registerVpnStatusChanged()
    {
        VpnServiceManager.getInstance().registerListener(this);
    }

    /**
     * 发送数据包
     * 
     * @param socket socket对象
     * @param data request数据
     * @throws IOException IO错误
     */
    private static void send(Socket socket, byte[] data) throws IOException
    {
        // Flushes so the whole packet is sent before the blocking read that follows.
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    /**
     * Sets the counter and, when it is positive, wakes every thread waiting on mLock, so a pause
     * in mainWork or a reconnect wait ends early; setting 0 wakes nobody.
     */
    private void setTurboTimes(int times)
    {
        synchronized (mLock)
        {
            mTurboTimes = times;
            if (mTurboTimes > 0)
            {
                synchronized (mLock)
                {
                    mLock.notifyAll();
                }
            }
        }
    }

    /**
     * True while the turbo counter is positive; otherwise it scans the interfaces for the first
     * qualifying address and reports true if that differs from the one stored by the previous
     * scan. E.g. address A then B gives true once, and the next scan that sees B again gives
     * false.
     */
    private boolean shouldTurbo()
    {
        boolean result = mTurboTimes > 0;
        // 触发turbo的方式有两个：1. mTurboTime >0 2.切换网络的时候
        if (!result)
        {
            try
            {
                final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                String lastIP = "";
                // Stops at the first up, non-loopback, non-link-local address; the interfaces tun0
                // and lo are skipped by name.
                while ("".equals(lastIP) && networkInterfaces.hasMoreElements())
                {

                    final NetworkInterface networkInterface = networkInterfaces.nextElement();
                    if ("tun0".equals(networkInterface.getName()))
                    {
                        continue;
                    }
                    if ("lo".equals(networkInterface.getName()))
                    {
                        continue;
                    }

                    if (networkInterface.isUp())
                    {
                        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                        while ("".equals(lastIP) && inetAddresses.hasMoreElements())
                        {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (!inetAddress.isLoopbackAddress())
                            {
                                if (!inetAddress.isLinkLocalAddress())
                                {
                                    lastIP = inetAddress.getHostAddress().toString();
                                    if (!"".equals(lastIP) && !"".equals(mPreIp) && !mPreIp.equals(lastIP))
                                    {
                                        Log.debug(TAG, "preIp=" + mPreIp + " nowIp=" + lastIP);
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs even when no address qualified, storing empty, so the first address found
                // after that is not counted as a change; it is not updated while the counter is
                // positive, because the scan is skipped then.
                mPreIp = lastIP;
            }
            catch (Exception ignored)
            {
            }
        }
        return result;
    }

    private void unRegisterRestartTimeQry()
    {
        unregisterReceiver(mReStartTimeQryReceiver);
    }

    private void unRegisterTurboReceiver()
    {
        unregisterReceiver(mTurboReceiver);
    }

    private void unRegisterVpnStatusChanged()
    {
        VpnServiceManager.getInstance().unregisterListener(this);
    }

    /**
     * Takes effect from the next pause; a pause already under way keeps the interval and count it
     * read at its start.
     */
    private void updateQueryFrequency(long interval, int times)
    {
        mQueryInterval = interval;
        mQueryTimes = times;
    }

    /**
     * Body of the worker thread: connect, run mainWork until it ends, close the socket and repeat,
     * waiting 8 s after each failed connect. Its own stop flag lets stopThread end the loop even
     * when a wait consumes the thread interrupt.
     */
    private class TimeQryTask implements Runnable
    {
        private volatile boolean mIsInterrupt = false;

        private TimeQryTask()
        {
        }

        private void runTimeQry()
        {
            Log.debug(TAG, " time query thread started.");

            Thread currThread = Thread.currentThread();

            // Sets an initial 300 s deadline before the first connection.
            mTimeoutTime.set(System.currentTimeMillis() + TIME_QUERY_TIME);
            // Each pass opens a new socket; the loop exits on logout, replacement by another
            // worker, interruption, or stop().
            while (!mIsLogedOut && currThread == mTimeQryThread && !currThread.isInterrupted() && !mIsInterrupt)
            {
                // 1、连接服务器，到token
                Socket socket = connectToServer();

                if (socket == null)
                {
                    Log.info(TAG, "connectToServer failed.");
                    if (mIsInterrupt)
                    {
                        Log.warn(TAG, "Thread is interrupt, will exit.");
                        return;
                    }
                    // 3、上次连接失败，RECONNECT_INTERVAL重连
                    mErrCount += 1;
                    try
                    {
                        synchronized (mLock)
                        {
                            // The 8 s retry wait ends early on notifyAll from setTurboTimes or on
                            // notify from stop(); a swallowed interrupt still ends the loop
                            // because stopThread has already cleared mTimeQryThread.
                            mLock.wait(RECONNECT_INTERVAL_DEFAULT);
                        }
                    }
                    catch (InterruptedException ignored)
                    {
                    }
                }
                else
                {
                    // A successful connect resets the failure count and the per-connection query
                    // count that drives the every-third-query rule.
                    mErrCount = 0;
                    mTimes = 0;
                    try
                    {
                        // mainWork either returns (IO error, shutdown, empty id) or throws once
                        // its loop condition fails; both lead to closing the socket and another
                        // pass.
                        mainWork(socket);
                    }
                    catch (TimeQryException e)
                    {
                        if (!mIsInterrupt)
                        {
                            Log.info(TAG, " time query main work return, time out or logout!", e);
                        }
                        else
                        {
                            Log.warn(TAG, "Thread is interrupt");
                            // Returning here skips the stopSelf call at the end of the method.
                            return;
                        }
                    }
                    finally
                    {
                        closeSocketQuietly(socket);
                    }
                }
            }
            Log.debug(TAG, " time query thread stopped.");
            // A worker that leaves its loop, e.g. because mIsLogedOut was set, stops the whole
            // service.
            stopSelf();
        }

        @Override
        public void run()
        {
            runTimeQry();
        }

        /**
         * Sets the stop flag and notifies mLock so a waiting worker re-checks its loop condition
         * promptly.
         */
        public void stop()
        {
            mIsInterrupt = true;
            synchronized (mLock)
            {
                mLock.notify();
            }
        }
    }

    /**
     *  从网关服务器读取信息
     *
     * @param socket   socket对象
     * @param recvData ServerMessage 对象
     * @throws IOException 各种IO错误
     */
    private static int recv(Socket socket, ServerMessage recvData) throws IOException, TimeQryException
    {
        // 设置读取数据超时时间
        socket.setSoTimeout((int)RECONNECT_INTERVAL_DEFAULT);

        // Reads a fixed 60-byte header into the message's array, checks it, takes the body length
        // from the 4 bytes at offset 56 and then reads that many body bytes; the result is header
        // plus body, e.g. 60 + 24 = 84.
        int readCount;
        int offset = 0;
        byte[] recvBuf = recvData.toArray();

        final int maxMsgLength = 60;
        while (offset < maxMsgLength)
        {
            readCount = socket.getInputStream().read(recvBuf, offset, maxMsgLength - offset);
            if (readCount == -1)
            {
                throw new IOException("Socket is closed!");
            }
            offset += readCount;
        }

        if (!recvData.checkHead())
        {
            throw new TimeQryException("Time query invalid packet!");
        }

        int contentlength = FormatTransfer.hBytesToInt(recvBuf, 56, 4);
        // Rejects lengths that are negative or would overrun the array; e.g. with a 1084-byte
        // array the body may be at most 1024 bytes.
        if (contentlength < 0 || contentlength > recvBuf.length - maxMsgLength)
        {
            throw new TimeQryException("Time query invalid packet!");
        }
        if (contentlength != 0)
        {
            // 设置读取数据超时时间
            socket.setSoTimeout((int)RECONNECT_INTERVAL_DEFAULT);

            int realCount = 0;

            /** 循环读取直到达到指定数据长度 */
            while (realCount < contentlength)
            {
                // Body bytes are stored right after the 60-byte header.
                readCount = socket.getInputStream().read(recvBuf, realCount + maxMsgLength, contentlength - realCount);
                if (readCount == -1)
                {
                    throw new IOException("Socket is closed!");
                }
                realCount += readCount;
            }
        }
        return maxMsgLength + contentlength;
    }

    /**
     * Screen on restores 10 slices of 1 s and sets one turbo count, which wakes any pause at once;
     * screen off switches to 3 slices of 10 s without waking the current pause.
     */
    private BroadcastReceiver mTurboReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                // 查询时间间隔QUERY_INTERVAL，查询次数QUERY_TIMES
                updateQueryFrequency(QUERY_INTERVAL_DEFAULT, QUERY_TIMES_DEFAULT);

                // 若IP改变，触发turbo
                setTurboMode(true);
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                // 灭屏进入低频探测模式
                updateQueryFrequency(QUERY_INTERVAL_SCREEN_OFF, QUERY_TIMES_SCREEN_OFF);
            }
        }
    };

    /**
     * Restart happens in two steps: stop the worker now, then 500 ms later the handler calls
     * startThread on the main thread, which reads fresh VPN info.
     */
    private BroadcastReceiver mReStartTimeQryReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }

            if (ACTION_RESTART_TIMEQRY.equals(intent.getAction()))
            {
                Log.info(TAG, "prepare restart Timeqry.");
                stopThread();
                mHandler.sendEmptyMessageDelayed(MSG_RESTART_TIMEQRY_THREAD, 500);
            }
        }
    };

    /**
     * Connected time in ms: earlier stretches plus the live one when connected with no failure
     * pending; e.g. 60000 stored and a stretch that began 5000 ms ago gives 65000.
     */
    public long getDuration()
    {
        long duration = mTotalTime;
        if (mInterruptedTimes < 1 && mStartTime > 0)
        {
            duration = duration + (System.currentTimeMillis() - mStartTime);
        }
        return duration;
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        Log.info(TAG, "onBind TimeQuery service.");
        return mBinder;
    }

    /**
     * Clears the logged-out flag and registers the three listeners; it does not start the worker,
     * which needs startThread or a restart broadcast.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        mIsLogedOut = false;
        Log.info(TAG, "onCreate TimeQuery service");

        registerTurboReceiver();
        registerVpnStatusChanged();
        registerRestartTimeQry();
    }

    @Override
    public void onDestroy()
    {
        Log.info(TAG, "onDestroy TimeQuery service");
        // Setting the flag first makes both worker loops fail their next check, even before the
        // thread is interrupted.
        mIsLogedOut = true;
        unRegisterTurboReceiver();
        unRegisterVpnStatusChanged();
        unRegisterRestartTimeQry();
        stopThread();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
        Log.info(TAG, "onRebind TimeQuery service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // 2 is the platform's START_NOT_STICKY value.
        return 2;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        mIsLogedOut = false;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.info(TAG, "onUnbind TimeQuery service");
        return super.onUnbind(intent);
    }

    @Override
    public void onPermissionRevoke()
    {
    }

    @Override
    public void onVpnStatusChanged(VpnStatus status, int connTryTimes)
    {
        // Reconnecting sets 5 turbo counts and wakes any pause; connected sets the counter to 0,
        // which returns to the screen-based interval.
        switch (status)
        {
            case VPN_STATUS_RECONNECTING:
            {
                setTurboTimes(VPN_DISCONNECTED_TURBO_TIMES);
                break;
            }
            case VPN_STATUS_CONNECTED:
            {
                // 回到默认探测模式
                setTurboMode(false);
                break;
            }
            default:
                break;
        }
    }

    public void setTurboMode(boolean turbo)
    {
        // true sets the counter to 1, giving one short pause and an immediate wake-up; false sets
        // it to 0.
        setTurboTimes(turbo ? 1 : 0);
    }

    public void setUpdatePattern(boolean update)
    {
        // Enables the rule in mainWork that sends type 1 on every third query.
        mIsUpdate = update;
    }

    /**
     * Reads host and port from the VPN info, stops any running worker and launches a new one; with
     * no VPN info or an empty host it posts MSG_TIMEQRY_START_FAILED instead. It is synchronized
     * with stopThread, so two callers cannot interleave the swap.
     */
    public synchronized void startThread()
    {
        SystemConfiguration config = SystemConfiguration.getInstance();
        SystemConfiguration.VpnInfo vpnInfo = config.getVpnInfo();
        if (vpnInfo == null || TextUtils.isEmpty(vpnInfo.getHost()))
        {
            Log.warn(TAG, "can out find service VpnInfo or ip address is empty, logout");
            mHandler.sendEmptyMessage(MSG_TIMEQRY_START_FAILED);
            return;
        }

        mIpAddr = vpnInfo.getHost();
        mSslPort = vpnInfo.getPort();

        SettingManager settingManager = SettingManager.getInstance();

        String twfId = (String)settingManager.get("twfid.twfid");
        Log.info(TAG, String.format(Locale.getDefault(),
                "onStart TimeQuery service,ip:%s,port:%d", mIpAddr, mSslPort));

        stopThread();
        Log.info(TAG, "TimeQuery start");

        // Setting timeqry_update to 1 means no forced type 1 query is pending for the new worker.
        SettingManager.getInstance().setGlobalValue("timeqry_update", 1);

        mErrCount = 0;
        mIsLogedOut = false;
        mTimeQryTask = new TimeQryTask();
        mTimeQryThread = new Thread(mTimeQryTask, String.format("TimeQry [%s]", twfId));
        mTimeQryThread.start();
        Log.info(TAG, "TimeQryThread Started :" + mTimeQryThread.getId() + "TimeQryThread Name:" + mTimeQryThread.getName());
    }

    public synchronized void stopThread()
    {
        // mTimeQryThread is cleared before the interrupt, so the worker's loop check fails even if
        // a wait consumes the interrupt; the task's stop flag is a second signal.
        if (mTimeQryThread != null && mTimeQryThread.isAlive())
        {
            Log.info(TAG, "interrupt TimeQuery thread");
            Thread dummy = mTimeQryThread;
            mTimeQryThread = null;
            if (dummy != null)
            {
                dummy.interrupt();
            }
            mTimeQryTask.stop();
            mTimeQryTask = null;
        }
    }

    /**
     * 与网关更新session
     * @param ackMsg ServerMessage 对象
     */
    private void updateSession(ServerMessage ackMsg)
    {
        // Marks the login offline, logs out the old id over HTTP, and only then, if the stored id
        // is still the old one, commits the new id to the cookies, the global settings and the
        // forward layer before marking the login online.
        SettingManager settingManager = SettingManager.getInstance();
        // 1. 获取Global中的全局Twfid,以备后面登出旧 Twfid使用.用以处理多线程情况下子账号的Twfid不一致问题
        String oldSession = GlobalSettingUtils.getTwfid();
        // 2. 获取网关最新的session
        final String newSession = ackMsg.getSession();
        Log.info(TAG, "try update session from %s -> %s", getShortTwfId(oldSession), getShortTwfId(newSession));
        mHandler.sendEmptyMessage(MSG_UPDATE_LOGIN_OFFLINE);
        // 3.获取global host
        final String gateAddress = (String)settingManager.getGlobalValue("global_host");

        // On failure nothing is committed, the status stays offline, and one turbo count is set.
        if (!logoutOldSession(gateAddress, oldSession, newSession))
        {
            // 本client可能好久离线了，也可能根本没有在线的session
            Log.warn(TAG, "logout old session failed, try query again");
            setTurboMode(true);
            return;
        }

        // 重新获取一次当前的Twfid，判断Global或是setting里面的与当前的是否相等
        if (TextUtils.equals(oldSession, (CharSequence)settingManager.get("twfid.twfid")))
        {
            Log.info(TAG, "logout out session finished, commit new session");
            // 9. 配置cookie中的session 子帐号的文档管理功能需要
            HttpConnect httpConn = new HttpConnect();
            httpConn.setCookie(gateAddress, "TWFID", newSession);
            httpConn.setCookie(gateAddress, "MOBILETWFID", newSession);

            // 10. 更新twfid到global
            GlobalSettingUtils.updateTwfid(newSession);
            //11.控制台网络重新上线
            GarsadexAuthForward.getInstance().nSetTwfid(newSession);
        }
        else
        {
            // 多线程安全：极小概率中，在调用logoutOldSession方法时，其他线程调用对该方法，会导致旧session由于线程拿不到正确的twfid，而应该登出的旧session没法登出，后续的超时需要超时登出处理
            Log.warn(TAG, "session updated by other people during logging out old session");
            // 如果更新已经被别人做了，并非本人去更新的，此种情况不应该更新控制台的在线状态，和更新状态栏
        }

        // 6. 更新状态栏
        mHandler.sendEmptyMessage(MSG_UPDATE_LOGIN_ONLINE);
    }

    /**
     *  Binder封装类
     *
     */
    public class TimeQryBinder extends Binder
    {
        /**
         * Gives bound clients the service object itself.
         */
        public TimeQryService getService()
        {
            return TimeQryService.this;
        }
    }
}
