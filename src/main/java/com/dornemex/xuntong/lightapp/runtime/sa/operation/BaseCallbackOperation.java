package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.galvonex.request.IProguardKeeper;

/**
 * A bridge operation that answers through a host callback. The host hands the callback in as the
 * call's extra argument (keyed by the operation class); run gets it with the parsed data.
 */
public abstract class BaseCallbackOperation<Data extends IProguardKeeper, Callback> extends JsBridgeOperation<Data> {
    private Callback callback;

    @SuppressWarnings("unchecked")
    @Override
    protected void onExtraData(Object extra) {
        callback = (Callback) extra;
    }

    @Override
    protected void handleData(Data data) {
        run(data, callback);
    }

    protected abstract void run(Data data, Callback callback);
}
