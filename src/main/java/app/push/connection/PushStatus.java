package app.push.connection;

/**
 * Process-wide connection state held in static fields: the connection status, the reconnect retry
 * count and a flag that blocks connecting. WebSocketManager and PushAlarmScheduler read and write
 * it with no locking.
 */
public class PushStatus {

    private static int retryCount = 0;

    /**
     * 0 means open, 1 connecting and 2 closed; the state starts as closed.
     */
    private static int status = 2;

    private static boolean connectUnable = false;

    public static boolean isOpen() {
        return getStatus() == 0;
    }

    public static boolean isConnecting() {
        return getStatus() == 1;
    }

    /* ------ Status ----- */

    public static void setOpened() {
        status = 0;
    }

    public static void setConnecting() {
        status = 1;
    }

    public static void setClosed() {
        status = 2;
    }

    public static int getStatus() {
        return status;
    }

    /* ------- Retry ------ */

    public static void incrementRetryCount(){
        retryCount++;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void resetRetryCount(){
        retryCount = 0;
    }

    /* ------ Unable ------ */

    public static void setConnectUnable(boolean flag){
        connectUnable = flag;
    }

    public static boolean isConnectUnable(){
        return connectUnable;
    }

    /* ------- Other ------ */

    public static boolean isConnectingOrOpen(){
        return isOpen() || isConnecting();
    }


}
