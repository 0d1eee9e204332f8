package com.velnetec.platform.network.zhttp.base.callback;

import com.velnetec.platform.network.zhttp.base.HttpManager;
import com.velnetec.platform.network.zhttp.base.HttpResponse;

/**
 * A callback whose response is text, turned into T by the converter set on HttpManager (T is read
 * from the subclass's type argument).
 */
public abstract class StringCallback<T> extends CommonCallback<T> {

    @Override
    public T parseResponse(HttpResponse response) throws Exception {
        return HttpManager.getInstance().getHttpConverter().toObject(getClass(), response.getBodyString());
    }
}
