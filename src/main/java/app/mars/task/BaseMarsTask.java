/*
 * Base for tasks handed to the Mars remote service; every setting lives in the params Bundle,
 * which getProperties hands to the service. The constructor reads an optional PushCommand
 * annotation on the concrete subclass and copies its host, path, channel flags and command id into
 * params. onTaskStart records a start time, and compareTo orders tasks by priority. reportLog
 * sends LogManager a line built from the proxy's IP, the cgi path and a response string.
 */
package app.mars.task;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.RemoteMarsTask;
import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.LogManager;

import app.message.route.BundleFormatter;
import app.message.route.PushCommand;

public abstract class BaseMarsTask extends RemoteMarsTask.Stub implements Comparable {

    /**
     * Higher values compare greater in compareTo, and equal values compare as 0.
     */
    public int priority = 0;
    // 发送这个task之前可以全权设置其中的参数
    public Bundle params;

    public long startTime;

    /**
     * Static and non-final, so these counts are shared by all instances and can be changed at
     * runtime.
     */
    public static int smallCount = 20;
    public static int mediumCount = 50;
    public static int largeCount = 100;

    public BaseMarsTask() {
        params = new Bundle();
        // getClass() returns the runtime subclass, so annotating the subclass is enough; without
        // the annotation, params starts empty.
        PushCommand pushCommand = getClass().getAnnotation(PushCommand.class);
        if (pushCommand != null) {
            setHostAndPath(pushCommand.host(), pushCommand.path());
            setShortChannelSupport(pushCommand.shortChannelSupport());
            setLongChannelSupport(pushCommand.longChannelSupport());

            setCmdId(pushCommand.cmdID());
        }
    }

    public void reportLog(String localTime, String userId, String response){
        try {
            LogInfo logInfo = new LogInfo();
            logInfo.setDeviceId("19");

            // The text has the form "ip path response". For example, with no known IP and an empty
            // path, a response "ok" gives "0 - ok".
            StringBuilder sb = new StringBuilder("");
            String ip = MarsServiceProxy.getInstance().getIp();
            if (TextUtils.isEmpty(ip)) {
                sb.append("0");
            }else {
                sb.append(ip);
            }

            sb.append(" ");

            // If no cgi_path was set, getString returns null and length() throws; the catch then
            // drops the report.
            String hostInfo = params.getString("cgi_path");
            sb.append(hostInfo.length() > 0 ? hostInfo : "-");

            sb.append(" ");

            sb.append(response);
            logInfo.setOsVersion(sb.toString());
            logInfo.setLogTime(localTime);
            logInfo.setUserId(userId);
            LogManager.getInstance().report("", logInfo, 19);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseMarsTask setHostAndPath(String host, String path) {
        // An empty host is stored as null rather than as an empty string.
        params.putString("host", "".equals(host) ? null : host);
        params.putString("cgi_path", path);
        return this;
    }

    public BaseMarsTask setShortChannelSupport(boolean supportShort) {
        params.putBoolean("short_support", supportShort);
        return this;
    }

    public BaseMarsTask setLongChannelSupport(boolean supportLong) {
        params.putBoolean("long_support", supportLong);
        return this;
    }

    public BaseMarsTask setCmdId(int cmdId) {
        params.putInt("cmd_id", cmdId);
        return this;
    }

    @Override
    public Bundle getProperties() {
        return params;
    }

    @Override
    public void onTaskStart() throws RemoteException {
        // elapsedRealtime is monotonic, so startTime is unaffected by wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // The cast is unchecked, so comparing with anything that is not a BaseMarsTask throws
        // ClassCastException.
        BaseMarsTask anotherTask = (BaseMarsTask) another;
        if (this.priority > anotherTask.priority) {
            return 1;
        } else if (this.priority < anotherTask.priority) {
            return -1;
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "AbsMarsTask: " + BundleFormatter.bundleToString(params);
    }
}
