/*
 * A result callback whose getType is matched against the message code of the response it should
 * receive.
 */
package app.message.queue;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

/**
 * 回调返回类型
 */
public interface SyncTask {

    int getType();

    /**
     * 处理这个回调的结果
     * 
     * @param response
     */
    void handleResult(BaseResponse2 response);

}
