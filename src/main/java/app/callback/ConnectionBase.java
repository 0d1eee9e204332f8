/*
 * Process-wide holder of the one ConnectionApi implementation, chosen by static flags on first
 * access. It also holds the state that all implementations share: config, serverUrl and the lazily
 * built helpers.
 */
package app.callback;

import app.connect.impl.DefaultConnection;
import app.connect.impl.MarsConnection;
import app.connect.impl.ServiceConnection2;
import app.group.GroupListSource;
import app.group.MessageSender;
import app.group.MessageSource;
import app.group.QuerySender;

public abstract class ConnectionBase implements ConnectionApi {
    protected static ConnectionBase instance;
    public static String TAG = "";
    /**
     * 当前连接的服务器地址
     */
    public String serverUrl;
    public MessageSource senderTask;
    public GroupListSource sender;
    public QuerySender store;
    public MessageSender taskFactory;
    public static boolean useMars = false;
    public static boolean useService = false;
    public boolean longLinkEnabled;
    public ConnectConfig config;
    public static boolean debug;


    /**
     * useMars wins over useService, and neither flag set means DefaultConnection. The flags are
     * read only while instance is null, so changing them after the first call has no effect.
     */
    public static ConnectionBase getInstance() {
        if (instance == null) {
            if (useMars) {
                createMars();
                return instance;
            } else if (useService) {
                createService();
                return instance;
            }
            createDefault();
        }
        return instance;
    }

    private static void createDefault() {
        // Re-checks instance inside the lock so that two threads racing past the outer check
        // create only one object; each implementation locks on its own class.
        synchronized (DefaultConnection.class) {
            if (instance == null) {
                instance = new DefaultConnection();
            }
        }
    }

    private static void createMars() {
        synchronized (MarsConnection.class) {
            if (instance == null) {
                instance = new MarsConnection();
            }
        }
    }

    private static void createService() {
        synchronized (ServiceConnection2.class) {
            if (instance == null) {
                instance = new ServiceConnection2();
            }
        }
    }

    public boolean isConnected() {
        // Answers from the config state, so before any config is stored both this and isIdle
        // return false.
        return config == null ? false : config.isOpened();
    }

    public boolean isConnecting() {
        return config == null ? false : config.isClosed();
    }

    public boolean isIdle() {
        return config == null ? false : config.isIdle();
    }

    public static boolean isSupported() {
        return false;
    }

    public abstract void setForegroundState(boolean foreground);
}
