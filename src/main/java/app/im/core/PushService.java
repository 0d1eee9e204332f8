package app.im.core;

/**
 * The IM connection's state callback as the connections take it: the project's Binder interface
 * imsdk.ipc.PushService.
 */
public interface PushService extends imsdk.ipc.PushService {
}
