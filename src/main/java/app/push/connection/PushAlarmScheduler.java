/*
 * Schedules and cancels the push connection's timers as AlarmManager broadcasts: a 30-second
 * command check, a 45-second heartbeat ping, a 10-second pong timeout and a reconnect delay that
 * grows with retries. ConnectionBase.useMars picks each receiver class. Each cancel rebuilds the
 * same receiver, action and request code so AlarmManager matches the scheduled PendingIntent. The
 * alarm methods, except scheduleConnectDelay, which takes its own context, return without doing
 * anything when WebSocketManager has no context. The class also runs login, logout and ping
 * through WebSocketManager and PushStatus, and keeps the latest message per command for
 * resendPendingCommands to replay.
 */
package app.push.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.imsdk.push.receiver.CheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.PingReceiver;
import com.galvonex.imsdk.push.receiver.PushDelayReceiver;
import com.galvonex.imsdk.push.receiver.RemoteCheckCmdReceiver;
import com.galvonex.imsdk.push.receiver.RemotePingReceiver;
import com.galvonex.imsdk.push.receiver.RemotePushDelayReceiver;
import com.galvonex.logsdk.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.aldemex.melvenix.client.R;
import app.callback.ConnectionBase;
import com.melvenix.android.util.AppUtils;

@NBSInstrumented
public class PushAlarmScheduler {

    /**
     * Keyed by each message's cmd value, so a newer message with the same cmd replaces the older
     * one. ConcurrentHashMap lets the io-thread replay iterate while other threads add entries or
     * clear the map.
     */
    private static Map<String, String> pendingCommands = new ConcurrentHashMap<>();

    /* ====== CheckCmd Task ====== */

    /**
     * start CheckCmdTask, fires after 30s
     */
    public static void scheduleCheckCmd(){
        // Without a context neither the intent nor the alarm service can be obtained, so nothing
        // is scheduled.
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        int delay = 30;
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        // Request code 0 with no flags; cancelCheckCmd builds the identical intent so its
        // PendingIntent matches this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC fires at wall-clock time now plus 30 s without waking the device; setting the same
        // PendingIntent again replaces the earlier alarm instead of adding a second one.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        log(String.format(AppUtils.getString2(R.string.startcheckcmdtask_delay), delay));
    }

