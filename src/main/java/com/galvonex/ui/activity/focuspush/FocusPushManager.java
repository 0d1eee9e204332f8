package com.galvonex.ui.activity.focuspush;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusStateRequest;
import com.galvonex.ui.activity.focuspush.request.SetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.SwitchPushFocusStateRequest;

/**
 * Talks to the server about the do-not-disturb (focus push) state: switches it, writes its
 * attributes, and re-reads it when a duty_state_change push arrives.
 */
public class FocusPushManager {

    public interface FetchCallback {
        void onResult(boolean success, BaseFocusPushInfo info, NetworkException e);
    }

    private static volatile FocusPushManager instance;

    public static FocusPushManager getInstance() {
        if (instance == null) {
            synchronized (FocusPushManager.class) {
                if (instance == null) {
                    instance = new FocusPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * The state changed on another device: read it again, store it and tell the screens.
     */
    public static void onDutyStateChanged() {
        getInstance().fetchFocusPushState(new FetchCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo info, NetworkException e) {
                if (success && info != null) {
                    FocusPushUtils.saveFocusPushState(info.getState());
                    FocusPushUtils.saveFocusPushTime(info.getTime());
                    FocusPushUtils.sendFocusPushStateChanged(FocusPushUtils.isValidType(info.getState()));
                }
            }
        });
    }

    public boolean isFocusPushActive() {
        return FocusPushUtils.isValidType(FocusPushUtils.getSavedFocusPushState());
    }

    public void fetchFocusPushState(FetchCallback callback) {
        NetworkManager.getInstance().submitRequest(new GetPushFocusStateRequest(wrap(callback)));
    }

    public void switchFocusPushState(String state, FetchCallback callback) {
        SwitchPushFocusStateRequest request = new SwitchPushFocusStateRequest(wrap(callback));
        request.setState(state);
        NetworkManager.getInstance().submitRequest(request);
    }

    public void switchState(String state, FetchCallback callback) {
        switchFocusPushState(state, callback);
    }

    public void setFocusPushAttr(String name, String value, FetchCallback callback) {
        SetPushFocusAttrRequest request = new SetPushFocusAttrRequest(wrap(callback));
        request.setTypeAndValue(name, value);
        NetworkManager.getInstance().submitRequest(request);
    }

    private static Response.Callback2<BaseFocusPushInfo> wrap(final FetchCallback callback) {
        return new Response.Callback2<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo response) {
                if (callback != null) {
                    callback.onResult(true, response, null);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                if (callback != null) {
                    callback.onResult(false, null, error);
                }
            }
        };
    }
}
