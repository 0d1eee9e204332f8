package app.im.service;

/**
 * Told once the IM connection has gone down (see ImManager.setDisconnectListener).
 */
public interface DisconnectListener {
    void onDisconnected();
}