    public static void cancelCheckCmd(){
        // Pending commands are cleared before the context check, so they are dropped even when the
        // alarm itself cannot be cancelled.
        clearPendingCommands();

        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemoteCheckCmdReceiver.class : CheckCmdReceiver.class);
        intent.setAction("com.melvenix.android.push.action.checkcmd");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("cancelCheckCmdTask");
    }

    private static void clearPendingCommands() {
        if (null != pendingCommands) {
            pendingCommands.clear();
        }
    }

    /* ======= Ping/Pong Task ====== */

    /**
     * start heartbeat ping task
     */
    protected static void schedulePing() {
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        int delay = 45;
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        // This alarm also uses request code 0, but its receiver and action differ from the check
        // and reconnect alarms, so they stay separate alarms.
        PendingIntent piPing = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), piPing);
        log(AppUtils.getString2(R.string.single_task_tip) + delay + AppUtils.getString2(R.string.second));
    }

    /**
     * cancel heartbeat ping task
     */
    protected static void cancelPing() {
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.ping");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("cancelPingTask");
    }

    /**
     * @Description: startPongTask
     */
    private static void schedulePong() {
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        int delay = 10;
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        // Same receiver as the ping but a different action and request code 1, so cancelPong
        // removes only this timeout and leaves the next ping scheduled.
        PendingIntent piPing = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 1, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), piPing);
        log(String.format(AppUtils.getString2(R.string.startPongTask_delay_with_1_params), delay));
    }

    /**
     * @Description: cancelPongTask
     */
    public static void cancelPong() {
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemotePingReceiver.class : PingReceiver.class);
        intent.setAction("com.melvenix.android.push.action.pong");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("cancelPongTask");
    }

    /* ====== Connect Task ====== */

    public static void scheduleConnectDelay(Context context){
        // retryConnect increments the count before calling this, so the first drop reads 1 and
        // waits 1 s, and the fourth reads 4 and waits 60 s.
        int retryCount = PushStatus.getRetryCount();
        int delay = getConnectDelay(retryCount);

        Intent intent = new Intent(context, ConnectionBase.useMars ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, delay);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        log(String.format(AppUtils.getString2(R.string.startconnectdelaytask_with_2_params), delay, retryCount));
    }

    protected static void cancelConnectDelay(){
        if (WebSocketManager.getInstance().getContext() == null) {
            return;
        }
        Intent intent = new Intent(WebSocketManager.getInstance().getContext(), ConnectionBase.useMars ? RemotePushDelayReceiver.class : PushDelayReceiver.class);
        intent.setAction("com.melvenix.android.push.action.connet_delay");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WebSocketManager.getInstance().getContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) WebSocketManager.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("cancelConnectDelayTask");
    }

    /**
     * Backoff table in seconds: a count of 1 or less gives 1, 2 gives 10, 3 gives 30, 4 gives 60,
     * and 5 or more gives 120.
     */
    protected static int getConnectDelay(int retryCount){
        if (retryCount <= 1) {
            return 1;
        } else if (retryCount <= 2) {
            return 10;
        } else if (retryCount <= 3) {
            return 30;
        } else if (retryCount <= 4) {
            return 60;
        } else {
            return 120;
        }
    }

    public static void log(String logStr) {
        logWithTag(null, logStr);
    }

    public static void logWithTag(String tag, String logStr) {
        // Logs only when WebSocketManager has logging enabled and the text is non-null; a tag is
        // appended to "MyPush" after " - ".
        if (WebSocketManager.getInstance().isLogEnabled()) {
            if (logStr != null) {
                if (null == tag) {
                    Logger.debug("MyPush", logStr);
                } else {
                    Logger.debug("MyPush" + " - " + tag, logStr);
                }
            }
        }
    }

    /* -------- Logic not associated with schedule -------- */

    public static void onLogin() {
        log("userLogin");
        // Logging in needs a non-empty openToken; without one the unable flag set by a previous
        // logout stays as it was.
        if (TextUtils.isEmpty(WebSocketManager.getInstance().getOpenToken())) {
            log("userLogin openToken is empty");
            return;
        }
        // Clearing the unable flag lets startConnect, retryConnect and ping act again after a
        // logout.
        PushStatus.setConnectUnable(false);
        if (PushStatus.isConnectUnable()) {
            log("userLogin 不可连接");
            return;
        }
        // Starts a connection only when none is open or in progress, so repeated logins do not
        // open a second one.
        if (!PushStatus.isConnectingOrOpen()) {
            //Login Start
            WebSocketManager.getInstance().startConnect();
        } else {
            log("userLogin inProgressing or connected...");
        }
    }

    public static void onLogout() {
        log("userLogOut");
        // Cancels the reconnect, ping and check alarms (the last also clears pending commands),
        // closes the socket, resets the retry count and finally marks connecting as disallowed.
        cancelConnectDelay();
        cancelPing();
        cancelCheckCmd();
        WebSocketManager.getInstance().close();
        PushStatus.resetRetryCount();
        PushStatus.setConnectUnable(true);
    }

    public static void ping() {
        // The outstanding pong timeout is cancelled first so each ping has at most one pending
        // timeout.
        cancelPong();

        String data = "{\"cmd\":\"ping\"}";
        // trySendMsg may log out or start a reconnect instead of sending when the connection is
        // not open.
        WebSocketManager.getInstance().trySendMsg(data);

        // Pong and ping alarms are set again only while connecting is allowed and the socket is
        // open, so the heartbeat stops by itself once the connection drops.
        if (!PushStatus.isConnectUnable()) {
            if (PushStatus.isOpen()) {
                schedulePong();
                schedulePing();
            }
        }
    }

    public static void setConnectUnable(boolean flag){
        PushStatus.setConnectUnable(flag);
    }

    /* ----- resend pending commands ----- */

    public static void cachePendingCommand(String msg) {
        if (null == msg) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            String cmd = json.optString("cmd");
            // pong, auth and presence messages are never cached and so are never replayed.
            if ("pong".equals(cmd) || "auth".equals(cmd) || "presence".equals(cmd)) {
                return;
            }
            pendingCommands.put(cmd, msg);
        } catch (Exception e) {
            // Unparseable messages are only logged and not cached.
            log(e.getMessage());
        }
    }

    public static void resendPendingCommands() {
        if (null == pendingCommands || pendingCommands.isEmpty()) {
            return;
        }
        // Replays each cached message through handleMessage on an io thread; handleMessage caches
        // it again under the same key. Entries stay cached until cancelCheckCmd clears them. Once
        // the replay finishes, the next command check is scheduled on the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                for (String cmd : pendingCommands.keySet()) {
                    String commandJson = pendingCommands.get(cmd);
                    WebSocketManager.getInstance().handleMessage(commandJson);
                }
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                scheduleCheckCmd();
            }
        });
    }
}
