// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the answer to a share, as the Weibo app hands it
// back (errCode 0 is success, 1 cancel).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

    public int errCode;
    public String transaction;
}
